/*
 * Shows one club topic and its comments inside a local HTML page in a WebView. The topic and
 * comment ids come from the intent bundle, and the current user's club comes from the local
 * database. Loading runs as a chain through successfulResponse: the topic request fills the like
 * count and the comment button, loads the page and then asks for comments. The comment response
 * stores the raw JSON and reloads the page, and onPageFinished hands the topic and comment JSON to
 * the page through JsFunction. Liking and commenting are offered only when the user's club matches
 * the topic's club. A submitted comment restarts the whole chain from the topic request.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ClubTopicDetailListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Comment;
import com.jalvavio.platform.entity.ConstantValue;
import com.jalvavio.platform.entity.Topic;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomCommentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 俱乐部话题详情页面
 */

public class ClubTopicDetailActivity extends SwipeBackActivity implements View.OnClickListener, ResponseListener {
    private static final String TAG = "ClubTopicDetailActivity";
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;

    private TextView empty_hint_text;

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.club_topic_comment_comment_button)
    private Button commentBT;
    @ViewInject(R.id.club_topic_comment_support_layout)
    private LinearLayout supportLayout;
    @ViewInject(R.id.club_topic_comment_support_count)
    private TextView support_count;

    private MyHttpUtils httpUtils;
    /**
     * Its count is refreshed after a reply like (type 11) in successfulResponse.
     */
    private ClubTopicDetailListAdapter adapter;

    private String clubId;
    private String topicId;
    private Topic topic;
    /**
     * The comment whose support count is overwritten when a type 11 like response arrives.
     */
    private Comment currentSupportComment;
    /**
     * Raw JSON of the first topic in the response, passed as-is to the page in onPageFinished.
     */
    private String topicWb;
    /**
     * Whole comment response as a JSON string. It stays null until the first comment response, so
     * the first page load gets only the topic.
     */
    private String comments;
    /**
     * It must be set before requestSubmitAttitude, because successfulResponse reads it to decide
     * which view gets the new count.
     */
    private int attiMainType;// 6: 话题点赞; 11: 回复点赞
    private List<Object> commentsLoad = new ArrayList<>();// 获取时存储顶层评论
    /**
     * With direction 0 its contents are replaced by commentsLoad, otherwise the new batch is
     * appended.
     */
    private List<Object> commentsList = new ArrayList<>();// 存储顶层评论

    /**
     * Sent as the request offset and reset to 0 after a comment is posted.
     */
    private int start = 0; // 加载评论开始位置
    private int direction = 0; // 评论加载方向 0 向下 1向上
    private boolean isAddedHeaderView = false;
    private CustomCommentDialog dialog;

    private String userClubId;

    private JsFunction jsFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_topic_detail);
        ViewUtils.inject(this);

        Utils.setStatusBar(this);
        getTransitiveData();
        initView();
        requestTopicsData();
    }

    /**
     * Expects an intent extra named "bundle" holding clubId and topicId.
     */
    private void getTransitiveData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        clubId = bundle.getString("clubId");
        topicId = bundle.getString("topicId");

        User user = MyDbUtils.getUser();
        assert user != null;
        // Compared with clubId in onClick to decide whether this user may comment or like.
        userClubId = user.getClubId();
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.club_topic_detail));

        supportLayout.setOnClickListener(this);
        commentBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.club_topic_comment_comment_button:
                // Only members of the topic's own club may open the comment box; everyone else
                // gets a hint toast.
                if (clubId.equals(userClubId)) {
                    showCommentEditText();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.club_topic_detail_comment_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.club_topic_comment_support_layout:
                if (clubId.equals(userClubId)) {
                    // Type 6 marks a like on the topic itself, so the response updates the topic's
                    // like count view.
                    attiMainType = 6;
                    requestSubmitAttitude(topicId);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.club_topic_detail_support_hint), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 获取话题数据
     */
    private void requestTopicsData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("topicId", topicId);
            requestParam.put("inquireType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The action name passed here is the case that successfulResponse switches on.
        httpUtils.getDataByJSONObject("getTopicsForMobile", requestParam);
    }

    /**
     * 获取话题评论数据
     */
    private void requestCommentsData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("topicId", topicId);
            // The start offset comes from the field, and a limit of 1000 asks for up to that many
            // comments in one call.
            requestParam.put("start", start);
            requestParam.put("limit", 1000);
            requestParam.put("inquireType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getCommentsForMobile", requestParam);
    }

    /**
     * 提交点赞数据
     *
     * @param attiMainId 被点赞对象Id
     */
    private void requestSubmitAttitude(String attiMainId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            // Uses the attiMainType field as the caller set it, so attiMainId is read as either a
            // topic or a reply.
            requestParam.put("attiMainType", attiMainType);
            requestParam.put("attiMainId", attiMainId);
            requestParam.put("platformModule", 3);
            requestParam.put("actionType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
    }

    /**
     * 提交评论数据
     */
    private void requestSubmitComment(String commentBody) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("commentModule", 4);
            requestParam.put("topicId", topicId);
            requestParam.put("commentBody", commentBody);
            requestParam.put("commentType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the whole topic and comment chain is reloaded, so the new comment and the
        // updated count appear.
        httpUtils.getDataByJSONObject("submitCommentForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject successObj) {
        switch (action) {
            case "getTopicsForMobile":
                // The order matters: setTopicDetailData reads topic, and comments are requested
                // only after the topic has arrived.
                topic = formatTopic(successObj);
                setTopicDetailData();
                setWebView();
                requestCommentsData();
                break;
            case "getCommentsForMobile":
                formatComment(successObj);
                // Direction 0 replaces the stored list, for example after a new comment. Any other
                // value appends the batch.
                if (direction == 0) {
                    commentsList.clear();
                    commentsList.addAll(commentsLoad);
                } else {
                    commentsList.addAll(commentsLoad);
                }
                break;
            case "submitAttitudeForMobile":
                // The server returns the new total, which is shown as-is rather than adding one
                // locally.
                int supportCount = successObj.get("supportCount").getAsInt();
                switch (attiMainType) {
                    // 6: 话题点赞
                    case 6:
                        support_count.setText(String.valueOf(supportCount));
                        break;
                    // 11: 回复点赞
                    case 11:
                        // Updates the cached comment object and then refreshes the adapter so its
                        // row shows the new count.
                        currentSupportComment.setSupportCount(supportCount);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            case "submitCommentForMobile":
                // Resets paging so the reload replaces the comment list instead of appending to
                // it.
                start = 0;
                direction = 0;
                requestTopicsData();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String action, JsonObject failObj) {
    }

    private void setTopicDetailData() {
        support_count.setText(String.valueOf(topic.getSupportCount()));
        // The button doubles as a prompt and shows the current comment count, for example 12 gives
        // the text with 12 in it.
        commentBT.setText("请输入评论（已有" + String.valueOf(topic.getCommentCount()) + "条）");
    }

    private void showCommentEditText() {
        // The dialog is created once and reused. The post listener is set again on every open.
        if (dialog == null) {
            dialog = new CustomCommentDialog(this, R.style.Theme_CustomCommentDialog);
        }

        dialog.setPostCommentListener(new CustomCommentDialog.CommentDialogPostListener() {
            @Override
            public void postComment(String text) {
                requestSubmitComment(text);
                // Sends the text first and then closes the dialog. The result arrives later in
                // successfulResponse.
                dialog.dismiss();
            }
        });

        final Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.Theme_CustomCommentDialogAnimation);
        WindowManager.LayoutParams params = w.getAttributes();

        // Gravity and width are applied after show: the window is pinned to the bottom at the full
        // device width.
        dialog.show();

        params.gravity = Gravity.BOTTOM;
        params.width = ConstantValue.deviceWidth;
        dialog.getWindow().setAttributes(params);
        // 延迟弹出软键盘
        final Timer timer = new Timer();
        // Shows the keyboard 200 ms later, giving the dialog's edit text time to appear. The timer
        // cancels itself after its one run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(ClubTopicDetailActivity.this.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dialog.getEditText(), 0);
            }
        }, 200);
    }

    /**
     * 格式化话题数据
     *
     * @param successObj 未经过格式化的话题数据
     * @return 格式化后的话题数据
     */
    private Topic formatTopic(JsonObject successObj) {
        Topic mTopic = null;
        try {
            Gson gson = new Gson();
            // Only the first entry of the topics array is used. Its JSON text is kept for the page
            // and also parsed into a Topic.
            JsonObject object = successObj.getAsJsonArray("topics").get(0).getAsJsonObject();
            topicWb = object.toString();
            mTopic = gson.fromJson(object.toString(), Topic.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Returns null if Gson rejects the JSON.
        return mTopic;
    }

    /**
     * 格式化评论数据
     *
     * @param successObj 需要格式化的数据
     */
    private void formatComment(JsonObject successObj) {
        // Keeps the full response text for the page and clears commentsLoad, so each response
        // replaces the previous batch.
        comments = successObj.toString();
        commentsLoad.clear();
        Gson gson = new Gson();
        JsonArray commentsArray;
        commentsArray = successObj.getAsJsonArray("comments");
        for (int i = 0; i < commentsArray.size(); i++) {
            JsonObject object = commentsArray.get(i).getAsJsonObject();
            Comment mComment = gson.fromJson(object.toString(), Comment.class);
            commentsLoad.add(mComment);
        }

        // Reloads the page so that onPageFinished passes the new comments string to the page.
        setWebView();
        Log.e("comments", commentsArray.toString());
    }

    private void setWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);

        // A new bridge object is made on each call and registered under "javaMethod".
        // onPageFinished uses whichever one the field holds.
        jsFunction = new JsFunction(webView, clubId, topicId, this);
        webView.addJavascriptInterface(jsFunction, "javaMethod");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "topicWb: " + topicWb);
                // Pushes the latest topic and comment JSON into the page once it has loaded.
                jsFunction.init(topicWb, comments, "default");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Only bundled asset pages open in this WebView. Returning true drops every other
                // URL.
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // The data is not in the page itself; it is injected later in onPageFinished.
        webView.loadUrl("file:///android_asset/1.html");
    }
}
