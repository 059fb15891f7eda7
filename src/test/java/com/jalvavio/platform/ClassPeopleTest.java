/*
 * Tests the teacher's and student's screens around a class. They cover managing, searching,
 * removing and inviting students, qualification and certificate actions, the plan screen's
 * sign-in, and a student's record with its rating and results. Each test signs in through Backend,
 * then builds activities either directly or from the intent the previous screen started. Since
 * answers come back asynchronously, every check waits on list contents, labels or toasts. The
 * server's store is read to see what requests wrote, and in places written to change data behind
 * the app. List, row and dialog helpers come from ClassesTest; sheet and find handle the action
 * sheet.
 */
package com.jalvavio.platform;

import static com.jalvavio.platform.ClassesTest.confirm;
import static com.jalvavio.platform.ClassesTest.list;
import static com.jalvavio.platform.ClassesTest.rowOf;
import static com.jalvavio.platform.ClassesTest.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.GameRunYear;
import com.jalvavio.platform.entity.Group;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.view.calendar.MonthView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassPeopleTest extends Backend {

    /** The seeded user's live row in the stand-in. */
    JsonObject row(String userId) {
        // Reads the server's own store, so assertions check what the requests wrote there rather
        // than what the screen shows.
        return server.store.byId("users", "userId", userId);
    }

    /** Taps the item at that position of the action sheet shown last. */
    static void sheet(int position) {
        // The sheet's items are taken as the first ListView found in the latest dialog's view
        // tree; a null view is passed and the position doubles as the id.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(null, position, position);
    }

    /**
     * Depth-first, pre-order search that checks the root itself first and returns the first view
     * of the type, or null when there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Only ViewGroups are descended into; a non-matching leaf ends its branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTeacherManagesSearchesAndInvitesTheStudentsOfTheClass() throws Exception {
        signIn("teacher");
        PersonnelGuanliActivity manage = Robolectric.buildActivity(PersonnelGuanliActivity.class).setup().get();
        // Waits for a first page of ten data rows, header and footer not counted.
        ListView list = list(manage, R.id.personnel_guanli_xListView, 10);
        TextView count = manage.findViewById(R.id.personnel_guanli_bottom_tvCount);
        // The count shows 11 while only ten rows are loaded, so it reports the class size, not the
        // loaded rows.
        assertEquals("全员 11", count.getText().toString());
        // Position 1 is the first data row, as row 0 is the list's header.
        tapIn(list, 1, R.id.item_personnel_guanli_ll);
        User first = (User) list.getAdapter().getItem(1);
        // Sheet positions as the tests use them: 0 grants the qualification, 1 takes it back, 2
        // applies for a certificate and 3 removes the student from the class.
        sheet(0);
        // The adapter item changes only when the answer arrives, so the test waits for it before
        // checking the server row.
        waitFor(() -> ((User) list.getAdapter().getItem(1)).hasQualification == 1);
        assertEquals(1, row(first.userId).get("hasQualification").getAsInt());
        tapIn(list, 1, R.id.item_personnel_guanli_ll);
        sheet(3);
        // confirm reads the dialog's message before clicking yes, so the text can be asserted
        // after confirming.
        assertEquals("确定将" + first.realName + "移出本班?", confirm());
        // The total drops from 11 to 10 only once the removal is answered.
        waitFor(() -> count.getText().toString().equals("全员 10"));
        assertEquals("移出班级成功", ShadowToast.getTextOfLatestToast());

        // search by name, then take the found student's qualification back and remove him
        manage.findViewById(R.id.personnel_guanli_title_bar_search).performClick();
        // Built from the intent the manage screen started, so the search screen gets whatever
        // extras that intent carries.
        PersonnelSearchActivity search = Robolectric.buildActivity(PersonnelSearchActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        EditText word = search.findViewById(R.id.search_et_input);
        word.setText("张");
        // Fires the search just as the keyboard's search key would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_lv_tips);
        // Here the count is the adapter's full count, header and footer rows included; index 1 is
        // the first result.
        waitFor(() -> found.getAdapter().getCount() == 3);
        assertEquals("张三", ((User) found.getAdapter().getItem(1)).realName);
        tapIn(found, 1, R.id.item_personnel_guanli_ll);
        sheet(1);
        waitFor(() -> ((User) found.getAdapter().getItem(1)).hasQualification == 0);
        tapIn(found, 1, R.id.item_personnel_guanli_ll);
        sheet(3);
        confirm();
        waitFor(() -> found.getAdapter().getCount() == 2);
        // The removal is checked on the server by id: u3's row must no longer name class c1.
        assertNotEquals("c1", row("u3").get("classId").getAsString());

        // invite a student of the school who is not in the class
        manage.findViewById(R.id.personnel_guanli_bottom_btnInvitation).performClick();
        PersonnelInvitationActivity invite = Robolectric.buildActivity(PersonnelInvitationActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        // Waits for at least three students of the school who are not in the class.
        ListView others = list(invite, R.id.search_lv_tips, 3);
        // The student is found by name, so the list's order does not matter; tapping the row's
        // state view opens the confirmation.
        tapIn(others, rowOf(others, u -> "刘洋".equals(((User) u).realName)), R.id.item_personnel_invitation_state);
        assertEquals("邀请刘洋同学加入我班", confirm());
        // The invitation screen finishes on success; only after that is the server row of u13
        // checked for class c1.
        waitFor(invite::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("c1", row("u13").get("classId").getAsString());
    }

    @Test
    public void aStudentRemovedAfterLoadingMoreLeavesTheList() throws Exception {
        signIn("teacher");
        PersonnelGuanliActivity manage = Robolectric.buildActivity(PersonnelGuanliActivity.class).setup().get();
        ListView list = list(manage, R.id.personnel_guanli_xListView, 10);
        // Clicking the footer's hint text loads the next page; waiting for 11 data rows means the
        // eleventh student has arrived.
        list.findViewById(R.id.xlistview_footer_hint_text).performClick();
        list(manage, R.id.personnel_guanli_xListView, 11);
        // With the header at 0, position 11 is the eleventh data row, the one the second page
        // added.
        User last = (User) list.getAdapter().getItem(11);
        tapIn(list, 11, R.id.item_personnel_guanli_ll);
        sheet(3);
        confirm();
        // Waits until the data rows, header and footer excluded, are back to ten, then checks that
        // the removed id is in none of positions 1 to 10.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        for (int i = 1; i <= 10; i++) {
            assertNotEquals(last.userId, ((User) list.getAdapter().getItem(i)).userId);
        }
    }

    @Test
    public void qualificationActionsCheckTheStudentFirstAndACertificateIsAppliedForOnce() throws Exception {
        signIn("teacher");
        PersonnelGuanliActivity manage = Robolectric.buildActivity(PersonnelGuanliActivity.class).setup().get();
        ListView list = list(manage, R.id.personnel_guanli_xListView, 10);
        // rowOf takes the first qualified and the first unqualified student, so the test does not
        // depend on the seed order.
        int qualified = rowOf(list, u -> ((User) u).hasQualification == 1);
        int not = rowOf(list, u -> ((User) u).hasQualification == 0);
        tapIn(list, qualified, R.id.item_personnel_guanli_ll);
        sheet(0);
        // No wait comes before this check, so the refusal toast must be raised during the click
        // itself.
        assertEquals("已具备认证资格", ShadowToast.getTextOfLatestToast());
        tapIn(list, not, R.id.item_personnel_guanli_ll);
        sheet(1);
        assertEquals("该同学不具备认证资格", ShadowToast.getTextOfLatestToast());
        // No new tap on the row: the latest dialog is used again for a second choice on the
        // unqualified student.
        sheet(2);
        assertEquals("该同学不具备认证资格", ShadowToast.getTextOfLatestToast());
        // An empty certRequests table shows that neither refused action wrote anything on the
        // server.
        assertEquals(0, server.store.rows("certRequests").size());

        tapIn(list, qualified, R.id.item_personnel_guanli_ll);
        sheet(2);
        // The first application is accepted; a second one for the same student gets a different
        // toast, and the table keeps one row.
        waitFor(() -> "已提交申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.rows("certRequests").size());
        tapIn(list, qualified, R.id.item_personnel_guanli_ll);
        sheet(2);
        waitFor(() -> "已提交过申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.rows("certRequests").size());
    }

    @Test
    public void aTeacherHasNoSignInButtonAndASecondSignInFails() throws Exception {
        signIn("teacher");
        PlanActivity teacher = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // Waiting for the task text makes sure the plan has loaded before the button's visibility
        // is checked.
        waitFor(() -> ((TextView) teacher.findViewById(R.id.plan_task_text)).getText().length() > 0);
        assertEquals(View.GONE, teacher.findViewById(R.id.plan_bottom_sign_in).getVisibility());

        // Clears the stored user before signing in as the student.
        MyDbUtils.wipeUserData();
        signIn("student");
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        waitFor(() -> ((TextView) plan.findViewById(R.id.plan_task_text)).getText().length() > 0);
        // signed in meanwhile on another phone
        JsonObject signed = new JsonObject();
        // The attitudes row for u1 on task3 is what makes the server refuse the click below; its
        // values are used as they stand.
        signed.addProperty("userId", "u1");
        signed.addProperty("attiMainType", 3);
        signed.addProperty("attiMainId", "task3");
        server.store.add("attitudes", signed);
        plan.findViewById(R.id.plan_bottom_sign_in).performClick();
        waitFor(() -> "已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到", ((TextView) plan.findViewById(R.id.plan_bottom_sign_in)).getText().toString());
    }

    @Test
    public void aStudentSignsInToTodaysTaskAndSeesWhoSignedIn() throws Exception {
        signIn("student");
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        TextView task = plan.findViewById(R.id.plan_task_text);
        waitFor(() -> task.getText().length() > 0);
        assertEquals("课堂签到：第二章 市场与广告", task.getText().toString());
        // Shown as signed-in count over class size: 0/11 before the click, 1/11 after it.
        assertEquals("0/11", ((TextView) plan.findViewById(R.id.plan_bottom_number)).getText().toString());
        Button sign = plan.findViewById(R.id.plan_bottom_sign_in);
        sign.performClick();
        waitFor(() -> "已签到".equals(sign.getText().toString()));
        assertEquals("1/11", ((TextView) plan.findViewById(R.id.plan_bottom_number)).getText().toString());

        plan.findViewById(R.id.plan_bottom_look).performClick();
        AlreadySignInActivity signed = Robolectric.buildActivity(AlreadySignInActivity.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();
        // Only the one student who signed in is listed, after the header row.
        ListView people = list(signed, R.id.people_list_view, 1);
        assertEquals("王小明", ((User) people.getAdapter().getItem(1)).realName);

        // a day without a task, chosen on the month view, shows the empty text
        Calendar today = Calendar.getInstance();
        // Collects this month's task days; taskMonth is 1-based while Calendar.MONTH is 0-based,
        // hence the +1.
        Set<Integer> busy = new HashSet<>();
        for (JsonObject t : server.store.rows("tasks")) {
            if (t.get("taskMonth").getAsInt() == today.get(Calendar.MONTH) + 1) {
                busy.add(t.get("taskDay").getAsInt());
            }
        }
        // Picks the smallest day with no task; for example, with tasks on days 1 and 2 it picks
        // day 3.
        int day = 1;
        while (busy.contains(day)) {
            day++;
        }
        MonthView month = null;
        ViewPager pager = plan.findViewById(R.id.plan_calendar_view_pager);
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                month = (MonthView) pager.getChildAt(i);
            }
        }
        // Moving to the 1st gives the weekday on which the month starts.
        today.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index in a Sunday-first grid. For example, if the 1st is a Wednesday (DAY_OF_WEEK
        // 4) and day is 3, the cell is 3 + 2 = 5: row 0, column 5.
        int cell = today.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // The view is split into seven equal columns, and +0.5 aims at the middle of one; for a
        // width of 700 and column 5, x = 100 × 5.5 = 550.
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f);
        // The height is split into seven rows, and the +1.5 skips one row above the dates and
        // centres the point in the grid row.
        float y = month.getHeight() / 7f * (cell / 7 + 1.5f);
        // A down and an up at the same point make a tap that selects the day.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(day, month.getmSelDay());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.plan_empty_text).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.plan_task_layout).getVisibility());
    }

    @Test
    public void aRecordClosedBeforeItsAnswersComeLeavesThemUnused() throws Exception {
        signIn("teacher");
        Intent record = new Intent().putExtra("memberId", "u1").putExtra("classId", "c1");
        // The screen is created and destroyed at once, before its requests are answered. settle
        // then waits for them to finish, and the test passes if those late answers raise nothing.
        Robolectric.buildActivity(RecordDetailsActivity.class, record).create().destroy();
        settle();
    }

    @Test
    public void aTeacherRatesAStudentAndFollowsHisRecordToTheResults() throws Exception {
        signIn("teacher");
        PersonnelGuanliActivity manage = Robolectric.buildActivity(PersonnelGuanliActivity.class).setup().get();
        ListView students = list(manage, R.id.personnel_guanli_xListView, 10);
        // The score button in u1's row starts the record screen; its intent is kept so the same
        // record can be reopened later.
        tapIn(students, rowOf(students, u -> "u1".equals(((User) u).userId)), R.id.personnel_guanli_bottom_btnScore);
        Intent record = shadowOf(manage).getNextStartedActivity();
        RecordDetailsActivity details = Robolectric.buildActivity(RecordDetailsActivity.class, record).setup().get();
        ListView years = list(details, R.id.score_details_xListView, 1);
        // The year's score is held as a string.
        assertEquals("86.5", ((GameRunYear) years.getAdapter().getItem(1)).score);
        waitFor(() -> "王小明".equals(((TextView) details.findViewById(R.id.score_details_userName)).getText().toString()));

        // the appraisal dialog rates him 4.5 stars, which the record then reads back as 9 points
        details.findViewById(R.id.personnel_details_btnScore).performClick();
        Dialog appraise = ShadowDialog.getLatestDialog();
        ((RatingBar) appraise.findViewById(R.id.item_student_ratingBar)).setRating(4.5f);
        appraise.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, row("u1").get("score").getAsInt());
        RecordDetailsActivity again = Robolectric.buildActivity(RecordDetailsActivity.class, record).setup().get();
        RatingBar stars = again.findViewById(R.id.item_personnel_guanli_ratingBar);
        waitFor(() -> stars.getRating() == 4.5f);

        // a year's results by field, and a task game's results
        years.performItemClick(null, 1, 1);
        PracticalResultsActivity year = Robolectric.buildActivity(PracticalResultsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView groups = list(year, R.id.practical_results_XlistView, 2);
        assertEquals(86.5f, ((Group) groups.getAdapter().getItem(1)).groupScore, 0);
        // The field spinner opens a one-wheel picker; index 1 picks another field, and the list
        // reloads to three adapter items.
        year.findViewById(R.id.sp_site).performClick();
        ClassesTest.pick(1);
        waitFor(() -> groups.getAdapter().getCount() == 3);
        assertEquals(81f, ((Group) groups.getAdapter().getItem(1)).groupScore, 0);

        details.findViewById(R.id.score_details_practical_training_task).performClick();
        // Switching to the task games reuses the same ListView, so the wait also checks that item
        // 1 has become a Game.
        waitFor(() -> years.getAdapter().getCount() == 3 && years.getAdapter().getItem(1) instanceof Game);
        assertEquals("第一章 实训作业一", ((Game) years.getAdapter().getItem(1)).gameName);
        years.performItemClick(null, 1, 1);
        GamesResultsActivity game = Robolectric.buildActivity(GamesResultsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView ranked = list(game, R.id.practical_results_XlistView, 2);
        assertEquals("第一章 实训作业一", ((TextView) game.findViewById(R.id.study_school_title_bar_title)).getText().toString());
        assertEquals(92f, ((Group) ranked.getAdapter().getItem(1)).groupScore, 0);

        // Built with no extras; the check is only that its list view exists with this id.
        ScoreDetailsActivity score = Robolectric.buildActivity(ScoreDetailsActivity.class).setup().get();
        assertTrue(score.findViewById(R.id.score_details_xListView) instanceof ListView);
    }
}
