/*
 * Hosts two tabs, chat and notice, and switches one fragment instance of each in group_container
 * through a radio group. onCreate sets the layout, injects views and calls initView. initView
 * builds both fragments, the chat one for the stored user's class id, and opens the notice tab
 * when the intent extra isDynamic is 1, otherwise chat. setFragment hides the current fragment and
 * shows or adds the target, so both stay attached and keep their state between switches.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.ChatFragment;
import com.jalvavio.platform.fragment.NoticeFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

public class GroupActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    /** 切换 **/
    @ViewInject(R.id.chat_radio_group)
    private RadioGroup radioGroup;
    @ViewInject(R.id.chat_radio_btn)
    private RadioButton btn_chat;
    @ViewInject(R.id.notice_radio_btn)
    private RadioButton btn_notice;
    @ViewInject(R.id.group_container)
    private RelativeLayout group_container;

    /**
     * Loaded from MyDbUtils in initView; its class id builds the ChatFragment.
     */
    private User user;

    private ChatFragment chatFragment;
    private NoticeFragment noticeFragment;

    /**
     * The fragment now visible; null until the first setFragment call.
     */
    private Fragment currentFragment;

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ViewUtils.inject(this);
        Utils.setStatusBar(GroupActivity.this);
        initView();
    }

    @Override
    public void init() {
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        if (chatFragment == null) {
            assert user != null;
            chatFragment = new ChatFragment(user.getClassId(), 1);
        }
        if (noticeFragment == null) {
            noticeFragment = new NoticeFragment();
        }
        int isDynamic = getIntent().getIntExtra("isDynamic", 0);
        // 1 opens the notice tab; any other value, including the default 0 when the extra is
        // missing, opens chat.
        if (isDynamic == 1) {
            setFragment(noticeFragment);
            // Checking the button fires onCheckedChanged, which calls setFragment(noticeFragment)
            // again; that call does nothing because it is already current.
            btn_notice.setChecked(true);
        } else {
            setFragment(chatFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.chat_radio_btn:
                // Fragments are only created if still null, so switching tabs reuses the same
                // instances.
                if (chatFragment == null) {
                    chatFragment = new ChatFragment(user.getClassId(), 1);
                }
                setFragment(chatFragment);
                break;
            case R.id.notice_radio_btn:
                if (noticeFragment == null) {
                    noticeFragment = new NoticeFragment();
                }
                setFragment(noticeFragment);
                break;
        }
    }

    public void setFragment(Fragment fragment) {
        // Does nothing if the target is already shown. Otherwise it hides the current fragment,
        // then shows the target if already added or adds it if not. commitAllowingStateLoss does
        // not throw when called after the state has been saved, but the change may then be lost on
        // restore.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.group_container, fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }
                
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On touch-down, hides the keyboard if Utils.isShouldHideInput approves for the focused
        // view; the event still passes to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideInput(v, event)) {
                Utils.hideSoftInput(GroupActivity.this, v);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
