/*
 * Tests MainActivity's study tab under Robolectric against the backend set up by the Backend base
 * class. It covers the course, case, work and teaching lists, the chapter picker, the title-bar
 * menu, the course details page with its audio player, and what shows when a user has no training
 * or class. Most tests call studyTab, which signs in before the activity is built, so the activity
 * sees that user. The helpers find a visible fragment through nested fragment managers and read
 * row texts straight from a list's adapter. The tests wait for the rows they expect before
 * asserting.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavio.platform.fragment.BaseCourseCaseFragment;
import com.jalvavio.platform.fragment.BaseCourseKnowledgeFragment;
import com.jalvavio.platform.fragment.BaseCourseTeachingFragment;
import com.jalvavio.platform.fragment.BaseCourseWorkFragment;
import com.jalvavio.platform.fragment.CaseCourseFragment;
import com.jalvavio.platform.fragment.TrainingClassFragment;
import com.jalvavio.platform.fragment.TrainingClassroomFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StudyTest extends Backend {

    /** The visible fragment of that class, searched through the child fragments. */
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // A fragment that is not visible is skipped together with all its children. A visible
            // one of another class is searched through its own child fragments, so the first match
            // in depth-first order is returned, or null when none shows.
            T found = !f.isVisible() ? null : cls.isInstance(f) ? cls.cast(f) : shown(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list view of the fragment of that class once it shows. */
    static ListView list(FragmentActivity activity, Class<? extends Fragment> cls, int id) {
        waitFor(() -> shown(activity.getSupportFragmentManager(), cls) != null);
        // shown returns only fragments whose isVisible holds, which in the support library needs a
        // created view, so getView() is not null once the wait has passed.
        return (ListView) shown(activity.getSupportFragmentManager(), cls).getView().findViewById(id);
    }

    /** The text the view of that id shows in each data row of a list. */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows whose item is null are left out, so list positions and indexes into the result
            // can differ, as in the feed test below.
            if (list.getAdapter().getItem(i) != null) {
                // Each row is built fresh with no view to reuse, so rows that are off screen are
                // read too.
                View row = list.getAdapter().getView(i, null, list);
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MainActivity studyTab(String user) throws Exception {
        // Signing in comes first so that MainActivity starts as that user; the fragment_study
        // click then switches to the study tab.
        signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_study).performClick();
        return main;
    }

    @Test
    public void theStudyTabListsTheClassCoursesAndItsMenuOpensTheClassScreens() throws Exception {
        MainActivity main = studyTab("teacher");
        ListView courses = list(main, BaseCourseKnowledgeFragment.class, R.id.base_course_knowledge_list_view);
        waitFor(() -> texts(courses, R.id.list_item_title).size() == 3);
        assertEquals(Arrays.asList("企业经营沙盘规则讲解", "企业经营概论", "初始年经营流程"), texts(courses, R.id.list_item_title));
        assertEquals("第一章 企业经营概论", text(main, R.id.base_course_chapter_text));

        // entries and screens pair by index: the menu entry at i must open the activity at i, e.g.
        // course_menu_mentor opens AnswerActivity.
        int[] entries = {R.id.course_menu_plan, R.id.course_menu_mentor, R.id.course_menu_group, R.id.course_menu_school,
                R.id.course_menu_class, R.id.course_menu_people};
        Class<?>[] screens = {PlanActivity.class, AnswerActivity.class, GroupActivity.class, StudySchoolActivity.class,
                ClassGuanliActivity.class, PersonnelGuanliActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.title_bar_image_btn).performClick();
            // The menu is opened again on each pass and the newest popup window is read.
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass checks
            // only the intent its own click started.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.case_radio_btn).performClick();
        ListView cases = list(main, CaseCourseFragment.class, R.id.case_course_list_view);
        waitFor(() -> texts(cases, R.id.list_item_title).size() == 3);
        assertEquals(Arrays.asList("案例：某制造企业的第一年", "案例：广告竞单失误分析", "案例：资金链断裂的教训"),
                texts(cases, R.id.list_item_title));
    }

    @Test
    public void aCoursewareFeedEntryOpensTheStudyTabAtItsChaptersWork() throws Exception {
        signIn("student");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = (ListView) main.findViewById(R.id.base_dynamic_list_view);
        waitFor(() -> texts(feed, R.id.item_dynamic_tv_name).contains("实训作业"));
        // texts leaves out rows with a null item, so the adapter position is the index plus one.
        // That holds while exactly one such row comes first: with one at position 0, the text at
        // index 2 sits at position 3.
        int row = texts(feed, R.id.item_dynamic_tv_name).indexOf("实训作业") + 1;
        feed.performItemClick(feed.getAdapter().getView(row, null, feed), row, row);

        ListView work = list(main, BaseCourseWorkFragment.class, R.id.base_course_work_list_view);
        waitFor(() -> texts(work, R.id.list_item_title).size() == 2);
        assertEquals(Arrays.asList("第一章 实训作业二", "第一章 实训作业一"), texts(work, R.id.list_item_title));
        assertEquals("第一章 企业经营概论", text(main, R.id.base_course_chapter_text));
        // Both are CompoundButtons, so these checks show that the feed entry switched to the study
        // tab and to its work screen, not just filled the work list.
        assertTrue(((CompoundButton) main.findViewById(R.id.base_course_screen_work)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.fragment_study)).isChecked());
    }

    @Test
    public void aChosenChapterListsItsCoursesCasesAndTheClassGame() throws Exception {
        MainActivity main = studyTab("student");
        ListView knowledge = list(main, BaseCourseKnowledgeFragment.class, R.id.base_course_knowledge_list_view);
        waitFor(() -> texts(knowledge, R.id.list_item_title).size() == 3);
        main.findViewById(R.id.base_course_chapter_layout).performClick();
        // The chapter picker is the latest popup window; its grid holds six chapters, and the view
        // at position 1 is the second one.
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.grid_chapters);
        assertEquals(6, grid.getAdapter().getCount());
        // The row view itself is clicked rather than the grid's item click, so this passes only
        // while the adapter puts the click handling on each row view.
        grid.getAdapter().getView(1, null, grid).performClick();

        assertEquals("第二章 市场与广告", text(main, R.id.base_course_chapter_text));
        // The list is compared whole rather than by count. It held three rows before, so only the
        // single new title shows that the chapter's courses have reloaded.
        waitFor(() -> texts(knowledge, R.id.list_item_title).equals(Arrays.asList("市场预测与广告投放")));
        main.findViewById(R.id.base_course_screen_case).performClick();
        ListView cases = list(main, BaseCourseCaseFragment.class, R.id.base_course_case_list_view);
        waitFor(() -> texts(cases, R.id.list_item_title).equals(Arrays.asList("案例：广告竞单失误分析")));
        main.findViewById(R.id.base_course_screen_teaching).performClick();
        ListView teaching = list(main, BaseCourseTeachingFragment.class, R.id.base_course_teaching_list_view);
        waitFor(() -> texts(teaching, R.id.list_item_title).equals(Arrays.asList("2025 秋季沙盘联赛")));

        // back from the case courses: the chapters reload and the chosen chapter and tab stay
        main.findViewById(R.id.case_radio_btn).performClick();
        main.findViewById(R.id.base_radio_btn).performClick();
        waitFor(() -> true);
        settle();
        assertEquals("第二章 市场与广告", text(main, R.id.base_course_chapter_text));
        assertTrue(((CompoundButton) main.findViewById(R.id.base_course_screen_teaching)).isChecked());
    }

    @Test
    public void aCourseShowsItsDetailsPageAndPlaysItsAudio() throws Exception {
        MainActivity main = studyTab("student");
        ListView courses = list(main, BaseCourseKnowledgeFragment.class, R.id.base_course_knowledge_list_view);
        waitFor(() -> texts(courses, R.id.list_item_title).size() == 3);
        // Position 2 with no view picks the second course, as the row at position 0 has a null
        // item. The script below accordingly names 企业经营概论, second among the titles in the first
        // test.
        courses.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric's MediaPlayer plays what it is told of: the course's 185 s recording at its link
        String audio = "http://127.0.0.1:" + server.port() + "/files/chapter1-intro.mp3";
        // MediaInfo(185000, 0) gives a 185000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(185000, 0));

        CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class, next).setup().get();
        waitFor(() -> details.findViewById(R.id.course_details_bottom_rl).getVisibility() == View.VISIBLE);
        WebView page = (WebView) details.findViewById(R.id.webview);
        assertEquals("file:///android_asset/courseDetail.html", shadowOf(page).getLastLoadedUrl());
        // no web engine here: the page reports it has loaded, and the course is handed to it
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, details.findViewById(R.id.no_content).getVisibility());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:getData({\"courseId\":\"co2\""));
        assertTrue(script, script.contains("\"courseTitle\":\"企业经营概论\"") && script.contains("/files/chapter1.pdf"));

        assertEquals("企业经营概论导读.mp3", text(details, R.id.file_title));
        // 185000 ms is 3 minutes 5 seconds, shown as 3'05" with the seconds in two digits.
        assertEquals("3'05\"", text(details, R.id.file_length));
        details.findViewById(R.id.play).performClick();
        for (int second = 0; second < 3; second++) {
            // Each step advances the main looper's clock by a second and runs what falls due, so
            // the player runs for 3 s.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // the shown time ticks once a second, sometimes a few milliseconds after the whole second
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After 3 s the field shows the elapsed time, 3". The time left would show as 3'02".
        assertEquals("3\"", text(details, R.id.file_length));
    }

    @Test
    public void anAudioThatCannotBeLoadedTurnsThePlaySwitchBackOff() throws Exception {
        MainActivity main = studyTab("student");
        ListView courses = list(main, BaseCourseKnowledgeFragment.class, R.id.base_course_knowledge_list_view);
        waitFor(() -> texts(courses, R.id.list_item_title).size() == 3);
        courses.performItemClick(null, 2, 2);
        String audio = "http://127.0.0.1:" + server.port() + "/files/chapter1-intro.mp3";
        // The shadow player throws this IOException when its source is set to the course's audio
        // link.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), new IOException("unreadable"));
        CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> details.findViewById(R.id.course_details_bottom_rl).getVisibility() == View.VISIBLE);
        CompoundButton play = (CompoundButton) details.findViewById(R.id.play);
        play.performClick();
        // The click checked the switch; the wait passes once the failure has turned it off again.
        waitFor(() -> !play.isChecked());
    }

    @Test
    public void aStudyTabClosedBeforeItsUserArrivesLeavesTheAnswerUnused() throws Exception {
        MainActivity main = studyTab("student");
        main.getSupportFragmentManager().executePendingTransactions(); // the tab asks for the user
        // There is no assertion: the test passes if closing the activity and settling after it
        // throw nothing while the user's answer is still pending.
        close(main);
        settle();
    }

    @Test
    public void withoutTrainingOrClassTheStudyTabSaysSoUntilARefreshFindsThem() throws Exception {
        // The stored user record is changed in place between steps, so each refresh sees the new
        // flags without a second sign-in.
        JsonObject user = server.store.byId("users", "userName", "liuyang");
        user.addProperty("isOpenTraining", 0);
        MainActivity main = studyTab("liuyang");
        waitFor(() -> shown(main.getSupportFragmentManager(), TrainingClassroomFragment.class) != null);

        user.addProperty("isOpenTraining", 1);
        main.findViewById(R.id.training_classroom_refresh).performClick();
        // With training open but no class joined, the refresh leads to the class fragment and its
        // not-joined message.
        waitFor(() -> shown(main.getSupportFragmentManager(), TrainingClassFragment.class) != null);
        assertEquals("您还没有加入培训班", text(main, R.id.unorganized_class_title));

        user.addProperty("classId", "c1");
        user.addProperty("hasJoinClass", 1);
        // With a class id and hasJoinClass 1, the class-status refresh reaches the base course
        // list.
        main.findViewById(R.id.class_status_refresh).performClick();
        ListView courses = list(main, BaseCourseKnowledgeFragment.class, R.id.base_course_knowledge_list_view);
        waitFor(() -> texts(courses, R.id.list_item_title).size() == 3);
    }
}
