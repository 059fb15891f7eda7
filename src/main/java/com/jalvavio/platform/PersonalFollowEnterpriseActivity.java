/*
 * Shows the companies a member follows, using a single JobFragment in the layout container. init
 * calls initData, which loads the stored user and takes memberId from a Bundle passed under the
 * bundle extra. It then calls initView, which sets the status bar and a title that depends on
 * whether memberId is the stored user's id, builds the fragment with memberId and a company
 * argument, and shows it through setFragment. The back button finishes the activity with a
 * slide-out animation.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.JobFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 个人关注企业
 */
public class PersonalFollowEnterpriseActivity extends BaseActivity {

    @ViewInject(R.id.my_follow_club_rlLayout)
    private RelativeLayout layout;

    @ViewInject(R.id.my_follow_club_title_bar)
    private RelativeLayout my_follow_club_title_bar;

    /*
     * 控件
     */
    // 返回按钮
    @ViewInject(R.id.my_follow_club_title_bar_btn_back)
    private ImageButton ibBack;
    // 标题
    @ViewInject(R.id.my_follow_club_title_bar_title)
    private TextView tvTitle;
    private Fragment currentFragment;

    private User user;

    private String memberId;

    private JobFragment jobFragment;

    @Override
    public int layoutID() {
        return R.layout.fragment_my_follower;
    }

    @Override
    public void init() {
        initData();
        initView();
    }

    private void initData() {
        user = MyDbUtils.getUser();
        // Callers must pass memberId inside a Bundle under the bundle key, not as a plain extra;
        // without that Bundle, b is null and the next line throws.
        Bundle b = getIntent().getBundleExtra("bundle");
        memberId = b.getString("memberId");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red,
                my_follow_club_title_bar);
        // 设置标题
        if (!TextUtils.equals(user.userId, memberId)) {
            // Chosen whenever memberId differs from the stored user's id, including when memberId
            // is null.
            tvTitle.setText("他关注的企业");
        } else {
            tvTitle.setText("我关注的企业");
        }
        if (jobFragment == null) {
            jobFragment = new JobFragment(memberId, "company");
        }
        setFragment(jobFragment);
        ibBack.setOnClickListener(this);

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
            // On the first call currentFragment is null, so nothing is hidden and jobFragment is
            // added to the container.
            if (currentFragment != null)
                ft.hide(currentFragment);
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.my_follow_club_rlLayout, fragment);
            }
            currentFragment = fragment;
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_follow_club_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;

        }
    }
}
