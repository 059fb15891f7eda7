/*
 * Lets the user write a titled topic for the club whose id arrives in the launching intent, then
 * posts it to the server. A tap on release hides the keyboard, checks for a network, validates
 * both fields with judgeInputValue, sends the "submitTopicForMobile" request and shows a progress
 * HUD. The result comes back through the ResponseListener callbacks. On success the screen returns
 * RESULT_OK and closes. On failure or error the HUD shows an error, and the screen stays open with
 * the text intact so the user can retry.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTopicActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;

    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;

    @ViewInject(R.id.title_bar_release)
    private TextView release;

    @ViewInject(R.id.release_topic_title_edit_text)
    private EditText title_edit_text;

    @ViewInject(R.id.release_topic_content_edit_text)
    private EditText content_edit_text;

    /**
     * Created lazily on the first submit in requestSubmitTopicData and reused for every later
     * submit from this screen.
     */
    private MyHttpUtils httpUtils;

    /**
     * Read once in getTransitiveData and sent unchanged in every submit request.
     */
    private String clubId;

    private SVProgressHUD loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_topic);
        ViewUtils.inject(this);
        // ViewUtils.inject fills the ViewInject fields, so title_bar and every view used in
        // initView are null until the line above has run.
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        getTransitiveData();// 获取传递过来的数据
        initView();
    }

    @Override
    public int layoutID() {
        // This screen sets its layout directly in onCreate with setContentView, so no layout id is
        // supplied here.
        return 0;
    }

    @Override
    public void init() {

    }

    /**
     * 处理跳转界面传递过来的数据
     */
    private void getTransitiveData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The caller must put a Bundle under the "bundle" extra, because getBundleExtra returns
        // null without it and this line would then throw.
        clubId = bundle.getString("clubId");
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        release.setOnClickListener(this);

        title_edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Both fields accept multi-line text. The content field also turns off single-line mode
        // and horizontal scrolling, so long text wraps to the view width.
        content_edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        content_edit_text.setSingleLine(false);
        content_edit_text.setHorizontallyScrolling(false);

        // One HUD instance is reused across submits; the response callbacks switch it to a success
        // or error status.
        loading = new SVProgressHUD(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.title_bar_release:
                // The keyboard is hidden only for the field that currently holds focus.
                if (title_edit_text.isFocused()) { // 如果输入框处于焦点状态则隐藏键盘
                    Utils.hideSoftInput(this, title_edit_text);
                }

                if (content_edit_text.isFocused()) { // 如果输入框处于焦点状态则隐藏键盘
                    Utils.hideSoftInput(this, content_edit_text);
                }
                // With no network, only a toast appears: no request is sent and the HUD is not
                // shown.
                if (Utils.getNetworkType(this) == Utils.NETWORK_NONE) {
                    Toast.makeText(this, getResources().getString(R.string.send_chat_no_internet_hint), Toast.LENGTH_SHORT).show();
                } else {
                    if (judgeInputValue()) {// 判断标题和内容是否合法
                        // The HUD stays up until successfulResponse, failResponse or errorResponse
                        // replaces it with a result status.
                        requestSubmitTopicData();// 访问网络提交数据
                        loading.showWithStatus("发布中");
                    }
                }
                break;

        }
    }

    /**
     * 提交话题数据
     */
    private void requestSubmitTopicData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("clubId", clubId);
            requestParam.put("topicTitle", title_edit_text.getText().toString());
            requestParam.put("topicContent", content_edit_text.getText().toString());
            // Sent as a fixed 0 for every topic posted from this screen.
            requestParam.put("isTop", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The action name passed here is the key that successfulResponse and failResponse switch
        // on to route the reply.
        httpUtils.getDataByJSONObject("submitTopicForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "submitTopicForMobile":
                loading.showSuccessWithStatus("发布成功");
                // RESULT_OK tells a caller that started this screen for a result that a topic was
                // published.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "submitTopicForMobile":
                // Only the HUD changes here; the activity stays open with the typed title and
                // content unchanged.
                loading.showErrorWithStatus("发布失败");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Transport errors show the same error status as a server-side failure, whatever request
        // was in flight.
        loading.showErrorWithStatus("发布失败");
    }

    /**
     * 判断输入框内容是否合法
     */
    private boolean judgeInputValue() {
        // The checks run in order, and the first one that fails shows its toast and returns false.
        // For example, a title of "  " trims to empty, so only the title toast appears and the
        // content is never checked.
        boolean isLegal = false;

        if (TextUtils.isEmpty(title_edit_text.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.club_topic_release_title), Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmojiCharacter(title_edit_text.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content_edit_text.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.club_topic_release_content), Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmojiCharacter(content_edit_text.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
        } else {
            isLegal = true;
        }
        return isLegal;
    }
}
