/*
 * Shows one of two follow lists for a member, switching between them inside a single container by
 * hiding and showing fragments rather than replacing them. init runs initData first, which loads
 * the stored user, reads the memberId extra and registers the click listeners. It then reads the
 * type extra and calls initFragment, which builds both fragments with memberId and picks the
 * starting one. The order matters: the fragments are constructed with memberId, and the
 * performClick in initFragment only reaches onClick because the listeners are already set.
 * setFragment is the one path that changes the visible list, and it keeps currentFragment in step.
 */
package com.jalvavio.platform;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.FollowMeFragment;
import com.jalvavio.platform.fragment.MyFollowFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: PersonalFollowActivity
 * @Comment: 个人关注页面，包含我的关注和关注我的。
 */
public class PersonalFollowActivity extends BaseActivity {

    @ViewInject(R.id.personal_follow_back)
    private ImageView ivBack;
    @ViewInject(R.id.personal_follow_my_follow_btn)
    private RadioButton rbMyFollower;
    @ViewInject(R.id.personal_follow_follow_me_btn)
    private RadioButton rbFollowMe;

    @ViewInject(R.id.personal_follow_title)
    private RelativeLayout titleBar;
    /**
     * The fragment now visible in the container; it is null until the first setFragment call, and
     * it is compared by reference so that a repeated switch to the same fragment is skipped.
     */
    private Fragment currentFragment;
    // 我的关注
    MyFollowFragment myFollowFragment;
    // 关注我的
    FollowMeFragment followMeFragment;

    // 传过来的判断标志
    private String type;
    private String memberId;

    private User user;

    @Override
    public int layoutID() {
        return R.layout.personal_follow_me_and_my_follower;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        initData();
        type = this.getIntent().getStringExtra("type");
        // A type extra other than myFollow or followMe leaves the container empty until a tab is
        // tapped.
        initFragment();
    }

    /**
     * @return void
     * @description 初始化两个Fragment，绑定动画
     */
    private void initFragment() {
        // 初始化
        if (myFollowFragment == null) {
            myFollowFragment = new MyFollowFragment(memberId);
        }
        if (followMeFragment == null) {
            followMeFragment = new FollowMeFragment(memberId);
        }
        // 如果是我的关注，进入到我的关注快
        if ("myFollow".equals(type)) {
            setFragment(myFollowFragment);
            // 动画进入
            overridePendingTransition(R.anim.right_in, 0);
            // 如果是关注我的，进入到关注我的快
        } else if ("followMe".equals(type)) {
            // performClick checks the button and runs onClick, which already calls
            // setFragment(followMeFragment); the call below then finds it current and does
            // nothing.
            rbFollowMe.performClick();
            setFragment(followMeFragment);
            // 动画进入
            overridePendingTransition(R.anim.right_in, 0);
        }
    }

    private void initData() {
        user = MyDbUtils.getUser();
        memberId = this.getIntent().getStringExtra("memberId");
        // Relabels the tabs when viewing someone else. user is dereferenced here, so a stored user
        // must exist, and TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(memberId, user.userId)) {
            rbFollowMe.setText("关注他");
            rbMyFollower.setText("他关注");
        }
        ivBack.setOnClickListener(this);
        rbFollowMe.setOnClickListener(this);
        rbMyFollower.setOnClickListener(this);
    }

    /**
     * @param @param fragment 参数
     * @return void 返回类型
     * @description 切换Fragment
     */
    public void setFragment(Fragment fragment) {
        // 若不是当前的Fragment，切换Fragment
        if (currentFragment != fragment) {
            // 开启事物
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            // Hiding instead of removing keeps the other fragment added, so switching back shows
            // it again without rebuilding it. commitAllowingStateLoss lets the switch go through
            // even after the activity state has been saved.
            if (currentFragment != null)
                ft.hide(currentFragment);
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.personal_follow_rLayout, fragment);
            }
            currentFragment = fragment;
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics SDK can record this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit slide set after finish replaces the default closing transition.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.personal_follow_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            // 我的关注
            case R.id.personal_follow_my_follow_btn:
                rbMyFollower.setBackgroundResource(R.drawable.public_title_radio_left_selector);
                rbFollowMe.setBackgroundResource(R.drawable.public_title_radio_right_selector);
                setFragment(myFollowFragment);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            // 关注我的
            case R.id.personal_follow_follow_me_btn:
                rbMyFollower.setBackgroundResource(R.drawable.public_title_radio_left_selector);
                rbFollowMe.setBackgroundResource(R.drawable.public_title_radio_right_selector);
                setFragment(followMeFragment);
                overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }
}
