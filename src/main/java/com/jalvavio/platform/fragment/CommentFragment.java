/*
 * Shows an auto-scrolling ad carousel above one of two vote lists. Both lists are
 * CommentNewFragment children that differ only by type (2 hot, 3 new), and the radio group swaps
 * them into find_comment_container. onCreateView runs its setup once: it injects views, builds
 * both children, picks the visible one from isNew, requests up to five ads and starts a two-second
 * handler loop that advances the pager. The ad response replaces votesList, rebuilds one dot per
 * ad and starts the pager far from position 0, and onPageSelected maps any page back to a dot by
 * modulo. A pull-to-refresh in either child calls notifyAdapter, which requests the ads again.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.CommentAdsAdapter;
import com.jalvavio.platform.entity.Votes;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, ResponseListener, CommentNewFragment.Notify {

    /**
     * ViewInject fields stay null until ViewUtils.inject runs in onCreateView, so initView and
     * every listener depend on that call happening first.
     */
    @ViewInject(R.id.find_comment_vp)
    private ViewPager find_comment_vp;
    @ViewInject(R.id.find_comment_ll)
    private LinearLayout find_comment_ll;

    @ViewInject(R.id.find_comment_hot_radio_btn)
    private RadioButton find_comment_hot_radio_btn;
    @ViewInject(R.id.find_comment_new_radio_btn)
    private RadioButton find_comment_new_radio_btn;
    @ViewInject(R.id.find_comment_radio_group)
    private RadioGroup find_comment_radio_group;
    @ViewInject(R.id.find_comment_container)
    private RelativeLayout find_comment_container;
    @ViewInject(R.id.comment_view_pager_layout)
    private FrameLayout comment_view_PagerLayout;
    /**
     * Cached root view; while it is non-null, onCreateView returns it without inflating,
     * requesting ads or restarting the scroll loop again.
     */
    private View view;
    private List<ImageView> imageList;  //图片条的集合
    /**
     * Never changed here, so every ad request asks from row 0.
     */
    private int start = 0;
    private List<Object> votesList = new ArrayList<>();//投票类的集合
    private CommentAdsAdapter commentAdsAdapter;       //顶上图片区域的适配器
    private CommentNewFragment commentHotFragment, commentNewFragment;
    private MyHttpUtils httpUtils;
    private Fragment currentFragment;
    /**
     * Chooses the shown list: 0 hot, 1 new once (initView resets it to 0), 2 new. onCheckedChanged
     * writes 0 or 2, and onHiddenChanged reacts only to 1. Any other value leaves initView showing
     * no list.
     */
    private int isNew;

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsNew() {
        return isNew;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comment_finding, container, false);
            ViewUtils.inject(this, view);
            // Passes this fragment as the ResponseListener that receives the request results.
            httpUtils = new MyHttpUtils(this);
            initView();
            //请求广告数据
            requestAdsData();
            // Starts the auto-scroll loop. handleMessage re-posts what 1 every time it runs, so
            // the loop runs until onDestroy, and each extra post here adds another parallel loop.
            handler.sendEmptyMessageDelayed(1, 2000);
        }
        return view;
    }

    /**
     * Builds one 12 by 12 pixel dot per ad with 6 pixels on each side, and draws the first as
     * selected. For example, three ads give three dots with dot 0 selected, which matches the
     * start item set in successfulResponse. Clearing both imageList and the layout first keeps
     * repeated responses from stacking dots.
     */
    private void initImageDot() {
        imageList.clear();
        find_comment_ll.removeAllViews();
        for (int i = 0; i < votesList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.drawable.compent_selected_shape);
            } else {
                imageView.setImageResource(R.drawable.compent_normal_shape);
            }

            imageList.add(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            //设置边距
            params.setMargins(6, 0, 6, 0);
            find_comment_ll.addView(imageView, params);
        }
    }

    /**
     * Registers the two listeners, creates each child only if it is missing, and shows one by
     * isNew. setChecked may fire onCheckedChanged, whose setFragment call then receives the
     * already-current child and does nothing.
     */
    private void initView() {
        imageList = new ArrayList<>();
        find_comment_radio_group.setOnCheckedChangeListener(this);
        find_comment_vp.setOnPageChangeListener(this);
        if (commentHotFragment == null) {
            commentHotFragment = new CommentNewFragment(2);
            commentHotFragment.setNotifyAdapter(this);
        }
        if (commentNewFragment == null) {
            commentNewFragment = new CommentNewFragment(3);
            commentNewFragment.setNotifyAdapter(this);
        }
        Log.d("IsNew", getIsNew() + "");
        if (getIsNew() == 1) {
            setFragment(commentNewFragment);
            find_comment_new_radio_btn.setChecked(true);
            // This runs after any write made by the onCheckedChanged call above, so value 1 acts
            // only once.
            setIsNew(0);
        } else if (getIsNew() == 0) {
            setFragment(commentHotFragment);
            find_comment_hot_radio_btn.setChecked(true);
        } else if (getIsNew() == 2) {
            setFragment(commentNewFragment);
            find_comment_new_radio_btn.setChecked(true);
        }
    }

    /**
     * Hides the current list and then shows or adds the target. The identity check stops a
     * fragment from being added twice. This uses the child fragment manager, so the container
     * id is looked up in this fragment's views. commitAllowingStateLoss does not throw after state
     * is saved; the change can be lost instead.
     */
    public void setFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) transaction.hide(currentFragment);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.find_comment_container, fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }

    private int currentItem = 0;//当前item位置

    /**
     * Asks the server for ads from row start, at most 5, with inquireType 1. The client is created
     * here if onCreateView has not yet done it. A JSONException is only printed, and the request
     * is still sent.
     */
    private void requestAdsData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);//表格起始位置
            requestParam.put("limit", 5);//查询限制条数
            requestParam.put("inquireType", 1);//1广告 2热门 3最新
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getVotesForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getVotesForMobile": {
                Gson gson = new Gson();
                // Cleared first so each response replaces the previous ads. Each element of the
                // votes array is converted to a Votes through its JSON string.
                votesList.clear();
                JsonArray dataArray = jsonObject.getAsJsonArray("votes");
                for (int i = 0; i < dataArray.size(); i++) {
                    JsonObject jo = dataArray.get(i).getAsJsonObject();
                    Votes object = gson.fromJson(jo.toString(), Votes.class);
                    votesList.add(object);
                }
                // An empty result skips the dot and adapter rebuild, leaving the previous dots and
                // adapter in place.
                if (votesList.size() != 0) {
                    initImageDot();//初始化图片条
                    commentAdsAdapter = new CommentAdsAdapter(getActivity(), votesList);
                    find_comment_vp.setAdapter(commentAdsAdapter);
                    // Starts at size times 1000 without animation. With 5 ads that is item 5000,
                    // and 5000 % 5 = 0 lines up with the selected dot 0.
                    find_comment_vp.setCurrentItem(votesList.size() * 1000, false);
                }
                break;
            }
        }
    }

    //每2秒自动翻到下一张广告
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Reads the pager's actual item rather than the last value written, so a manual
                // swipe in between is kept. For example, after a swipe to 5003 the next tick moves
                // to 5004, which selects dot 4 with 5 ads.
                currentItem = find_comment_vp.getCurrentItem();
                currentItem++;
                find_comment_vp.setCurrentItem(currentItem);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removing every callback and message on the handler ends the loop, so it no longer
        // touches the pager after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Re-login, network errors and failure replies change nothing; the carousel keeps whatever it
     * showed before.
     */
    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Creates the chosen child if it is missing and records the choice in isNew (0 hot, 2 new)
        // before showing it. setFragment ignores a repeat of the current child.
        switch (checkedId) {
            case R.id.find_comment_hot_radio_btn:
                if (commentHotFragment == null) {
                    commentHotFragment = new CommentNewFragment(2);
                    commentHotFragment.setNotifyAdapter(this);
                }
                setIsNew(0);
                setFragment(commentHotFragment);
                break;
            case R.id.find_comment_new_radio_btn:
                if (commentNewFragment == null) {
                    commentNewFragment = new CommentNewFragment(3);
                    commentNewFragment.setNotifyAdapter(this);
                }
                setIsNew(2);
                setFragment(commentNewFragment);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The dot index is position modulo dot count; for example, 5007 with 5 dots selects dot 2.
     * With no dots the loop body never runs, so the modulo by zero is never evaluated.
     */
    @Override
    public void onPageSelected(int position) {
        //设置小点点
        for (int i = 0; i < imageList.size(); i++) {
            if (i == position % imageList.size()) {
                imageList.get(i).setImageResource(R.drawable.compent_selected_shape);
            } else {
                imageList.get(i).setImageResource(R.drawable.compent_normal_shape);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by either child list on pull-to-refresh, so refreshing a list also reloads the ads.
     */
    @Override
    public void notifyAdapter() {
        //刷新广告
        requestAdsData();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible again only isNew 1 acts, switching to the new list. Unlike initView,
        // this method does not reset isNew, though the setChecked call may change it through
        // onCheckedChanged.
        if (!hidden) {
            if (getIsNew() == 1) {
                if (commentNewFragment == null) {
                    commentNewFragment = new CommentNewFragment(3);
                    commentNewFragment.setNotifyAdapter(this);
                }
                setFragment(commentNewFragment);
                find_comment_new_radio_btn.setChecked(true);
            }
        }
    }
}
