/*
 * Lets the user type a notice and posts it as a "submitCommentForMobile" request tagged with the
 * stored user's classId. Send hides the keyboard and checks for a network. Whitespace-only text is
 * dropped silently, and text flagged by Utils.isEmojiCharacter gets a toast; otherwise the request
 * goes out and a progress HUD appears. Success returns RESULT_OK and closes the screen. Failure or
 * error only dismisses the HUD, leaving the text for another try.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNoticeActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;

    @ViewInject(R.id.title_bar_cancel)
    private TextView cancel;

    @ViewInject(R.id.title_bar_send)
    private TextView send;

    @ViewInject(R.id.send_notice_edit_text)
    private EditText editText;

    private MyHttpUtils httpUtils;

    /**
     * Loaded lazily from MyDbUtils on the first send; its classId decides where the notice goes.
     */
    private User user;

    private SVProgressHUD loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        initView();
    }

    @Override
    public int layoutID() {
        // This screen calls setContentView itself in onCreate, so no layout id is supplied here.
        return 0;
    }

    @Override
    public void init() {
    }

    private void initView() {
        cancel.setOnClickListener(this);
        send.setOnClickListener(this);

        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);

        loading = new SVProgressHUD(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_cancel:
                // The keyboard is hidden before finishing so it does not linger over the previous
                // screen.
                Utils.hideSoftInput(this, editText);
                finish();
                overridePendingTransition(0, R.anim.down_out);
                break;
            case R.id.title_bar_send:
                Utils.hideSoftInput(this, editText);
                if (Utils.getNetworkType(this) == Utils.NETWORK_NONE) {
                    Toast.makeText(this, getResources().getString(R.string.send_chat_no_internet_hint), Toast.LENGTH_SHORT).show();
                } else {
                    String commentBody = editText.getText().toString();
                    // Text that is empty after trimming does nothing at all: no toast and no
                    // request.
                    if (!TextUtils.isEmpty(commentBody.trim())) {
                        if (Utils.isEmojiCharacter(commentBody.trim())) {
                            Toast.makeText(this, getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
                        } else {
                            // The request is sent before the HUD is shown; the response callbacks
                            // then replace or dismiss it.
                            requestSubmitComment();
                            loading.showWithStatus("发布中");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 提交通知请求
     */
    private void requestSubmitComment() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("commentModule", 1);
            // Requires a stored user, because a null return from MyDbUtils.getUser would make this
            // call throw.
            requestParam.put("classId", user.getClassId());
            requestParam.put("classType", 1);
            // The body is sent untrimmed, even though validation looked at the trimmed text.
            requestParam.put("commentBody", editText.getText().toString());
            requestParam.put("commentType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("submitCommentForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "submitCommentForMobile":
                loading.showSuccessWithStatus("发布成功");
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.down_out);
                break;
        }
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {
        // The HUD is dismissed with no message, and the screen stays open with the typed text.
        loading.dismiss();
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        loading.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Gives the back key the same down_out exit animation as the cancel button.
        overridePendingTransition(0, R.anim.down_out);
    }
}
