/*
 * Settings screen for the logged-in user. It shows the app version and cache size, masks the bound
 * phone number, and offers password change, phone change, update checks, cache clearing and
 * logout. init sets the status bar and HUD, then initData fills the version, cache size and phone
 * row from the locally stored User. Each onResume sends getLoginUserForMobile; on success the User
 * is re-read from the database and the phone row refreshed. Logout finishes the screen on success,
 * and the cache dialog calls back into onSure through CustomDialogClickListener.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.DataCleanManager;
import com.jalvavio.platform.utils.Update;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.SettingCacheDialog;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人设置界面 */
public class PersonalCenterSetActivity extends BaseActivity implements ResponseListener, SettingCacheDialog.CustomDialogClickListener {
    @ViewInject(R.id.personal_center_set_title_bar_btn_back)
    private ImageButton ibBack; // 返回按钮
    @ViewInject(R.id.personal_center_set_edition)
    private TextView tvEditon; // 当前版本
    @ViewInject(R.id.personal_center_set_changePwd)
    private TextView tvPwd; // 修改密码
    @ViewInject(R.id.personal_center_set_out)
    private Button btnOut; // 退出登录
    @ViewInject(R.id.personal_center_set_updates_ll)
    private LinearLayout llUpdates;// 检查更新
    @ViewInject(R.id.personal_center_set_title_bar)
    private RelativeLayout titleBar;// 标题
    @ViewInject(R.id.personal_center_set_cache_ll)
    private LinearLayout personal_center_set_cache_ll; //清除缓存
    @ViewInject(R.id.personal_center_set_cache_size)
    private TextView personal_center_set_cache_size;
    @ViewInject(R.id.personal_center_set_changePhoneNum_ll)
    private LinearLayout llChangePhoneNum; // 修改手机号
    @ViewInject(R.id.personal_center_set_changePhoneNumTv)
    private TextView tvPhoneNum; // 手机号
    /**
     * Taken from the ContextUtils singleton when the field is initialized, before init runs.
     */
    PackageManager packageManager=ContextUtils.getInstance().getPackageManager();
    PackageInfo packInfo = null;
    String clientVersion = null;


    private MyHttpUtils httpUtils;
    private SVProgressHUD loading;
    private User user;
    private String deletedSize;
    /**
     * Set by setPhoneNumber, true when a number is bound, and forwarded to
     * ModifyPhoneNumberActivity.
     */
    boolean changePhone=false;

    @Override
    public int layoutID() {
        return R.layout.personal_center_set;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        loading = new SVProgressHUD(this);
        initData();
        setClickLisenters();
    }

    /** 初始化数据 */
    private void initData() {
        try
        {
            // The version and the cache size share one try block, so if getPackageInfo throws, the
            // size label is not set and the version text shows null.
            packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            clientVersion = packInfo.versionName;
            deletedSize = DataCleanManager.getTotalCacheSize(this);
            personal_center_set_cache_size.setText(deletedSize);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        user = MyDbUtils.getUser();
        // user must be loaded before setPhoneNumber reads its phoneNumber.
        setPhoneNumber();
        tvEditon.setText("当前版本 " + clientVersion);
    }

    /** 设置监听事件 */
    private void setClickLisenters() {
        // The phone row gets its listener in setPhoneNumber instead of here.
        ibBack.setOnClickListener(this);
        tvPwd.setOnClickListener(this);
        personal_center_set_cache_ll.setOnClickListener(this);
        llUpdates.setOnClickListener(this);
        btnOut.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestUserData();
    }

    /** 请求用户数据 */
    private void requestUserData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if(user == null){
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);
    }

    /** 请求退出登录 */
    private void requestLogoutData() {
        // The HUD is dismissed by failResponse or by the logout success branch.
        loading.show();
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if(user == null){
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("logoutForMobile", requestParam);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_center_set_updates_ll:// 检查更新
                new Update().checkUpdate(true,this);
                break;
            case R.id.personal_center_set_title_bar_btn_back://返回
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.personal_center_set_changePwd:// 修改密码
                Intent intent = new Intent(getApplicationContext(),
                        ModifyPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_set_changePhoneNum_ll:// 修改手机号

                // Both branches start ModifyPhoneNumberActivity with the stored number; only the
                // changePhone extra tells them apart.
                if(changePhone){
                    Intent i = new Intent(getApplicationContext(),
                            ModifyPhoneNumberActivity.class);
                    i.putExtra("phoneNumber", user.phoneNumber);
                    i.putExtra("changePhone", changePhone);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, 0);

                }else{
                    Intent i = new Intent(getApplicationContext(),
                            ModifyPhoneNumberActivity.class);
                    i.putExtra("phoneNumber", user.phoneNumber);
                    i.putExtra("changePhone", changePhone);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, 0);
                }

                break;
            case R.id.personal_center_set_cache_ll://清除本地缓存
                openWipe();
                break;
            case R.id.personal_center_set_out:// 退出登录
                requestLogoutData();
                break;
            default:
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "logoutForMobile":
                loading.dismiss();
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case "getLoginUserForMobile":
                // The response body is not parsed; the User is re-read from the local database.
                user = MyDbUtils.getUser();
                setPhoneNumber();
                break;

            default:
                break;
        }
    }

    /** 是否设置手机号 */
    public void setPhoneNumber(){
        if(!user.phoneNumber.isEmpty()){
            String mobile = user.phoneNumber;
            // Keeps the first three digits and everything from index 7 on, so "12345678901"
            // becomes "123 **** 8901"; this needs at least seven characters.
            String phoneNumber = mobile.substring(0, 3) + " **** " + mobile.substring(7, mobile.length());
            tvPhoneNum.setText(phoneNumber);
            // The listener is attached in both branches, so the row can be tapped whether or not a
            // number is bound.
            llChangePhoneNum.setOnClickListener(this);
            changePhone=true;
        }else{
            tvPhoneNum.setText("未绑定");
            llChangePhoneNum.setOnClickListener(this);
            changePhone=false;
        }
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        loading.dismiss();
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The HUD switches to an error status without a separate dismiss.
        loading.showErrorWithStatus("与服务器断开连接");
    }

    /**清除缓存提示框**/
    private void openWipe(){
        SettingCacheDialog dialog = new SettingCacheDialog(this);
        dialog.show();
        dialog.setClickListener(this);

    }

    @Override
    public void onSure() {
        // The toast reports the size measured in initData, and the label is then set to "0.00K"
        // without measuring again.
        DataCleanManager.clearAllCache(this);
        Toast.makeText(this,"清除了" + deletedSize + "的缓存",Toast.LENGTH_SHORT).show();
        deletedSize = "0.00K";
        personal_center_set_cache_size.setText(deletedSize);
    }
}
