/*
 * Drives the club member screens end to end under Robolectric against the test backend. A member
 * pages, follows, messages and searches the member list, and the owner works through an
 * application, a coach promotion and a removal. A question page sends invitations that the invited
 * user later reads back from the server, and the owner-only rules are checked from both sides.
 * Each step clicks real views, builds the next screen from the intent the previous one recorded,
 * and then checks both the screen and the rows in server.store, so the assertions see what the app
 * sent as well as what it shows.
 */
package com.jalvavio.platform;

import static com.jalvavio.platform.ClubTest.row;
import static com.jalvavio.platform.ClubTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.view.CustomSwitchView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ClubMembersTest extends Backend {

    @Test
    public void membersListPagesAndAreFollowedMessagedAndSearched() throws Exception {
        signIn("student");
        ClubDetailActivity detail = ClubTest.clubDetail("club1");
        // Clicking the member count only records an intent, because Robolectric does not start the
        // activity; the next line builds the member screen from that recorded intent.
        detail.findViewById(R.id.club_detail_all_member_layout).performClick();
        ClubMemberActivity members = Robolectric.buildActivity(ClubMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The first page holds ten members, and rows waits until they are loaded, leaving out the
        // list's header and footer.
        List<Object> shown = rows(members, R.id.club_member_list_view, 10);
        assertEquals("李老师", ((User) shown.get(0)).getNickname());
        // Tapping the footer hint asks for the next page, so an eleventh row arrives at data index
        // 10.
        members.findViewById(R.id.xlistview_footer_hint_text).performClick();
        assertEquals("多多", ((User) rows(members, R.id.club_member_list_view, 11).get(10)).getNickname());

        // row takes a data index, so index 3 is the fourth member, whose follow button still shows
        // the not-followed label.
        Button follow = (Button) row(members, R.id.club_member_list_view, 3).findViewById(R.id.item_club_member_follow);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        // The server's follow record is checked first and the label second, because the button
        // only changes once the app has handled the reply.
        waitFor(() -> server.store.follows("u1", 2, "u4"));
        settle(); // the app has had the answer too
        waitFor(() -> ((Button) row(members, R.id.club_member_list_view, 3).findViewById(R.id.item_club_member_follow))
                .getText().toString().equals("已关注"));
        // The same fourth row's message button opens a private chat keyed by that member's id
        // inside the "bundle" extra.
        row(members, R.id.club_member_list_view, 3).findViewById(R.id.item_club_member_private_message).performClick();
        Intent chat = shadowOf(members).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u4", chat.getBundleExtra("bundle").getString("memberId"));

        // The title bar's image button opens member search, which loads its own ten rows before
        // any word is typed.
        members.findViewById(R.id.title_bar_image_btn).performClick();
        ClubMemberSearchActivity search = Robolectric.buildActivity(ClubMemberSearchActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        rows(search, R.id.club_member_list_view, 10);
        EditText word = (EditText) search.findViewById(R.id.club_member_search_edit_text);
        word.setText("三");
        // Sending IME_ACTION_SEARCH to the field acts like pressing the keyboard's search key; the
        // wait then expects exactly one match.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(search, R.id.club_member_list_view, 1).size() == 1);
        assertEquals("三哥", ((User) rows(search, R.id.club_member_list_view, 1).get(0)).getNickname());
    }

    @Test
    public void theOwnerAcceptsAnApplicationMakesACoachAndRemovesAMember() throws Exception {
        ClubActivity page = ClubTest.clubPage("teacher");
        // The fifth tab opens member management, which the last test shows is hidden for a plain
        // member.
        page.findViewById(R.id.radio4).performClick();
        MemberManageActivity manage = Robolectric.buildActivity(MemberManageActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        rows(manage, R.id.list, 10);
        // The tips view becomes visible once applications are pending, and tapping it opens them.
        waitFor(() -> manage.findViewById(R.id.tips).getVisibility() == View.VISIBLE);

        manage.findViewById(R.id.tips).performClick();
        Intent applying = shadowOf(manage).getNextStartedActivity();
        ActivityController<MembersApplyActivity> apply = Robolectric.buildActivity(MembersApplyActivity.class, applying).setup();
        assertEquals("小红", ((User) rows(apply.get(), R.id.list, 1).get(0)).getNickname());
        row(apply.get(), R.id.list, 0).findViewById(R.id.agree).performClick();
        // Agreeing takes the applicant off the pending list: an adapter count of 2 is just the
        // header and footer, so no data rows remain.
        waitFor(() -> ((ListView) apply.get().findViewById(R.id.list)).getAdapter().getCount() == 2);
        assertEquals("club1", server.store.byId("users", "userId", "u12").get("clubId").getAsString());
        apply.get().findViewById(R.id.back).performClick(); // back to the members, which are read again
        // Robolectric does not route a finished activity's result back to its caller, so the apply
        // screen's result code and intent are forwarded by hand; management then reloads and hides
        // the tips.
        shadowOf(manage).receiveResult(applying, shadowOf(apply.get()).getResultCode(), shadowOf(apply.get()).getResultIntent());
        waitFor(() -> manage.findViewById(R.id.tips).getVisibility() == View.GONE);
        manage.findViewById(R.id.xlistview_footer_hint_text).performClick();
        // The club now has twelve members, the eleven it had plus the accepted applicant, so the
        // second page is loaded before looking for the new id.
        assertTrue(rows(manage, R.id.list, 12).stream().anyMatch(member -> "u12".equals(((User) member).getUserId())));

        ListView list = (ListView) manage.findViewById(R.id.list);
        // Item positions count the header at 0, so position 3 is data row 2, the row whose role
        // label is checked next.
        list.performItemClick(null, 3, 0); // 小明, a plain member
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 设为教练
        waitFor(() -> ((TextView) row(manage, R.id.list, 2).findViewById(R.id.role)).getText().toString().equals("教练"));
        assertEquals(2, server.store.byId("users", "userId", "u1").get("clubRole").getAsInt());
        // Position 4 is data row 3; the sheet's second item removes that member, so eleven members
        // remain.
        list.performItemClick(null, 4, 0); // 阿四
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 移除
        waitFor(() -> rows(manage, R.id.list, 11).size() == 11);
        for (Object member : rows(manage, R.id.list, 11)) {
            assertTrue(!((User) member).getUserId().equals("u4"));
        }
        assertTrue(!server.store.byId("users", "userId", "u4").has("clubId"));
    }

    /** The question page's invite call, then an item of the sheet it shows: the picker that opens. */
    static ClubAndContactsActivity invite(AnswerDetailsActivity question, ShadowWebView web, int item) {
        ((JsFunction) web.getJavascriptInterface("javaMethod")).invite();
        // The dialog's content view holds the sheet as its first child, and the sheet's second
        // child is the list of choices; item is the position of the chosen entry in that list.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) sheet.getChildAt(1)).performItemClick(null, item, 0);
        // The chosen entry starts the picker screen, which is built from the recorded intent and
        // returned.
        return Robolectric.buildActivity(ClubAndContactsActivity.class, shadowOf(question).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aQuestionPageInvitesAUserWhoThenHasTheInvitation() throws Exception {
        signIn("student");
        // The question page is opened with the question id, class id and class type as plain
        // extras.
        AnswerDetailsActivity question = Robolectric.buildActivity(AnswerDetailsActivity.class, new Intent()
                .putExtra("questionId", "q1").putExtra("classId", "c1").putExtra("classType", 1)).setup().get();
        ShadowWebView web = shadowOf((WebView) question.findViewById(R.id.webview));
        // The page registers its JavaScript bridge under "javaMethod" after setup, so the test
        // waits for it before calling invite through it.
        waitFor(() -> web.getJavascriptInterface("javaMethod") != null);
        ClubAndContactsActivity invite = invite(question, web, 0); // 邀请回答
        // In the user picker the second listed user is the one invited, through that row's
        // invitation button.
        List<Object> users = rows(invite, R.id.search_lv_tips, 10);
        assertEquals("三哥", ((User) users.get(1)).getNickname());
        row(invite, R.id.search_lv_tips, 1).findViewById(R.id.invitation_invitation_btn).performClick();
        // Sending the invitation closes the picker, and a toast confirms it.
        waitFor(invite::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        ClubAndContactsActivity push = invite(question, web, 1); // 推送到俱乐部
        // Entry 1 of the same sheet lists clubs instead of users, with the asker's club first.
        assertEquals("经管沙盘俱乐部", ((Club) rows(push, R.id.search_lv_tips, 10).get(0)).getClubName());
        row(push, R.id.search_lv_tips, 0).findViewById(R.id.invitation_invitation_btn).performClick();
        waitFor(push::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        int pushed = 0;
        // Counts the stored messages that point at both this question and this club, one for each
        // member reached through the club.
        for (JsonObject m : server.store.rows("messages")) {
            pushed += "club1".equals(Store.s(m, "mmClubId")) && "q1".equals(Store.s(m, "messageMainId")) ? 1 : 0;
        }
        assertEquals(10, pushed); // every other member of the club

        // wipeUserData clears the local user, so the next signIn acts as the invited user rather
        // than the sender.
        MyDbUtils.wipeUserData(); // signed out, then in as the invited user
        signIn("zhangsan");
        // The inbox is read straight from the server with messageType 3, asking for the first page
        // of ten.
        Answer inbox = call("getMessagesForMobile", new JSONObject().put("messageType", 3).put("start", 0).put("limit", 10));
        assertEquals(2, inbox.json.getAsJsonArray("messages").size()); // in person and through the club
        for (JsonElement invitation : inbox.json.getAsJsonArray("messages")) {
            assertEquals("q1", invitation.getAsJsonObject().get("messageMainId").getAsString());
            assertEquals("小明", invitation.getAsJsonObject().get("mmCreaterNickname").getAsString());
        }
    }

    @Test
    public void onlyTheOwnerManagesOnlyPlainMembersAndARefusedApplicantMayApplyAgain() throws Exception {
        // For a plain member the management tab is hidden.
        ClubActivity page = ClubTest.clubPage("student");
        assertEquals(View.GONE, page.findViewById(R.id.radio4).getVisibility());

        MyDbUtils.wipeUserData();
        signIn("teacher");
        // Built with no intent extras, the management screen still loads the member list for the
        // signed-in owner.
        MemberManageActivity manage = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        rows(manage, R.id.list, 10);
        ((ListView) manage.findViewById(R.id.list)).performItemClick(null, 1, 0); // the creator
        ((ListView) manage.findViewById(R.id.list)).performItemClick(null, 2, 0); // a coach
        // Neither the creator at position 1 nor the coach at position 2 opens the action sheet, so
        // any dialog present must have no item list.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog(); // at most the update check's, no action sheet
        assertTrue(shown == null || shown.getListView() == null);
        MembersApplyActivity apply = Robolectric.buildActivity(MembersApplyActivity.class,
                new Intent().putExtra("clubId", "club1")).setup().get();
        // The apply screen is opened directly with the club id and waits for its one pending
        // applicant.
        rows(apply, R.id.list, 1);
        row(apply, R.id.list, 0).findViewById(R.id.reject).performClick();
        waitFor(() -> ((ListView) apply.findViewById(R.id.list)).getAdapter().getCount() == 2);
        // Index 11 is the twelfth clubMembers row, the applicant's, which stays in the store with
        // a changed status.
        JsonObject refused = server.store.rows("clubMembers").get(11);
        assertEquals("u12", refused.get("userId").getAsString());
        assertEquals(3, refused.get("clubApplyStatus").getAsInt());

        MyDbUtils.wipeUserData();
        signIn("chenhong");
        // After the refusal the applicant sees the join switch again, turned off, with no
        // pending-application hint, so a new application can be made.
        ClubDetailActivity detail = ClubTest.clubDetail("club1");
        CustomSwitchView join = (CustomSwitchView) detail.findViewById(R.id.club_detail_join_switch_view);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertTrue(!join.isOpened());
        assertEquals(View.GONE, detail.findViewById(R.id.club_detail_apply_status_hint).getVisibility());
    }
}
