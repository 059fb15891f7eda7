/*
 * Robolectric tests that drive the course screens against the backend's server and its store. They
 * cover a case-course video with subtitles and a paged question list, an execute course lesson
 * opened from the course list or from the catalog, a course file downloaded and handed to a
 * viewer, and the refusals and failure messages. Activities are built from the intents the
 * previous screen recorded, so each step follows the app's own navigation. Played time is checked
 * after the back button by reading the "videoViews" rows in server.store through watched. The
 * expected milliseconds match how far the main looper clock was advanced.
 */
package com.jalvavio.platform;

import static com.jalvavio.platform.StudyTest.list;
import static com.jalvavio.platform.StudyTest.text;
import static com.jalvavio.platform.StudyTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.entity.ExecuteCourse;
import com.jalvavio.platform.fragment.CaseCourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest extends Backend {

    /** The longest position (ms) the stand-in holds for the user in that video. */
    private long watched(String userId, String objectId) {
        // Scans every "videoViews" row and returns longestViewTimes from the first one whose
        // userId and objectId both match. With no match it returns 0, which never meets the
        // positive thresholds the tests wait for.
        for (JsonObject v : server.store.rows("videoViews")) {
            if (userId.equals(v.get("userId").getAsString()) && objectId.equals(v.get("objectId").getAsString())) {
                return v.get("longestViewTimes").getAsLong();
            }
        }
        return 0;
    }

    /** The execute course player as the course list opens it, with the lessons of its first chapter. */
    private VideoExecuteCourseNewActivity firstChapter(String executeCourseId) {
        // Only the id is set on the ExecuteCourse, and it travels as the "course" extra, the same
        // key the catalog's intent is checked for in the lesson test.
        ExecuteCourse course = new ExecuteCourse();
        course.executeCourseId = executeCourseId;
        VideoExecuteCourseNewActivity play = Robolectric.buildActivity(VideoExecuteCourseNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoExecuteCourseNewActivity.class).putExtra("course", course)).setup().get();
        ListView chapters = (ListView) play.findViewById(R.id.list_view);
        // Waits for more than two rows before tapping. Position 1 is the first chapter, which the
        // lesson test shows by its title after the same tap.
        waitFor(() -> chapters.getAdapter().getCount() > 2);
        chapters.performItemClick(null, 1, 1);
        return play;
    }

    /** The student's execute course list, once loaded. */
    private static ExecuteCourseActivity executeCourses() throws Exception {
        // Signs in before the activity is built, so its first load runs for the student.
        signIn("student");
        ExecuteCourseActivity courses = Robolectric.buildActivity(ExecuteCourseActivity.class).setup().get();
        ListView list = (ListView) courses.findViewById(R.id.course_list_view);
        // The student has three execute courses, whose titles the lesson test asserts in order.
        waitFor(() -> texts(list, R.id.item_execute_course_title).size() == 3);
        return courses;
    }

    /** Taps a group row of the chapter's lesson list. */
    private static void tapGroup(ExpandableListView lessons, int group) {
        // performItemClick takes a flat position, which counts the child rows of expanded groups
        // before it, so the group index is converted first. For example, with group 0 expanded to
        // two children, group 2 sits at flat position 4. The view passed is a fresh group view
        // from the adapter.
        int row = lessons.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lessons.performItemClick(lessons.getExpandableListAdapter().getGroupView(group, false, null, lessons), row, row);
    }

    @Test
    public void aVideoCoursePlaysWithSubtitlesListsItsQuestionsAndRecordsTheTimeWatched() throws Exception {
        MainActivity main = StudyTest.studyTab("student");
        waitFor(() -> main.findViewById(R.id.case_radio_btn) != null);
        // The case radio button switches the study tab to its case-course list.
        main.findViewById(R.id.case_radio_btn).performClick();
        ListView cases = list(main, CaseCourseFragment.class, R.id.case_course_list_view);
        waitFor(() -> texts(cases, R.id.list_item_title).size() == 3);
        // The row at position 2 starts VideoCourseActivity. Robolectric records the intent instead
        // of launching it, so the next line builds the activity from that intent.
        cases.performItemClick(null, 2, 2);
        VideoCourseActivity video = Robolectric.buildActivity(VideoCourseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("案例：广告竞单失误分析", text(video, R.id.title));

        ListView questions = (ListView) video.findViewById(R.id.video_course_listView);
        // The first page holds ten questions. Tapping the footer's hint loads the next page, and
        // the eleventh question (index 10) comes from that page.
        waitFor(() -> texts(questions, R.id.question).size() == 10);
        questions.findViewById(R.id.xlistview_footer_hint_text).performClick();
        waitFor(() -> texts(questions, R.id.question).size() == 11);
        assertEquals("复盘时应该重点看哪些指标？", texts(questions, R.id.question).get(10));

        waitFor(() -> video.findViewById(R.id.polyv_first_start_button) != null);
        video.findViewById(R.id.polyv_first_start_button).performClick();
        // Advancing the main looper three minutes moves playback to 03:00, where the subtitle line
        // below is expected. The tap on the video view then shows the controller with that
        // position and its pause label.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertEquals("广告投入过多导致现金紧张", text(video, R.id.srt));
        video.findViewById(R.id.video_course_videoview).performClick();
        assertEquals("03:00", text(video, R.id.media_controller_current));
        assertEquals("暂停", text(video, R.id.media_controller_play));

        // The ask button opens QuestionSendActivity for class c1 rather than sending from this
        // screen.
        video.findViewById(R.id.video_course_send_bt).performClick();
        Intent ask = shadowOf(video).getNextStartedActivity();
        assertEquals(QuestionSendActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("c1", ask.getStringExtra("classId"));

        // Leaving through back is what reports the watch time; 180000 ms is the three minutes the
        // looper was advanced.
        video.findViewById(R.id.back).performClick();
        waitFor(() -> watched("u1", "co6") >= 180000);
    }

    @Test
    public void aCourseFileDownloadsAndOpensInAViewerForItsType() throws Exception {
        signIn("student");
        VideoExecuteCourseNewActivity play = firstChapter("ec1");
        ExpandableListView lessons = (ExpandableListView) play.findViewById(R.id.list_view_task);
        // The first chapter of ec1 has three lesson groups. Group 2 is the PDF file, which opens
        // OtherFileActivity.
        waitFor(() -> lessons.getExpandableListAdapter().getGroupCount() == 3);
        tapGroup(lessons, 2);
        OtherFileActivity file = Robolectric.buildActivity(OtherFileActivity.class,
                shadowOf(play).getNextStartedActivity()).setup().get();
        assertEquals("第一章 企业经营概论.pdf", text(file, R.id.name));
        // The size label reads 0B until the file's size arrives.
        waitFor(() -> !text(file, R.id.size).equals("0B"));

        // Granting the storage permission first lets the download click go straight to fetching
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file.findViewById(R.id.download).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still returns it.
        waitFor(() -> shadowOf(file).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Reading the file at the viewer's data path shows the download was written to disk with
        // the server's content.
        assertEquals("stand-in course file: 第一章 企业经营概论",
                new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anExecuteCourseLessonPlaysFromTheListOrTheCatalogAndRecordsTheTimeWatched() throws Exception {
        ExecuteCourseActivity courses = executeCourses();
        ListView list = (ListView) courses.findViewById(R.id.course_list_view);
        // The list keeps the server's order, and the first course has one of its four lessons
        // studied.
        assertEquals(Arrays.asList("ERP沙盘模拟实战", "财务报表分析", "供应链管理基础"), texts(list, R.id.item_execute_course_title));
        assertEquals("已学 1/4 课时", texts(list, R.id.item_execute_course_progress).get(0));
        // Position 1 is the first course, as the player's title below confirms.
        list.performItemClick(null, 1, 1);
        VideoExecuteCourseNewActivity play = Robolectric.buildActivity(VideoExecuteCourseNewActivity.class,
                shadowOf(courses).getNextStartedActivity()).setup().get();
        assertEquals("ERP沙盘模拟实战", text(play, R.id.ecTitle));
        ((ViewGroup) play.findViewById(R.id.tab)).getChildAt(1).performClick();
        // Tapping the second tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) play.findViewById(R.id.view_pager)).getCurrentItem());

        ListView chapters = (ListView) play.findViewById(R.id.list_view);
        // ec1 has five rows in its chapter list, more than firstChapter waits for.
        waitFor(() -> chapters.getAdapter().getCount() == 5);
        chapters.performItemClick(null, 1, 1);
        ExpandableListView lessons = (ExpandableListView) play.findViewById(R.id.list_view_task);
        waitFor(() -> lessons.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("第一章 沙盘介绍", text(play, R.id.chapter_title));
        // Group 0 is the first chapter's video lesson, which six minutes of looper time then play.
        tapGroup(lessons, 0);
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        // the subtitles come in the background: the next line shows once they are there
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return text(play, R.id.srt).equals("本课程以沙盘模拟企业六年经营");
        });
        play.findViewById(R.id.back).performClick();
        // 360000 ms is the six minutes advanced before leaving.
        waitFor(() -> watched("u1", "n1") >= 360000);

        // The catalog is opened directly for ec1. Its nine rows are read through the list that
        // StickyListHeadersListView wraps.
        ExecuteCourseDetailsActivity details = Robolectric.buildActivity(ExecuteCourseDetailsActivity.class,
                new Intent().putExtra("executeCourseId", "ec1")).setup().get();
        ListView catalog = ((StickyListHeadersListView) details.findViewById(R.id.list)).getWrappedList();
        waitFor(() -> catalog.getAdapter().getCount() == 9);
        // Row 3 is a lesson; tapping it starts the player with the course as a serializable extra
        // carrying ec1.
        catalog.performItemClick(null, 3, 3);
        Intent lesson = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoExecuteCourseNewActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("ec1", ((ExecuteCourse) lesson.getSerializableExtra("course")).getExecuteCourseId());
    }

    @Test
    public void aVideoCourseWithoutVideoClosesAndOneTheServerLacksWarnsItsTimeWillNotCount() throws Exception {
        signIn("student");
        // Without a "value" extra the activity finishes during setup, before any load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class).putExtra("playMode", 4)
                .putExtra("playType", 1).putExtra("classId", "c1").putExtra("courseId", "co9").putExtra("courseCardId", "");
        assertTrue(Robolectric.buildActivity(VideoCourseActivity.class, intent).setup().get().isFinishing());

        // Adding a video value and a course id the server does not know lets setup load and then
        // fail.
        intent.putExtra("value", "vid-gone").putExtra("courseId", "gone");
        Robolectric.buildActivity(VideoCourseActivity.class, intent).setup();
        waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown, so this checks the earlier warning while the
        // latest toast is the not-found message.
        assertTrue(ShadowToast.showedToast("网络加载失败，课程将不统计，请重新进入页面"));
    }

    @Test
    public void aClosedExecuteCourseAndAChapterWithoutLessonsAreRefused() throws Exception {
        ExecuteCourseActivity courses = executeCourses();
        ListView list = (ListView) courses.findViewById(R.id.course_list_view);
        // Row 3 is a course whose access is closed, and tapping it is refused with a toast.
        list.performItemClick(null, 3, 3);
        assertEquals("访问权限已禁用，无法进入该课程，请联系您院校的系统管理员", ShadowToast.getTextOfLatestToast());

        VideoExecuteCourseNewActivity play = firstChapter("ec1");
        ((ListView) play.findViewById(R.id.list_view)).performItemClick(null, 3, 3);
        // Chapter row 3 has no lessons, so tapping it only shows a toast.
        assertEquals("没有子节点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileFailsWithAMessageWhenStorageIsRefusedOrTheServerLacksIt() throws Exception {
        signIn("student");
        // The attachment link points at a path the test server does not serve, so the fetch fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherFileActivity.class).putExtra("file",
                "{\"attachmentId\":\"x\",\"attachmentName\":\"缺失.pdf\",\"attachmentLink\":\"http://127.0.0.1:" + server.port() + "/files/gone.pdf\"}");
        OtherFileActivity file = Robolectric.buildActivity(OtherFileActivity.class, intent).setup().get();
        // The storage permission is not granted here, so the click asks for it. The denial is then
        // delivered by hand with request code 666.
        file.findViewById(R.id.download).performClick();
        file.onRequestPermissionsResult(666, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝访问文件，下载失败", ShadowToast.getTextOfLatestToast());

        // With the permission granted the fetch runs and fails, and the download button stays
        // visible for another try.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file.findViewById(R.id.download).performClick();
        waitFor(() -> "下载失败了哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, file.findViewById(R.id.download).getVisibility());
    }
}
