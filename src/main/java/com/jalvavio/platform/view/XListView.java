package com.jalvavio.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavio.platform.R;

/**
 * ListView with pull-to-refresh and load-more. The header is row 0, so item positions run one
 * ahead of the data. Pulling down at the top past the header height and releasing calls
 * onRefresh; scrolling to the end or tapping the footer calls onLoadMore while loading is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    // Pull resistance: the header grows by the finger's move divided by this.
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener listener;

    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private int headerHeight;

    private View footerContent;
    private TextView footerHint;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    // True while a finger drags the header, so the list itself neither scrolls nor clicks.
    private boolean pulling = false;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_text);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_hint_text);
        footerHint = (TextView) footerContent;
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Turns pulling the header down on or off.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * Turns load-more on or off. visibility is the footer's View visibility: INVISIBLE or GONE hides
     * it (a short first page), VISIBLE keeps it showing, as "没有更多了" when loading is off.
     */
    public void setPullLoadEnable(boolean enable, int visibility) {
        pullLoadEnabled = enable;
        footerContent.setVisibility(visibility);
        updateFooterHint();
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooterHint();
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    private void updateFooterHint() {
        if (loadingMore) {
            footerHint.setText("正在加载...");
        } else if (pullLoadEnabled) {
            footerHint.setText("查看更多");
        } else {
            footerHint.setText("没有更多了");
        }
    }

    private int getHeaderVisibleHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        refreshing = true;
        headerHint.setText("正在刷新...");
        setHeaderHeight(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        updateFooterHint();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // the collapsed header may be laid out of sight: the first row on top is the top too
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() <= 1
                        && (getHeaderVisibleHeight() > 0 || (dy > 0 && isAtTop()))) {
                    if (!pulling) {
                        // Hand the list a cancel, so the press neither scrolls nor clicks a row.
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setHeaderHeight(getHeaderVisibleHeight() + (int) (dy / OFFSET_RATIO));
                    headerHint.setText(getHeaderVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderVisibleHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        headerHint.setText("下拉刷新");
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    // The header row sits at the very top, i.e. the list is scrolled all the way up.
    private boolean isAtTop() {
        return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that stops with the footer in view asks for the next page.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Callbacks for a pull-down refresh and for loading the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
