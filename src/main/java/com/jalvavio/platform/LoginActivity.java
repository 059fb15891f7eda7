/*
 * Login screen that pre-fills the last account from the "user" preferences and mirrors every edit
 * into userName and passwordStr through text watchers. The button or the keyboard's Go key runs
 * checkData, then login posts "loginForMobile" with the password passed through Utils.stringToMD5.
 * successfulResponse chains that reply into "getLoginUserForMobile", and only its success opens
 * MainActivity and finishes this screen. Error and fail callbacks dismiss the progress HUD and
 * re-enable the button, and a result from SignActivity can start the same login with the
 * credentials it returns.
 */
package com.jalvavio.platform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomEditTextforLogin;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,ResponseListener,View.OnFocusChangeListener{
	@ViewInject(R.id.login) private Button login;
	@ViewInject(R.id.account) private CustomEditTextforLogin account;
	@ViewInject(R.id.password) private CustomEditTextforLogin password;
	@ViewInject(R.id.forget) private TextView forget;
	@ViewInject(R.id.sign)private TextView sign;
	@ViewInject(R.id.headLogo) private CircularImageView headLogo;
	@ViewInject(R.id.scroll_view) private ScrollView scrollView;
	private SVProgressHUD loading;	
    private MyHttpUtils httpUtils;
    private String userName = null;
    private String passwordStr = null;
    /**
     * Created along with the activity, so the runnables it posts run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last back press; starting at 0 makes the first press always show the hint.
     */
    private long exitTime = 0;
    @Override
	public int layoutID() {
		return R.layout.activity_login;
	}

	@Override
	public void init() {
		Utils.setStatusBar(this);
		setSwipeBackEnable(false);
		loading = new SVProgressHUD(this);
		httpUtils = new MyHttpUtils(this);
		SharedPreferences sp = ContextUtils.getInstance()
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		// userName is set straight from preferences because the text watchers are attached later,
		// so setText below does not update it.
		userName = sp.getString("account", null);
		if(userName != null){
			account.setText(userName);
			// Puts the cursor after the pre-filled account.
			account.setSelection(account.getText().length());
		}
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// A failed head image load shows head_logo instead.
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
		bitmapUtils.display(headLogo, sp.getString("headLink", ""));
		login.setOnClickListener(this);
		sign.setOnClickListener(this);
		forget.setOnClickListener(this);
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// The event is null for IME actions, so it is checked before reading the key code;
            	// true is returned even when validation fails, consuming the action.
            	if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { 
                   if(checkData()) login();
                   return true;  
                }  
                return false;  
            }  
        }); 
		// Attached after the pre-fill at 192, so that setText does not reach the watchers.
		setEditTextListener();
		password.setScrollView(scrollView);
	}
	/**
	 * 登录操作
	 */
    private void login() {
    	loading.showWithStatus("登录中");
    	// Blocks a second submit while the request is out; errorResponse and failResponse
    	// re-enable the button, and a successful login finishes the activity instead.
    	login.setEnabled(false);
    	JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("userName", userName);
			requestParams.put("password", Utils.stringToMD5(passwordStr));
			requestParams.put("pushToken", "");
			requestParams.put("sourceID", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}			
         // The reply comes back through the ResponseListener callbacks under the action name
         // "loginForMobile".
         httpUtils.getDataByJSONObject("loginForMobile", requestParams);
    }
    /**
     * 获取登陆的用户信息 
     */
    private void getLoginUser(String userName,String userId,int userType,String userToken){
    	JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("userName", userName);
			requestParams.put("userId", userId);
			requestParams.put("userType",userType );
			requestParams.put("userToken", userToken);
			requestParams.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}					
	    // Handled by the "getLoginUserForMobile" case in successfulResponse.
	    httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParams);
    }
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.login:
			if(checkData())
			login();
			break;
		case R.id.sign:
			Intent intent = new Intent(LoginActivity.this,SignActivity.class);
			intent.putExtra("isSign", true);
			// Both links use request code 1; onActivityResult tells them apart only by the isSign
			// extra in the returned Intent.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.down_in, 0);
			break;
		case R.id.forget:
			Intent intent1 = new Intent(LoginActivity.this,SignActivity.class);
			intent1.putExtra("isSign", false);
			startActivityForResult(intent1, 1);
			overridePendingTransition(R.anim.down_in, 0);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-cancelled result carrying isSign true logs in, using the returned credentials
		// directly without running checkData.
		if(resultCode!=RESULT_CANCELED){
			if(data.getBooleanExtra("isSign", false)){
				userName = data.getStringExtra("userName");
				passwordStr = data.getStringExtra("password");
				login();
			}
		}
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
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch(action){
		case "loginForMobile":
			// Second step of the login chain: the first reply's userName, userId, userType and
			// userToken are sent on to fetch the user's details.
			getLoginUser(jsonObject.get("userName").getAsString(),jsonObject.get("userId").getAsString(), jsonObject.get("userType").getAsInt(),jsonObject.get("userToken").getAsString());
			break;
		case "getLoginUserForMobile":
			// The HUD is dismissed only here; the button stays disabled because the activity
			// finishes.
			loading.dismiss();
			Intent intent = new Intent(this, MainActivity.class);	
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.down_in, R.anim.down_out);
			break;
		}		
	}

	@Override
	public void reLoginResponse() {}

	@Override
	public void errorResponse(VolleyError volleyError) {
    	// Shown for a network failure at either step of the chain.
    	showToast("网络不稳定，请稍后重试");
		loading.dismiss();
		login.setEnabled(true);
	}

	@Override
	public void failResponse(String action,JsonObject jsonObject) {
		loading.dismiss();
		login.setEnabled(true);
	}
	
	/**
	 * Checks run in order: empty account, empty password, emoji in the account, then emoji in the
	 * password; only the first failure is toasted, so an empty account with an emoji password
	 * reports just the account.
	 */
	private boolean checkData(){
		boolean flag = false;
		if(userName==null||userName.equals("")){
			showToast("请填写账号");
		}else if(passwordStr==null||passwordStr.equals("")){
			showToast("请填写密码");
		}else if(Utils.isEmojiCharacter(userName)){
			showToast("不能输入表情");
		}else if(Utils.isEmojiCharacter(passwordStr)){
			showToast("不能输入表情");
		}else{
			flag = true;
		}
		return flag;
	}
	
	private void setEditTextListener(){
		account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps userName current so login and checkData never read the view.
				userName=s.toString();
			}
		});
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				passwordStr=s.toString();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two presses within 2000 ms exit: a press at 10000 ms stores exitTime, a second at 11500
		// ms (gap 1500) finishes, but one at 12500 ms (gap 2500) shows the hint again and resets
		// exitTime.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// 100 ms later it scrolls to the bottom and shows the password clear icon only when
			// the password has text.
			handler.postDelayed(new Runnable() {
				@Override
                public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					password.setClearIconVisible(password.getText().length() > 0);
                } 
            }, 100);
		}
	}
}
