/*
 * Robolectric tests that drive the app's game screens against the fake backend inherited from
 * Backend, whose store the tests read and seed. Each test signs in a seeded user, builds an
 * activity with extras the way the app would, clicks views, and then checks both what the screens
 * show and which screen is started next with which extras. The helpers chain: info and enroll open
 * a screen and wait for its data, next consumes the started intent, and invite, search and pick
 * drive the invite list and hand its result back to the enrolment screen. Tests that switch users
 * wipe the stored user data before the second sign-in.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends Backend {

    /**
     * Casts the found view to TextView, so an id that is missing or belongs to another kind of
     * view fails the test here with an exception.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a game's information as a race list row does. */
    private static GameInfoActivity info(String gameId) {
        // Same extras a race list row sends: the game id and platformModule 2 wrapped under the
        // "bundle" key, which GameInfoActivity reads.
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putInt("platformModule", 2);
        GameInfoActivity info = Robolectric.buildActivity(GameInfoActivity.class, new Intent().putExtra("bundle", bundle))
                .setup().get();
        // The no_content placeholder goes GONE once the game has loaded, and callers read fields
        // right after this returns, so without the wait they would see empty views.
        waitFor(() -> info.findViewById(R.id.no_content).getVisibility() == View.GONE);
        return info;
    }

    private static Bundle next(Activity a, Class<?> screen) {
        // Each call consumes one started intent, so clicks and next calls must alternate in order
        // or the wrong screen is checked.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Some screens receive their arguments wrapped under "bundle" and others as plain extras,
        // so this falls back to the whole extras when no wrapped bundle exists.
        return intent.getBundleExtra("bundle") != null ? intent.getBundleExtra("bundle") : intent.getExtras();
    }

    @Test
    public void aGamesInformationShowsItsYearsAndLinksAndAGamerEntersTheGame() throws Exception {
        // The student is a gamer of g1, so the enter button is active, unlike the teacher's view
        // in the next test.
        signIn("student");
        GameInfoActivity info = info("g1");
        assertEquals("2025 秋季沙盘联赛", text(info, R.id.text_game_name));
        assertNotNull(((TextView) info.findViewById(R.id.text_game_name)).getTypeface());
        assertEquals("俱乐部指定", text(info, R.id.text_game_model));
        assertEquals("官方规则", text(info, R.id.text_game_rule));
        assertEquals("小组上限(8)", text(info, R.id.text_game_group_count));
        assertEquals("赛场数(2)", text(info, R.id.text_game_field_count));
        LinearLayout years = info.findViewById(R.id.game_run_year_layout);
        assertEquals(3, years.getChildCount());
        // Index 2 is the third year row, which matches the three rows counted above.
        assertEquals("第三年始 :", ((TextView) years.getChildAt(2).findViewById(R.id.text_game_info_start_date_year)).getText().toString());

        info.findViewById(R.id.text_game_info_rule).performClick();
        Bundle rule = next(info, GameLinkActivity.class);
        assertEquals("官方规则（2025 版）", rule.getString("linkName"));
        GameLinkActivity link = Robolectric.buildActivity(GameLinkActivity.class, new Intent().putExtra("bundle", rule)).setup().get();
        assertEquals("官方规则（2025 版）", text(link, R.id.title_bar_title));
        // The web view loads the server_url resource joined with the rule document's path, so the
        // check holds for any configured server.
        assertEquals(link.getString(R.string.server_url) + "/files/gameDoc-r1.html",
                shadowOf((WebView) link.findViewById(R.id.game_link_web_view)).getLastLoadedUrl());

        info.findViewById(R.id.game_info_bottom_enter_game).performClick();
        // Entering passes the field id g1f1 as "gameId", not the game id g1, together with the
        // gamer's group and the status string "4".
        Bundle game = next(info, mReactActivity.class);
        assertEquals("grp1", game.getString("groupId"));
        assertEquals("g1f1", game.getString("gameId"));
        assertEquals("4", game.getString("gameStatus"));
        assertEquals("u1", game.getString("userId"));

        // enrolment opened from here shows the gamer's own group of this club game
        info.findViewById(R.id.title_bar_image_btn).performClick();
        GameEnrollActivity enroll = enroll(next(info, GameEnrollActivity.class));
        assertEquals("小明", slot(enroll, R.id.game_enroll_position_ceo_layout, R.id.item_game_enroll_gamer_name));
    }

    @Test
    public void theManagerOfAGameOpensItsYearAndQuarterScreensAndResetsTheYear() throws Exception {
        signIn("teacher");
        GameInfoActivity info = info("g1");
        // A manager of the game sees management buttons but not the enter button.
        assertEquals(View.GONE, info.findViewById(R.id.game_info_bottom_enter_game).getVisibility());
        info.findViewById(R.id.game_info_bottom_year_manage).performClick();
        assertEquals("g1", next(info, GameYearManageActivity.class).getString("gameId"));
        info.findViewById(R.id.game_info_bottom_quarter_manage).performClick();
        assertEquals(-1, next(info, GameQuarterManageActivity.class).getInt("gameRunYear"));

        info.findViewById(R.id.game_info_bottom_year_reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_game_dialog_confirm).performClick();
        // The wait below reads this same object, so it passes only if the fake server updates the
        // stored row in place.
        JsonObject process = server.store.byId("gameProcesses", "gameId", "g1");
        waitFor(() -> process.get("gameStage2").getAsInt() == 0);
        assertEquals(0, process.get("hasPaused").getAsInt());
    }

    private static String slot(Activity a, int position, int id) {
        // Slot helper for the enrolment positions (ceo, cfo, cmo layouts), each holding a name, an
        // invite and a replace view.
        View v = a.findViewById(position).findViewById(id);
        // Returns null when the view or its parent is hidden, the text for a TextView, and "shown"
        // for any other visible view, such as the invite icon checked in the free game test.
        return v.getVisibility() != View.VISIBLE || !((View) v.getParent()).isShown() ? null
                : v instanceof TextView ? ((TextView) v).getText().toString() : "shown";
    }

    private static GameEnrollActivity enroll(Bundle bundle) {
        GameEnrollActivity enroll = Robolectric.buildActivity(GameEnrollActivity.class, new Intent().putExtra("bundle", bundle))
                .setup().get();
        // Same loading signal as info: data has replaced the no_content placeholder.
        waitFor(() -> enroll.findViewById(R.id.no_content).getVisibility() == View.GONE);
        return enroll;
    }

    /** Opens enrolment from the game's information, as its title bar button does. */
    private static GameEnrollActivity enrollFromInfo(String gameId) {
        GameInfoActivity info = info(gameId);
        info.findViewById(R.id.title_bar_image_btn).performClick();
        return enroll(next(info, GameEnrollActivity.class));
    }

    private static ListAdapter rows(ListView list) {
        // The lists carry header views, so the adapter is a HeaderViewListAdapter and rows must be
        // read from the wrapped adapter; indexes here start at the first data row, while
        // performItemClick positions count the headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aUserCreatesAGroupInAFreeGameAndInvitesAnotherWhoGetsAMessage() throws Exception {
        signIn("student");
        // g13 is a free-enrolment game, so the student sees an empty ceo slot with an invite
        // button instead of an assigned group.
        GameEnrollActivity enroll = enrollFromInfo("g13");
        assertEquals("自由报名", text(enroll, R.id.game_enroll_free_game_model));
        RecyclerView groups = enroll.findViewById(R.id.game_enroll_group_recycle_view);
        assertEquals("第1组", ((TextView) groups.getChildAt(0).findViewById(R.id.game_group_radio_button)).getText().toString());
        assertEquals("shown", slot(enroll, R.id.game_enroll_position_ceo_layout, R.id.item_game_enroll_invite_gamer));

        enroll.findViewById(R.id.game_enroll_position_ceo_layout).findViewById(R.id.item_game_enroll_invite_gamer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("创建小组需要支付10淘币", ((TextView) dialog.findViewById(R.id.custom_game_dialog_tips)).getText().toString());
        // Confirming the paid creation makes the student captain of a new group on field g13f1,
        // which fills the ceo slot with the student's nickname.
        dialog.findViewById(R.id.custom_game_dialog_confirm).performClick();
        waitFor(() -> "小明".equals(slot(enroll, R.id.game_enroll_position_ceo_layout, R.id.item_game_enroll_gamer_name)));
        // The newest group is taken as the last stored row, which relies on the store appending
        // rows in creation order.
        JsonObject group = server.store.rows("groups").get(server.store.rows("groups").size() - 1);
        assertEquals("g13f1", group.get("gameFieldId").getAsString());
        assertEquals("u1", group.get("captainId").getAsString());

        // The cfo slot's invite list is searched for one nickname; the wait below holds until only
        // that user remains.
        ListView users = search(invite(enroll, R.id.game_enroll_position_cfo_layout), "三哥");
        waitFor(() -> names(users).equals(Arrays.asList("三哥")));
        pick(enroll, users, 1);
        waitFor(() -> "三哥".equals(slot(enroll, R.id.game_enroll_position_cfo_layout, R.id.item_game_enroll_gamer_name)));

        // Clears the signed-in student so the next sign-in starts without the stored session.
        MyDbUtils.wipeUserData();
        signIn("zhangsan");
        // Message type 4 is the kind this invitation produces; the first one must name game g13
        // and the inviting captain's nickname.
        JsonObject message = call("getMessagesForMobile", new JSONObject().put("messageType", 4)).json
                .getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("g13", message.get("messageMainId").getAsString());
        assertEquals("小明", message.get("mmCreaterNickname").getAsString());
    }

    /** The invite list GameEnrollActivity opens from a slot, once loaded. */
    private static GameInviteActivity invite(Activity enroll, int position) {
        enroll.findViewById(position).findViewById(R.id.item_game_enroll_invite_gamer).performClick();
        GameInviteActivity invite = Robolectric.buildActivity(GameInviteActivity.class, shadowOf(enroll).getNextStartedActivity())
                .setup().get();
        ListView users = invite.findViewById(R.id.game_invite_user_list_view);
        // The raw adapter count includes header and footer views, so the threshold is on that
        // total and only shows that user rows have arrived.
        waitFor(() -> users.getAdapter().getCount() > 2);
        return invite;
    }

    /** Searches the invite list for the word; returns the list. */
    private static ListView search(GameInviteActivity invite, String word) {
        EditText search = invite.findViewById(R.id.game_invite_search_edit_text);
        search.setText(word);
        // The search runs on the IME search action, not on text changes, so setting the text alone
        // would not filter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so callers wait on the returned list before reading it.
        return invite.findViewById(R.id.game_invite_user_list_view);
    }

    /** Returns the user picked in the invite list to the enrolment screen. */
    private static void pick(Activity enroll, ListView users, int position) {
        // Clicking a row makes the invite screen set RESULT_OK with the chosen user; the assertion
        // fails if the click was refused.
        users.performItemClick(null, position, 0);
        Activity invite = (Activity) users.getContext();
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
        // Robolectric does not deliver activity results by itself, so the invite screen's result
        // intent is handed to the enrolment screen, matched by the intent that started it.
        shadowOf(enroll).receiveResult(invite.getIntent(), Activity.RESULT_OK, shadowOf(invite).getResultIntent());
    }

    private static List<String> names(ListView users) {
        List<String> names = new ArrayList<>();
        // rows is fetched again for each index, so the loop follows the adapter if it is swapped
        // while the list loads.
        for (int i = 0; i < rows(users).getCount(); i++) {
            names.add(((User) rows(users).getItem(i)).getNickname());
        }
        return names;
    }

    /** Opens enrolment as a race message's 立即报名 does. */
    private static GameEnrollActivity fromMessage(String gameId, int enrollType) {
        // Mirrors a message's enrol action: enrollType selects whose people the invite list
        // offers, and the school, club and message ids travel with it.
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putInt("enrollType", enrollType);
        bundle.putInt("platformModule", 2);
        bundle.putString("schoolId", "s1");
        bundle.putString("clubId", "club1");
        bundle.putString("messageId", "ms3");
        return enroll(bundle);
    }

    @Test
    public void fromARaceMessageTheClubOrSchoolListsItsPeopleAndTheChosenOneFormsTheGroup() throws Exception {
        signIn("student");
        // With enrollType 4 the ceo invite search over "小" lists schoolmates, two here; with 3
        // below it lists only club members, one.
        GameEnrollActivity school = fromMessage("g5", 4);
        ListView schoolmates = search(invite(school, R.id.game_enroll_position_ceo_layout), "小");
        waitFor(() -> names(schoolmates).equals(Arrays.asList("小五", "小红")));

        GameEnrollActivity club = fromMessage("g9", 3);
        assertEquals("比赛状态：未开始", text(club, R.id.game_enroll_game_status));
        ListView members = search(invite(club, R.id.game_enroll_position_ceo_layout), "小");
        waitFor(() -> names(members).equals(Arrays.asList("小五")));
        pick(club, members, 1);
        waitFor(() -> "小五".equals(slot(club, R.id.game_enroll_position_ceo_layout, R.id.item_game_enroll_gamer_name)));
        // The group formed from the club message takes its game and club from the message extras,
        // g9 and club1.
        JsonObject group = server.store.rows("groups").get(server.store.rows("groups").size() - 1);
        assertEquals("g9", group.get("gameId").getAsString());
        assertEquals("club1", group.get("clubId").getAsString());
    }

    private static ListView shownList(FragmentActivity a) {
        // A first wait that is always true lets pending work run once so the fragments are
        // attached before they are scanned.
        waitFor(() -> true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                ListView list = f.getView().findViewById(R.id.game_race_listView);
                // The header's time text starts empty and is filled once a load ends, which the
                // test takes as the sign that rows are ready.
                waitFor(() -> !((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString().isEmpty());
                return list;
            }
        }
        // Null when no fragment is visible, which makes the caller's next line fail.
        return null;
    }

    @Test
    public void theUsersRacesListTheirArenaAndClubGamesAndOpenThem() throws Exception {
        // Seeds the student into group grp5 so that the club tab also lists the monthly game.
        JsonObject gamer = new JsonObject(); // the student also plays in the club's monthly game
        gamer.addProperty("groupId", "grp5");
        gamer.addProperty("userId", "u1");
        gamer.addProperty("gamerRoleSysId", "G4");
        server.store.add("gamers", gamer);
        signIn("student");
        Intent intent = new Intent().putExtra("memberId", "u1").putExtra("clubId", "club1");
        PersonalMyRaceActivity races = Robolectric.buildActivity(PersonalMyRaceActivity.class, intent).setup().get();
        ListView arena = shownList(races);
        assertEquals(1, rows(arena).getCount());
        assertEquals("2025 秋季沙盘联赛", ((Game) rows(arena).getItem(0)).getGameName());

        races.findViewById(R.id.personal_contest_btn).performClick();
        ListView club = shownList(races);
        assertEquals("俱乐部月度邀请赛", ((Game) rows(club).getItem(0)).getGameName());
        // Position 1 is the first data row after the header; a club game opens its information
        // with platformModule 3 rather than 2.
        club.performItemClick(null, 1, 0);
        Bundle game = next(races, GameInfoActivity.class);
        assertEquals("g14", game.getString("gameId"));
        assertEquals(3, game.getInt("platformModule"));
    }

    @Test
    public void theRacesAUserFollowsCanBeUnfollowedAndOpened() throws Exception {
        signIn("student");
        Intent intent = new Intent().putExtra("memberId", "u1").putExtra("title", "我关注的赛事");
        PersonMyGameActivity mine = Robolectric.buildActivity(PersonMyGameActivity.class, intent).setup().get();
        assertEquals("我关注的赛事", text(mine, R.id.title_bar_title));
        ListView events = mine.findViewById(R.id.find_game_list_view);
        waitFor(() -> rows(events).getCount() == 1);
        // getView builds a fresh row view each time, so after the click the row is built again to
        // read the updated label.
        Button follow = rows(events).getView(0, null, events).findViewById(R.id.list_item_game_bt);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "加关注".equals(((Button) rows(events).getView(0, null, events).findViewById(R.id.list_item_game_bt)).getText().toString()));
        // The follow of type 4 for event ge1 must be gone from the store, not just relabelled on
        // screen.
        assertFalse(server.store.follows("u1", 4, "ge1"));

        events.performItemClick(null, 1, 0);
        Bundle race = next(mine, RaceActivity.class);
        assertEquals("ge1", race.getString("gameEventId"));
        assertEquals("2025 秋季沙盘联赛", race.getString("title"));
    }

    @Test
    public void onlyGamersEnterAGameAndAResetOfAGameNotStartedFailsWithItsMessage() throws Exception {
        signIn("student");
        // g2 has no group with the student, so entering is refused with a toast and no screen is
        // started.
        info("g2").findViewById(R.id.game_info_bottom_enter_game).performClick();
        assertEquals("您不是参赛者哦！", ShadowToast.getTextOfLatestToast());

        MyDbUtils.wipeUserData();
        signIn("teacher");
        GameInfoActivity notStarted = info("g9");
        // g9 has not started, so the reset is rejected by the server and the failure shows both as
        // a toast and as a text on the screen.
        notStarted.findViewById(R.id.game_info_bottom_year_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_game_dialog_confirm).performClick();
        waitFor(() -> "比赛尚未开始".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(notStarted, "✘ 重置失败"));
    }

    /** Whether a view of the activity shows the text. */
    private static boolean shown(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by contained text, ignoring case, and only the first match is
        // checked for being shown.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    @Test
    public void aGamerWhoIsNotTheCaptainCannotFillAnotherGroupAndEmojiAreNotSearched() throws Exception {
        signIn("student");
        // In g2 the student belongs to grp4 but is not its captain; the ceo slot shows the captain
        // and a replace action.
        GameEnrollActivity enroll = enrollFromInfo("g2");
        assertEquals("七七", slot(enroll, R.id.game_enroll_position_ceo_layout, R.id.item_game_enroll_gamer_name));
        assertEquals("替换", slot(enroll, R.id.game_enroll_position_ceo_layout, R.id.item_game_enroll_replace_gamer));

        GameInviteActivity invite = invite(enroll, R.id.game_enroll_position_cmo_layout);
        // An emoji search is refused with a toast, so the list keeps its unfiltered users and the
        // first row is still 李老师.
        ListView users = search(invite, "😀");
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
        assertEquals("李老师", names(users).get(0));
        pick(enroll, users, 1);
        waitFor(() -> "只有队长可以邀请队员".equals(ShadowToast.getTextOfLatestToast()));
        // The refused pick leaves grp4 with its two gamers in the store.
        assertEquals(2, server.store.rows("gamers").stream().filter(g -> "grp4".equals(g.get("groupId").getAsString())).count());
    }
}
