/*
 * Runs a one-to-one chat screen with the member named in the launching intent. While the screen is
 * resumed, a Timer polls for newer messages every 10 seconds. The server returns newest and oldest
 * message ids, which are kept and sent back as cursors on each poll. Newer messages (sortType 1)
 * are appended at the bottom after dropping ones already shown. Scrolling to the top with the list
 * idle asks, one second later, for an older page (sortType 2) that is prepended. The response
 * handler branches on the shared sortType field, so isLoadingOlder holds back newer-message polls
 * until the older page returns.
 */
package com.jalvavio.platform;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.GroupChatListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.PrivateMessage;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatActivity extends BaseActivity implements
        View.OnClickListener, ResponseListener, AbsListView.OnScrollListener,
        TextView.OnEditorActionListener {

    @ViewInject(R.id.title_bar_title)
    private TextView title;

    @ViewInject(R.id.chat_list_view)
    private ListView listView;

    @ViewInject(R.id.send_message_edit_text)
    private EditText editText;

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;

    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;

    private String nickName;
    private String memberId;
    private User user;

    /**
     * Created afresh in each onResume and cancelled in onPause, so polling runs only while the
     * screen is in the foreground.
     */
    private Timer timer;
    /**
     * 1 asks for newer messages and 2 for older ones. The response handler reads this field rather
     * than the value that was sent, so it must not change while a request of the other kind is
     * outstanding.
     */
    private int sortType;
    private GroupChatListAdapter adapter;

    private TextView header_hint;
    private CircularProgressBar circularProgressBar;

    // 标记，是否已经加载头
    private boolean hasHeaderView = false;

    /**
     * Scroll targets for setListViewSelection: TOP keeps the reading position after older messages
     * are prepended, and BOTTOM jumps to the newest message.
     */
    private static final int TOP = 1;
    private static final int BOTTOM = 2;

    /**
     * privateMessagesLoad holds only the batch from the latest response and is cleared on each
     * parse. privateMessagesList holds every shown message and is the list given to the adapter.
     */
    private List<PrivateMessage> privateMessagesLoad = new ArrayList<PrivateMessage>();
    private List<Object> privateMessagesList = new ArrayList<Object>();

    private MyHttpUtils httpUtils;
    /**
     * Stays true until the first newer-message response, which alone decides from its page size
     * whether older history may exist.
     */
    private boolean isFirstRequest = true;
    private boolean hasOlderMessages = false;
    /**
     * Volatile because the polling timer thread reads it while other code sets and clears it.
     */
    private volatile boolean isLoadingOlder = false;
    /**
     * The text of a message being sent, kept until the send succeeds or a network error restores
     * it to the input.
     */
    private String pendingPmContent;
    /**
     * True while the first visible list position is 0; it is updated by onScroll and read when
     * scrolling stops.
     */
    private boolean isTop = false;
    private boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and views are injected here directly, which is why layoutID returns 0
        // and init is empty.
        setContentView(R.layout.activity_private_chat);

        ViewUtils.inject(this);
        Utils.setStatusBar(this);

        getTransitiveData();
        initView();
    }

    @Override
    protected void onResume() {
        createTimer();
        super.onResume();
    }

    private void getTransitiveData() {
        // Requires a "bundle" extra carrying "memberId" and "nickname"; without it this line
        // throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        memberId = bundle.getString("memberId");
        nickName = bundle.getString("nickname");
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        title.setText(nickName);

        if (user == null) {
            user = MyDbUtils.getUser();
        }
        assert user != null;
        final String userId = user.getUserId();

        // The header holds the spinner shown while older messages load and the hint shown when
        // there are none.
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_chat_list_header_layout, null, false);
        circularProgressBar = (CircularProgressBar) headerView
                .findViewById(R.id.chat_list_header_progressbar);
        header_hint = (TextView) headerView
                .findViewById(R.id.chat_list_header_hint);

        // The flag makes sure the header is added only once.
        if (!hasHeaderView) {
            listView.addHeaderView(headerView);
            hasHeaderView = true;
        }

        listView.setOnScrollListener(this);
        adapter = new GroupChatListAdapter(BOTTOM, getContext(), userId,
                privateMessagesList);

        listView.setAdapter(adapter);

        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Multi-line text input combined with a Send action, so the keyboard's action key submits
        // through onEditorAction.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText.setOnEditorActionListener(this);
    }

    private void createTimer() {
        // The first poll runs at once (delay 0), then every 10 000 ms on the timer's own thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips a newer-message poll while an older page is pending, so sortType stays 2
                // until that page returns.
                if (isLoadingOlder) {
                    return;
                }
                sortType = 1;
                requestPrivateMessagesData();
            }
        }, 0, 10 * 1000);
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0,R.anim.right_out);
                break;
        }
    }

    /**
     * Message-id cursors sent with every poll. They start empty and are replaced by whatever the
     * server returns.
     */
    private String newPrivateMessageId = "";
    private String oldPrivateMessageId = "";

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only once scrolling has stopped with the header at the top.
        if (isTop && scrollState == SCROLL_STATE_IDLE) {
            // A full page (10) from the initial or last older-page load means older messages may
            // remain. A shorter page shows the "no more" hint instead.
            if (hasOlderMessages) {
                circularProgressBar.setVisibility(View.VISIBLE);
                isLoadingOlder = true;
                // A one-shot timer delays the older-page request by 1000 ms and cancels itself
                // when it runs, ending its thread.
                final Timer older = new Timer();
                older.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        older.cancel();
                        sortType = 2;
                        requestPrivateMessagesData();
                    }
                }, 1000);
            } else {
                circularProgressBar.setVisibility(View.GONE);
                header_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position 0 is the header view, so this is true when the header is on screen.
        isTop = firstVisibleItem == 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event can be null for soft-keyboard actions, so a hardware Enter is matched only
        // when an event exists.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (Utils.getNetworkType(getContext()) == Utils.NETWORK_NONE) {
                Toast.makeText(getContext(), getResources().getString(
                        R.string.send_chat_no_internet_hint), Toast.LENGTH_SHORT)
                        .show();
            } else {
                String pmContent = editText.getText().toString();
                // Empty or whitespace-only text is neither sent nor cleared.
                if (!TextUtils.isEmpty(pmContent.trim())) {
                    if (Utils.isEmojiCharacter(pmContent.trim())) {
                        Toast.makeText(getContext(), getResources()
                                .getString(R.string.can_not_input_emoji),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The field is cleared before the request goes out. A network error
                        // puts the text back.
                        pendingPmContent = pmContent;
                        editText.setText("");
                        requestSubmitPrivateMessages(pmContent);
                        Utils.hideSoftInput(getContext(), editText);
                    }
                }
            }
            // The action is consumed even when nothing was sent, so the field does not insert a
            // newline for it.
            return true;
        }
        return false;
    }

    private void requestPrivateMessagesData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("memberId", memberId);
            requestParam.put("sortType", sortType);
            requestParam.put("newPrivateMessageId", newPrivateMessageId);
            requestParam.put("oldPrivateMessageId", oldPrivateMessageId);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends both cursors and a limit of 10; sortType tells the server which side of them to
        // return.
        httpUtils.getDataByJSONObject("getPrivateMessagesForMobile", requestParam);
    }

    private void requestSubmitPrivateMessages(String pmContent) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();

        try {
            // The recipient is the chat partner's memberId, and only the text is sent.
            requestParam.put("pmObjectId", memberId);
            requestParam.put("pmContent", pmContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("submitPrivateMessageForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getPrivateMessagesForMobile":
                // Each cursor is replaced only when the response carries it; otherwise the
                // previous value is kept for the next poll.
                JsonElement newPrivateMessageIdElement = jsonObject.get("newPrivateMessageId");
                JsonElement oldPrivateMessageIdIdElement = jsonObject.get("oldPrivateMessageId");

                if (newPrivateMessageIdElement != null) {
                    newPrivateMessageId = jsonObject.get("newPrivateMessageId").getAsString();
                }

                if (oldPrivateMessageIdIdElement != null) {
                    oldPrivateMessageId = jsonObject.get("oldPrivateMessageId").getAsString();
                }

                formatPrivateMessages(jsonObject);
                switch (sortType) {
                    case 1:
                        // Only the first newer-message page sets hasOlderMessages: a full page of
                        // 10 means older ones may exist.
                        if (isFirstRequest) {
                            // The batch is counted before duplicates are removed, so it reflects
                            // what the server returned.
                            hasOlderMessages = privateMessagesLoad.size() >= 10;
                            isFirstRequest = false;
                        }
                        // A send's poll and the timer's can go out with the same cursor, so a
                        // message that one of them has already added is left out.
                        for (int i = privateMessagesLoad.size() - 1; i >= 0; i--) {
                            for (Object shown : privateMessagesList) {
                                if (((PrivateMessage) shown).privateMessageId.equals(privateMessagesLoad.get(i).privateMessageId)) {
                                    privateMessagesLoad.remove(i);
                                    break;
                                }
                            }
                        }
                        // When every message in the batch was already shown, the list is neither
                        // redrawn nor scrolled.
                        if (!privateMessagesLoad.isEmpty()) {
                            privateMessagesList.addAll(privateMessagesLoad);
                            adapter.notifyDataSetChanged();
                            setListViewSelection(BOTTOM);
                        }
                        break;
                    case 2:
                        isLoadingOlder = false;
                        // A full older page of 10 allows another older-page request; a shorter one
                        // makes the next top scroll show the hint.
                        hasOlderMessages = privateMessagesLoad.size() >= 10;
                        circularProgressBar.setVisibility(View.INVISIBLE);
                        // Older messages go in front of the ones already shown.
                        privateMessagesList.addAll(0, privateMessagesLoad);
                        adapter.notifyDataSetChanged();
                        setListViewSelection(TOP);
                        break;
                }
                break;
            case "submitPrivateMessageForMobile":
                // Polls right after sending so the sent message appears without waiting for the
                // timer, unless older messages are loading; the next poll then shows it.
                pendingPmContent = null;
                if (!isLoadingOlder) {
                    sortType = 1;
                    requestPrivateMessagesData();
                }
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Any network error ends a pending older-page load so that polling resumes.
        if (isLoadingOlder) {
            isLoadingOlder = false;
            circularProgressBar.setVisibility(View.INVISIBLE);
        }
        // The draft is put back only if the field is still empty, so text typed since sending is
        // not overwritten.
        if (pendingPmContent != null && editText.getText().length() == 0) {
            editText.setText(pendingPmContent);
        }
        pendingPmContent = null;
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // A failed response ends the older-page load only when it answers a message query.
        if (isLoadingOlder && "getPrivateMessagesForMobile".equals(action)) {
            isLoadingOlder = false;
            circularProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setListViewSelection(int selection) {
        switch (selection) {
            case TOP:
                try {
                    // The adapter position privateMessagesLoad.size() + 1 skips the header. For
                    // example, after 10 older messages are prepended, the previously first message
                    // sits at 11 and is placed one header height from the top.
                    listView.setSelectionFromTop(privateMessagesLoad.size() + 1,
                            (int) getResources()
                                    .getDimension(R.dimen.list_header_height));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BOTTOM:
                try {
                    // getCount includes the header, so getCount() - 1 is the last message.
                    listView.setSelection(listView.getCount() - 1);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the input hides the keyboard, and the event is still dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (Utils.isShouldHideInput(view, ev)) {
                Utils.hideSoftInput(this, view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void formatPrivateMessages(JsonObject response) {
        Gson gson = new Gson();
        // The batch is cleared first, so it never mixes results from two responses.
        privateMessagesLoad.clear();

        PrivateMessage privateMessage;
        // Expects a "privateMessages" array in every message response; each element is turned into
        // a PrivateMessage.
        JsonArray privateMessagesArray = response.getAsJsonArray("privateMessages");
        for (int i = 0; i < privateMessagesArray.size(); i++) {
            JsonObject object = privateMessagesArray.get(i).getAsJsonObject();
            privateMessage = gson.fromJson(object.toString(), PrivateMessage.class);
            privateMessagesLoad.add(privateMessage);
        }
    }

    @Override
    protected void onPause() {
        // Stops the polling timer so that no requests go out while the screen is paused.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }
}
