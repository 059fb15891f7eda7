/*
 * Drives one screen for either registration or password reset, chosen by the boolean "isSign"
 * intent extra, which also sets the type (1 or 2) sent in both requests. Tapping send-code checks
 * the phone number, starts a 60-second countdown on the button and asks the server for an SMS
 * code. Tapping sign runs checkData, which copies every input into the string fields and validates
 * them; regist then posts those fields. Server replies come back through the ResponseListener
 * callbacks keyed by action name. A successful registForMobile returns the phone and password to
 * the caller and finishes, while failures re-enable the button or undo the countdown.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomEditTextforLogin;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册或找回密码
 */
public class SignActivity extends BaseActivity implements ResponseListener {


    @ViewInject(R.id.title_color)
    private RelativeLayout titleColor;
    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.nickname)
    private CustomEditTextforLogin nickname;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.button)
    private ImageButton button;
    @ViewInject(R.id.send_code)
    private TextView sendCode;
    @ViewInject(R.id.sign)
    private Button sign;
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewInject(R.id.invite_code)
    private CustomEditTextforLogin inviteCode;
    @ViewInject(R.id.already_sign)
    private LinearLayout alreadySign;
    private Handler handler = new Handler();

    /**
     * True for registration, false for password reset; read once in init and later sent as 1 or 2
     * and returned to the caller.
     */
    private boolean isSign;
    @ViewInject(R.id.phone)
    private CustomEditTextforLogin phone;
    @ViewInject(R.id.password)
    private CustomEditTextforLogin password;
    @ViewInject(R.id.password_re)
    private CustomEditTextforLogin passwordre;
    @ViewInject(R.id.code)
    private CustomEditTextforLogin code;

    /**
     * Filled by checkData (phoneNumber also by the send-code click) and read later by regist and
     * successfulResponse, so they hold the last inputs that were submitted.
     */
    private String phoneNumber = null;
    private String iCode = null;
    private String passwordStr = null;
    private String passwordreStr = null;
    /**
     * No shown code assigns this field, so the request always carries an empty string.
     */
    private String invitationCode = "";
    private String nicknameStr = null;
    /**
     * Created anew on each countDown call; stays null until the first send-code tap.
     */
    private CountDownTimer countDownTimer;

    private MyHttpUtils httpUtils;

    @Override
    public int layoutID() {
        return R.layout.activity_sign;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this);
        httpUtils = new MyHttpUtils(this);

        titleColor.setBackgroundColor(getResources().getColor(R.color.font_white));
        title.setTextColor(getResources().getColor(R.color.primary_black));
        back.setImageResource(R.mipmap.back);
        back.setOnClickListener(this);

        nickname.setScrollView(scrollView);
        sendCode.setOnClickListener(this);
        sign.setOnClickListener(this);
        alreadySign.setOnClickListener(this);

        // Falls back to reset mode when the extra is absent.
        isSign = getIntent().getBooleanExtra("isSign", false);
        if (isSign) {
            title.setText("注册");
            // In registration mode the back button is hidden, so the already_sign link, which also
            // calls finish, is the way out.
            back.setVisibility(View.GONE);
        } else {
            title.setText("找回密码");
            inviteCode.setVisibility(View.GONE);
            nickname.setVisibility(View.GONE);
            sign.setText("确定");
            alreadySign.setVisibility(View.GONE);
        }
        // Runs after the branch, so the invite field is hidden in both modes.
        inviteCode.setVisibility(View.GONE);

    }


    /**
     * 注册或者修改密码
     */
    private void regist() {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("phoneNumber", phoneNumber);
            requestParams.put("iCode", iCode);
            // The server gets the MD5 digest, while successfulResponse hands the unhashed
            // passwordStr back to the caller.
            requestParams.put("password", Utils.stringToMD5(passwordStr));
            requestParams.put("invitationCode", invitationCode);
            requestParams.put("nickname", nicknameStr);
            requestParams.put("registType", isSign ? 1 : 2);

        } catch (JSONException e) {
            // On a JSONException the request is still sent with whatever fields were put before
            // the failure.
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("registForMobile", requestParams);
    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        // The countdown starts before the request so the button is disabled at once; failResponse
        // rolls it back if the server rejects the request.
        countDown();
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("clubId", "");
            requestParams.put("phoneNumber", phoneNumber);
            requestParams.put("iType", isSign ? 1 : 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitIdentifyingCodeForMobile", requestParams);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sign:
                if (checkData()) {
                    regist();
                    // Disabled only after the request is queued, to block double submits; each
                    // response callback turns it back on.
                    sign.setEnabled(false);
                }
                break;
            case R.id.send_code:
                // Read here because checkData has not run yet when only the code is being
                // requested.
                phoneNumber = phone.getText().toString().trim();
                if (Utils.isMobileNum(phoneNumber)) {
                    sendCode();
                } else {
                    showToast("请输入正确的手机号");
                }
                break;
            case R.id.already_sign:
                finish();
                break;
        }
    }

    /**
     * 校验数据
     */
    private boolean checkData() {
        // All five fields are read before any check, so each tap re-validates the current input.
        phoneNumber = phone.getText().toString().trim();
        iCode = code.getText().toString().trim();
        passwordStr = password.getText().toString().trim();
        passwordreStr = passwordre.getText().toString().trim();
        nicknameStr = nickname.getText().toString().trim();
        // Checks run in a fixed order and the first failure shows a single toast and returns
        // false.
        if (iCode == null || iCode.equals("")) {
            showToast("请填写短信验证码");
            return false;
        }
        if (passwordStr == null || passwordStr.equals("")) {
            showToast("请填写密码");
            return false;
        } else if(Utils.isEmojiCharacter(passwordStr)){
            showToast("不能输入表情");


            return false;}

        if (passwordreStr == null || passwordreStr.equals("")) {
            showToast("请填写重复密码");
            return false;
        } else if(Utils.isEmojiCharacter(passwordreStr)){
            showToast("不能输入表情");


            return false;
        }
        if (!passwordStr.equals(passwordreStr)) {
            showToast("两次输入密码不一致");
            return false;
        }

        // Length is tested after the two entries match; for example, a five-character password
        // fails here and a fifteen-character one passes.
        if (passwordStr.length() > 15 || passwordStr.length() < 6) {
            showToast("密码为6-15个字符");
            return false;
        }

        // 找回密码时不校验昵称为空或长度
        if ((nicknameStr == null || nicknameStr.equals("")) && isSign) {
            showToast("请填写昵称");
            return false;
        }
        // This emoji check runs in both modes, unlike the empty and length checks around it.
        if(Utils.isEmojiCharacter(nicknameStr)){
            showToast("不能输入表情");

            return false;
        }
        // For example, a one-character nickname is rejected in registration but passes in reset
        // mode.
        if ((nicknameStr.length() > 10 || nicknameStr.length() < 2) && isSign) {
            showToast("昵称为2-10个字");
            return false;
        }
        return true;

    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        // Only registForMobile is handled, so a successful code request leaves the countdown
        // running to its end.
        switch (action) {
            case "registForMobile":

                sign.setEnabled(true);
                Intent intent = new Intent();
                // The caller receives the mode, the phone as userName and the plain password
                // through the result intent.
                intent.putExtra("isSign", isSign);
                intent.putExtra("userName", phoneNumber);
                intent.putExtra("password", passwordStr);
                setResult(RESULT_OK, intent);
                finish();
                break;


        }
    }

    @Override
    public void reLoginResponse() {
        sign.setEnabled(true);
    }

    @Override
    public void errorResponse(VolleyError error) {
        sign.setEnabled(true);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "submitIdentifyingCodeForMobile":
                // Cancelling stops both onTick and onFinish, so the enabled state and label are
                // restored by hand here.
                countDownTimer.cancel();
                sendCode.setEnabled(true);
                sendCode.setText("获取验证码");
                break;

            case "registForMobile":
                sign.setEnabled(true);
                break;
        }
    }

    /**
     * 验证码倒计时
     */
    public void countDown() {
        sendCode.setEnabled(false);
        // Runs for 60000 ms with a tick every 1000 ms; the label shows whole seconds by integer
        // division, so 59999 ms left displays "59s后重发".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCode.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                sendCode.setText("重新发送");
                sendCode.setEnabled(true);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void finish() {
        // Stops the timer so its callbacks no longer update the button after the screen closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.finish();
        // Applied on every finish call, so the back button, already_sign and a successful
        // registration all use the same exit animation.
        overridePendingTransition(0, R.anim.down_out);
    }
}
