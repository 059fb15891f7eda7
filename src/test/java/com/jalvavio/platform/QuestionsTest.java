/*
 * Robolectric tests that drive the question-and-answer screens against the backend set up by the
 * base class. They cover the question list and its paging and filters, asking a question, a
 * question's web page and its JavaScript bridge, posting and liking answers, and the forms'
 * refusal messages. Helpers build on each other: questionList signs in and waits for the first
 * page, and firstQuestion clicks that page's first row and finishes loading the details page, so
 * later tests start from a loaded screen. Results are checked on screen, in the scripts the web
 * views evaluate and in the rows of server.store.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavio.platform.utils.JsFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends Backend {

    /** The view of that id in the fragment the activity shows. */
    static View shown(FragmentActivity activity, int id) {
        // Only visible fragments are searched, and the first one holding the id wins, so a hidden
        // tab with the same view id is never returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        // Null is the normal result while no visible fragment holds the view yet; titles() turns
        // null into an empty list, so waits on its size keep polling instead of throwing.
        return null;
    }

    /** The question titles of a list's rows. */
    static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        if (list != null) {
            // The list has header or footer views (the footer hint is clicked for more pages), so
            // its adapter is a HeaderViewListAdapter; unwrapping it counts data rows only, never
            // the footer.
            ListAdapter rows = ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // Each row is drawn fresh with no recycled view, and its question text is read
                // from R.id.question.
                titles.add(text(rows.getView(i, null, (ListView) list), R.id.question));
            }
        }
        return titles;
    }

    static String text(View parent, int id) {
        // Precondition: the id must name a TextView under parent, or this throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first, returning the first ListView met in pre-order, or null when the tree
     * holds none; used where the list's id is not known, as in the invite dialog.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The question list as the feed's 答疑 entry opens it, its first page shown. */
    static ActivityController<AnswerActivity> questionList(Intent intent) throws Exception {
        // Signing in comes before the activity is built so its first page request is made as the
        // student.
        signIn("student");
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        // The wait ends once the shown list has at least one row, so callers get a screen whose
        // first page is in.
        waitFor(() -> titles(shown(controller.get(), R.id.case_course_list_view)).size() > 0);
        return controller;
    }

    static ActivityController<AnswerActivity> questionList() throws Exception {
        // Class type 1 and class c1 form the list most tests use; the new-question test later
        // expects c1 stored on the posted question.
        return questionList(new Intent().putExtra("classType", 1).putExtra("classId", "c1"));
    }

    /** Builds the screen the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric removes the intent it returns here, so a second call gets the screen started
        // after it; the assert fails if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The details of the first listed question (q1), opened from its row, its page loaded. */
    static ActivityController<AnswerDetailsActivity> firstQuestion() throws Exception {
        AnswerActivity list = questionList().get();
        ListView rows = (ListView) shown(list, R.id.case_course_list_view);
        // On the wrapping adapter, position 1 is the first data row after one header, matching q1
        // in the comment above; the click goes to the row's tl_layout, which starts the details
        // screen.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tl_layout).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<AnswerDetailsActivity> details = Robolectric.buildActivity(AnswerDetailsActivity.class, intent).setup();
        // Null as the old bridge means any registered bridge ends the wait.
        pageFinished(details.get().findViewById(R.id.webview), null);
        return details;
    }

    /** Waits until the screen hands its page a new javaMethod bridge, then finishes loading the page. */
    static void pageFinished(WebView view, Object oldBridge) {
        // The bridge is compared by reference, so passing the current one waits until the screen
        // registers a new object, as after a resume.
        waitFor(() -> shadowOf(view).getJavascriptInterface("javaMethod") != oldBridge);
        // The client's finish callback is fired by hand with the last loaded URL; the tests then
        // read the script the screen evaluated in response.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    static JsFunction bridge(WebView view) {
        // The tests call this object's methods directly, in place of the page's JavaScript.
        return (JsFunction) shadowOf(view).getJavascriptInterface("javaMethod");
    }

    @Test
    public void theQuestionListPagesShowsThePickedOnesAndIsReachedFromCoursesAndClasses() throws Exception {
        AnswerActivity list = questionList(new Intent()).get(); // the study menu's mentor entry: the user's class
        View rows = shown(list, R.id.case_course_list_view);
        // The first page holds 10 questions; the footer click below loads one more, 11 in all,
        // after which the footer reports there are no more.
        assertEquals(10, titles(rows).size());
        assertEquals("第一年广告费应该怎样分配？", titles(rows).get(0));
        rows.findViewById(R.id.xlistview_footer_hint_text).performClick();
        waitFor(() -> titles(rows).size() == 11);
        assertEquals("没有更多了", text(rows, R.id.xlistview_footer_hint_text));
        // The filter button reloads the list to 2 rows, read again through shown() since the
        // visible list may change.
        list.findViewById(R.id.question_jinghua_btn).performClick();
        waitFor(() -> titles(shown(list, R.id.case_course_list_view)).size() == 2);
        assertEquals("手工线和全自动线哪个更划算？", titles(shown(list, R.id.case_course_list_view)).get(1));

        Intent video = new Intent().putExtra("playMode", 4).putExtra("playType", 1).putExtra("value", "vid-rule-01")
                .putExtra("classId", "c1").putExtra("classType", 1).putExtra("chapterId", "ch2").putExtra("courseId", "co1");
        // The same row layout lists questions under a video course chapter; 2 are expected for
        // chapter ch2.
        View videoRows = Robolectric.buildActivity(VideoCourseActivity.class, video).setup().get().findViewById(R.id.video_course_listView);
        waitFor(() -> titles(videoRows).size() == 2);
        assertEquals("市场准入要花几年？", titles(videoRows).get(1));

        Intent training = new Intent().putExtra("classId", "t2").putExtra("className", "沙盘竞赛提高班");
        TrainingClassActivity empty = Robolectric.buildActivity(TrainingClassActivity.class, training).setup().get();
        empty.findViewById(R.id.radio1).performClick();
        // The null check comes first because the empty view's fragment may not be visible yet when
        // polling starts.
        waitFor(() -> shown(empty, R.id.no_content) != null && "暂无数据".equals(text(shown(empty, R.id.no_content), R.id.empty_text)));
        assertEquals(View.VISIBLE, shown(empty, R.id.no_content).getVisibility());
    }

    @Test
    public void theQuestionListOfTheClassItIsOpenedForShowsThatClasssQuestions() throws Exception {
        // Class type 2 with class t1 must list only that class's two questions, in this order.
        AnswerActivity list = questionList(new Intent().putExtra("classType", 2).putExtra("classId", "t1")).get();
        assertEquals(Arrays.asList("入门班的作业在哪里提交？", "盘面上的灰币代表什么？"), titles(shown(list, R.id.case_course_list_view)));
    }

    @Test
    public void askingAQuestionPostsItAndListsIt() throws Exception {
        ActivityController<AnswerActivity> controller = questionList();
        View rows = shown(controller.get(), R.id.case_course_list_view);
        // The second page is loaded first so that, after the reload below, a count of 10 proves
        // the list restarted rather than appending to the 11 rows.
        rows.findViewById(R.id.xlistview_footer_hint_text).performClick();
        waitFor(() -> titles(rows).size() == 11);
        controller.get().findViewById(R.id.question_send_btn).performClick();
        QuestionSendActivity send = next(controller.get(), QuestionSendActivity.class);
        ((EditText) send.findViewById(R.id.question_send_title)).setText("期末复盘什么时候交？");
        ((EditText) send.findViewById(R.id.question_content)).setText("复盘报告的截止时间是哪天？");
        send.findViewById(R.id.question_send_send).performClick();
        // Finishing the send screen is the sign the post went through; the toast is then checked.
        waitFor(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        // the list is read again from its first page: the new question first, no row twice
        waitFor(() -> titles(rows).get(0).equals("期末复盘什么时候交？"));
        List<String> listed = titles(rows);
        assertEquals(10, listed.size());
        // A set of the same size as the list proves no title is shown twice after the reload.
        assertEquals(10, new HashSet<>(listed).size());
        // The stored question carries the class id the list was opened with.
        assertEquals("c1", server.store.byId("questions", "questionTitle", "期末复盘什么时候交？").get("classId").getAsString());
    }

    @Test
    public void aQuestionsPageGetsTheQuestionAndItsAnswersAndLikesOneOnce() throws Exception {
        AnswerDetailsActivity details = firstQuestion().get();
        assertEquals("第一年广告费应该怎样分配？", text(details.getWindow().getDecorView(), R.id.question_title));
        assertEquals("王小明", text(details.getWindow().getDecorView(), R.id.question_username_tv));
        assertEquals(View.GONE, details.findViewById(R.id.no_content).getVisibility());
        WebView page = details.findViewById(R.id.webview);
        assertEquals("file:///android_asset/questionDetail.html", shadowOf(page).getLastLoadedUrl());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The page's data goes in one getData call: the question object first, then an answers
        // list whose first entry is a3, then the trailing arguments checked by endsWith.
        assertTrue(script.startsWith("javascript:getData({\"questionId\":\"q1\""));
        assertTrue(script.contains("{\"answers\":[{\"answerId\":\"a3\"") && script.endsWith(",\"default\",'1')"));

        bridge(page).onAnswerAttitude("a1");
        // The first like is confirmed by the screen calling setAttitudeNum on the page for a1 with
        // count 1.
        waitFor(() -> shadowOf(page).getLastEvaluatedJavascript().equals("javascript:setAttitudeNum(\"a1\", '1')"));
        bridge(page).onAnswerAttitude("a1");
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one attitude row for a1 after two likes shows the second was refused and only
        // toasted.
        assertEquals(1, server.store.rows("attitudes").stream().filter(a -> a.get("attiMainId").getAsString().equals("a1")).count());
        // Nothing is asserted; the call is only run, so an exception would fail the test.
        bridge(page).getContentWidth("640");
    }

    @Test
    public void thePageOpensAnswersPeopleLinksAndTheInviteSheet() throws Exception {
        AnswerDetailsActivity details = firstQuestion().get();
        JsFunction js = bridge(details.findViewById(R.id.webview));
        js.goAnswer("a2");
        Intent answer = shadowOf(details).getNextStartedActivity();
        assertEquals(ReponseActivity.class.getName(), answer.getComponent().getClassName());
        // Extras are joined into one string so one assert checks answer id, question title and the
        // isExcellent flag; its default of 0 means 1 was set by the screen.
        assertEquals("a2 第一年广告费应该怎样分配？ 1", answer.getStringExtra("answerId") + " " + answer.getStringExtra("data")
                + " " + answer.getIntExtra("isExcellent", 0));
        js.goHis("u2");
        assertEquals("u2", next(details, PersonalCenterHisActivity.class).getIntent().getStringExtra("memberId"));
        js.goNewPage("https://example.com/rules");
        assertEquals("https://example.com/rules", next(details, ShowHrefActivity.class).getIntent().getStringExtra("href"));

        String[] types = {"users", "clubs"};
        // Sheet row 0 leads to users and row 1 to clubs; each pass reopens the sheet, picks row
        // item and checks that the sheet closed and the invite screen got that type plus q1 and
        // c1.
        for (int item = 0; item < types.length; item++) {
            js.invite();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, item, item);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent invite = shadowOf(details).getNextStartedActivity();
            assertEquals(ClubAndContactsActivity.class.getName(), invite.getComponent().getClassName());
            assertEquals(types[item] + " q1 c1", invite.getStringExtra("type") + " " + invite.getStringExtra("questionId") + " "
                    + invite.getStringExtra("classId"));
        }
    }

    @Test
    public void anAnswerIsPostedListedAndLikedOnItsOwnPage() throws Exception {
        ActivityController<AnswerDetailsActivity> controller = firstQuestion();
        AnswerDetailsActivity details = controller.get();
        details.findViewById(R.id.question_reponse_btn).performClick();
        QuestionReponseActivity reply = next(details, QuestionReponseActivity.class);
        ((EditText) reply.findViewById(R.id.reponse_content)).setText("先保证拿单，再看现金流。");
        reply.findViewById(R.id.question_reponse_send).performClick();
        waitFor(reply::isFinishing);
        WebView page = details.findViewById(R.id.webview);
        // Pause and resume make the details screen reload; the bridge read just before is passed
        // on so the wait ends only once a new one is registered.
        controller.pause().resume();
        pageFinished(page, bridge(page));
        // The posted answer's id is taken from the store, then must lead the reloaded answers list
        // in the page script.
        String posted = server.store.byId("answers", "answerBodyForM", "先保证拿单，再看现金流。").get("answerId").getAsString();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("{\"answers\":[{\"answerId\":\"" + posted + "\""));

        bridge(page).goAnswer("a1");
        ReponseActivity answer = next(details, ReponseActivity.class);
        WebView answerPage = answer.findViewById(R.id.answer_information_wv);
        // Null again, since this answer page is new and has no earlier bridge.
        pageFinished(answerPage, null);
        assertTrue(shadowOf(answerPage).getLastEvaluatedJavascript().startsWith("javascript:getData({\"answerId\":\"a1\""));
        assertEquals("李华", text(answer.getWindow().getDecorView(), R.id.request_content_name));
        TextView likes = answer.findViewById(R.id.request_content_zan_number);
        assertEquals("0", likes.getText().toString());
        likes.performClick();
        // The like count on the answer screen goes from 0 to 1 after the server answers, hence the
        // wait.
        waitFor(() -> likes.getText().toString().equals("1"));

        // A link followed inside the answer page is sent to the link screen, which loads that href
        // into its own web view.
        shadowOf(answerPage).getWebViewClient().shouldOverrideUrlLoading(answerPage, "https://example.com/rules");
        ShowHrefActivity link = next(answer, ShowHrefActivity.class);
        assertEquals("https://example.com/rules", shadowOf((WebView) link.findViewById(R.id.show_href)).getLastLoadedUrl());
    }

    @Test
    public void theFormsRefuseEmojiAndEmptyTextWithTheirMessages() throws Exception {
        signIn("student");
        Intent ask = new Intent().putExtra("classId", "c1").putExtra("classType", 1).putExtra("chapterId", "");
        QuestionSendActivity send = Robolectric.buildActivity(QuestionSendActivity.class, ask).setup().get();
        // The question count is taken before any send so the end check can prove neither refused
        // form posted.
        int questions = server.store.rows("questions").size();
        ((EditText) send.findViewById(R.id.question_send_title)).setText("表情");
        ((EditText) send.findViewById(R.id.question_content)).setText("可以吗😀");
        send.findViewById(R.id.question_send_send).performClick();
        // The emoji refusal is asserted at once, with no wait, unlike the blank-title message
        // below.
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.question_send_title)).setText(" ");
        ((EditText) send.findViewById(R.id.question_content)).setText("没有标题的问题");
        send.findViewById(R.id.question_send_send).performClick();
        waitFor(() -> "问题标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a refusal.
        assertFalse(send.isFinishing());
        assertEquals(questions, server.store.rows("questions").size());

        Intent answerIt = new Intent().putExtra("questionId", "q2").putExtra("classId", "c1").putExtra("classType", 1);
        QuestionReponseActivity reply = Robolectric.buildActivity(QuestionReponseActivity.class, answerIt).setup().get();
        ((EditText) reply.findViewById(R.id.reponse_content)).setText("   ");
        reply.findViewById(R.id.question_reponse_send).performClick();
        assertEquals("回答不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.reponse_content)).setText("👍");
        reply.findViewById(R.id.question_reponse_send).performClick();
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeOnAnAnswerThatIsGoneSendsNothing() throws Exception {
        signIn("student");
        Intent gone = new Intent().putExtra("answerId", "a99").putExtra("classType", 1);
        ReponseActivity answer = Robolectric.buildActivity(ReponseActivity.class, gone).setup().get();
        // Opening a missing answer only toasts; the screen stays up, so its like button can still
        // be clicked.
        waitFor(() -> "回答不存在".equals(ShadowToast.getTextOfLatestToast()));
        int likes = server.store.rows("attitudes").size();
        answer.findViewById(R.id.request_content_zan_number).performClick();
        // Pending work is let run before counting, so a late like request would show up in the
        // store.
        settle();
        assertEquals(likes, server.store.rows("attitudes").size());
    }
}
