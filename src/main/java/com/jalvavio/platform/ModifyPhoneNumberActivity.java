/*
 * Lets the user bind a phone number, or change a bound one, using an SMS verification code. init
 * reads the current number and a changePhone flag from the intent. Without the flag it goes
 * straight to the bind form; otherwise the user first re-types the current number, and a match
 * reveals the new-number form. The code button sends submitIdentifyingCodeForMobile, and success
 * starts a 60-second countdown in which the handler re-posts message 1 every second. The modify
 * button sends submitBindingNumberForMobile, and success closes the screen; results arrive in
 * successfulResponse keyed by action name.
 */
package com.jalvavio.platform;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNumberActivity extends BaseActivity implements ResponseListener {


    @ViewInject(R.id.modify_phone_number_verification_code_btn)
    private Button btnVerificationCode;

    @ViewInject(R.id.modify_phone_number_count)
    private TextView tvCount;

    @ViewInject(R.id.modify_phone_number_modify)
    private Button btnModity;

    @ViewInject(R.id.modify_phone_number_submit)
    private Button btnSubmit;

    /**
     * 标题栏
     */
    @ViewInject(R.id.modify_phone_number_title_bar)
    private RelativeLayout titleBar;
    /**
     * 当前手机号
     */
    @ViewInject(R.id.modify_phone_number_phoneNumber)
    private EditText etNumber;

    /**
     * 验证码
     */
    @ViewInject(R.id.modify_phone_number_verification_code_et)
    private EditText etVerificationCode;

    /**
     * 返回键
     */
    @ViewInject(R.id.modify_phone_number_title_bar_btn_back)
    private ImageButton ibBack;

    /**
     * Loaded from MyDbUtils in init, and loaded again by either request method if still null; its
     * phoneNumber is sent as the old binding number.
     */
    private User user;
    /**
     * Created on the first request with this activity as its listener, so replies come back to
     * successfulResponse and the other response methods below.
     */
    private MyHttpUtils httpUtils;

    /**
     * 倒计时秒数
     */
    private int recLen = 60;
    /**
     * Current number passed in by the caller; the first submit in change mode compares the typed
     * number against it.
     */
    private String phoneNumber;
    /**
     * 是否更改绑定
     */
    private boolean changePhone;

    /**
     * 修改绑定手机号
     */
    @ViewInject(R.id.modify_phone_number_title_bar_title)
    private TextView modify_phone_number_title_bar_title;
    @ViewInject(R.id.personal_center_set_updates_ll)
    private LinearLayout ll;
    @ViewInject(R.id.modify_phone_number_phoneNumber_tv)
    private TextView tvNewNumber;

    /**
     * Drives the resend countdown: message 1 is one tick, and recLen carries the remaining seconds
     * between ticks.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Decrements before display, so the first tick (sent at once from
                    // successfulResponse) shows "59s". After 59 more ticks one second apart,
                    // recLen reaches 0 and the else branch runs.
                    recLen--;
                    tvCount.setText(recLen + "s后重发");
                    if (recLen > 0) {
                        // Each tick schedules the next one. The code button stays hidden while
                        // counting, so a second request cannot start a parallel chain.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        btnVerificationCode.setVisibility(View.GONE);
                        if (tvCount.getVisibility() == View.GONE) {
                            tvCount.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvCount.setVisibility(View.GONE);
                        btnVerificationCode.setVisibility(View.VISIBLE);
                        // Restored so that the next code request counts down from 60 again.
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int layoutID() {
        return R.layout.modify_phone_number;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        user = MyDbUtils.getUser();
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        changePhone = getIntent().getBooleanExtra("changePhone",false);
        // In bind mode the confirm-current-number step is skipped and the new-number form is shown
        // at once.
        if(!changePhone){
            modify_phone_number_title_bar_title.setText("绑定手机号");
            bindPhone();
        }
        btnSubmit.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        btnModity.setOnClickListener(this);
        btnVerificationCode.setOnClickListener(this);
    }

    /**
     * 验证码请求
     */
    private void requestIdentifyiingCodeData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("userName", user.userName);
            requestParam.put("userId", user.userId);
            requestParam.put("userType", user.userType);
            requestParam.put("userToken", user.userToken);
            // Sends whatever is in the field, which onClick has already checked with
            // Utils.isMobileNO, not the stored user's number.
            requestParam.put("phoneNumber", etNumber.getText().toString());
            requestParam.put("clubId", "");
            requestParam.put("iType", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back asynchronously under this same action name; only successfulResponse
        // acts on it.
        httpUtils.getDataByJSONObject("submitIdentifyingCodeForMobile", requestParam);
    }

    /**
     * 绑定和修改绑定请求
     */
    private void requestBindingNumberData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            // The old number comes from the locally stored user and the new one from the field;
            // the server is sent the typed code to check.
            requestParam.put("oldBindingNumber", user.phoneNumber);
            requestParam.put("newBindingNumber", etNumber.getText().toString());
            requestParam.put("verifyNumber", etVerificationCode.getText().toString());
            requestParam.put("iType", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitBindingNumberForMobile", requestParam);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_phone_number_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.modify_phone_number_verification_code_btn:
                // Empty input and input that fails Utils.isMobileNO each get their own toast, and
                // no request is made.
                if (!TextUtils.isEmpty(etNumber.getText().toString())) {
                    if (Utils.isMobileNO(etNumber.getText().toString())) {
                        requestIdentifyiingCodeData();
                    } else {
                        showToast("手机格式不正确");
                    }
                } else {
                    showToast("手机号不能为空");
                }

                break;
            case R.id.modify_phone_number_submit:
                if (!TextUtils.isEmpty(etNumber.getText().toString())) {
                    if (Utils.isMobileNO(etNumber.getText().toString())) {
                        // In change mode the first submit only confirms the current number. On a
                        // match, the field is cleared and submit is swapped for the modify button,
                        // so the same EditText then takes the new number.
                        if(TextUtils.equals(etNumber.getText().toString(),phoneNumber)){
                            ll.setVisibility(View.VISIBLE);
                            btnModity.setVisibility(View.VISIBLE);
                            tvNewNumber.setText("请输入新手机号");
                            etNumber.setText("");
                            btnSubmit.setVisibility(View.GONE);
                        } else {
                            showToast("手机号不匹配");
                        }
                    } else {
                        showToast("手机号格式不正确");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.modify_phone_number_modify:


                // Only emptiness is checked before binding; the number format is not re-checked at
                // this step.
                if(!TextUtils.isEmpty(etNumber.getText().toString())){
                    requestBindingNumberData();
                } else {
                    showToast("手机号不能为空");
                }

                break;
        }
    }

    /**
     * 绑定手机号
     */
    public void bindPhone() {
        // Performs the same view switch as the number-match branch in onClick, but relabels the
        // button for binding.
        ll.setVisibility(View.VISIBLE);
        btnModity.setVisibility(View.VISIBLE);
        btnModity.setText("立即绑定");
        tvNewNumber.setText("请输入手机号");
        etNumber.setText("");
        btnSubmit.setVisibility(View.GONE);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "submitIdentifyingCodeForMobile":
                // Starts the countdown; the button is also hidden here so it is gone before the
                // first tick runs.
                handler.sendEmptyMessage(1);
                btnVerificationCode.setVisibility(View.GONE);
                showToast("验证码已发送至手机");
                break;
            case "submitBindingNumberForMobile":
                // The success text depends on whether this screen was opened in change mode or
                // bind mode.
                showToast(!changePhone?"绑定手机号成功":"修改绑定手机成功");
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the handler does not touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This and the two methods below are empty, so errors and failures give no feedback and the
     * countdown does not start.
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
}
