package com.jalvavio.platform;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.fragment.MessageFollowFragment;
import com.jalvavio.platform.fragment.MessageInvitationFragment;
import com.jalvavio.platform.fragment.MessagePrivateFragment;
import com.jalvavio.platform.fragment.MessageRaceFragment;
import com.jalvavio.platform.fragment.MessageSystemFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 消息: one tab per message kind. The "messageType" extra (a String, as BasicDynamicFragment
 * puts it) picks the tab shown first, with the numbers the tabs request: "1" 私信, "2" 关注,
 * "3" 邀请, "4" 比赛, "5" 系统. Anything else opens 私信.
 */
public class MessageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton back;
    @ViewInject(R.id.message_radio_group)
    private RadioGroup radioGroup;

    private MessagePrivateFragment privateFragment;
    private MessageFollowFragment followFragment;
    private MessageInvitationFragment invitationFragment;
    private MessageRaceFragment raceFragment;
    private MessageSystemFragment systemFragment;

    private Fragment currentFragment;

    @Override
    public int layoutID() {
        return R.layout.activity_message_tabs;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        back.setOnClickListener(this);

        privateFragment = new MessagePrivateFragment();
        followFragment = new MessageFollowFragment();
        invitationFragment = new MessageInvitationFragment();
        raceFragment = new MessageRaceFragment();
        systemFragment = new MessageSystemFragment();

        radioGroup.setOnCheckedChangeListener(this);
        // No button is checked in the layout, so this check always reaches onCheckedChanged.
        radioGroup.check(tabOf(getIntent().getStringExtra("messageType")));
    }

    private int tabOf(String messageType) {
        if ("2".equals(messageType)) {
            return R.id.message_follow_btn;
        } else if ("3".equals(messageType)) {
            return R.id.message_invitation_btn;
        } else if ("4".equals(messageType)) {
            return R.id.message_race_btn;
        } else if ("5".equals(messageType)) {
            return R.id.message_system_btn;
        }
        return R.id.message_private_btn;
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
            case R.id.message_private_btn:
                setFragment(privateFragment);
                break;
            case R.id.message_follow_btn:
                setFragment(followFragment);
                break;
            case R.id.message_invitation_btn:
                setFragment(invitationFragment);
                break;
            case R.id.message_race_btn:
                setFragment(raceFragment);
                break;
            case R.id.message_system_btn:
                setFragment(systemFragment);
                break;
        }
    }

    /**
     * Hides the current tab and shows (or first adds) the chosen one, so each tab keeps its list.
     */
    public void setFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.message_container, fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }
}
