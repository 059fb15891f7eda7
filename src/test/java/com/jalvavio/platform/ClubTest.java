/*
 * Covers the club pages: the feed and its tabs, the details page with following, joining, quitting
 * and load errors, topics with their comments and likes, and the followed-clubs list in the
 * personal centre. It also supplies helpers that the other club tests import. rows and row read an
 * XListView's data rows past its header and footer, and pageShows drives a WebView that
 * Robolectric never loads. clubPage, clubDetail and bundleIntent open screens with the extras
 * their callers put. Screens started by a click are built by hand from the recorded intent, and
 * results are passed back with receiveResult.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.entity.Dynamic;
import com.jalvavio.platform.entity.Topic;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.view.CustomSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClubTest extends Backend {

    /** The data rows of an XListView (its header and footer left out), once at least n have arrived. */
    static List<Object> rows(Activity activity, int listId, int n) {
        // Searching from the window's decor view lets the same code serve activities here and a
        // fragment's root view in the overload below.
        return rows(activity.getWindow().getDecorView(), listId, n);
    }

    static List<Object> rows(View root, int listId, int n) {
        // An XListView's adapter counts one header and one footer besides the data, so n rows have
        // arrived once the count minus 2 reaches n. The list itself may not exist yet while a
        // fragment is still attaching.
        waitFor(() -> root.findViewById(listId) != null
                && ((ListView) root.findViewById(listId)).getAdapter().getCount() - 2 >= n);
        ListView list = (ListView) root.findViewById(listId);
        List<Object> rows = new ArrayList<>();
        // Indices 1 through count minus 2 are the data rows: with ten members the adapter counts
        // 12, and items 1 to 10 are copied.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The row the list shows for its n-th item, as the user sees it. */
    static View row(Activity activity, int listId, int n) {
        ListView list = (ListView) activity.findViewById(listId);
        // The +1 skips the header, so n = 0 renders the first data row; passing null builds a
        // fresh row instead of reusing one.
        return list.getAdapter().getView(n + 1, null, list);
    }

    /** Lets the page finish loading (its script runs no JavaScript here) until the script handed to it holds the text. */
    static void pageShows(ShadowWebView web, String text) {
        waitFor(() -> {
            // With no page ever loaded, the client's onPageFinished is called on each poll with
            // the last URL. The app answers by handing data to the page as a script, and the
            // shadow records that script as text.
            if (web.getWebViewClient() != null) {
                web.getWebViewClient().onPageFinished(null, web.getLastLoadedUrl());
            }
            // String.valueOf turns a not-yet-evaluated null into "null", so contains can be called
            // before any script has run.
            return String.valueOf(web.getLastEvaluatedJavascript()).contains(text);
        });
    }

    /** Signs in and opens club1's page with the extras the feed puts. */
    static ClubActivity clubPage(String userName) throws Exception {
        signIn(userName);
        // The club id and display name are passed the way the feed passes them, and the page title
        // is taken from the name.
        return Robolectric.buildActivity(ClubActivity.class,
                new Intent().putExtra("clubId", "club1").putExtra("clubName", "经管沙盘俱乐部")).setup().get();
    }

    /** Opens the page's topics tab and waits for its list. */
    static void showTopics(ClubActivity page) {
        page.findViewById(R.id.radio1).performClick();
        // Waits for at least four topics on the tab.
        rows(page, R.id.club_topic_list_view, 4);
    }

    @Test
    public void theClubPageShowsItsFeedTopicsRacesAndClassesAndOpensItsDetails() throws Exception {
        ClubActivity page = clubPage("student");
        assertEquals("经管沙盘俱乐部", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // The first tab is the feed, with at least nine entries; the first is checked by title.
        List<Object> feed = rows(page, R.id.club_dynamic_list_view, 9);
        assertEquals("第一年广告费应该怎样分配？", ((Dynamic) feed.get(0)).getDynamicMainTitle());
        page.findViewById(R.id.radio1).performClick();
        List<Object> topics = rows(page, R.id.club_topic_list_view, 4);
        assertEquals("本周六沙盘对抗赛通知", ((Topic) topics.get(0)).getTopicTitle());
        page.findViewById(R.id.radio2).performClick();
        // The race tab lists two races, and the class tab after it lists classes headed by the
        // training class.
        assertEquals(2, rows(page, R.id.game_race_listView, 2).size());
        page.findViewById(R.id.radio3).performClick();
        assertEquals("沙盘入门培训班", ((Classes) rows(page, R.id.training_class_list_view, 2).get(0)).getClassName());

        // The button opens the club's details, with the club id carried inside the "bundle" extra.
        page.findViewById(R.id.button).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(ClubDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("club1", details.getBundleExtra("bundle").getString("clubId"));
    }

    @Test
    public void aVisitorFollowsTheClubAndAppliesToJoinItThroughTheDialog() throws Exception {
        signIn("liuyang");
        ClubSearchActivity search = Robolectric.buildActivity(ClubSearchActivity.class).setup().get();
        EditText word = (EditText) search.findViewById(R.id.club_search_edit_text);
        word.setText("经管");
        // The keyboard search fills the default tab, and the club button then switches to club
        // results.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.find_club_club_bt).performClick();
        waitFor(() -> true);
        View results = null;
        // Keeps the view of the fragment that is visible, the one holding the club results.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            results = f.isVisible() ? f.getView() : results;
        }
        assertEquals("经管沙盘俱乐部", ((Club) rows(results, R.id.recommend_club_list_view, 1).get(0)).getClubName());
        ((ListView) results.findViewById(R.id.recommend_club_list_view)).performItemClick(null, 1, 0);
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView fans = (TextView) detail.findViewById(R.id.club_detail_follow_user);
        // The fans count fills in once the details arrive, so the creator and member count are
        // read after it.
        waitFor(() -> fans.getText().length() > 0);
        assertEquals("创建者：李老师", ((TextView) detail.findViewById(R.id.club_detail_creator)).getText().toString());
        assertEquals("11人", ((TextView) detail.findViewById(R.id.club_detail_all_member)).getText().toString());
        assertEquals("1人", fans.getText().toString());

        detail.findViewById(R.id.club_detail_follow_switch_view).performClick();
        // Following raises the fans count from 1 to 2, and the server then holds a follow from
        // this user to the club.
        waitFor(() -> fans.getText().toString().equals("2人"));
        assertTrue(server.store.follows("u13", 1, "club1"));

        CustomSwitchView join = (CustomSwitchView) detail.findViewById(R.id.club_detail_join_switch_view);
        // Turning the switch on opens an application dialog with a field for the reason.
        join.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_club_dialog_input)).setText("我想学沙盘");
        dialog.findViewById(R.id.custom_club_dialog_right).performClick();
        View hint = detail.findViewById(R.id.club_detail_apply_status_hint);
        // After sending, the pending hint replaces the join switch and the dialog closes.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, join.getVisibility());
        assertTrue(!dialog.isShowing());
        // The new application is the last clubMembers row, holding the user, the typed reason and
        // its starting status.
        JsonObject applied = server.store.rows("clubMembers").get(server.store.rows("clubMembers").size() - 1);
        assertEquals("u13", applied.get("userId").getAsString());
        assertEquals("我想学沙盘", applied.get("applicationContent").getAsString());
        assertEquals(1, applied.get("clubApplyStatus").getAsInt());
    }

    @Test
    public void aMemberPostsATopicThenCommentsAndLikesItOnItsPage() throws Exception {
        ClubActivity page = clubPage("student");
        showTopics(page);
        // The write button opens the release screen; its intent is kept so the result can be
        // handed back later.
        page.findViewById(R.id.club_topic_write).performClick();
        Intent write = shadowOf(page).getNextStartedActivity();
        ReleaseTopicActivity release = Robolectric.buildActivity(ReleaseTopicActivity.class, write).setup().get();
        ((EditText) release.findViewById(R.id.release_topic_title_edit_text)).setText("季度复盘");
        ((EditText) release.findViewById(R.id.release_topic_content_edit_text)).setText("大家来分享经验");
        release.findViewById(R.id.title_bar_release).performClick();
        waitFor(release::isFinishing);
        // Passing RESULT_OK back makes the page read its topics again, so at least five are waited
        // for.
        shadowOf(page).receiveResult(write, Activity.RESULT_OK, null);
        List<Object> topics = rows(page, R.id.club_topic_list_view, 5);
        int at = 0;
        // The new topic's place in the list is not fixed, so it is found by title, and the loop
        // stops at its index.
        while (!((Topic) topics.get(at)).getTopicTitle().equals("季度复盘")) {
            at++;
        }
        ListView list = (ListView) page.findViewById(R.id.club_topic_list_view);
        // Item positions count the header, so data index at is clicked as at + 1.
        list.performItemClick(null, at + 1, 0);

        ClubTopicDetailActivity detail = Robolectric.buildActivity(ClubTopicDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
        // The data first handed to the page carries an empty comments array.
        pageShows(web, "\"comments\":[]");
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:getData({"));
        assertTrue(web.getLastEvaluatedJavascript().contains("大家来分享经验"));

        // The comment button opens a dialog; posting makes the page data include the new comment,
        // and the button label counts it.
        detail.findViewById(R.id.club_topic_comment_comment_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_comment_dialog_input)).setText("我先来");
        dialog.findViewById(R.id.custom_comment_dialog_post).performClick();
        pageShows(web, "我先来");
        Button comment = (Button) detail.findViewById(R.id.club_topic_comment_comment_button);
        assertEquals("请输入评论（已有1条）", comment.getText().toString());

        detail.findViewById(R.id.club_topic_comment_support_layout).performClick();
        TextView likes = (TextView) detail.findViewById(R.id.club_topic_comment_support_count);
        // Liking the topic shows a count of 1.
        waitFor(() -> likes.getText().toString().equals("1"));
        // The newest stored comment is the one just posted, and its id is what the page passes to
        // the bridge.
        String commentId = server.store.rows("comments").get(server.store.rows("comments").size() - 1)
                .get("commentId").getAsString();
        ((JsFunction) web.getJavascriptInterface("javaMethod")).onAttitude(commentId);
        // Liking that comment through the bridge makes the app call setAttitudeNum with the
        // comment's id and the new count.
        waitFor(() -> web.getLastEvaluatedJavascript().equals("javascript:setAttitudeNum(\"" + commentId + "\", '1')"));
        ((JsFunction) web.getJavascriptInterface("javaMethod")).goHis("u1"); // the commenter's name
        // goHis opens the given user's personal centre, passing the id as memberId.
        Intent centre = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalCenterHisActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("u1", centre.getStringExtra("memberId"));
    }

    @Test
    public void thePersonalCentreListsTheClubsTheUserFollows() throws Exception {
        signIn("student");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_personal).performClick();
        // The personal fragment is inflated and filled only after loading, so the wait checks both
        // that the name view exists and that it has text.
        waitFor(() -> main.findViewById(R.id.personal_center_my_userName) != null
                && ((TextView) main.findViewById(R.id.personal_center_my_userName)).getText().length() > 0);
        main.findViewById(R.id.personal_center_my_followClub).performClick();
        PersonalMyFollowClubActivity follows = Robolectric.buildActivity(PersonalMyFollowClubActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("我关注的俱乐部", ((TextView) follows.findViewById(R.id.my_follow_club_title_bar_title)).getText().toString());
        // The followed list holds exactly one club.
        List<Object> clubs = rows(follows, R.id.find_game_area_list_view, 1);
        assertEquals(1, clubs.size());
        assertEquals("经管沙盘俱乐部", ((Club) clubs.get(0)).getClubName());

        ListView list = (ListView) follows.findViewById(R.id.find_game_area_list_view);
        // The row's button unfollows; the server's record is checked before the list is clicked
        // again.
        row(follows, R.id.find_game_area_list_view, 0).findViewById(R.id.list_item_club_bt).performClick();
        waitFor(() -> !server.store.follows("u1", 1, "club1"));
        settle(); // the app has had the answer too
        // Even after the unfollow, clicking the row still opens that club's details.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(follows).getNextStartedActivity();
        assertEquals("club1", detail.getBundleExtra("bundle").getString("clubId"));
    }

    /** The "bundle" extra the callers of the club screens put. */
    static Intent bundleIntent(String clubId, String topicId) {
        // Both ids go into one Bundle under the "bundle" extra; screens that need no topic are
        // given null.
        Bundle bundle = new Bundle();
        bundle.putString("clubId", clubId);
        bundle.putString("topicId", topicId);
        return new Intent().putExtra("bundle", bundle);
    }

    /** Opens a club's details as their callers do and waits until they show the club. */
    static ClubDetailActivity clubDetail(String clubId) {
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class, bundleIntent(clubId, null)).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.club_detail_club_name);
        // The club name appears only once loading is done, so it marks the details as ready.
        waitFor(() -> name.getText().length() > 0);
        return detail;
    }

    @Test
    public void aClubThatCannotBeLoadedShowsTheErrorToTapAndReload() throws Exception {
        signIn("student");
        // An id the backend cannot load leaves the details showing the tap-to-reload error text.
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class, bundleIntent("club99", null)).setup().get();
        TextView state = (TextView) detail.findViewById(R.id.empty_text);
        waitFor(() -> detail.getString(R.string.load_error_click).equals(state.getText().toString()));
    }

    @Test
    public void topicsRefuseOutsidersEmptyOrEmojiInputAndASecondLike() throws Exception {
        // A user outside the club is refused each topic action with a toast.
        ClubActivity page = clubPage("liuyang");
        showTopics(page);
        page.findViewById(R.id.club_topic_write).performClick();
        assertEquals("加入该俱乐部后才能发布话题", ShadowToast.getTextOfLatestToast());
        ClubTopicDetailActivity outside = Robolectric.buildActivity(ClubTopicDetailActivity.class,
                bundleIntent("club1", "topic1")).setup().get();
        outside.findViewById(R.id.club_topic_comment_comment_button).performClick();
        assertEquals("加入该俱乐部后才能评论", ShadowToast.getTextOfLatestToast());
        outside.findViewById(R.id.club_topic_comment_support_layout).performClick();
        assertEquals("加入该俱乐部后才能点赞", ShadowToast.getTextOfLatestToast());

        MyDbUtils.wipeUserData();
        signIn("student");
        ReleaseTopicActivity release = Robolectric.buildActivity(ReleaseTopicActivity.class,
                bundleIntent("club1", null)).setup().get();
        EditText title = (EditText) release.findViewById(R.id.release_topic_title_edit_text);
        EditText content = (EditText) release.findViewById(R.id.release_topic_content_edit_text);
        // Each entry holds a title, a content and the toast expected: an empty title, a title with
        // an emoji, then whitespace-only content, which counts as empty.
        String[][] refused = {{"", "内容", "请输入话题标题"}, {"标题😀", "内容", "不能输入表情符号"}, {"标题", "  ", "请输入话题内容"}};
        for (String[] input : refused) {
            title.setText(input[0]);
            content.setText(input[1]);
            release.findViewById(R.id.title_bar_release).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> true);
        // The topic table still holds five rows, so none of the refused posts was stored.
        assertEquals(5, server.store.rows("topics").size());

        ClubTopicDetailActivity detail = Robolectric.buildActivity(ClubTopicDetailActivity.class,
                bundleIntent("club1", "topic1")).setup().get();
        TextView likes = (TextView) detail.findViewById(R.id.club_topic_comment_support_count);
        // This user has already liked topic1, so the count starts at 1 and a second like is
        // refused with a toast.
        waitFor(() -> likes.getText().toString().equals("1"));
        detail.findViewById(R.id.club_topic_comment_support_layout).performClick();
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.club_topic_comment_comment_button).performClick();
        // Posting with the comment box still empty is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_comment_dialog_post).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberQuitsButTheCreatorCannotAndNobodyJoinsASecondClub() throws Exception {
        signIn("student");
        ClubDetailActivity detail = clubDetail("club1");
        CustomSwitchView join = (CustomSwitchView) detail.findViewById(R.id.club_detail_join_switch_view);
        // For a member the switch turns on once the details load.
        waitFor(join::isOpened);
        join.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_club_dialog_right).performClick(); // 取消
        waitFor(join::isOpened);
        join.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_club_dialog_left).performClick(); // 退出
        // Quitting clears the club id of the locally stored user; the switch then turns off and
        // the member count drops from 11 to 10.
        waitFor(() -> MyDbUtils.getUser() != null && MyDbUtils.getUser().getClubId() == null);
        assertTrue(!join.isOpened());
        assertEquals("10人", ((TextView) detail.findViewById(R.id.club_detail_all_member)).getText().toString());

        MyDbUtils.wipeUserData();
        signIn("teacher");
        ClubDetailActivity own = clubDetail("club1");
        CustomSwitchView ownJoin = (CustomSwitchView) own.findViewById(R.id.club_detail_join_switch_view);
        waitFor(ownJoin::isOpened);
        ownJoin.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_club_dialog_left).performClick();
        // The creator's quit is refused and the switch stays on.
        waitFor(() -> "创建者不能退出俱乐部".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ownJoin.isOpened());
        ClubDetailActivity other = clubDetail("club2");
        // club2 is free to join, yet a user already in a club is refused, and the switch turns
        // back off.
        other.findViewById(R.id.club_detail_join_switch_view).performClick(); // free to join: no dialog
        waitFor(() -> "你已加入其他俱乐部，请先退出".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !((CustomSwitchView) other.findViewById(R.id.club_detail_join_switch_view)).isOpened());
        ClubDetailActivity paid = clubDetail("club3");
        // club3 costs coins to join, so the switch first opens a dialog stating the price.
        paid.findViewById(R.id.club_detail_join_switch_view).performClick();
        assertEquals("加入该俱乐部需要50淘币", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.custom_club_dialog_description)).getText().toString());
    }
}
