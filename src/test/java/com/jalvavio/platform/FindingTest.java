/*
 * Robolectric tests of the finding tab and its dynamic feed, run against server.store from
 * Backend. Each test signs in, builds MainActivity through findingTab, clicks views, and calls
 * waitFor until the answers to those clicks have reached the screen before it asserts. The helpers
 * find the fragment being shown, unwrap an XListView's header adapter to get its own rows, read
 * text from a row, and take the next started Intent while checking which class it targets. Follow
 * and like taps are checked twice, on the row's button text and in server.store, so the screen and
 * the store have to agree.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.entity.DynamicEntries;
import com.jalvavio.platform.fragment.CommentFragment;
import com.jalvavio.platform.fragment.FindClubNewFragment;
import com.jalvavio.platform.fragment.FindingClubFragment;
import com.jalvavio.platform.fragment.GameAreaFragment;
import com.jalvavio.platform.fragment.GameAreaNewFragment;
import com.jalvavio.platform.fragment.JobFragment;
import com.jalvavio.platform.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FindingTest extends Backend {

    /** Signs in and opens the home screen. */
    MainActivity home() throws Exception {
        // The sign-in runs before the activity is built, so MainActivity starts with the student
        // already signed in.
        signIn("student");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the home screen and clicks its finding button; the waitFor call with an always-true
     * condition gives the click's follow-up work one pass before the caller uses the tab.
     */
    MainActivity findingTab() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.fragment_finding).performClick();
        waitFor(() -> true);
        return main;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        // One waitFor pass first, so a fragment committed by the click just before is already in
        // the support fragment manager when StudyTest.shown searches it.
        waitFor(() -> true);
        return StudyTest.shown(activity.getSupportFragmentManager(), cls);
    }

    static XListView list(Fragment f, int id) {
        // The fragment's view must already exist, and the id must name an XListView, or this cast
        // fails.
        return (XListView) f.getView().findViewById(id);
    }

    /** The list's own rows, once at least that many arrived. */
    static BaseAdapter rows(XListView list, int atLeast) {
        // The XListView wraps its adapter in a HeaderViewListAdapter, so a click position is one
        // more than the row index. For example, the tests below click row 1 at position 2.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Blocks until at least atLeast rows have arrived. The adapter returned is the live one,
        // so counts read later include pages added after this call.
        waitFor(() -> rows.getCount() >= atLeast);
        return rows;
    }

    static String text(View row, int id) {
        // The id must name a TextView in this row, or the cast or the lookup fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent next(FragmentActivity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call uses up one start. If
        // nothing was started, the null intent fails here before the assertion is reached.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aVoteFeedEntryReturnsToTheFindingTabWhoseButtonsSwitchItsPartsAndOpenSearch() throws Exception {
        MainActivity main = findingTab();
        // The feed list is looked up on the activity itself, not through a fragment.
        main.findViewById(R.id.fragment_dynamic).performClick();
        XListView feed = (XListView) main.findViewById(R.id.base_dynamic_list_view);
        // Waits for nine entries before it scans them.
        BaseAdapter entries = rows(feed, 9);
        int vote = 0;
        // Scans for the first entry whose type string is "9". The scan has no upper bound, so the
        // rows that have arrived must include such an entry.
        while (!"9".equals(((DynamicEntries) entries.getItem(vote)).getDynamicEntryType())) {
            vote++;
        }
        // The position is vote + 1 because of the header row, and the row index is passed as the
        // item id.
        feed.performItemClick(entries.getView(vote, null, feed), vote + 1, vote);
        // Opening that entry brings the finding tab back with CommentFragment shown.
        assertNotNull(shown(main, CommentFragment.class));

        // buttons[i] has to match parts[i]: each button is clicked in turn and the fragment at the
        // same index must then be shown.
        int[] buttons = {R.id.find_game_area_radio_btn, R.id.find_comment_radio_btn, R.id.find_job_radio_btn, R.id.find_club_radio_btn};
        Class<?>[] parts = {GameAreaFragment.class, CommentFragment.class, JobFragment.class, FindingClubFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // asSubclass narrows the Class<?> so that it meets shown's Fragment bound.
            assertNotNull(shown(main, parts[i].asSubclass(Fragment.class)));
        }
        // The search button must start ClubSearchActivity.
        main.findViewById(R.id.find_search_bt).performClick();
        next(main, ClubSearchActivity.class);
    }

    @Test
    public void findClubsPagesFollowsAndOpensAClub() throws Exception {
        MainActivity main = findingTab();
        // FindClubNewFragment is shown as soon as the tab opens, so no radio button is clicked
        // first.
        XListView clubs = list(shown(main, FindClubNewFragment.class), R.id.find_game_area_list_view);
        BaseAdapter rows = rows(clubs, 10);
        // Clicking the footer hint text asks for the next page. rows(clubs, 11) then waits until
        // there is at least one row beyond the first ten.
        clubs.findViewById(R.id.xlistview_footer_hint_text).performClick();
        rows(clubs, 11);

        // Row 0 starts out followed. One tap unfollows it, its button changes to 加关注, and club1's
        // follower count in the store drops to 0.
        rows.getView(0, null, clubs).findViewById(R.id.list_item_club_bt).performClick();
        waitFor(() -> "加关注".equals(text(rows.getView(0, null, clubs), R.id.list_item_club_bt)));
        assertEquals(0, server.store.followers(1, "club1"));
        // Row 1 is checked in the other direction: its button reads 加关注 before the tap and 已关注
        // after it, and its club then has exactly one follower.
        View row = rows.getView(1, null, clubs);
        String clubId = ((Club) rows.getItem(1)).getClubId();
        assertEquals("加关注", text(row, R.id.list_item_club_bt));
        row.findViewById(R.id.list_item_club_bt).performClick();
        waitFor(() -> "已关注".equals(text(rows.getView(1, null, clubs), R.id.list_item_club_bt)));
        assertEquals(1, server.store.followers(1, clubId));

        // Position 2 with id 1 opens row 1, just below the header. Its clubId reaches
        // ClubDetailActivity inside the "bundle" extra.
        clubs.performItemClick(row, 2, 1);
        assertEquals(clubId, next(main, ClubDetailActivity.class).getBundleExtra("bundle").getString("clubId"));
    }

    @Test
    public void aSecondFollowTapBeforeTheFirstAnswerLeavesEachClubRowAsTheStandInHoldsIt() throws Exception {
        MainActivity main = findingTab();
        XListView clubs = list(shown(main, FindClubNewFragment.class), R.id.find_game_area_list_view);
        // Only two rows are needed, because both follow taps are sent before either answer comes
        // back.
        BaseAdapter rows = rows(clubs, 2);
        String second = ((Club) rows.getItem(1)).getClubId();
        rows.getView(0, null, clubs).findViewById(R.id.list_item_club_bt).performClick();
        rows.getView(1, null, clubs).findViewById(R.id.list_item_club_bt).performClick();
        // Row 0 must end up unfollowed. Row 1's button must match whatever the store actually
        // holds for u1 and that club, whichever way the second request turned out.
        waitFor(() -> "加关注".equals(text(rows.getView(0, null, clubs), R.id.list_item_club_bt)));
        assertEquals(0, server.store.followers(1, "club1"));
        assertEquals(server.store.follows("u1", 1, second) ? "已关注" : "加关注", text(rows.getView(1, null, clubs), R.id.list_item_club_bt));
    }

    @Test
    public void theGameAreaShowsAdsAndRacesThatOpenAndFollow() throws Exception {
        MainActivity main = findingTab();
        main.findViewById(R.id.find_game_area_radio_btn).performClick();
        ViewPager banner = (ViewPager) shown(main, GameAreaFragment.class).getView().findViewById(R.id.find_game_area_vp);
        // The banner is ready only once it has an adapter and more than one page attached as
        // children.
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 1);
        // The first banner page opens a race with id ge1. The second opens a JobDetailActivity
        // page whose bundle carries its title and a url ending in /files/ad2.html.
        banner.getChildAt(0).performClick();
        assertEquals("ge1", next(main, RaceActivity.class).getStringExtra("gameEventId"));
        banner.getChildAt(1).performClick();
        Intent page = next(main, JobDetailActivity.class);
        assertEquals("沙盘大赛规则解读", page.getBundleExtra("bundle").getString("title"));
        assertTrue(page.getBundleExtra("bundle").getString("url").endsWith("/files/ad2.html"));

        XListView races = list(shown(main, GameAreaNewFragment.class), R.id.find_game_area_list_view);
        BaseAdapter rows = rows(races, 3);
        // Row 1's title is read before the follow tap, so it can be compared with the race screen
        // and with the followed list.
        View row = rows.getView(1, null, races);
        String title = text(row, R.id.list_item_game_tv_title);
        row.findViewById(R.id.list_item_game_bt).performClick();
        // Waits on a freshly built row view, because the old view keeps the text it had when it
        // was built.
        waitFor(() -> "已关注".equals(text(rows.getView(1, null, races), R.id.list_item_game_bt)));
        races.performItemClick(row, 2, 1);
        Intent race = next(main, RaceActivity.class);
        assertEquals(title, race.getStringExtra("title"));
        // The store must record the follow for u1, so the tap reached the server and did not only
        // change the button text.
        assertTrue(server.store.follows("u1", 4, race.getStringExtra("gameEventId")));

        // Switching to the followed filter shows the list again. Its row 1 must be the race just
        // followed, which needs at least two rows.
        main.findViewById(R.id.find_game_area_attention_radio_btn).performClick();
        XListView followed = list(shown(main, GameAreaNewFragment.class), R.id.find_game_area_list_view);
        assertEquals(title, text(rows(followed, 2).getView(1, null, followed), R.id.list_item_game_tv_title));
    }

    @Test
    public void theHotRacesShownAgainAfterTheirNextPageStartFromTheTop() throws Exception {
        MainActivity main = findingTab();
        main.findViewById(R.id.find_game_area_radio_btn).performClick();
        XListView races = list(shown(main, GameAreaNewFragment.class), R.id.find_game_area_list_view);
        // The hot list starts with ten rows, and the footer click below adds a second page.
        BaseAdapter rows = rows(races, 10);
        races.findViewById(R.id.xlistview_footer_hint_text).performClick();
        rows(races, 11);
        // Switching to the new filter and back to hot must reload the list from its first page.
        main.findViewById(R.id.find_game_area_new_radio_btn).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.find_game_area_hot_radio_btn).performClick();
        waitFor(() -> true);
        // settle lets any answer still on its way land before the rows are counted.
        settle();
        // The adapter captured before the switch is read again, so the test expects the fragment
        // to reuse it and to hold exactly one page of 10 rather than 11 or more.
        assertEquals(10, rows.getCount());
    }

    @Test
    public void companiesAreFollowedLikedAndTheirPageIsFetchedFromTheStandIn() throws Exception {
        MainActivity main = findingTab();
        main.findViewById(R.id.find_job_radio_btn).performClick();
        XListView companies = list(shown(main, JobFragment.class), R.id.find_job_list_view);
        BaseAdapter rows = rows(companies, 4);
        View row = rows.getView(1, null, companies);
        // Row 1 is the second company. Its name ties the follow below to co2 in the store.
        assertEquals("远航物流有限公司", text(row, R.id.list_item_finding_job_companyName));
        row.findViewById(R.id.list_item_finding_job_bt).performClick();
        waitFor(() -> "已关注".equals(text(rows.getView(1, null, companies), R.id.list_item_finding_job_bt)));
        assertTrue(server.store.follows("u1", 3, "co2"));
        // The like counter is also the like button. After the 点赞成功 toast its text becomes the new
        // count, 1.
        row.findViewById(R.id.list_item_finding_job_click_tv).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is built again so that the updated count is read.
        row = rows.getView(1, null, companies);
        assertEquals("1", text(row, R.id.list_item_finding_job_click_tv));

        companies.performItemClick(row, 2, 1);
        // The intent started by the item click is used to build a real JobDetailActivity, so that
        // its WebView loads the page.
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, next(main, JobDetailActivity.class)).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.job_detail_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page body is read through the activity's WebViewClient, by intercepting a request
        // for the last loaded url.
        InputStream page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url).getData();
        // With the \A delimiter, Scanner returns the whole stream as a single token.
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("远航物流：招聘仓储主管"));
    }

    @Test
    public void aRepeatedLikeIsRefusedWithTheStandInsMessageAndAPageWithoutAddressShowsEmpty() throws Exception {
        // A stored attitudes row for u1 on co1 makes the first like tap a repeat.
        JsonObject liked = new JsonObject();
        liked.addProperty("userId", "u1");
        liked.addProperty("attiMainType", 8);
        liked.addProperty("attiMainId", "co1");
        server.store.add("attitudes", liked);
        MainActivity main = findingTab();
        main.findViewById(R.id.find_job_radio_btn).performClick();
        XListView companies = list(shown(main, JobFragment.class), R.id.find_job_list_view);
        BaseAdapter rows = rows(companies, 1);
        rows.getView(0, null, companies).findViewById(R.id.list_item_finding_job_click_tv).performClick();
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused like leaves the count at 1.
        assertEquals("1", text(rows.getView(0, null, companies), R.id.list_item_finding_job_click_tv));

        Bundle noAddress = new Bundle();
        noAddress.putString("title", "企业");
        // A url of a single space is treated as no address: the WebView is hidden and the empty
        // view shows load_empty.
        noAddress.putString("url", " ");
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class,
                new Intent().putExtra("bundle", noAddress)).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.job_detail_wv).getVisibility());
        assertEquals(detail.getString(R.string.load_empty), text(detail.findViewById(R.id.no_content), R.id.empty_text));
    }
}
