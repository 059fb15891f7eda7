/*
 * Hosts a club's four tabbed sections (dynamics, topics, events and courses) plus a member
 * management button. init reads clubId and clubName from the launching intent and compares clubId
 * with the signed-in user's club to decide whether to show member management. It then builds the
 * four fragments once and shows dynamics. Tab changes go through onCheckedChanged to setFragment,
 * which keeps every added fragment in the container and only switches which one is visible,
 * tracked in currentFragment.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.ClubDynamicFragment;
import com.jalvavio.platform.fragment.ClubTopicFragment;
import com.jalvavio.platform.fragment.GameRaceFragment;
import com.jalvavio.platform.fragment.TrainingClassFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 俱乐部
 * <p>
 * 主要是实现俱乐部页面布局，包括俱乐部动态、话题、赛事和课程
 */
public class ClubActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.button)
    private ImageButton button;
    @ViewInject(R.id.tab)
    private RadioGroup tab;

    /**
     * The fragment currently visible in R.id.container. It stays null until setFragment is first
     * called with a non-null fragment.
     */
    private Fragment currentFragment;                         // 当前Fragment

    private ClubDynamicFragment clubDynamicFragment;          // 俱乐部动态
    private GameRaceFragment clubChallengeFragment;           // 俱乐部赛事
    private TrainingClassFragment clubClassFragment;          // 俱乐部课程
    private ClubTopicFragment clubTopicFragment;              // 俱乐部话题

    private String clubId;
    /**
     * The signed-in user's club id, compared with clubId in init.
     */
    private String clubIdUser;
    private String gameEventId;
    private int clubRole;                 // 用户在俱乐部中的角色，为1时可进入成员管理

    @ViewInject(R.id.radio4)
    private Button manage;                // 成员管理

    @Override
    public int layoutID() {
        return R.layout.activity_club;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);          // 设置标题栏颜色
        clubId = getIntent().getStringExtra("clubId");
        String clubName = getIntent().getStringExtra("clubName");
        // If no user is stored, clubRole stays 0 and clubIdUser stays null, so the equals check
        // fails and management stays hidden.
        User user = MyDbUtils.getUser();
        if (user != null) {
            clubRole = user.getClubRole();                               // 获取用户权限
            clubIdUser = user.getClubId();                            // 获取俱乐部id
        }

        back.setOnClickListener(this);                      // 返回
        title.setText(clubName);                            // 设置title
        button.setImageResource(R.mipmap.home);             // 设置按钮
        button.setOnClickListener(this);
        tab.setOnCheckedChangeListener(this);               // 设置切换监听器
        // The fragments are not built yet. If the listener fires here it passes null, which equals
        // the null currentFragment, so setFragment does nothing; initFragment then shows dynamics.
        tab.check(tab.getChildAt(0).getId());

        // Member management appears, and gets a click listener, only when the club is the user's
        // own and clubRole is 1.
        if (clubId.equals(clubIdUser)) {                    // 判断是否同一俱乐部
            if (clubRole == 1) {
                manage.setVisibility(View.VISIBLE);
                manage.setOnClickListener(this);            // 设置成员管理点击监听器
            } else {
                manage.setVisibility(View.GONE);            // 隐藏成员管理
            }
        } else {
            manage.setVisibility(View.GONE);                // 隐藏成员管理
        }

        initFragment();
    }

    /**
     * 初始化Fragment
     * <p/>
     * 初始化俱乐部动态、赛事、话题和课程Fragment
     */
    private void initFragment() {
        // The null checks create each fragment only once per activity instance, even if
        // initFragment runs again.
        if (clubDynamicFragment == null) {                      // 俱乐部动态实例化
            clubDynamicFragment = new ClubDynamicFragment(clubId);
        }
        if (clubChallengeFragment == null) {                    // 俱乐部赛事实例化
            clubChallengeFragment = new GameRaceFragment("俱乐部", clubId);
        }
        if (clubTopicFragment == null) {                    //俱乐部话题实例化
            clubTopicFragment = new ClubTopicFragment();
            Bundle bundle = new Bundle();
            bundle.putString("clubId", clubId);
            clubTopicFragment.setArguments(bundle);
        }
        if (clubClassFragment == null) {
            // The course fragment gets type 2 and clubId through its arguments bundle, as the
            // topic fragment gets clubId.
            clubClassFragment = new TrainingClassFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("clubId", clubId);
            clubClassFragment.setArguments(bundle);
        }
        setFragment(clubDynamicFragment);                       // 默认显示俱乐部动态
    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio4:                                   // 成员管理
                // Opens member management without passing clubId.
                Intent intent1 = new Intent(this, MemberManageActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.back:                                     // 返回
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.button:                                   // 俱乐部详情
                Intent intent = new Intent(this, ClubDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("clubId", clubId);
                // clubId is put both inside a nested "bundle" extra and as a top-level "clubId"
                // extra, so ClubDetailActivity can read it either way.
                intent.putExtra("bundle", bundle);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // radio0 to radio3 select fragments here. radio4 is the management button and is handled
        // in onClick instead.
        switch (checkedId) {
            case R.id.radio0:                                   // 俱乐部动态
                setFragment(clubDynamicFragment);
                break;
            case R.id.radio1:                                   // 俱乐部话题
                setFragment(clubTopicFragment);
                break;
            case R.id.radio2:                                   // 俱乐部赛事
                setFragment(clubChallengeFragment);
                break;
            case R.id.radio3:
                setFragment(clubClassFragment);
                break;
        }
    }

    /**
     * setFragment
     *
     * @param fragment 判断当前Fragment 进行显示
     */
    public void setFragment(Fragment fragment) {
        // Choosing the tab that is already shown does nothing.
        if (currentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (currentFragment != null) {
                // Hiding rather than removing keeps the previous fragment's view and state for
                // when its tab is chosen again.
                ft.hide(currentFragment);
            }
            // A fragment is added to the container only the first time it is chosen; after that it
            // is just shown.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.container, fragment);
            }
            currentFragment = fragment;
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, though that change may then be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }
}
