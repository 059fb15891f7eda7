/*
 * Main screen hosting a bottom navigation fragment in bottom_container and content fragments in
 * top_container. Every onResume checks MyDbUtils for a stored user: without one it opens
 * LoginActivity and finishes, otherwise it runs the update check and attaches the bottom bar once.
 * The bar reports tab changes through setFragment, which hides the current fragment and shows or
 * adds the new one. Back must be pressed twice within two seconds to exit.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.util.manager.HomeTabManager;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.Update;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.BottomNavigationBar;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends FragmentActivity implements BottomNavigationBar.BottomChangeListener{
	@ViewInject(R.id.bottom_container) private RelativeLayout bottom_container;
	@ViewInject(R.id.top_container) private RelativeLayout top_container;
	@ViewInject(R.id.title_bar) private RelativeLayout titleBar;
	private BottomNavigationBar bottomNavigationBar;
	private Fragment currentFragment;
	private static final String TAG = "MainActivity";
	private long exitTime = 0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clearing the saved support-fragment state before super.onCreate stops the
		// FragmentManager from restoring old fragments, so they are created again on each restore.
		if (savedInstanceState != null)
			savedInstanceState.putParcelable("android:support:fragments", null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		Utils.setStatusBar(this, R.color.primary_red, titleBar);
		ContextUtils.getInstance().addActivity(this);
	}
	/**
	 * 判断是否是登陆状态
	 * 检查是否有新版本
	 */
	private void isLogin() {
		// Runs on every resume, so a user removed while this screen was in the background is sent
		// back to login.
		if (MyDbUtils.getUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.down_in, R.anim.down_out);
		} else {
			new Update().checkUpdate(false, this);
			setBottomFragment();
		}
	}
	/**
	 * 设置底部Fragment
	 */
	private void setBottomFragment(){
		// Created lazily; the isAdded guard keeps repeated resumes from adding a second bar.
		if(bottomNavigationBar == null) bottomNavigationBar = new BottomNavigationBar();
		if(!bottomNavigationBar.isAdded()){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.bottom_container, bottomNavigationBar);
			transaction.commit();
		}
	}
	
	@Override
	public void setFragment(Fragment fragment) {
		Log.i(TAG, "setFragment: "+fragment);
		// Selecting the fragment already shown does nothing.
		if(currentFragment!=fragment){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if(currentFragment!=null) transaction.hide(currentFragment);
			// Fragments are hidden rather than replaced, so each tab keeps its views and state;
			// the first selection adds it.
			if(fragment.isAdded()) transaction.show(fragment); 
			else transaction.add(R.id.top_container, fragment);
			currentFragment = fragment;
			// Allows the switch after state has been saved without throwing, at the cost of that
			// change being lost on restore.
			transaction.commitAllowingStateLoss();
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        isLogin();
        MobclickAgent.onResume(this);
    }
	    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HomeTabManager.release();
	}

    /**
     * Forwards to the bar, which exists only after setBottomFragment has run for a logged-in user.
     */
    public void setCheck(){
    	bottomNavigationBar.setCheck();
    }
    
    public void setBottomFindingCheck(){
    	bottomNavigationBar.setBottomFindingCheck();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same double-press rule as the login screen: a second back press within 2000 ms finishes,
		// otherwise the hint is shown and the timer resets.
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
}
