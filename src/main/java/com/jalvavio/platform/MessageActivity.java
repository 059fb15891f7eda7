package com.jalvavio.platform;

import com.jalvavio.platform.fragment.MessageFollowFragment;
import com.jalvavio.platform.fragment.MessageInvitationFragment;
import com.jalvavio.platform.fragment.MessagePrivateFragment;
import com.jalvavio.platform.fragment.MessageRaceFragment;
import com.jalvavio.platform.fragment.MessageSystemFragment;
import com.jalvavio.platform.view.base.TabsActivity;

/**
 * 消息: one tab per message kind. The "messageType" extra (a String, as BasicDynamicFragment
 * puts it) picks the tab shown first, with the numbers the tabs request: "1" 私信, "2" 关注,
 * "3" 邀请, "4" 比赛, "5" 系统. Anything else opens 私信.
 */
public class MessageActivity extends TabsActivity {

    @Override
    public int layoutID() {
        return R.layout.activity_message_tabs;
    }

    @Override
    protected int radioGroupId() {
        return R.id.message_radio_group;
    }

    @Override
    protected int containerId() {
        return R.id.message_container;
    }

    @Override
    protected int addTabs() {
        tabs.put(R.id.message_private_btn, new MessagePrivateFragment());
        tabs.put(R.id.message_follow_btn, new MessageFollowFragment());
        tabs.put(R.id.message_invitation_btn, new MessageInvitationFragment());
        tabs.put(R.id.message_race_btn, new MessageRaceFragment());
        tabs.put(R.id.message_system_btn, new MessageSystemFragment());
        String messageType = getIntent().getStringExtra("messageType");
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
}
