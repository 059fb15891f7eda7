/*
 * Shows a group chat for either a game event or a class and keeps it current by polling. A Timer
 * started in onCreateView asks for the newest comments at once and then every 10 seconds.
 * Scrolling to the top and stopping asks for older comments after a one-second delay, and a
 * successful send asks for the newest comments again. Each of these paths sets sortType before
 * calling requestCommentData, and successfulResponse reads sortType to decide whether the parsed
 * batch goes at the bottom or the top of the list. Server cursors newCommentId and oldCommentId
 * mark the loaded range, and isLoadingHistory, set under the fragment's lock, makes polls skip
 * while older messages load.
 */
package com.jalvavio.platform.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.GroupChatListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Comment;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseFragment;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements ResponseListener, AbsListView.OnScrollListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.chat_list_view)
    private ListView listView;
    @ViewInject(R.id.send_message_edit_text)
    private EditText editText;

    private CircularProgressBar circularProgressBar;
    private TextView header_hint;

    private GroupChatListAdapter adapter;
    private MyHttpUtils httpUtils;
    /**
     * Periodic poll timer. It is cancelled when the fragment is hidden or destroyed and replaced
     * by a new one when shown, because a cancelled java.util.Timer cannot take new tasks.
     */
    private Timer timer;

    private User user;
    private View view;
    private String userId;
    private boolean hasHeaderView = false;
    private boolean isGameChat = false; // 是否是游戏聊天

    /**
     * Holds only the batch from the latest comment reply; formatComments clears it first, and the
     * dedup loop and setListViewSelection work on it.
     */
    private List<Comment> commentsLoad = new ArrayList<>(); // 存放取到的数据

    /**
     * Rows shown by the adapter, oldest at the top, newest at the bottom; every entry is a Comment
     * and is cast back as one when deduplicating.
     */
    private List<Object> commentsList = new ArrayList<>();
    private int start = 0;
    private boolean isTop = false; // ListView 是否到顶
    /**
     * Stays true until the first comment reply, which sets both cursors at once.
     */
    private boolean isFirstRequest; // 是否是第一次取数据
    private boolean isReady;
    /**
     * True when the first batch or the latest history batch came back full with 10 items, meaning
     * older messages may remain.
     */
    private boolean hasMoreHistory; // 最近一次历史数据是否取满
    /**
     * Written by the history Timer thread and by response callbacks, and read by the polling Timer
     * thread, so volatile makes each write visible to that thread.
     */
    private volatile boolean isLoadingHistory; // 是否正在获取历史数据
    private String pendingCommentBody; // 发送中的内容，网络异常时放回输入框

    /**
     * Read when a reply arrives, not when the request was sent, so it reflects the most recent
     * request made.
     */
    private int sortType; // 1：获取最新数据；2：获取更多历史数据
    /**
     * Cursors sent with every comment request; they stay empty until the first reply fills them.
     */
    private String newCommentId = "";
    private String oldCommentId = "";

    // 课程和班级的信息
    private String classId;
    private int classType;

    // 比赛的信息
    private String gameEventId;

    public ChatFragment() {
    }

    /**
     * A null gameEventId leaves isGameChat false, so the fragment then builds class-chat requests.
     */
    public ChatFragment (String gameEventId) { // 比赛聊天
        this.gameEventId = gameEventId;
        if (gameEventId != null) {
            isGameChat = true;
        }
    }

    /**
     * Class chat: isGameChat remains false whatever the arguments are.
     */
    public ChatFragment (String classId, int classType) {
        this.classId = classId;
        this.classType = classType;
        if (classId != null && classType != 0) {
            isGameChat = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the poll timer are created only on the first call; later calls return the
        // cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chat, container, false);
            ViewUtils.inject(this, view);
            initView();
            httpUtils = new MyHttpUtils(this);
            isFirstRequest = true;
            createTimer();
        }
        return view;
    }

    // 启用 Timer
    private void createTimer () {
        timer = new Timer();
        // Delay 0 and period 10 seconds: the first poll fires as soon as the timer is made, and
        // every poll request is built and sent on the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run () {
                // The history task takes the same lock, so a poll and a history load never set
                // sortType and send a request at the same time.
                synchronized (ChatFragment.this) {
                    // Polls are skipped while history loads, so sortType stays 2 until the history
                    // reply has been handled.
                    if (isLoadingHistory) {
                        return;
                    }
                    sortType = 1;
                    requestCommentData();
                }
            }
        }, 0, 10 * 1000);
    }

    // 初始化控件
    private void initView () {
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        assert user != null;
        userId = user.getUserId();
        // 下拉加载动画
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.custom_chat_list_header_layout, null, false);
        circularProgressBar = (CircularProgressBar) headerView.findViewById(R.id.chat_list_header_progressbar);
        header_hint = (TextView) headerView.findViewById(R.id.chat_list_header_hint);
        // The header is added only once; it takes list position 0, which setListViewSelection
        // allows for.
        if (!hasHeaderView) {
            listView.addHeaderView(headerView);
            hasHeaderView = true;
        }
        listView.setOnScrollListener(this);
        adapter = new GroupChatListAdapter(1, getContext(), userId, commentsList);
        listView.setAdapter(adapter);
        // Shows a send key on the keyboard, while multi-line input lets long messages wrap instead
        // of scrolling sideways.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText.setOnEditorActionListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // History loads only when the first row is visible, as onScroll records, and the scroll
        // has come to rest.
        if (isTop) {
            if (scrollState == SCROLL_STATE_IDLE) { // 已经停止滑动
                Log.i("ChatFragment", "onScrollStateChanged: isTop");
                if (hasMoreHistory) { // 需要加载更多数据
                    circularProgressBar.setVisibility(View.VISIBLE);
                    // A one-shot timer fires once after 1000 ms and cancels itself inside run, so
                    // its thread ends after this single task.
                    final Timer history = new Timer();
                    history.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            history.cancel();
                            synchronized (ChatFragment.this) {
                                // Set under the lock before the request goes out, so the periodic
                                // task sees it and skips its next poll.
                                isLoadingHistory = true;
                                sortType = 2;
                                requestCommentData();
                            }
                        }
                    }, 1000);
                } else { // 没有更多数据
                    circularProgressBar.setVisibility(View.GONE);
                    header_hint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isTop = firstVisibleItem == 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the keyboard's send action or a hardware Enter key counts as a submit.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // 提交动作
            if (Utils.getNetworkType(getContext()) == Utils.NETWORK_NONE) { // 无网络环境
                // With no network, a toast is shown and execution falls through to return false.
                Toast.makeText(getContext(), getResources().getString(R.string.send_chat_no_internet_hint), Toast.LENGTH_SHORT).show();
            } else { // 有网络环境
                String commentBody = editText.getText().toString();
                // Whitespace-only text is ignored, yet the event is still consumed below.
                if (!TextUtils.isEmpty(commentBody.trim())) { // 非空白字符串
                    if (Utils.isEmojiCharacter(commentBody.trim())) {
                        Toast.makeText(getContext(), getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
                    } else { // 合法输入
                        // Kept so errorResponse can put the text back; the box is cleared before
                        // the request leaves.
                        pendingCommentBody = commentBody;
                        editText.setText("");
                        requestSubmitComment(commentBody);
                        Utils.hideSoftInput(getContext(), editText);
                    }
                }
                // Once a network is present, the event is consumed even when nothing was sent.
                return true;
            }
        }
        return false;
    }

    // 获取聊天数据
    private void requestCommentData () {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject data = new JSONObject();
        try {
            // Both branches send limit 10, sortType and both cursors; a game chat is keyed by
            // gameEventId with inquireType 2, a class chat by classId and classType with
            // commentType 1 and inquireType 1.
            if (isGameChat) { // 游戏
                //游戏赛事ID
                data.put("gameEventId", gameEventId);
                data.put("limit", 10);
                data.put("sortType", sortType);
                data.put("newCommentId", newCommentId);
                data.put("oldCommentId", oldCommentId);
                data.put("inquireType", 2);
            } else { // 非游戏
                data.put("classId", classId);
                data.put("classType", classType);
                data.put("commentType", 1);
                data.put("limit", 10);
                data.put("sortType", sortType);
                data.put("newCommentId", newCommentId);
                data.put("oldCommentId", oldCommentId);
                data.put("inquireType", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getCommentsForMobile", data);
    }

    // 提交评论
    private void requestSubmitComment (String commentBody) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject data = new JSONObject();
        try {
            if (isGameChat) { // 游戏
                data.put("commentModule", 2);
                data.put("gameEventId", gameEventId);
            } else { // 非游戏
                // commentModule is 2 for games, 1 for classType 1, and 3 for any other class type.
                if (classType == 1) {
                    data.put("commentModule", 1);
                } else {
                    data.put("commentModule", 3);
                }
                data.put("classId", classId);
                data.put("classType", classType);
            }
            data.put("commentBody", commentBody);
            data.put("commentType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitCommentForMobile", data);
    }

    @Override
    public void successfulResponse (String action, JsonObject jsonObject) {
        switch (action) {
            case "getCommentsForMobile":
                // The first reply sets both cursors; later replies move only the cursor on the
                // side that was fetched.
                if (isFirstRequest) {
                    newCommentId = jsonObject.get("newCommentId").getAsString();
                    oldCommentId = jsonObject.get("oldCommentId").getAsString();
                } else {
                    if (sortType == 1) {
                        newCommentId = jsonObject.get("newCommentId").getAsString();
                    } else if (sortType == 2) {
                        oldCommentId = jsonObject.get("oldCommentId").getAsString();
                    } else {
                        Log.w("ChatFragment", "sortType: " + sortType);
                    }
                }
                // Replaces commentsLoad with this reply's comments before they are merged below.
                formatComments(jsonObject);
                // Example: a first reply with 10 items sets hasMoreHistory to true; a later
                // history reply with 4 sets it to false, so the next stop at the top shows the
                // hint instead of loading. Poll replies never change it.
                if (isFirstRequest || sortType == 2) {
                    hasMoreHistory = commentsLoad.size() == 10;
                }
                isFirstRequest = false;
                switch (sortType) {
                    case 1:
                        // A send's poll and the timer's can go out with the same cursor, so a
                        // message that one of them has already added is left out.
                        for (int i = commentsLoad.size() - 1; i >= 0; i--) {
                            // The outer loop walks commentsLoad from its end, so removing index i
                            // leaves the entries still to check in place; each one is matched
                            // against every shown row by commentId.
                            for (Object shown : commentsList) {
                                if (((Comment) shown).commentId.equals(commentsLoad.get(i).commentId)) {
                                    commentsLoad.remove(i);
                                    break;
                                }
                            }
                        }
                        if (!commentsLoad.isEmpty()) {
                            commentsList.addAll(commentsLoad);
                            adapter.notifyDataSetChanged();
                            // Scrolls to the last row only when something new was added.
                            setListViewSelection(2);
                        }
                        break;
                    case 2:
                        // History batches are always put at the top, even when empty; clearing
                        // isLoadingHistory afterwards lets polls run again.
                        circularProgressBar.setVisibility(View.INVISIBLE);
                        commentsList.addAll(0, commentsLoad);
                        adapter.notifyDataSetChanged();
                        // Keeps the message that was first before the load at the same place on
                        // screen.
                        setListViewSelection(1);
                        isLoadingHistory = false;
                        break;
                }
                break;
            case "submitCommentForMobile":
                // After a comment is posted, the newest messages are fetched, so the sent message
                // arrives through the poll path instead of being added locally, unless older
                // messages are loading; the next poll then shows it.
                pendingCommentBody = null;
                if (!isLoadingHistory) {
                    sortType = 1;
                    requestCommentData();
                }
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // errorResponse gets no action name, so any network error, including a failed poll, ends a
        // history load in progress.
        if (isLoadingHistory) {
            isLoadingHistory = false;
            circularProgressBar.setVisibility(View.INVISIBLE);
        }
        // The unsent text is put back only if the box is still empty, so anything typed since is
        // not overwritten; the pending text is dropped either way.
        if (pendingCommentBody != null && editText.getText().length() == 0) {
            editText.setText(pendingCommentBody);
        }
        pendingCommentBody = null;
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // Only a failed comment read during a history load is handled; other failures change
        // nothing here.
        if (isLoadingHistory && "getCommentsForMobile".equals(action)) {
            isLoadingHistory = false;
            circularProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    // 调整 ListView 的位置
    private void  setListViewSelection(int id) {
        // Mode 1 follows a prepend of history, mode 2 follows an append of new messages.
        switch (id) {
            case 1: // 开始
                try {
                    // Example: with the header at 0 and 10 comments prepended at positions 1 to
                    // 10, the former first message sits at 11, that is size plus 1; the
                    // header-height offset places it just below the header.
                    listView.setSelectionFromTop(commentsLoad.size() + 1, (int) getResources().getDimension(R.dimen.list_header_height));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2: // 结尾
                try {
                    // The last row is at count minus 1, and that count includes the header.
                    listView.setSelection(listView.getCount() - 1);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // 格式化评论数据
    public void formatComments(JsonObject responseJsonObject) {
        Gson gson = new Gson();
        // Cleared first so the list holds exactly one reply's batch; the reply must contain a
        // "comments" array.
        commentsLoad.clear();
        JsonArray commentsArray = responseJsonObject.getAsJsonArray("comments");
        for (int i = 0; i < commentsArray.size(); i++) {
            JsonObject commentJsonObject = commentsArray.get(i).getAsJsonObject();
            // Each array element is mapped onto a Comment by Gson.
            Comment comment = gson.fromJson(commentJsonObject.toString(), Comment.class);
            commentsLoad.add(comment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The timer is null before onCreateView, so hide and show events before then do nothing;
        // once shown again, a new timer polls at once.
        if (timer != null) {
            if (hidden) {
                timer.cancel();
            } else {
                createTimer();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the polling thread so no further requests go out after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
