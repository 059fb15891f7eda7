/*
 * Checks the follow lists, followed companies, a user's topic list and another user's centre, each
 * opened the way the app opens it. The tests assert on the rows, button labels, started intents
 * and server.store. Helpers imported from other test classes locate the shown fragment, its list
 * and its adapter. texts and tap here read one column of an adapter and tap a row's button until
 * it relabels. Screens reached from the personal centre go through fromPersonalCentre, which signs
 * the student in and returns the intent the entry started, so each test builds the target activity
 * from it.
 */
package com.jalvavio.platform;

import static com.jalvavio.platform.AccountTest.text;
import static com.jalvavio.platform.DynamicTabTest.more;
import static com.jalvavio.platform.DynamicTabTest.pull;
import static com.jalvavio.platform.FindingTest.list;
import static com.jalvavio.platform.FindingTest.next;
import static com.jalvavio.platform.FindingTest.rows;
import static com.jalvavio.platform.FindingTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.fragment.FollowMeFragment;
import com.jalvavio.platform.fragment.JobFragment;
import com.jalvavio.platform.fragment.MyFollowFragment;
import com.jalvavio.platform.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Follows and followers, followed companies, a user's topics, another user's centre. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends Backend {

    /** The texts the view of that id shows in each row. */
    static List<String> texts(BaseAdapter rows, XListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The adapter is read directly rather than through the list, so i counts data rows only,
        // with no header offset.
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the button of a row and waits until it reads the label. */
    static void tap(BaseAdapter rows, XListView list, int position, int button, String label) {
        // A fresh view is built for the row and its button clicked. The wait rebuilds the row
        // views until the button at that position reads the label, covering the round trip to the
        // server.
        rows.getView(position, null, list).findViewById(button).performClick();
        waitFor(() -> texts(rows, list, button).get(position).equals(label));
    }

    /** Signs the student in, opens the personal centre tab and taps the entry. */
    static Intent fromPersonalCentre(int entry, Class<?> screen) throws Exception {
        signIn("student");
        // The centre's views exist only after the personal tab is clicked, so the wait checks that
        // the name view exists before reading it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_personal).performClick();
        waitFor(() -> main.findViewById(R.id.personal_center_my_userName) != null
                && text(main, R.id.personal_center_my_userName).equals("小明"));
        main.findViewById(entry).performClick();
        // Returns the started intent rather than an activity, so callers build the screen
        // themselves and control its lifecycle.
        return next(main, screen);
    }

    @Test
    public void followersAreFollowedBackAndThenListedAmongTheFollows() throws Exception {
        // Nine more users follow u1 with actionObjectType 2, the type these tests give follows of
        // users. With the four followers already stored, the list holds 13.
        for (String fan : new String[]{"u5", "u7", "u8", "u9", "u10", "u11", "u12", "u13", "u14"}) {
            server.store.add("attentions", JsonParser.parseString("{\"userId\": \"" + fan
                    + "\", \"actionObjectType\": 2, \"actionObjectId\": \"u1\"}").getAsJsonObject());
        }
        ActivityController<PersonalFollowActivity> controller = Robolectric.buildActivity(PersonalFollowActivity.class,
                fromPersonalCentre(R.id.personal_center_my_follow_btn_follow_me, PersonalFollowActivity.class)).setup();
        PersonalFollowActivity follow = controller.get();
        XListView list = list(shown(follow, FollowMeFragment.class), R.id.personal_follow_listView);
        // The first page holds 10 rows; more loads the remaining three.
        BaseAdapter rows = rows(list, 10);
        more(list);
        waitFor(() -> rows.getCount() == 13);
        // Rows 9 to 12 are the last four followers: two not followed back, showing 加关注, and two
        // mutual.
        assertEquals("[六六, 阿四, 三哥, 李老师]", texts(rows, list, R.id.item_personal_follow_userName).subList(9, 13).toString());
        assertEquals("[加关注, 加关注, 相互关注, 相互关注]", texts(rows, list, R.id.item_personal_follow_bt).subList(9, 13).toString());
        // Following 六六 back turns its button to 已关注 once the server answers.
        tap(rows, list, 9, R.id.item_personal_follow_bt, "已关注");
        rows.getView(9, null, list).findViewById(R.id.item_personal_follow_ll).performClick();
        assertEquals("u6", next(follow, PersonalCenterHisActivity.class).getStringExtra("memberId"));
        // back from that centre the list starts again at its first page
        controller.pause().resume();
        // Resuming reloads the first page, so the count falls from 13 back to 10, and row 9's
        // button now reads 相互关注 after the follow back.
        waitFor(() -> rows.getCount() == 10 && texts(rows, list, R.id.item_personal_follow_bt).get(9).equals("相互关注"));

        // The other tab lists whom u1 follows: 六六 now, plus 三哥 and 李老师.
        follow.findViewById(R.id.personal_follow_my_follow_btn).performClick();
        XListView mine = list(shown(follow, MyFollowFragment.class), R.id.personal_follow_listView);
        BaseAdapter followed = rows(mine, 3);
        assertEquals("[六六, 三哥, 李老师]", texts(followed, mine, R.id.item_personal_follow_userName).toString());
        // Unfollowing 李老师 at row 2 relabels the button and removes the follow of u2 from the
        // store.
        tap(followed, mine, 2, R.id.item_personal_follow_bt, "加关注");
        assertFalse(server.store.follows("u1", 2, "u2"));
    }

    @Test
    public void followedCompaniesAreListedAndUnfollowed() throws Exception {
        PersonalFollowEnterpriseActivity companies = Robolectric.buildActivity(PersonalFollowEnterpriseActivity.class,
                fromPersonalCentre(R.id.personal_center_my_enterprise, PersonalFollowEnterpriseActivity.class)).setup().get();
        assertEquals("我关注的企业", text(companies, R.id.my_follow_club_title_bar_title));
        XListView list = list(shown(companies, JobFragment.class), R.id.find_job_list_view);
        BaseAdapter rows = rows(list, 1);
        assertEquals("[华信会计师事务所]", texts(rows, list, R.id.list_item_finding_job_companyName).toString());
        // Unfollowing only relabels the row. The row stays until the list is pulled to refresh,
        // and then the empty state shows.
        tap(rows, list, 0, R.id.list_item_finding_job_bt, "加关注");
        assertFalse(server.store.follows("u1", 3, "co1"));
        pull(list);
        waitFor(() -> rows.getCount() == 0);
        assertEquals("暂无数据", text(companies, R.id.empty_text));
    }

    @Test
    public void theUsersTopicsPageAndOpenTheirDetails() throws Exception {
        // Nine older topics by u1 in club1 get thirteen-digit dates. With the two stored topics,
        // that makes 11: a page of 10, then one more.
        for (int i = 0; i < 9; i++) {
            server.store.add("topics", JsonParser.parseString("{\"topicId\": \"old" + i + "\", \"clubId\": \"club1\", "
                    + "\"tCreaterId\": \"u1\", \"topicTitle\": \"旧话题" + i + "\", \"topicContent\": \"内容\", "
                    + "\"tCreateDate\": \"17650000000" + i + "0\", \"isTop\": 0}").getAsJsonObject());
        }
        ActivityController<PersonalMyTopicActivity> controller = Robolectric.buildActivity(PersonalMyTopicActivity.class,
                fromPersonalCentre(R.id.personal_center_my_topic, PersonalMyTopicActivity.class)).setup();
        PersonalMyTopicActivity topics = controller.get();
        assertEquals("我的话题", text(topics, R.id.personal_information_title_bar_title));
        XListView list = topics.findViewById(R.id.personal_information_xListView);
        BaseAdapter rows = rows(list, 10);
        // Newest first, the two stored topics lead, and the second shows 2 replies.
        assertEquals("[生产线选择心得, 第一年广告费投多少合适？]", texts(rows, list, R.id.item_my_topic_topic).subList(0, 2).toString());
        assertEquals("2", texts(rows, list, R.id.item_my_topic_reponseNumber).get(1));
        more(list);
        waitFor(() -> rows.getCount() == 11);
        rows.getView(1, null, list).findViewById(R.id.item_my_topic_ll).performClick();
        Bundle bundle = next(topics, ClubTopicDetailActivity.class).getBundleExtra("bundle");
        // Row 1 opens topic2's detail, with its club id passed in the same bundle.
        assertEquals("topic2", bundle.getString("topicId"));
        assertEquals("club1", bundle.getString("clubId"));
        // Returning from the detail reloads the list back to its first page of 10.
        controller.pause().resume();
        waitFor(() -> rows.getCount() == 10);
    }

    /** The user's centre as a message, a search or a page opens it, once it shows the name. */
    static PersonalCenterHisActivity centreOf(String memberId, String name) {
        // The memberId extra alone chooses the user; the returned centre has already shown the
        // expected name.
        PersonalCenterHisActivity his = Robolectric.buildActivity(PersonalCenterHisActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
        waitFor(() -> text(his, R.id.personal_center_my_userName).equals(name));
        return his;
    }

    @Test
    public void anotherUsersCentreFollowsLikesAndOpensThatUsersScreens() throws Exception {
        signIn("student");
        PersonalCenterHisActivity his = centreOf("u3", "三哥");
        // u1 and u3 follow each other, so the button reads 相互关注 and each count is 1.
        assertEquals("相互关注", text(his, R.id.personal_center_my_follow_btn));
        assertEquals("他关注的 1", text(his, R.id.personal_center_my_follow_btn_my_follow));
        assertEquals("关注他的 1", text(his, R.id.personal_center_my_follow_btn_follow_me));
        assertEquals("0", text(his, R.id.personal_center_my_zan));
        // A like from u1 raises u3's count from 0 to 1 once answered.
        his.findViewById(R.id.personal_center_my_zan).performClick();
        waitFor(() -> text(his, R.id.personal_center_my_zan).equals("1"));
        // Unfollowing drops 关注他的 to 0; following again restores the mutual label and the store
        // row.
        his.findViewById(R.id.personal_center_my_follow_btn).performClick();
        waitFor(() -> text(his, R.id.personal_center_my_follow_btn).equals("加关注"));
        assertEquals("关注他的 0", text(his, R.id.personal_center_my_follow_btn_follow_me));
        his.findViewById(R.id.personal_center_my_follow_btn).performClick();
        waitFor(() -> text(his, R.id.personal_center_my_follow_btn).equals("相互关注"));
        assertTrue(server.store.follows("u1", 2, "u3"));

        his.findViewById(R.id.personal_center_my_ivChat).performClick();
        assertEquals("三哥", next(his, PrivateChatActivity.class).getBundleExtra("bundle").getString("nickname"));
        // The two arrays pair by index, so clicking entries[i] is matched with screens[i]; they
        // must keep the same order and length.
        int[] entries = {R.id.personal_center_my_club, R.id.personal_center_my_race, R.id.personal_center_my_game,
                R.id.personal_center_my_training_course, R.id.personal_center_my_competition,
                R.id.personal_center_my_followClub, R.id.personal_center_my_enterprise};
        Class<?>[] screens = {ClubActivity.class, PersonalMyRaceActivity.class, PersonMyGameActivity.class,
                MyTrainingClassActivity.class, PersonCompetitionActivity.class, PersonalMyFollowClubActivity.class,
                PersonalFollowEnterpriseActivity.class};
        for (int i = 0; i < entries.length; i++) {
            his.findViewById(entries[i]).performClick();
            next(his, screens[i]);
        }

        // his follows, titled for him; one's own row there opens nothing
        his.findViewById(R.id.personal_center_my_follow_btn_my_follow).performClick();
        PersonalFollowActivity follows = Robolectric.buildActivity(PersonalFollowActivity.class,
                next(his, PersonalFollowActivity.class)).setup().get();
        assertEquals("他关注", text(follows, R.id.personal_follow_my_follow_btn));
        XListView list = list(shown(follows, MyFollowFragment.class), R.id.personal_follow_listView);
        // u3 follows only u1, so the single row is 小明, the signed-in user.
        BaseAdapter rows = rows(list, 1);
        assertEquals("[小明]", texts(rows, list, R.id.item_personal_follow_userName).toString());
        rows.getView(0, null, list).findViewById(R.id.item_personal_follow_ll).performClick();
        // Tapping one's own row starts no activity, so the next started intent is null.
        assertNull(shadowOf(follows).getNextStartedActivity());
        his.findViewById(R.id.personal_center_my_topic).performClick();
        PersonalMyTopicActivity topics = Robolectric.buildActivity(PersonalMyTopicActivity.class,
                next(his, PersonalMyTopicActivity.class)).setup().get();
        assertEquals("他的话题", text(topics, R.id.personal_information_title_bar_title));
        // u3 has no topics, so the list ends on the empty state.
        waitFor(() -> text(topics, R.id.empty_text).equals("暂无数据"));
    }

    @Test
    public void aRefusedLikeKeepsTheCountAndAnUnknownUserEndsTheLoadingWithTheServersMessage() throws Exception {
        signIn("student");
        PersonalCenterHisActivity his = centreOf("u2", "李老师");
        assertEquals("1", text(his, R.id.personal_center_my_zan));
        his.findViewById(R.id.personal_center_my_zan).performClick(); // liked before: 已经赞过了
        // Lets the refused answer arrive, so the unchanged count is checked after it.
        settle();
        assertEquals("1", text(his, R.id.personal_center_my_zan));
        // Exactly one attitude in the store targets u2, the earlier one; the refusal adds none.
        assertEquals(1, server.store.rows("attitudes").stream().filter(a -> "u2".equals(a.get("attiMainId").getAsString())).count());

        // u99 matches no user: the server's message shows as a toast and no progress box remains
        // over the screen.
        PersonalCenterHisActivity nobody = centreOf("u99", "");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(hud(nobody));
    }

    @Test
    public void aFollowListTheStandInCannotServeOffersARetry() throws Exception {
        signIn("student");
        // With the server stopped, the list's first request fails and the empty view offers a
        // retry.
        server.stop();
        PersonalFollowActivity follow = Robolectric.buildActivity(PersonalFollowActivity.class,
                new Intent().putExtra("type", "myFollow").putExtra("memberId", "u1")).setup().get();
        MyFollowFragment mine = shown(follow, MyFollowFragment.class);
        waitFor(() -> text(follow, R.id.empty_text).equals("加载失败，点击重试"));
        startServer(); // back up, still knowing the session
        // The user row gets the token the app holds, so the retried request carries a session the
        // server accepts.
        server.store.byId("users", "userId", "u1").addProperty("userToken", MyDbUtils.getUser().userToken);
        // Clicking the empty view retries the load; the list then shows u1's two follows.
        mine.getView().findViewById(R.id.no_content).performClick();
        XListView list = list(mine, R.id.personal_follow_listView);
        assertEquals("[三哥, 李老师]", texts(rows(list, 2), list, R.id.item_personal_follow_userName).toString());
    }

    /** The status the progress box over the activity shows, or null when none shows. */
    static String hud(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame holds the layout as its first child, and a progress box adds a later
        // child, so fewer than two children means none shows.
        if (content.getChildCount() < 2) {
            return null;
        }
        // The box is the first child of the last added view, and its second child holds the status
        // text.
        ViewGroup box = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        return ((TextView) box.getChildAt(1)).getText().toString();
    }
}
