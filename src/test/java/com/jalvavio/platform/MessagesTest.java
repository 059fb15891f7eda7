/*
 * Drives the message centre and the private chat under Robolectric against the server the Backend
 * base class provides. The tests check what each tab lists, which screen and extras a tap starts,
 * how a tab pages, and how chat messages are sent, refused and loaded. The helpers read a list row
 * by row through its wrapped adapter, leaving out header and footer rows. They switch tabs by
 * clicking a radio button, then waiting for the newly shown fragment's first answer. Tests that
 * need more data add rows to server.store before signing in and opening screens.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends Backend {

    /**
     * The messageType extra picks the tab the centre opens on: the tests expect "5" to open the
     * system tab and null to open the private tab.
     */
    private static MessageActivity open(String messageType) {
        return Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("messageType", messageType))
                .setup().get();
    }

    /** The list of the tab on show, once its first answer has come (refreshUI stamps the time). */
    private static XListView shown(MessageActivity activity) {
        // A one-element array lets the waitFor lambda hand the found list out, since a captured
        // local must be effectively final.
        XListView[] list = {null};
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a visible fragment counts, because the fragments of other tabs stay in the
                // manager and may still hold their own lists.
                if (f.isVisible() && text(f.getView(), R.id.xlistview_header_time).startsWith("最近更新")) {
                    list[0] = f.getView().findViewById(R.id.club_dynamic_list_view);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of a list with header rows, as its adapter draws it. */
    private static View row(ListView list, int i) {
        // getView is asked of the wrapped adapter, so i counts from the first data row, not from
        // the header row that list positions include.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    private static List<String> rows(XListView list) {
        List<String> rows = new ArrayList<>();
        // The list's count includes the header and footer rows, so subtracting two keeps i within
        // the wrapped adapter's data rows.
        for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
            View row = row(list, i);
            TextView content = row.findViewById(R.id.item_message_follow_content);
            // Notice-style rows carry item_message_follow_content, while chat rows lack it and are
            // read by their user name, so one helper serves every tab.
            rows.add((content != null ? content : (TextView) row.findViewById(R.id.item_club_dynamic_user_name)).getText().toString());
        }
        return rows;
    }

    private static XListView tab(MessageActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Lets the queued tab switch run first, so shown() finds the new tab and not the one still
        // visible.
        waitFor(() -> true); // the switch commits
        return shown(activity);
    }

    private static Intent next(MessageActivity activity) {
        // Each call removes the intent it returns, so every tap in a test is matched to the screen
        // it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMessageCentreOpensOnTheFeedsKindAndEachTabListsAndOpensItsMessages() throws Exception {
        signIn("student");
        MessageActivity activity = open("5");

        assertEquals(R.id.message_system_btn, ((RadioGroup) activity.findViewById(R.id.message_radio_group)).getCheckedRadioButtonId());
        assertEquals(Arrays.asList("系统将于本周六凌晨 2:00-4:00 维护，届时暂停服务。", "欢迎使用实训平台，祝学习愉快！"), rows(shown(activity)));

        XListView follow = tab(activity, R.id.message_follow_btn);
        assertEquals(Arrays.asList("六六 关注了你", "阿四 关注了你", "三哥 关注了你", "李老师 关注了你"), rows(follow));
        // List positions include the header, so position 1 is the first data row, 六六, whose
        // memberId is u6.
        follow.performItemClick(null, 1, 0);
        assertEquals("u6", next(activity).getStringExtra("memberId"));

        XListView invitation = tab(activity, R.id.message_invitation_btn);
        assertEquals(Arrays.asList("李老师 邀请你参加 “第一年广告费应该怎样分配？”"), rows(invitation));
        // Invitation rows open through the row view's own click listener, so the row is clicked
        // instead of the list item.
        row(invitation, 0).performClick();
        Intent answer = next(activity);
        assertEquals(AnswerDetailsActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("q1", answer.getStringExtra("questionId"));

        XListView race = tab(activity, R.id.message_race_btn);
        assertEquals(Arrays.asList("三哥 邀请你参加 “2025 秋季沙盘联赛”"), rows(race));
        row(race, 0).performClick();
        Intent enroll = next(activity);
        assertEquals(GameEnrollActivity.class.getName(), enroll.getComponent().getClassName());
        // Race invitations pass their extras inside a Bundle under the key "bundle", with
        // enrollType 3 for this entry.
        assertEquals("g1", enroll.getBundleExtra("bundle").getString("gameId"));
        assertEquals(3, enroll.getBundleExtra("bundle").getInt("enrollType"));

        XListView chats = tab(activity, R.id.message_private_btn);
        assertEquals(Arrays.asList("三哥", "李老师"), rows(chats));
        // Position 2 skips the header and 三哥 and lands on 李老师, whose memberId is u2.
        chats.performItemClick(null, 2, 0);
        Intent chat = next(activity);
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getBundleExtra("bundle").getString("memberId"));
        assertEquals("李老师", chat.getBundleExtra("bundle").getString("nickname"));
    }

    @Test
    public void aTabPagesByTenAndShowsTheEmptyStateWhenThereIsNone() throws Exception {
        // Eleven system notices with rising dates join the two already stored, giving 13 newest
        // first: 通知11 down to 通知2 fill the first page of 10.
        for (int i = 1; i <= 11; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("messageId", "n" + i);
            m.addProperty("messageType", "5");
            m.addProperty("messageMainTitle", "通知" + i);
            m.addProperty("mmCreateDate", String.valueOf(1766000000000L + i));
            server.store.add("messages", m);
        }
        signIn("teacher");
        // With no messageType, the centre opens on the private tab.
        MessageActivity activity = open(null);
        assertEquals(R.id.message_private_btn, ((RadioGroup) activity.findViewById(R.id.message_radio_group)).getCheckedRadioButtonId());

        XListView race = tab(activity, R.id.message_race_btn);
        assertEquals(0, rows(race).size());
        // The empty view is a sibling of the list, so it is found from the list's parent.
        View empty = ((View) race.getParent()).findViewById(R.id.no_content);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", text(empty, R.id.empty_text));

        XListView system = tab(activity, R.id.message_system_btn);
        assertEquals(10, rows(system).size());
        assertEquals("查看更多", text(system, R.id.xlistview_footer_hint_text));
        // Tapping the footer loads the next page. The remaining 3 rows bring the count to 13, with
        // 通知1 at index 10, and the footer then reads 没有更多了.
        system.findViewById(R.id.xlistview_footer_hint_text).performClick();
        waitFor(() -> rows(system).size() == 13);
        assertEquals("通知1", rows(system).get(10));
        assertEquals("没有更多了", text(system, R.id.xlistview_footer_hint_text));
    }

    /** Opens the chat as a conversation row, a club member or a user's centre does. */
    private static ActivityController<PrivateChatActivity> chat(String memberId, String nickname) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("nickname", nickname);
        return Robolectric.buildActivity(PrivateChatActivity.class, new Intent().putExtra("bundle", bundle)).setup();
    }

    private static List<String> said(PrivateChatActivity activity) {
        ListView list = activity.findViewById(R.id.chat_list_view);
        List<String> said = new ArrayList<>();
        // The chat list has one header row beyond its messages, so the count minus one bounds the
        // data rows read through the wrapped adapter.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            said.add(((TextView) row(list, i).findViewById(R.id.item_chat_content)).getText().toString());
        }
        return said;
    }

    private static void send(PrivateChatActivity activity, String text) {
        EditText edit = activity.findViewById(R.id.send_message_edit_text);
        edit.setText(text);
        // Firing the send action on the field takes the same path as the keyboard's send key, with
        // no button involved.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void aMessageSentInTheChatShowsOnBothSides() throws Exception {
        signIn("student");
        ActivityController<PrivateChatActivity> mine = chat("u2", "李老师");
        PrivateChatActivity activity = mine.get();
        assertEquals("李老师", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        // The conversation between u1 and u2 starts with three stored messages, the oldest first.
        waitFor(() -> said(activity).size() == 3);
        assertEquals("小明，明天的实训课记得带电脑。", said(activity).get(0));

        send(activity, "老师，作业已经交了。");
        waitFor(() -> said(activity).size() == 4);
        assertEquals("老师，作业已经交了。", said(activity).get(3));
        // After a successful send, the input field must be empty.
        assertEquals("", ((EditText) activity.findViewById(R.id.send_message_edit_text)).getText().toString());
        mine.pause().stop().destroy();

        MyDbUtils.wipeUserData(); // signs out: signIn sends the stored user's name
        signIn("teacher");
        // The teacher, u2, opens the same conversation from the other side and must see the
        // student's message as its fourth row.
        ActivityController<PrivateChatActivity> theirs = chat("u1", "小明");
        waitFor(() -> said(theirs.get()).size() == 4);
        assertEquals("老师，作业已经交了。", said(theirs.get()).get(3));
        theirs.pause().stop().destroy();
    }

    @Test
    public void twoMessagesSentBeforeEitherShowsAreEachListedOnce() throws Exception {
        signIn("student");
        ActivityController<PrivateChatActivity> chat = chat("u2", "李老师");
        PrivateChatActivity activity = chat.get();
        waitFor(() -> said(activity).size() == 3);
        settle();
        // Both sends happen while answersHeld holds back two answers, so the second text goes out
        // before the first has shown.
        answersHeld(2, () -> {
            send(activity, "第一条");
            send(activity, "第二条");
        });
        settle();
        // subList from 3 skips the three stored messages; any duplicate would make the remainder
        // longer than the two texts.
        assertEquals(Arrays.asList("第一条", "第二条"), said(activity).subList(3, said(activity).size()));
        chat.pause().stop().destroy();
    }

    @Test
    public void blankEmojiOrOfflineMessagesAreNotSentAndARefusalShowsItsMsg() throws Exception {
        signIn("student");
        // u99 matches no user, so the server refuses the send and its msg appears as a toast.
        ActivityController<PrivateChatActivity> nobody = chat("u99", "无此人");
        send(nobody.get(), "你好");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        nobody.pause().stop().destroy();

        ActivityController<PrivateChatActivity> teacher = chat("u2", "李老师");
        PrivateChatActivity activity = teacher.get();
        waitFor(() -> said(activity).size() == 3);
        // The blank text and the emoji text are both refused on the device; only the emoji's toast
        // is checked.
        send(activity, "   ");
        send(activity, "好的😀");
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the chat see no connection, so it refuses to send "在吗"
        // with a toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        send(activity, "在吗");
        assertEquals("网络未连接，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // Lets pending work run before counting, so a request made by any attempt would already
        // have reached the store.
        waitFor(() -> true);
        // No attempt added a row: the store stays at 4 private messages and the list at 3.
        assertEquals(4, server.store.rows("privateMessages").size());
        assertEquals(3, said(activity).size());
        teacher.pause().stop().destroy();
    }

    @Test
    public void olderMessagesStillLoadAtTheTopAfterASend() throws Exception {
        // Nine messages from u2 to u1 join the three stored ones, twelve in all; the first stored
        // message must still end at the top, so it is older than these.
        for (int i = 1; i <= 9; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("privateMessageId", "pm" + (10 + i));
            m.addProperty("pmCreaterId", "u2");
            m.addProperty("pmObjectId", "u1");
            m.addProperty("pmContent", "第" + i + "条");
            m.addProperty("pmCreateDate", String.valueOf(1765802000000L + i));
            server.store.add("privateMessages", m);
        }
        signIn("student");
        ActivityController<PrivateChatActivity> chat = chat("u2", "李老师");
        PrivateChatActivity activity = chat.get();
        // The first page shows the newest 10 of the 12.
        waitFor(() -> said(activity).size() == 10);
        send(activity, "收到");
        waitFor(() -> said(activity).size() == 11);
        ListView list = activity.findViewById(R.id.chat_list_view);
        // Reporting the first visible row as 0 and then an idle state asks for the older page.
        // That page brings the last 2 messages, so 11 plus 2 gives 13, with the oldest stored
        // message at the top.
        activity.onScroll(list, 0, 1, list.getCount());
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> said(activity).size() == 13);
        assertEquals("小明，明天的实训课记得带电脑。", said(activity).get(0));
        chat.pause().stop().destroy();
    }
}
