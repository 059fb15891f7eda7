/*
 * Robolectric tests of the teacher's year and quarter control screens for class game g1, run
 * against server.store. gameInfo builds GameInfoActivity from a bundle, open turns a click into
 * the activity it started, and settings reaches a time-setting screen once the manage screen
 * offers 开始. Control buttons start GameControlService. control replays that start and then idles
 * the main looper for ten seconds. controlInTime instead advances the looper and real time
 * together until the service is stopped. Each test first writes gameProcesses fields, then checks
 * the countdown text, timeline rows, toasts and saved gameProcessSeconds rows.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.GameControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GameControlTest extends Backend {

    /** The teacher's screen of the class game g1 for the run year of a chapter, as the teaching tab opens it. */
    static GameInfoActivity gameInfo(int year) {
        Bundle b = new Bundle();
        b.putString("gameId", "g1");
        b.putString("classId", "c1");
        b.putInt("platformModule", 1);
        b.putInt("gameRunYear", year);
        // isTheFirstYear is 1 only when year is 1. For example, gameInfo(2) sends gameRunYear 2
        // with isTheFirstYear 0.
        b.putInt("isTheFirstYear", year == 1 ? 1 : 0);
        GameInfoActivity info = Robolectric.buildActivity(GameInfoActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        // Returns only once the game name text is non-empty.
        waitFor(() -> text(info, R.id.text_game_name).length() > 0);
        return info;
    }

    /** Clicks the view and opens the screen that click started. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static EditText field(Activity a, int row) {
        // Every time row has its own item_game_time_setting_edit_text, so the row id chooses which
        // field is returned.
        return (EditText) a.findViewById(row).findViewById(R.id.item_game_time_setting_edit_text);
    }

    /** Opens a manage screen's time settings, once it offers 开始, and waits for their seconds. */
    static <T extends Activity> T settings(Activity manage, Class<T> cls, int row) {
        waitFor(() -> text(manage, R.id.game_manage_button).equals("开始"));
        T setting = open(manage, R.id.title_bar_image_btn, cls);
        // Waits until the chosen row's field is filled, so the settings have loaded before a test
        // edits them.
        waitFor(() -> field(setting, row).length() > 0);
        return setting;
    }

    /** Clicks a control button and runs the lock countdown the screen then starts in GameControlService. */
    static void control(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waits for the click to start a service, then builds that intent into a real
        // GameControlService and runs its command once.
        waitFor(() -> shadowOf(a).peekNextStartedService() != null);
        Robolectric.buildService(GameControlService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        // Ten seconds of looper time cover the lock countdown and whatever the screen posts when
        // it ends.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** As control, with time running as on a device (the looper's clock moves with the waiting, so the screen's
     *  one-second polls come in) and every start of the lock passed to the service; fails if the lock outlasts its 7 s. */
    static void controlInTime(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        GameControlService service = null;
        long end = SystemClock.uptimeMillis() + 30000; // the answers that start the lock may come slowly
        // Runs until the screen stops the service. Each newly started intent goes to the same
        // service instance, so a restart of the lock reaches the one already running.
        while (shadowOf(a).getNextStoppedService() == null) {
            assertTrue("the lock never ends", SystemClock.uptimeMillis() < end);
            Intent started = shadowOf(a).getNextStartedService();
            if (started != null) {
                if (service == null) { // the lock's seconds count from its first start
                    service = Robolectric.buildService(GameControlService.class, started).create().get();
                    // From the first start, the deadline shrinks to 7 seconds of uptime. The
                    // earlier 30 seconds only limit the wait for that first start.
                    end = SystemClock.uptimeMillis() + 7000;
                }
                service.onStartCommand(started, 0, 1);
            }
            // Each pass moves both the looper clock and real time by 10 ms, so posted delays and
            // network answers advance together.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Whether a shown mm:ss is the given seconds, less the seconds that pass while the answers travel. */
    static boolean near(int seconds, String shown) {
        // Accepts values from seconds - 29 up to seconds. For example, near(116, "01:50") gives s
        // = 110, which lies in 87..116, so it returns true.
        int s = secs(shown);
        return s <= seconds && s > seconds - 30;
    }

    static int secs(String shown) {
        // Reads only the mm:ss form: two digits, a separator, then seconds. For example, "02:00"
        // gives 2 * 60 + 0 = 120.
        return Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3));
    }

    JsonObject process() {
        // The tests change the returned row in place and expect the server's next answers to
        // reflect the change.
        return server.store.byId("gameProcesses", "gameId", "g1");
    }

    /** Quarter 1 of g1 runs its given month, paused with the given seconds left. */
    JsonObject pausedMonth(int month, int leftSec) {
        // gameStage1 2 with gameStage2 1 is the state the tests below treat as a running quarter
        // month, paused with leftSec still to run.
        JsonObject p = process();
        p.addProperty("gameStage1", 2);
        p.addProperty("gameStage2", 1);
        p.addProperty("gameQuarter", 1);
        p.addProperty("gameMonth", month);
        p.addProperty("hasPaused", 1);
        p.addProperty("leftSec", leftSec);
        return p;
    }

    @Test
    public void aTeacherRunsTheYearsStagesWithTheirCountdown() throws Exception {
        signIn("teacher");
        process().addProperty("gameStage2", 2); // the first order round, paused at 2 minutes
        process().addProperty("leftSec", 120);
        GameYearManageActivity year = open(gameInfo(1), R.id.game_info_bottom_year_manage, GameYearManageActivity.class);
        // 继续 shows once the paused round has loaded, and its 120 seconds left display as 02:00.
        waitFor(() -> text(year, R.id.game_manage_continue_pause).equals("继续"));
        assertEquals("02:00", text(year, R.id.game_year_manage_surplus_time));
        // The total of 20:00 and the three timeline entries come from the game's stored stage
        // times.
        assertEquals("总时长：20:00", text(year, R.id.game_year_manage_all_time));
        assertEquals(3, ((ListView) year.findViewById(R.id.game_year_manage_time_line)).getAdapter().getCount());

        year.findViewById(R.id.game_manage_continue_pause).performClick();
        waitFor(() -> shadowOf(year).peekNextStartedService() != null);
        // Clicking continue clears hasPaused in the store before the service runs.
        assertEquals(0, process().get("hasPaused").getAsInt());
        Robolectric.buildService(GameControlService.class, shadowOf(year).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // While the lock runs, the button counts down from 4. After four more looper seconds it
        // reads plain 暂停 and the service has been stopped.
        assertEquals("暂停 (4)", text(year, R.id.game_manage_continue_pause));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("暂停", text(year, R.id.game_manage_continue_pause));
        assertEquals(GameControlService.class.getName(), shadowOf(year).getNextStoppedService().getComponent().getClassName());
        // Both checks below use the remaining time read from the screen, after the seconds the
        // answers took to travel.
        int left = secs(text(year, R.id.game_year_manage_surplus_time));
        assertTrue(near(116, text(year, R.id.game_year_manage_surplus_time)));
        // The circle's private percent field is the time left over 300 seconds. For example, 116
        // seconds left gives 116 / 300 ≈ 0.3867.
        float percent = ReflectionHelpers.getField(year.findViewById(R.id.game_year_manage_circular), "percent");
        assertEquals(left / 300f, percent, 0.0001f);

        controlInTime(year, R.id.game_manage_start_end); // 结束: the round waits for 开始, polled each second
        assertEquals("开始", text(year, R.id.game_manage_start_end));
        // After the round ends and the button offers 开始, one more control press starts the next
        // round.
        control(year, R.id.game_manage_start_end);
        assertEquals(3, process().get("gameStage2").getAsInt()); // the second order round runs
        assertTrue(process().get("stageEnd").getAsLong() > 0);
        // Ending that round makes the main button offer 季度开始. It leads to the quarter screen and
        // finishes the year screen.
        control(year, R.id.game_manage_start_end);
        assertEquals("季度开始", text(year, R.id.game_manage_button));
        GameQuarterManageActivity quarter = open(year, R.id.game_manage_button, GameQuarterManageActivity.class);
        assertTrue(year.isFinishing());
        waitFor(() -> text(quarter, R.id.game_quarter_manage_month_tips).equals("1月运行"));
        // The quarter's first month shows close to its full 300 seconds.
        assertTrue(near(300, text(quarter, R.id.game_quarter_manage_surplus_time)));
        assertEquals("结束", text(quarter, R.id.game_manage_start_end));
    }

    @Test
    public void aTeacherSetsTheStageTimesOfTheNextYear() throws Exception {
        signIn("teacher");
        GameYearManageActivity year = open(gameInfo(2), R.id.game_info_bottom_year_manage, GameYearManageActivity.class);
        // Year 2 has not started, so its manage screen offers 开始 and its settings can be opened.
        GameYearTimeSettingActivity setting = settings(year, GameYearTimeSettingActivity.class, R.id.game_year_time_setting_ad_time);
        // The total field is the sum of the stage fields. Setting the ad time to 8 moves it from
        // 15 to 18, so the ad time was 5 before.
        assertEquals("15", field(setting, R.id.game_year_time_setting_total_time).getText().toString());

        field(setting, R.id.game_year_time_setting_ad_time).setText("8");
        assertEquals("18", field(setting, R.id.game_year_time_setting_total_time).getText().toString());
        setting.findViewById(R.id.game_year_time_setting_determine).performClick();
        // Saving adds a second gameProcessSeconds row, in seconds: 8 minutes becomes 480
        // advertisingSeconds and the 18-minute total becomes 1080 beginningSeconds.
        waitFor(() -> server.store.rows("gameProcessSeconds").size() == 2);
        settle(); // the app has had the answer too
        JsonObject saved = server.store.rows("gameProcessSeconds").get(1);
        assertEquals(480, saved.get("advertisingSeconds").getAsInt());
        assertEquals(1080, saved.get("beginningSeconds").getAsInt());

        // Back finishes the setting screen. Its result is handed to the year screen by hand, and
        // the year screen then reloads its timeline until row 0 shows 08:00.
        setting.findViewById(R.id.title_bar_btn_back).performClick();
        shadowOf(year).receiveResult(shadowOf(year).getNextStartedActivityForResult().intent,
                shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        ListView timeline = year.findViewById(R.id.game_year_manage_time_line);
        waitFor(() -> "08:00".equals(((TextView) timeline.getAdapter().getView(0, null, timeline)
                .findViewById(R.id.item_game_process_time)).getText().toString()));
    }

    @Test
    public void aTeacherRunsTheQuartersAndSetsTheNextOnesTime() throws Exception {
        signIn("teacher");
        pausedMonth(3, 100); // quarter 1 is in its third month, paused 100 seconds before its end
        GameQuarterManageActivity quarter = open(gameInfo(1), R.id.game_info_bottom_quarter_manage, GameQuarterManageActivity.class);
        waitFor(() -> text(quarter, R.id.game_quarter_manage_month_tips).equals("3月运行"));
        // 100 seconds left show as 01:40. The total of 01:05:00 is 3900 seconds, shown with hours,
        // a form that secs cannot read.
        assertEquals("01:40", text(quarter, R.id.game_quarter_manage_surplus_time));
        assertEquals("总时长：01:05:00", text(quarter, R.id.game_quarter_manage_all_time));
        // The quarter timeline has five entries.
        assertEquals(5, ((ListView) quarter.findViewById(R.id.game_quarter_manage_time_line)).getAdapter().getCount());

        // Ending the month during the lock changes the tip to 3月结束.
        control(quarter, R.id.game_manage_start_end);
        assertEquals("3月结束", text(quarter, R.id.game_quarter_manage_month_tips));

        GameQuarterTimeSettingActivity setting = settings(quarter, GameQuarterTimeSettingActivity.class, R.id.game_quarter_time_setting_year_end);
        // Once loaded, the first quarter's field is locked while the second stays editable.
        waitFor(() -> !field(setting, R.id.game_quarter_time_setting_first_quarter).isEnabled());
        assertTrue(field(setting, R.id.game_quarter_time_setting_second_quarter).isEnabled());
        field(setting, R.id.game_quarter_time_setting_second_quarter).setText("20");
        setting.findViewById(R.id.game_quarter_time_setting_determine).performClick();
        // 20 minutes is saved as 1200 seconds, and processSeconds rises from 3900 to 4200. So 300
        // seconds were added, and the second quarter was 900 seconds before.
        waitFor(() -> server.store.rows("gameProcessSeconds").get(0).get("secondQuarterSeconds").getAsInt() == 1200);
        assertEquals(4200, server.store.rows("gameProcessSeconds").get(0).get("processSeconds").getAsInt()); // the new total
        settle(); // the app has had the answer too
        setting.findViewById(R.id.title_bar_btn_back).performClick();
        shadowOf(quarter).receiveResult(shadowOf(quarter).getNextStartedActivityForResult().intent,
                shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());

        // After the results are handed back, the main button runs month 4, which shows close to
        // 400 seconds left.
        control(quarter, R.id.game_manage_button);
        assertEquals("4月运行", text(quarter, R.id.game_quarter_manage_month_tips));
        assertTrue(near(400, text(quarter, R.id.game_quarter_manage_surplus_time)));
    }

    @Test
    public void aMonthPausedAtItsStartOffersItsEndAndARefusedControlLeavesTheButtonsFree() throws Exception {
        signIn("teacher");
        JsonObject p = pausedMonth(1, 300); // month 1 of quarter 1, paused before any of its 300 seconds ran
        GameQuarterManageActivity quarter = open(gameInfo(1), R.id.game_info_bottom_quarter_manage, GameQuarterManageActivity.class);
        waitFor(() -> text(quarter, R.id.game_quarter_manage_month_tips).equals("1月运行"));
        // A month paused with all 300 seconds left shows 05:00 and already offers 结束.
        assertEquals("05:00", text(quarter, R.id.game_quarter_manage_surplus_time));
        assertEquals("结束", text(quarter, R.id.game_manage_start_end));

        p.addProperty("hasPaused", 0); // meanwhile continued elsewhere, so 继续 is refused
        // stageEnd is set 300000 ms ahead of now, matching the month's 300 seconds.
        p.addProperty("stageEnd", System.currentTimeMillis() + 300000);
        quarter.findViewById(R.id.game_manage_continue_pause).performClick();
        // The continue request is refused with this toast, and the end button still works
        // afterwards: its control run moves gameStage2 to 3.
        waitFor(() -> "当前没有暂停的阶段".equals(ShadowToast.getTextOfLatestToast()));
        control(quarter, R.id.game_manage_start_end);
        assertEquals(3, process().get("gameStage2").getAsInt()); // month 1 has ended
    }

    @Test
    public void stageLengthsOutsideTheirLimitsAreNotSent() throws Exception {
        signIn("teacher");
        GameYearManageActivity year = open(gameInfo(2), R.id.game_info_bottom_year_manage, GameYearManageActivity.class);
        GameYearTimeSettingActivity setting = settings(year, GameYearTimeSettingActivity.class, R.id.game_year_time_setting_ad_time);
        // The cases are an empty field, a value below the 1-minute floor and a value above the
        // 30-minute ceiling. Each must give its toast right after the click.
        String[][] cases = {{"", "请填写各阶段时长"}, {"0", "时长须为1到30分钟"}, {"31", "时长须为1到30分钟"}};
        for (String[] c : cases) {
            field(setting, R.id.game_year_time_setting_first_order_time).setText(c[0]);
            setting.findViewById(R.id.game_year_time_setting_determine).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }

        GameQuarterManageActivity quarter = open(gameInfo(2), R.id.game_info_bottom_quarter_manage, GameQuarterManageActivity.class);
        GameQuarterTimeSettingActivity qs = settings(quarter, GameQuarterTimeSettingActivity.class, R.id.game_quarter_time_setting_year_end);
        // Quarter fields accept up to 60 minutes, while the year-end field keeps the 30-minute
        // cap. So 61 fails, 60 passes, and 31 in the year-end field fails.
        field(qs, R.id.game_quarter_time_setting_third_quarter).setText("61");
        qs.findViewById(R.id.game_quarter_time_setting_determine).performClick();
        assertEquals("时长须为1到60分钟", ShadowToast.getTextOfLatestToast());
        field(qs, R.id.game_quarter_time_setting_third_quarter).setText("60");
        field(qs, R.id.game_quarter_time_setting_year_end).setText("31");
        qs.findViewById(R.id.game_quarter_time_setting_determine).performClick();
        assertEquals("时长须为1到30分钟", ShadowToast.getTextOfLatestToast());
        // After one waitFor pass, the store still holds only its single gameProcessSeconds row, so
        // none of the rejected inputs was saved.
        waitFor(() -> true);
        assertEquals(1, server.store.rows("gameProcessSeconds").size());
    }

    /** Once the screen has loaded its stage, destroys it, lets its countdown's time and the poll's second pass, and
     *  counts the requests sent meanwhile. */
    static int requestsAfterClosing(Activity a) throws InterruptedException {
        // settle runs first, so the requests made while the screen loads are not counted.
        settle();
        AtomicInteger sent = new AtomicInteger();
        // Counts only REQUEST_QUEUED events on the app's shared request queue.
        RequestQueue.RequestEventListener counter = (r, e) -> sent.addAndGet(e == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : 0);
        ContextUtils.requestQueue.addRequestEventListener(counter);
        close(a);
        // 25 looper seconds, each followed by 100 ms of real time, cover the countdown and many
        // one-second polls. Any request queued after the close shows up in the count.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        // Removing the listener stops requests from later tests reaching this counter.
        ContextUtils.requestQueue.removeRequestEventListener(counter);
        return sent.get();
    }

    @Test
    public void closedControlScreensNoLongerCountDownOrPoll() throws Exception {
        signIn("teacher");
        process().addProperty("hasPaused", 0); // the order round waits for 开始: the year screen polls each second
        process().addProperty("gameStage2", 2);
        process().addProperty("leftSec", 0);
        // Zero requests after closing means the year screen stopped polling when it was destroyed.
        assertEquals(0, requestsAfterClosing(open(gameInfo(1), R.id.game_info_bottom_year_manage, GameYearManageActivity.class)));

        // The same check for the quarter screen, whose 2-second countdown would otherwise end and
        // start its poll.
        process().addProperty("gameStage1", 2); // a quarter runs its last 2 seconds, then the quarter screen polls
        process().addProperty("gameStage2", 1);
        process().addProperty("leftSec", 2);
        assertEquals(0, requestsAfterClosing(open(gameInfo(1), R.id.game_info_bottom_quarter_manage, GameQuarterManageActivity.class)));
    }

    @Test
    public void aGameThatIsGoneShowsAFailedLoadOnItsControlAndEnrolmentScreens() throws Exception {
        signIn("teacher");
        GameInfoActivity info = gameInfo(1);
        // Removing g1 after its info screen has loaded makes the loads of the screens opened
        // afterwards fail.
        server.store.remove("games", server.store.byId("games", "gameId", "g1"));
        GameYearManageActivity year = open(info, R.id.game_info_bottom_year_manage, GameYearManageActivity.class);
        waitFor(() -> "加载失败，点击重试".equals(text(year, R.id.empty_text)));
        GameQuarterManageActivity quarter = open(info, R.id.game_info_bottom_quarter_manage, GameQuarterManageActivity.class);
        waitFor(() -> "加载失败，点击重试".equals(text(quarter, R.id.empty_text)));
        Bundle b = new Bundle();
        b.putString("gameId", "g1");
        // The enrolment screen is built with only the gameId in its bundle.
        GameEnrollActivity enroll = Robolectric.buildActivity(GameEnrollActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        waitFor(() -> "加载失败，点击重试".equals(text(enroll, R.id.empty_text)));
    }

    @Test
    public void startingAYearBeforeTheRunningOneEndsFailsWithTheServersMessage() throws Exception {
        signIn("teacher");
        GameYearManageActivity year = open(gameInfo(2), R.id.game_info_bottom_year_manage, GameYearManageActivity.class);
        // Year 2 offers 开始, but starting it while year 1 is still running is refused with the
        // server's toast.
        waitFor(() -> text(year, R.id.game_manage_button).equals("开始"));
        year.findViewById(R.id.game_manage_button).performClick();
        waitFor(() -> "上一运行年尚未结束".equals(ShadowToast.getTextOfLatestToast()));
        // gameRunYear stays at 1 because the refused start changed nothing in the store.
        assertEquals(1, process().get("gameRunYear").getAsInt());
    }
}
