/*
 * Exercises the club search screen. The typed word goes to one of three result tabs (races, clubs
 * or people), each a fragment whose XListView rows are checked, and a word with no hits brings up
 * the empty fragment. A second test covers input the screen refuses. open signs in, builds the
 * screen and keeps the search box and the title-bar button in fields that both tests use.
 */
package com.jalvavio.platform;

import static com.jalvavio.platform.FindingTest.list;
import static com.jalvavio.platform.FindingTest.next;
import static com.jalvavio.platform.FindingTest.rows;
import static com.jalvavio.platform.FindingTest.shown;
import static com.jalvavio.platform.FindingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavio.platform.fragment.ClubSearchClubFragment;
import com.jalvavio.platform.fragment.ClubSearchEmptyFragment;
import com.jalvavio.platform.fragment.ClubSearchRaceFragment;
import com.jalvavio.platform.fragment.GameUserFragment;
import com.jalvavio.platform.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClubSearchTest extends Backend {

    /**
     * Set by open, so each test calls open before touching either field.
     */
    private EditText box;
    private TextView go;

    private ClubSearchActivity open() throws Exception {
        signIn("student");
        ClubSearchActivity search = Robolectric.buildActivity(ClubSearchActivity.class).setup().get();
        box = (EditText) search.findViewById(R.id.club_search_edit_text);
        // One button serves both ends: it reads 搜索 while the box has text and 取消 while it is
        // blank, and a click searches or closes the screen to match.
        go = (TextView) search.findViewById(R.id.title_bar_cancel);
        return search;
    }

    @Test
    public void searchFindsRacesClubsAndPeopleByTheTypedWordsOrShowsNoHit() throws Exception {
        ClubSearchActivity search = open();
        box.setText("联赛");
        assertEquals("搜索", go.getText().toString());
        go.performClick();
        // After a title-bar search the race tab is shown, and each of its three hits must carry
        // the word in its title.
        XListView races = list(shown(search, ClubSearchRaceFragment.class), R.id.recommend_game_list_view);
        BaseAdapter rows = rows(races, 3);
        assertEquals(3, rows.getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(text(rows.getView(i, null, races), R.id.list_item_game_tv_title).contains("联赛"));
        }

        box.setText("财务");
        // Each category button reruns the search with the current box text in its own category.
        search.findViewById(R.id.find_club_club_bt).performClick();
        XListView clubs = list(shown(search, ClubSearchClubFragment.class), R.id.recommend_club_list_view);
        rows = rows(clubs, 1);
        assertEquals("财务精英社", text(rows.getView(0, null, clubs), R.id.list_item_club_tv_name));

        box.setText("三");
        search.findViewById(R.id.find_club_user_bt).performClick();
        XListView users = list(shown(search, GameUserFragment.class), R.id.game_user_list_view);
        View row = rows(users, 1).getView(0, null, users);
        assertEquals("三哥", text(row, R.id.item_club_member_name));
        row.findViewById(R.id.item_club_member_private_message).performClick();
        Bundle chat = next(search, PrivateChatActivity.class).getBundleExtra("bundle");
        assertEquals("u3", chat.getString("memberId"));
        // Position 1 is the first data row, since the XListView header takes position 0. An item
        // click opens that person's centre, while the row's message button opens a chat.
        users.performItemClick(row, 1, 0);
        assertEquals("u3", next(search, PersonalCenterHisActivity.class).getStringExtra("memberId"));

        box.setText("没有这个人");
        go.performClick();
        waitFor(() -> shown(search, ClubSearchEmptyFragment.class) != null);
    }

    @Test
    public void emojiWordsAreRefusedAndAnEmptyBoxCancelsTheSearch() throws Exception {
        ClubSearchActivity search = open();
        box.setText("沙盘\uD83D\uDE00");
        // Clearing the toast log first means the check below sees only the toast raised by this
        // click.
        ShadowToast.reset();
        go.performClick();
        assertEquals(search.getString(R.string.can_not_input_emoji), ShadowToast.getTextOfLatestToast());
        // The result area stays hidden, so the refused word started no search.
        assertEquals(View.GONE, search.findViewById(R.id.find_game_club_search_rl).getVisibility());

        // Whitespace alone counts as empty, so the button turns to 取消 and closes the screen.
        box.setText("  ");
        assertEquals("取消", go.getText().toString());
        go.performClick();
        assertTrue(search.isFinishing());
    }
}
