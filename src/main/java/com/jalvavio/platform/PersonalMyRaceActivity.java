/*
 * Shows a member's races in two tabs. Each tab is a MyRaceFragment built from the same memberId
 * and clubId and told apart by its first argument, 竞技场 or 俱乐部. init reads both extras before
 * initFragment, which builds both fragments and shows the arena tab first. The radio buttons then
 * switch tabs through onClick and setFragment, which hides the current fragment and shows or adds
 * the chosen one.
 */
package com.jalvavio.platform;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.fragment.MyRaceFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * @ClassName: PersonalMyRaceActivity
 * @Comment: 个人中竞技场和我的赛区列表
 */
public class PersonalMyRaceActivity extends BaseActivity {

    // 标题栏
    @ViewInject(R.id.personal_my_race_title)
    private RelativeLayout personal_my_race_title;

    @ViewInject(R.id.personal_my_race_back)
    private ImageView ivBack;
    @ViewInject(R.id.personal_arena_btn)
    private RadioButton rbArena;
    @ViewInject(R.id.personal_contest_btn)
    private RadioButton rbContest;

    // 竞技场
    private MyRaceFragment arenaFragment;
    // 俱乐部
    private MyRaceFragment contestFragment;
    /**
     * Tracks the visible tab; it is null until initFragment's first setFragment call, so nothing
     * is hidden on that call.
     */
    private Fragment currentFragment;

    private String memberId;
    // 俱乐部ID
    private String clubId;

    @Override
    public int layoutID() {
        return R.layout.parsonal_my_race;
    }

    @Override
    public void init() {
        // 获取传递过来的参数
        clubId = this.getIntent().getStringExtra("clubId");
        // Both extras must be read before initFragment, which passes them into each fragment.
        memberId = this.getIntent().getStringExtra("memberId");
        initFragment();
        // 监听
        ivBack.setOnClickListener(this);
        rbArena.setOnClickListener(this);
        rbContest.setOnClickListener(this);
        Utils.setStatusBar(this, R.color.primary_red,
                personal_my_race_title);
    }

    private void initFragment() {
        // 竞技场
        if (arenaFragment == null) {
            arenaFragment = new MyRaceFragment("竞技场", memberId, clubId);
        }
        // 俱乐部
        if (contestFragment == null) {
            contestFragment = new MyRaceFragment("俱乐部", memberId, clubId);
        }
        // The arena tab is the default; the other fragment is added to the container only the
        // first time its tab is picked.
        setFragment(arenaFragment);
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
            // Tabs are hidden, not removed, so a fragment added once keeps its state while the
            // user switches back and forth. commitAllowingStateLoss lets a switch commit after the
            // activity state is saved.
            if (currentFragment != null)
                ft.hide(currentFragment);
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.personal_my_race_rLayout, fragment);
            }
            currentFragment = fragment;
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.personal_my_race_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.personal_arena_btn:
                rbContest.setBackgroundResource(R.drawable.public_title_radio_right_selector);
                rbArena.setBackgroundResource(R.drawable.public_title_radio_left_selector);
                // initFragment has already created both fragments, so this normally reuses the
                // instance already in the container instead of building a second one.
                if (arenaFragment == null) {
                    arenaFragment = new MyRaceFragment("竞技场", memberId, clubId);
                }
                setFragment(arenaFragment);
                break;
            case R.id.personal_contest_btn:
                rbContest.setBackgroundResource(R.drawable.public_title_radio_right_selector);
                rbArena.setBackgroundResource(R.drawable.public_title_radio_left_selector);
                if (contestFragment == null) {
                    contestFragment = new MyRaceFragment("俱乐部", memberId, clubId);
                }
                setFragment(contestFragment);
                break;
        }
    }
}
