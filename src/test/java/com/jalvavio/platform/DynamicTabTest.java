/*
 * Robolectric tests for the home feed and the screens its entries open, run against the backend's
 * server and its store. The feed test reads each entry, refreshes with a simulated pull, and taps
 * every entry to check the activity or home tab it leads to. The other tests cover paged
 * recommendations with following, an open-course video, the contacts feed, the class chat
 * (sending, rejected input, older messages), teacher notices and votes. Rows are read through row,
 * which builds views from the adapter, and gestures come from pull, more and follow. The vote
 * tests imitate the vote page's script with fromPage, which posts to the server's /api/forum with
 * the page's query parameters.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.entity.DynamicEntries;
import com.jalvavio.platform.entity.Elite;
import com.jalvavio.platform.entity.GameEvents;
import com.jalvavio.platform.fragment.BasicFindingFragment;
import com.jalvavio.platform.fragment.BasicStudyFragment;
import com.jalvavio.platform.fragment.ChatFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class DynamicTabTest extends Backend {

    private static String row(ListView list, int position, int id) {
        // Builds a fresh view for the position from the adapter instead of using a laid-out child,
        // so rows off screen can be read too. The view id must name a TextView.
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A finger drags the list down from its top and lets go. */
    static void pull(XListView list) {
        // All three events share one time t. The finger goes down at y 10, then moves and lifts at
        // y 600: a 590-pixel drag down at x 10.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
        }
    }

    @Test
    public void theFeedListsItsEntriesAndEachOpensWhatItsTypeNames() throws Exception {
        signIn("student");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XListView list = main.findViewById(R.id.base_dynamic_list_view);
        // The loops below skip position 0 and the last position, reading entries from 1 to count
        // minus 2.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("消息", row(list, 1, R.id.item_dynamic_tv_name));
        // The messages entry shows its reminder mark from the start.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_dynamic_tv_remind).getVisibility());
        StringBuilder names = new StringBuilder();
        for (int position = 1; position < list.getAdapter().getCount() - 1; position++) {
            names.append(row(list, position, R.id.item_dynamic_tv_name)).append(' ');
        }
        // There are twelve entries in server order, one for each slot of opens below.
        assertEquals("消息 班级群 答疑 实训作业 俱乐部 推荐 竞猜 人脉 评选 课程 试看课程 教学实训 ", names.toString());
        assertEquals("进入我的俱乐部：经管沙盘俱乐部", row(list, 5, R.id.item_dynamic_tv_msg));
        // a new private message shows on the messages entry after a pull to refresh
        server.store.add("privateMessages", JsonParser.parseString("{\"privateMessageId\": \"pm9\", \"pmCreaterId\": \"u3\", "
                + "\"pmObjectId\": \"u1\", \"pmContent\": \"比赛改到周日了\", \"pmCreateDate\": " + System.currentTimeMillis() + "}").getAsJsonObject());
        pull(list);
        // After the refresh, the messages entry shows the sender's name and the new content.
        waitFor(() -> row(list, 1, R.id.item_dynamic_tv_msg).equals("三哥：比赛改到周日了"));
        // a notice the teacher then posts (signed in on a cleared app) shows on the class entry, new since the last look
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.item_dynamic_tv_remind).getVisibility());
        MyDbUtils.wipeUserData();
        signIn("teacher");
        // A commentType 2 comment in class c1 is posted as a notice, as the feed text below reads.
        call("submitCommentForMobile", new JSONObject().put("commentModule", 1).put("classType", 1).put("commentType", 2)
                .put("classId", "c1").put("commentBody", "周五下午交第一年报表。"));
        MyDbUtils.wipeUserData();
        signIn("student");
        pull(list);
        // After the student's pull, the class entry shows the teacher's notice and its reminder
        // mark is visible again.
        waitFor(() -> row(list, 2, R.id.item_dynamic_tv_msg).equals("李老师 发布了通知：周五下午交第一年报表。"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.item_dynamic_tv_remind).getVisibility());

        // Indexed by entry type minus one, so type 1 maps to MessageActivity. The null slots are
        // types 4 and 9, which switch a home tab instead of starting an activity.
        Class<?>[] opens = {MessageActivity.class, GroupActivity.class, AnswerActivity.class, null, ClubActivity.class,
                RecommendActivity.class, RaceActivity.class, PersonGroupActivity.class, null, ExecuteCourseActivity.class,
                VideoOpenCourseActivity.class, GameInfoActivity.class};
        for (int position = 1; position < list.getAdapter().getCount() - 1; position++) {
            DynamicEntries entry = (DynamicEntries) list.getAdapter().getItem(position);
            // The type comes from the entry as a string.
            int type = Integer.parseInt(entry.getDynamicEntryType());
            View rowView = list.getAdapter().getView(position, null, list);
            // getNextStartedActivity removes the intent it returns, so each entry's check reads
            // only what its own click started.
            list.performItemClick(rowView, position, position);
            waitFor(() -> true);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Types 4 and 9 start nothing. The visible fragment in top_container is then the study
            // tab with chapterId ch1 for type 4, or the finding tab without that argument for type
            // 9.
            if (type == 4 || type == 9) { // a tab of the home screen
                assertEquals(null, next);
                Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f.isVisible() && f.getId() == R.id.top_container).findFirst().get();
                assertEquals(type == 4 ? BasicStudyFragment.class : BasicFindingFragment.class, tab.getClass());
                assertEquals(type == 4 ? "ch1" : null, tab.getArguments() == null ? null : tab.getArguments().getString("chapterId"));
            } else {
                assertEquals(opens[type - 1].getName(), next.getComponent().getClassName());
            }
            // The messages entry opens MessageActivity with messageType "1".
            if (type == 1) {
                assertEquals("1", next.getStringExtra("messageType"));
            }
            if (type == 9) { // the comment tab, at its newest votes
                assertTrue(((CompoundButton) main.findViewById(R.id.find_comment_new_radio_btn)).isChecked());
            }
        }
        // the floating menu opens the class chat and the mentor Q&A
        main.findViewById(R.id.base_dynamic_affix).performClick();
        // The popup is found through the application's shadow. The same window object's views are
        // tapped again after the second affix tap.
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.affix_menu_chat_layout).performClick();
        // The chat item starts GroupActivity, and below, the mentor item starts AnswerActivity.
        assertEquals(GroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.base_dynamic_affix).performClick();
        menu.getContentView().findViewById(R.id.affix_menu_mentor_layout).performClick();
        assertEquals(AnswerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scrolls to the end of the list and taps its "查看更多" footer. */
    static void more(XListView list) {
        // Selecting the last row and laying the list out again attaches the footer as a child, so
        // findViewById can reach its hint text.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        list.findViewById(R.id.xlistview_footer_hint_text).performClick();
    }

    /** Taps the follow button of a row and waits until the row says it is followed. */
    static void follow(XListView list, int position, int button) {
        // The tap goes to a freshly built row. The wait rebuilds the row each time, so it sees the
        // new label only once the adapter's data has changed.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
        waitFor(() -> row(list, position, button).equals("已关注"));
    }

    /** Opens a tab of the recommendations, waits for its first page of 10, loads the next and waits for all rows. */
    static XListView twoPages(RecommendActivity recommend, int tab, int listId, int rows) {
        // Twelve rows on the first page are ten items plus two other rows. rows is the count after
        // the second page, so clubs at 13 gain one item and elite at 16 gain four.
        recommend.findViewById(tab).performClick();
        waitFor(() -> true);
        XListView list = recommend.findViewById(listId);
        waitFor(() -> list.getAdapter().getCount() == 12);
        more(list);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void recommendationsPageAndFollowingChangesTheirState() throws Exception {
        signIn("student");
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        XListView games = recommend.findViewById(R.id.recommend_game_list_view);
        waitFor(() -> games.getAdapter().getCount() == 12);
        // An unfollowed game shows 加关注. After the tap, the store records u1 following that event
        // with follow type 4.
        assertEquals("加关注", row(games, 1, R.id.list_item_game_bt));
        String event = ((GameEvents) games.getAdapter().getItem(1)).getGameEventId();
        follow(games, 1, R.id.list_item_game_bt);
        assertTrue(server.store.follows("u1", 4, event));

        XListView clubs = twoPages(recommend, R.id.recommend_club_btn, R.id.recommend_club_list_view, 13);
        // Position 11 is the first row of the second page, the one loaded by more.
        follow(clubs, 11, R.id.list_item_club_bt);
        assertEquals(1, server.store.followers(1, ((Club) clubs.getAdapter().getItem(11)).getClubId()));

        XListView elite = twoPages(recommend, R.id.recommend_elite_btn, R.id.recommend_elite_list_view, 16);
        // Row 13 is on the second page as well, since the first page ends at position 10.
        follow(elite, 13, R.id.list_item_elite_bt);
        // Elites are followed by user id with follow type 2.
        assertTrue(server.store.follows("u1", 2, ((Elite) elite.getAdapter().getItem(13)).getUserId()));
    }

    @Test
    public void anOpenCourseVideoFromTheListPlays() throws Exception {
        signIn("student");
        VideoOpenCourseActivity videos = Robolectric.buildActivity(VideoOpenCourseActivity.class).setup().get();
        XListView list = videos.findViewById(R.id.list_view);
        // Row 2 plays in this activity's own player rather than starting another screen. The wait
        // ends once the IjkVideoView reports playing.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("公开课二：第一年的广告投放", row(list, 2, R.id.item_open_course_title));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        IjkVideoView player = videos.findViewById(R.id.video_course_videoview);
        waitFor(player::isPlaying);
        assertEquals("公开课二：第一年的广告投放", ((TextView) videos.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.video_course_videoview_rl).getVisibility());
    }

    @Test
    public void theContactsFeedListsAndTheClassChatSendsAMessageThatThenShows() throws Exception {
        signIn("student");
        PersonGroupActivity groups = Robolectric.buildActivity(PersonGroupActivity.class).setup().get();
        XListView feed = groups.findViewById(R.id.person_group_list_view);
        waitFor(() -> feed.getAdapter().getCount() == 7);
        // The four labels of row 1 join into the expected sentence.
        assertEquals("李老师 参加了 2025 秋季沙盘联赛 比赛", row(feed, 1, R.id.item_dynamic_tv_name) + row(feed, 1, R.id.item_dynamic_tv_attention)
                + row(feed, 1, R.id.item_dynamic_tv_dynamicMainTitle) + row(feed, 1, R.id.item_dynamic_tv_attentions));
        // Row 3 opens the member u2.
        feed.performItemClick(null, 3, 3);
        assertEquals("u2", shadowOf(groups).getNextStartedActivity().getStringExtra("memberId"));

        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
        ListView chat = controller.get().findViewById(R.id.chat_list_view);
        waitFor(() -> chat.getAdapter().getCount() == 3);
        assertEquals("收到，老师。", row(chat, 2, R.id.item_chat_content));
        EditText input = controller.get().findViewById(R.id.send_message_edit_text);
        input.setText("老师，周五交作业可以吗？");
        // IME_ACTION_SEND sends the text. The message appears as a fourth row and the input is
        // cleared.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> chat.getAdapter().getCount() == 4);
        assertEquals("老师，周五交作业可以吗？", row(chat, 3, R.id.item_chat_content));
        assertEquals("", input.getText().toString());
        controller.destroy(); // stops the chat's polling
    }

    @Test
    public void theChatSendsNoBlankNoEmojiAndNothingOffline() throws Exception {
        signIn("student");
        ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
        ListView chat = controller.get().findViewById(R.id.chat_list_view);
        waitFor(() -> chat.getAdapter().getCount() == 3);
        // Rows counted before the attempts show afterwards that none of the three reached the
        // server.
        int before = server.store.rows("comments").size();
        EditText input = controller.get().findViewById(R.id.send_message_edit_text);
        // A blank message is not sent, and one with an emoji is refused with a toast.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("好的😀");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
        // With no active network, the chat reports no connection instead of sending, and the text
        // stays in the input.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        input.setText("好的");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("网络未连接，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals("好的", input.getText().toString());
        assertEquals(before, server.store.rows("comments").size());
        controller.destroy();
    }

    @Test
    public void theClassChatLoadsOlderMessagesAtTheTopAfterOneIsSent() throws Exception {
        // These are ten extra class messages from u2, each with a distinct cCreateDate that grows
        // by 1000 with i.
        for (int i = 0; i < 10; i++) {
            server.store.add("comments", JsonParser.parseString("{\"commentId\": \"cx" + i + "\", \"commentModule\": 1, \"commentType\": 1, \"classId\": \"c1\", "
                    + "\"classType\": 1, \"createrId\": \"u2\", \"commentBody\": \"第" + i + "条\", \"cCreateDate\": \"176586200" + i + "000\"}").getAsJsonObject());
        }
        signIn("student");
        ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
        ListView chat = controller.get().findViewById(R.id.chat_list_view);
        // The first load shows 11 rows, fewer than all stored, which leaves older messages for the
        // scroll to the top below.
        waitFor(() -> chat.getAdapter().getCount() == 11);
        EditText input = controller.get().findViewById(R.id.send_message_edit_text);
        input.setText("老师好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> chat.getAdapter().getCount() == 12);
        settle();
        answersHeld(2, () -> { // two sent before either shows are each listed once
            input.setText("第一问");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            input.setText("第二问");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        });
        settle();
        // 12 rows plus the two held sends gives 14, so neither message was listed twice.
        assertEquals(14, chat.getAdapter().getCount());

        ChatFragment fragment = null;
        // The ChatFragment is looked up among the activity's fragments so its scroll callbacks can
        // be called directly.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                fragment = (ChatFragment) f;
            }
        }
        // Reporting the first visible item as 0 and then an idle scroll state imitates reaching
        // the top, which loads two older messages. The count goes from 14 to 16, and the oldest
        // stored message is now row 1.
        fragment.onScroll(chat, 0, 1, chat.getCount());
        fragment.onScrollStateChanged(chat, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> chat.getAdapter().getCount() == 16);
        assertEquals("同学们好，本周作业已经发布。", row(chat, 1, R.id.item_chat_content));
        controller.destroy();
    }

    @Test
    public void aTeacherPostsANoticeThatThenListsAndAnEmptyOneIsNotSent() throws Exception {
        signIn("teacher");
        // An isDynamic of 1 opens the group screen on its notice list.
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("isDynamic", 1)).setup().get();
        XListView notices = group.findViewById(R.id.notice_list_view);
        waitFor(() -> notices.getAdapter().getCount() == 4);
        assertEquals("期末沙盘考核安排在第十八周。", row(notices, 1, R.id.item_group_notice_content));

        group.findViewById(R.id.send_notice_btn).performClick();
        Intent asked = shadowOf(group).getNextStartedActivity();
        SendNoticeActivity send = Robolectric.buildActivity(SendNoticeActivity.class, asked).setup().get();
        int before = server.store.rows("comments").size();
        ((EditText) send.findViewById(R.id.send_notice_edit_text)).setText("   ");
        // A blank notice is not stored, and the screen stays open.
        send.findViewById(R.id.title_bar_send).performClick();
        waitFor(() -> true);
        assertEquals(before, server.store.rows("comments").size());
        assertTrue(!send.isFinishing());

        ((EditText) send.findViewById(R.id.send_notice_edit_text)).setText("明天上午九点实训楼集合。");
        // A real notice finishes the screen. Handing RESULT_OK back to the group screen makes it
        // reload, and the new notice then tops the list.
        send.findViewById(R.id.title_bar_send).performClick();
        waitFor(send::isFinishing);
        shadowOf(group).receiveResult(asked, Activity.RESULT_OK, null);
        waitFor(() -> row(notices, 1, R.id.item_group_notice_content).equals("明天上午九点实训楼集合。"));
    }

    /** Sends what the vote page's script sends: the user and voteId from the page's address, and the button's params. */
    static JsonObject fromPage(String pageUrl, String action, String param) throws Exception {
        // The button's params are parsed first, then every key=value pair of the page's query is
        // added, URL-decoded. addProperty replaces a key of the same name, so the query's values
        // win.
        JsonObject p = JsonParser.parseString(param).getAsJsonObject();
        for (String kv : pageUrl.substring(pageUrl.indexOf('?') + 1).split("&")) {
            p.addProperty(kv.split("=")[0], URLDecoder.decode(kv.split("=")[1], "UTF-8"));
        }
        // Resolving /api/forum against the page's URL keeps its host and port and replaces the
        // path. The body wraps the action and the merged params as body.requestParam.
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(pageUrl), "/api/forum").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"body\":{\"action\":\"" + action + "\",\"requestParam\":" + p + "}}").getBytes("UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Signs in, opens the finding tab's votes and taps the first banner or the hot list's second row (both v1). */
    private CommentVoteActivity openVote(boolean banner) throws Exception {
        signIn("student");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the finding tab, then its vote section.
        main.findViewById(R.id.fragment_finding).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.find_comment_radio_btn).performClick();
        waitFor(() -> true);
        View votes = main.findViewById(R.id.find_comment_container);
        waitFor(() -> votes.findViewById(R.id.find_game_area_list_view) != null);
        XListView hot = votes.findViewById(R.id.find_game_area_list_view);
        // Waits for six hot-list rows and two children in find_comment_ll before tapping.
        waitFor(() -> hot.getAdapter().getCount() == 6 && ((ViewGroup) main.findViewById(R.id.find_comment_ll)).getChildCount() == 2);
        assertEquals("下学期选修课意向调查", row(hot, 1, R.id.find_comment__item_title));
        // The banner path taps the pager's first page; the other path taps row 2 of the hot list.
        if (banner) {
            ((ViewPager) main.findViewById(R.id.find_comment_vp)).getChildAt(0).performClick();
        } else {
            hot.performItemClick(null, 2, 2);
        }
        return Robolectric.buildActivity(CommentVoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aVoteFromTheFindingTabIsRecordedAndItsCountShows() throws Exception {
        CommentVoteActivity vote = openVote(false);
        String page = shadowOf((WebView) vote.findViewById(R.id.comment_detail_wv)).getLastLoadedUrl();
        // The page address carries the vote id and the user's name, id, type and token, which
        // fromPage reads back.
        assertTrue(page, page.matches(".*/files/vote-v1\\.html\\?voteId=v1&userName=student&userId=u1&userType=1&userToken=.+"));

        // Option 2 starts with 52 votes. Submitting for it returns the updated options with 53,
        // and the store holds a vote record for u1.
        JsonObject shown = fromPage(page, "getVotesForMobile", "{\"inquireType\": 4}").getAsJsonArray("votes").get(0).getAsJsonObject();
        assertEquals(52, shown.getAsJsonArray("options").get(1).getAsJsonObject().get("voteCount").getAsInt());
        JsonObject voted = fromPage(page, "submitVoteForMobile", "{\"optionId\": \"v1o2\"}");
        assertEquals("王老师", voted.getAsJsonArray("options").get(1).getAsJsonObject().get("optionTitle").getAsString());
        assertEquals(53, voted.getAsJsonArray("options").get(1).getAsJsonObject().get("voteCount").getAsInt());
        assertEquals("u1", server.store.rows("voteRecords").get(0).get("userId").getAsString());
    }

    @Test
    public void aVoteIsRefusedTwiceADayOrOnceEndedAndAStaleTokenSignsTheAppOut() throws Exception {
        CommentVoteActivity vote = openVote(true);
        WebView web = vote.findViewById(R.id.comment_detail_wv);
        String page = shadowOf(web).getLastLoadedUrl();
        // The first vote is accepted, and a second one on the same day is refused.
        fromPage(page, "submitVoteForMobile", "{\"optionId\": \"v1o1\"}");
        assertEquals("今天已经投过票了", fromPage(page, "submitVoteForMobile", "{\"optionId\": \"v1o2\"}").get("msg").getAsString());
        // replace swaps every v1, so both the page name and voteId become v3, a vote that has
        // ended.
        assertEquals("投票已结束", fromPage(page.replace("v1", "v3"), "submitVoteForMobile", "{\"optionId\": \"v3o1\"}").get("msg").getAsString());
        // Only the first vote was recorded.
        assertEquals(1, server.store.rows("voteRecords").size());

        // signed in elsewhere: the page's call answers code 10 and the page hands it to the app
        call("loginForMobile", new JSONObject().put("userName", "student").put("password", Utils.stringToMD5("123456")));
        JsonObject stale = fromPage(page, "getVotesForMobile", "{\"inquireType\": 4}");
        assertEquals(10, stale.get("code").getAsInt());
        ((CommentVoteActivity.Javascript) shadowOf(web).getJavascriptInterface("Android")).loginOut(10, stale.get("msg").getAsString());
        // loginOut is called on the "Android" interface the WebView exposes, as the page would
        // with code 10. It shows the toast, removes the stored user and closes the screen.
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, MyDbUtils.getUser());
        assertTrue(vote.isFinishing());
    }
}
