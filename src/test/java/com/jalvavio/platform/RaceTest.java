/*
 * Robolectric tests for the race screen and its three tabs: an information web page, a game list
 * with popup filters, and a list of quizzes that take virtual-goods bets. Helpers unwrap list
 * adapters, read their items as Game or Quizs entities, find the visible tab fragment, and open
 * and submit a quiz's bet popup. Most tests sign in, open the screen for event ge1 and switch tabs
 * with the radio buttons; results are checked on screen, in toasts and in the rows of
 * server.store. The last tests open a member's own quizzes and events that are unknown or have no
 * games.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.Quizs;
import com.jalvavio.platform.fragment.GameCompetitionFragment;
import com.jalvavio.platform.fragment.GameInformationFragment;
import com.jalvavio.platform.utils.JsFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceTest extends Backend {

    private static ListAdapter rows(ListView list) {
        // Some lists here have header or footer views and some may not, so the wrapped adapter is
        // used only when present; positions then count data rows alone.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i as its adapter draws it. */
    private static View row(ListView list, int i) {
        // Drawn with no recycled view, so clicks on the result reach that row's own listeners.
        return rows(list).getView(i, null, list);
    }

    /**
     * Linear scan by quiz id; -1 when no row holds it.
     */
    private static int find(ListView list, String quizId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (quizId.equals(((Quizs) rows(list).getItem(i)).getQuizId())) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> games(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Items are cast to Game, so this only works on the game lists.
            names.add(((Game) rows(list).getItem(i)).getGameName());
        }
        return names;
    }

    private static Fragment shown(RaceActivity race) {
        // The always-true wait is called for its side effect alone, before the fragments are
        // scanned.
        waitFor(() -> true);
        // The first visible fragment is taken to be the shown tab; null when none is visible.
        for (Fragment f : race.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Switches the race page to the tab of the button; returns its view. */
    private static View tab(RaceActivity race, int button) {
        // The radio button click switches the tab; the fragment shown after it supplies the view.
        race.findViewById(button).performClick();
        return shown(race).getView();
    }

    /** Signs the student in and opens the race page on the tab of the button. */
    private static View raceTab(int button) throws Exception {
        signIn("student");
        return tab(open(), button);
    }

    private static RaceActivity open() {
        // Event ge1 and its title are used by most tests; the title shows in the title bar.
        Intent intent = new Intent().putExtra("title", "2025 秋季沙盘联赛").putExtra("gameEventId", "ge1");
        return Robolectric.buildActivity(RaceActivity.class, intent).setup().get();
    }

    @Test
    public void theRacePageShowsItsTabsAndItsEnterButtonOpensTheOpenGamesNotStarted() throws Exception {
        signIn("student");
        RaceActivity race = open();
        assertEquals("2025 秋季沙盘联赛", text(race.getWindow().getDecorView(), R.id.title_bar_title));
        // With no extra naming a tab, the screen opens on the information tab.
        assertTrue(shown(race) instanceof GameInformationFragment);

        ListView games = tab(race, R.id.find_game_race_radio_btn).findViewById(R.id.game_race_listView);
        waitFor(() -> rows(games).getCount() == 10);
        tab(race, R.id.find_game_competition_radio_btn);
        assertTrue(shown(race) instanceof GameCompetitionFragment);
        settle();

        // The information tab's enter button must switch to the race tab and load it with preset
        // filters rather than the unfiltered 10 games.
        tab(race, R.id.find_game_information_radio_btn).findViewById(R.id.game_information_bt).performClick();
        assertTrue(((RadioButton) race.findViewById(R.id.find_game_race_radio_btn)).isChecked());
        View open = shown(race).getView();
        ListView preset = open.findViewById(R.id.game_race_listView);
        // Only one game passes the three preset filters shown below.
        waitFor(() -> rows(preset).getCount() == 1);
        assertEquals(Arrays.asList("联赛公开赛·第一轮"), games(preset));
        assertEquals("近三天", text(open, R.id.game_race_tv_time));
        assertEquals("公开赛", text(open, R.id.game_race_tv_type));
        assertEquals("未开始", text(open, R.id.game_race_tv_status));
    }

    @Test
    public void theGamesFilterOfTheRaceTabNarrowsTheListAndARowOpensTheGame() throws Exception {
        View tab = raceTab(R.id.find_game_race_radio_btn);
        ListView games = tab.findViewById(R.id.game_race_listView);
        waitFor(() -> rows(games).getCount() == 10);
        // The next page is loaded first so the exact count of 3 below proves the filter replaced
        // the list rather than appending to it.
        tab.findViewById(R.id.xlistview_footer_hint_text).performClick(); // the next page, before filtering
        settle();

        tab.findViewById(R.id.game_race_tv_status).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.game_race_lv);
        assertEquals("进行中", text(rows(choices).getView(2, null, choices), R.id.item_popup_window_text));
        // Popup row 2 is checked above to be the wanted status; picking it closes the popup and
        // reloads the list.
        choices.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        waitFor(() -> rows(games).getCount() == 3);
        assertEquals(Arrays.asList("周末公开赛", "俱乐部邀请赛·东区", "2025 秋季沙盘联赛"), games(games));
        assertEquals("进行中", text(tab, R.id.game_race_tv_status));

        games.performItemClick(null, 1, 1);
        Intent info = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), info.getComponent().getClassName());
        // The game id and platformModule 2 travel in a Bundle under the extra named bundle, not as
        // plain extras.
        assertEquals("g8", info.getBundleExtra("bundle").getString("gameId"));
        assertEquals(2, info.getBundleExtra("bundle").getInt("platformModule"));
    }

    @Test
    public void aRacePageBuiltAgainAfterTurningShowsItsTabOnce() throws Exception {
        signIn("student");
        Intent intent = new Intent().putExtra("title", "2025 秋季沙盘联赛").putExtra("gameEventId", "ge1");
        ActivityController<RaceActivity> controller = Robolectric.buildActivity(RaceActivity.class, intent).setup();
        tab(controller.get(), R.id.find_game_race_radio_btn);
        settle();
        // Recreating destroys the activity and rebuilds it from its saved state, restoring
        // fragments; the count of 2 below shows no second copy of the race tab was added.
        controller.recreate();
        RaceActivity again = controller.get();
        ListView games = shown(again).getView().findViewById(R.id.game_race_listView);
        waitFor(() -> rows(games).getCount() == 10);
        assertEquals(2, again.getSupportFragmentManager().getFragments().size()); // the information tab and this one
    }

    @Test
    public void theInformationTabHandsTheEventToItsPageAndThePagesLinksOpen() throws Exception {
        signIn("student");
        RaceActivity race = open();
        View tab = shown(race).getView();
        WebView page = tab.findViewById(R.id.game_information_wv);
        // The tab loads a bundled asset page; the wait covers the event request that comes before
        // it.
        waitFor(() -> "file:///android_asset/gameEventInfo.html".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.GONE, tab.findViewById(R.id.no_content).getVisibility());

        // The finish callback is fired by hand; the screen answers by evaluating getData with the
        // event's data on the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:getData({\"gameEventId\":\"ge1\",\"gameEventTitle\":\"2025 秋季沙盘联赛\""));
        assertTrue(script, script.contains("\"clubName\":\"经管沙盘俱乐部\"") && script.endsWith(",\"default\")"));

        JsFunction javaMethod = (JsFunction) shadowOf(page).getJavascriptInterface("javaMethod");
        // The link is built from the server_url resource plus the document path, and must appear
        // in the page data before it is followed.
        String rules = race.getString(R.string.server_url) + "/files/gameDoc-r1.html"; // the page's first link
        assertTrue(script.contains(rules));
        javaMethod.goNewPage(rules);
        waitFor(() -> true);
        Intent link = shadowOf(race).getNextStartedActivity();
        assertEquals(ShowHrefActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(rules, link.getStringExtra("href"));
    }

    private static View vote(ListView list, String quizId, int button) {
        // Clicks the given side's button on that quiz's row and returns the popup it opened, the
        // bet form.
        row(list, find(list, quizId)).findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void submit(View vote, String stake) {
        ((EditText) vote.findViewById(R.id.vote_et_money)).setText(stake);
        vote.findViewById(R.id.vote_bt_submit).performClick();
    }

    @Test
    public void aGameChosenOnTheQuizTabTakesABetThatShowsOnItsQuiz() throws Exception {
        View tab = raceTab(R.id.find_game_competition_radio_btn);
        ListView list = tab.findViewById(R.id.game_competition_listView);
        // Before a game is picked the tab shows its default heading and an empty list.
        waitFor(() -> "冠军挑战赛".equals(text(tab, R.id.fragment_game_competition_tv)));
        waitFor(() -> "暂无数据".equals(text(tab, R.id.empty_text)));

        tab.findViewById(R.id.fragment_game_competition_iv).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setValue(8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 5);
        assertEquals("2025 秋季沙盘联赛", text(tab, R.id.fragment_game_competition_tv));

        View vote = vote(list, "qz2", R.id.game_competition_bt_cannot);
        assertEquals("不能", text(vote, R.id.vote_tv_voter));
        assertEquals("500", text(vote, R.id.vote_tv_package));
        // The form shows the side picked, the 500 held and the 300 limit; these bound the refused
        // stakes in the next test, 501 and 301.
        assertEquals("300", text(vote, R.id.vote_tv_voter_BettingCount));
        submit(vote, "50");
        waitFor(() -> "投注成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ((Quizs) rows(list).getItem(find(list, "qz2"))).getHasBetting() == 1);
        assertEquals("您已下注“不能”50花", text(row(list, find(list, "qz2")), R.id.game_competition_tv_bettingObject));
        // A bet of 50 from 500 leaves 450 in the stored virtual goods row, and the quiz row then
        // shows the user's bet.
        assertEquals(450, server.store.rows("virtualGoods").get(0).get("virtualGoodsCount").getAsInt());
    }

    @Test
    public void aStakeThatIsEmptyOrOverTheWalletOrTheLimitIsRefusedWithItsMessage() throws Exception {
        signIn("student");
        Intent feed = new Intent().putExtra("gameEventId", "ge1").putExtra("title", "2025 秋季沙盘联赛")
                .putExtra("gameId", "g1").putExtra("competition", "competition");
        RaceActivity race = Robolectric.buildActivity(RaceActivity.class, feed).setup().get();
        ListView list = race.findViewById(R.id.game_competition_listView);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 5);

        View vote = vote(list, "qz2", R.id.game_competition_bt_cannot);
        // Each pair is a stake and its expected toast: empty and 0 share one message, 501 is over
        // the 500 held, and 301 is under 500 but over the 300 limit.
        String[][] refused = {{"", "请输入投注金额"}, {"0", "请输入投注金额"},
                {"501", "输入金额已超过钱包金额，请重新输入"}, {"301", "输入金额已超过投注限额，请重新输入"}};
        for (String[] r : refused) {
            submit(vote, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        vote.findViewById(R.id.vote_bt_cancel).performClick();

        // the amount typed for the last quiz is not taken for the next one
        View next = vote(list, "qz1", R.id.game_competition_bt_cannot);
        // The field starts empty for quiz qz1, so a submit right away gets the empty-stake
        // message.
        next.findViewById(R.id.vote_bt_submit).performClick();
        assertEquals("请输入投注金额", ShadowToast.getTextOfLatestToast());
        submit(next, "100");
        // A stake of 100 on qz1 is refused with the already-bet-other-side message, and the store
        // still holds 500, so nothing was taken.
        waitFor(() -> "您已投注另一方".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, server.store.rows("virtualGoods").get(0).get("virtualGoodsCount").getAsInt());
    }

    @Test
    public void theQuizTabsNextPageAddsEachQuizOnce() throws Exception {
        // Seconds, not milliseconds: the added quizzes start 500000 s before now and end 200000 s
        // after it, so they are under way now.
        long now = System.currentTimeMillis() / 1000;
        // Seven added quizzes plus the 5 already on g1 make 12: a first page of 10 and 2 more on
        // the next page.
        for (int i = 0; i < 7; i++) {
            server.store.add("quizs", JsonParser.parseString("{\"quizId\": \"old" + i + "\", \"gameId\": \"g1\", \"quizTitle\": \"旧竞猜" + i + "\", \"quizType\": 1, "
                    + "\"createrId\": \"u3\", \"quizStartDate\": \"" + (now - 500000) + "\", \"quizEndDate\": \"" + (now + 200000) + "\", \"odds\": \"1.5\", \"quizResult\": 0}").getAsJsonObject());
        }
        signIn("student");
        Intent feed = new Intent().putExtra("gameEventId", "ge1").putExtra("title", "2025 秋季沙盘联赛")
                .putExtra("gameId", "g1").putExtra("competition", "competition");
        RaceActivity race = Robolectric.buildActivity(RaceActivity.class, feed).setup().get();
        ListView list = race.findViewById(R.id.game_competition_listView);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
        settle();
        list.findViewById(R.id.xlistview_footer_hint_text).performClick();
        waitFor(() -> rows(list).getCount() >= 12);
        settle();
        // The settle before this exact count catches any late request that appends the same rows
        // again.
        assertEquals(12, rows(list).getCount());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            ids.add(((Quizs) rows(list).getItem(i)).getQuizId());
        }
        // Twelve distinct ids among the 12 rows prove the next page added each quiz once.
        assertEquals(12, ids.size());
    }

    @Test
    public void theUsersOwnQuizzesListTheGameOfEach() throws Exception {
        signIn("student");
        Bundle bundle = new Bundle();
        // The member id and title go in a Bundle under the extra named bundle; the title shows in
        // the title bar.
        bundle.putString("memberId", "u1");
        bundle.putString("title", "我的竞猜");
        PersonCompetitionActivity mine = Robolectric.buildActivity(PersonCompetitionActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        ListView list = mine.findViewById(R.id.person_competition_lv);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
        assertEquals("我的竞猜", text(mine.getWindow().getDecorView(), R.id.title_bar_title));
        View own = row(list, find(list, "qz3"));
        assertEquals("2025 秋季沙盘联赛", text(own, R.id.game_competition_tv_game_title));
        // On this list the user's own quiz row shows its game title and its bet button is
        // disabled.
        assertFalse(own.findViewById(R.id.game_competition_bt_can).isEnabled());
    }

    @Test
    public void anUnknownEventFailsWithItsMessageAndAnEventWithoutGamesHasNoneToBetOn() throws Exception {
        signIn("student");
        RaceActivity unknown = Robolectric.buildActivity(RaceActivity.class, new Intent().putExtra("gameEventId", "ge99")).setup().get();
        View info = shown(unknown).getView();
        waitFor(() -> "赛事不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A failed event load leaves the information tab's empty view offering a retry.
        assertEquals("加载失败，点击重试", text(info, R.id.empty_text));

        RaceActivity race = Robolectric.buildActivity(RaceActivity.class, new Intent().putExtra("gameEventId", "ge3")).setup().get();
        View tab = tab(race, R.id.find_game_competition_radio_btn);
        waitFor(() -> "该竞技场暂无赛事进行".equals(ShadowToast.getTextOfLatestToast()));
        // Event ge3 has no games, so the quiz tab hides its game block and the picker button only
        // toasts that there is no game list.
        assertEquals(View.GONE, tab.findViewById(R.id.game_competition_ll).getVisibility());
        tab.findViewById(R.id.fragment_game_competition_iv).performClick();
        assertEquals("暂无赛事列表", ShadowToast.getTextOfLatestToast());
    }
}
