/*
 * Shows the clubs a member follows inside one FindClubNewFragment. init must call initData before
 * initView and before building the fragment, because the title check needs the stored user and the
 * fragment is constructed with memberId. The fragment is then shown through setFragment, and the
 * back listener is registered. The activity sends no requests of its own, so its response and
 * item-click callbacks are empty and data only defers to BaseActivity.
 */
package com.jalvavio.platform;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.FindClubNewFragment;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * @ClassName: PersonalMyFollowClubActivity
 * @Comment: 个人中是我的关注俱乐部
 */
public class PersonalMyFollowClubActivity extends BaseActivity implements
        ResponseListener, OnRecycleItemClickListener {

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
    private FindClubNewFragment findClubHotFragment;

    private Fragment currentFragment;
    // 是我的关注还是他的关注
    private String memberId;

    private User user;


    @Override
    public int layoutID() {
        return R.layout.fragment_my_follower;
    }

    /**
     * Comment:初始化
     *
     * @return void
     */
    @Override
    public void init() {
        initData();
        initView();
        // Built on each init call from the memberId read in initData, and shown straight away.
        findClubHotFragment = new FindClubNewFragment(2, memberId);
        setFragment(findClubHotFragment);
        // 初始化监听
        ibBack.setOnClickListener(this);
    }

    /**
     * Comment:初始化数据
     *
     * @return void
     */
    private void initData() {
        // Loaded here because initView reads user.userId and would throw on a null user.
        user = MyDbUtils.getUser();
        memberId = this.getIntent().getStringExtra("memberId");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red,
                my_follow_club_title_bar);
        //设置标题
        if (!TextUtils.equals(user.userId, memberId)) {
            // Used whenever memberId differs from the stored user's id, including when the
            // memberId extra is missing, since TextUtils.equals then compares a real id with null.
            tvTitle.setText("他关注的俱乐部");
        } else {
            tvTitle.setText("我关注的俱乐部");
        }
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
            // Hiding rather than removing the previous fragment keeps it added.
            // commitAllowingStateLoss avoids an exception if the activity state was already saved.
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

    /**
     * Comment:加载数据
     *
     * @return void
     */
    @Override
    public void data() {
        // Adds nothing to BaseActivity's data step; the fragment is built in init.
        super.data();
    }

    /**
     * 点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_follow_club_title_bar_btn_back:
                // Finishing and then setting the transition plays the slide-out exit animation.
                this.finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    /**
     * No request is issued from this activity, so this callback has nothing to handle.
     */
    @Override
    public void successfulResponse(String methodName, JsonObject response) {
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String methodName, JsonObject response) {

    }

    @Override
    public void onItemClick(View view, int Position, Object result) {

    }
}
