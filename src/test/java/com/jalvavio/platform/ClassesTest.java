/*
 * Tests training classes, school and class rankings, and setting a teacher's default class. It
 * also holds static helpers that ClassPeopleTest uses. Every helper waits through Backend.waitFor,
 * which idles the main looper, and counts row 0 of a list as its header. The dialog helpers act on
 * the dialog shown last, so each must come right after the click that opens it.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.entity.Comment;
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Question;
import com.jalvavio.platform.entity.School;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.BasicStudyFragment;
import com.jalvavio.platform.fragment.CourseFragment;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest extends Backend {

    /** The list of that id once it holds at least that many rows. */
    static ListView list(Activity activity, int id, int rows) {
        // The view may be added after setup, as for tab pages, so its presence is awaited before
        // the list itself.
        waitFor(() -> activity.findViewById(id) != null);
        ListView list = activity.findViewById(id);
        // Counts data rows only: for example, 12 adapter items with one header and one footer make
        // 10.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows);
        return list;
    }

    /** The position in the list of the first data item that matches (the header is row 0). */
    static int rowOf(ListView list, Predicate<Object> which) {
        // Scans every adapter position; null items, such as header or footer positions, are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && which.test(item)) {
                return i;
            }
        }
        // Fails the test when no item matches, instead of returning a position that could be
        // clicked by mistake.
        throw new AssertionError("no such row");
    }

    /** Taps the row of the first data item that matches. */
    static void tapRow(ListView list, Predicate<Object> which) {
        int row = rowOf(list, which);
        // A null view is passed, and the position doubles as the item id.
        list.performItemClick(null, row, row);
    }

    @Test
    public void aStudentJoinsAPaidTrainingClassOfTheClubAndOpensIt() throws Exception {
        signIn("student");
        Intent club = new Intent().putExtra("clubId", "club1").putExtra("clubName", "沙盘俱乐部");
        ClubActivity activity = Robolectric.buildActivity(ClubActivity.class, club).setup().get();
        // radio3 switches the club page to its training classes.
        activity.findViewById(R.id.radio3).performClick();
        ListView list = list(activity, R.id.training_class_list_view, 2);
        // The class is found by id, so the list's order does not matter.
        tapRow(list, o -> "t2".equals(((Classes) o).classId));

        Intent next = shadowOf(activity).getNextStartedActivity();
        TrainingClassJoinActivity join = Robolectric.buildActivity(TrainingClassJoinActivity.class, next).setup().get();
        TextView name = join.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("沙盘竞赛提高班", name.getText().toString());
        join.findViewById(R.id.join).performClick();
        // Confirms the paid join in the alert.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(join::isFinishing);
        // Checks membership on the server by searching the JSON text of u1's classIds.
        assertTrue(server.store.byId("users", "userId", "u1").getAsJsonArray("classIds").toString().contains("t2"));
        TrainingClassActivity joined = Robolectric.buildActivity(TrainingClassActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        ListView courses = list(joined, R.id.base_course_knowledge_list_view, 1);
        assertEquals("竞赛策略：广告与选单", ((Course) courses.getAdapter().getItem(1)).getCourseTitle());

        // the user's own classes, one of them opened with its Q&A and chat
        MyTrainingClassActivity mine = Robolectric.buildActivity(MyTrainingClassActivity.class,
                new Intent().putExtra("memberId", "u1")).setup().get();
        ListView classes = list(mine, R.id.training_class_list_view, 2);
        tapRow(classes, o -> "t1".equals(((Classes) o).classId));
        TrainingClassActivity t1 = Robolectric.buildActivity(TrainingClassActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("沙盘入门培训班", ((TextView) t1.findViewById(R.id.title)).getText().toString());
        t1.findViewById(R.id.radio1).performClick();
        // radio1 opens the Q&A page, with its first question after the header.
        assertEquals("入门班的作业在哪里提交？", ((Question) list(t1, R.id.case_course_list_view, 2).getAdapter().getItem(1)).questionTitle);
        t1.findViewById(R.id.radio2).performClick();
        // The chat page's views appear only after the tab switch has run, so the edit text is
        // awaited first.
        waitFor(() -> t1.findViewById(R.id.send_message_edit_text) != null);
        EditText say = t1.findViewById(R.id.send_message_edit_text);
        say.setText("大家好");
        // The keyboard's send action posts the message.
        say.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView chat = list(t1, R.id.chat_list_view, 1);
        assertEquals("大家好", ((Comment) chat.getAdapter().getItem(1)).commentBody);
        t1.findViewById(R.id.radio0).performClick(); // back to the courses: the chat stops polling
    }

    @Test
    public void theStudyTabOfAUserOutsideSchoolClassesPagesEveryTrainingClass() throws Exception {
        signIn("trainer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_study).performClick();
        // The trainer's study tab shows a first page of ten classes, with a footer offering more.
        ListView list = list(main, R.id.training_class_list_view, 10);
        TextView more = list.findViewById(R.id.xlistview_footer_hint_text);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        // 13 is the adapter's full count after the second page, header and footer included; the
        // footer then reports that there are no more.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("没有更多了", more.getText().toString());
    }

    @Test
    public void joiningAPaidClassCanBeCalledOffAndAFailedJoinCanBeTriedAgain() throws Exception {
        signIn("student");
        TrainingClassJoinActivity join = Robolectric.buildActivity(TrainingClassJoinActivity.class,
                new Intent().putExtra("classId", "t2")).setup().get();
        TextView price = join.findViewById(R.id.flevel_account);
        waitFor(() -> price.getText().length() > 0);
        // The price is the amount followed by the currency string resource.
        assertEquals("200" + join.getString(R.string.seen_tao_coin), price.getText().toString());
        join.findViewById(R.id.join).performClick();
        // The negative button calls the join off; the wait is for the join button to become
        // clickable again.
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> join.findViewById(R.id.join).isClickable());

        // joined meanwhile elsewhere: the stand-in refuses and the button can be used again
        server.store.byId("users", "userId", "u1").getAsJsonArray("classIds").add("t2");
        join.findViewById(R.id.join).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // This time the join is confirmed and refused, so the button is re-enabled and the screen
        // stays open.
        waitFor(() -> join.findViewById(R.id.join).isClickable());
        assertEquals("已加入该班级", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
    }

    @Test
    public void schoolsRankTheirClassesAndAClassListsItsPeople() throws Exception {
        signIn("student");
        StudySchoolActivity schools = Robolectric.buildActivity(StudySchoolActivity.class).setup().get();
        ListView list = list(schools, R.id.study_school_XlistView, 10);
        // The first school comes after the header row.
        assertEquals("经管学院", ((School) list.getAdapter().getItem(1)).schoolName);
        tapIn(list, 1, R.id.item_study_school_rl);
        ClassRankingActivity ranking = Robolectric.buildActivity(ClassRankingActivity.class,
                shadowOf(schools).getNextStartedActivity()).setup().get();
        ListView classes = list(ranking, R.id.class_ranking_xListView, 3);
        assertEquals("2025级沙盘一班", ((Classes) classes.getAdapter().getItem(1)).className);
        tapIn(classes, 1, R.id.item_study_school_rl);
        PersonnelActivity people = Robolectric.buildActivity(PersonnelActivity.class,
                shadowOf(ranking).getNextStartedActivity()).setup().get();
        ListView users = list(people, R.id.class_guanli_xListView, 10);
        assertEquals("张三", ((User) users.getAdapter().getItem(1)).realName);

        // another city chosen with the picker lists its schools
        schools.findViewById(R.id.btn_city).performClick();
        // Sets the first wheel to index 1 and the second to 0, then confirms.
        pick(1, 0);
        // The list reloads with the chosen city's schools, three adapter items in all.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("滨海职业学院", ((School) list.getAdapter().getItem(1)).schoolName);
        assertEquals("天津市", ((TextView) schools.findViewById(R.id.btn_city)).getText().toString());
    }

    @Test
    public void aTeacherMakesAnotherClassTheDefaultFromTheStudyTabMenu() throws Exception {
        signIn("teacher");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_study).performClick();
        // Waits for the study tab to show a CourseFragment whose view exists, since the menu
        // button is looked up in that view.
        waitFor(() -> studyPage() instanceof CourseFragment && studyPage().getView() != null);
        studyPage().getView().findViewById(R.id.title_bar_image_btn).performClick();
        // The class menu is a popup window, reached through the application's shadow as the latest
        // popup shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.course_menu_class).performClick();
        ClassGuanliActivity manage = Robolectric.buildActivity(ClassGuanliActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = list(manage, R.id.class_guanli_xListView, 2);
        assertEquals(1, ((Classes) list.getAdapter().getItem(1)).isDefaultClass);
        // Tapping row 2 opens the confirmation for making that class the default.
        tapIn(list, 2, R.id.item_class_guanli_rl);
        assertEquals("设置2025级沙盘二班为默认班级", confirm());
        // Waits until both the stored user's class and the list row show c2 as the default; the
        // old default is then checked for 0.
        waitFor(() -> "c2".equals(MyDbUtils.getUser().getClassId()) && ((Classes) list.getAdapter().getItem(2)).isDefaultClass == 1);
        assertEquals(0, ((Classes) list.getAdapter().getItem(1)).isDefaultClass);
    }

    /** The page the study tab shows. */
    static Fragment studyPage() {
        // Reads the tab's static instance, and returns null when there is none or it is not
        // attached.
        BasicStudyFragment tab = BasicStudyFragment.instance;
        return tab == null || !tab.isAdded() ? null : tab.getChildFragmentManager().findFragmentById(R.id.basic_study_container);
    }

    /** Clicks the view of that id in the row of the list's data item. */
    static void tapIn(ListView list, int position, int id) {
        // getView builds a new row with no view to reuse, and the click goes to the child with
        // that id in it, even though the row is not on screen.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Confirms the class dialog shown last and returns its message. */
    static String confirm() {
        // Expects the class dialog's layout, with its text and yes views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.class_guanli_dialog_text)).getText().toString();
        dialog.findViewById(R.id.class_guanli_dialog_yes).performClick();
        return text;
    }

    /** Presses that button of the alert shown last. */
    static void press(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
    }

    /** Turns the wheels of the picker shown last to the indexes and confirms. */
    static void pick(int... indexes) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The picker's custom view holds a group whose children are the NumberPicker wheels, in
        // the order the indexes are given.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < indexes.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(indexes[i]);
        }
        // The wheels take effect only once the positive button is pressed.
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
