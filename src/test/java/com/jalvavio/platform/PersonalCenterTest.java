/*
 * Exercises the personal centre tab, the personal information screen and the settings screen
 * against server.store. The tests cover changing the bound phone, the update check and package
 * download, clearing the cache, and the centre's counts, like and entries. settings signs the
 * student in and returns the settings screen's controller, so a test can pause and resume it to
 * see reloaded data. Form checks use type and clickFor from AccountTest, and row reads information
 * rows through the wrapped adapter.
 */
package com.jalvavio.platform;

import static com.jalvavio.platform.AccountTest.clickFor;
import static com.jalvavio.platform.AccountTest.text;
import static com.jalvavio.platform.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.util.callback.DownloaderListener;
import com.jalvavio.platform.utils.Downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The personal centre tab, the personal information and the settings: phone, updates, cache. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends Backend {

    static ActivityController<PersonalCenterSetActivity> settings() throws Exception {
        signIn("student");
        return Robolectric.buildActivity(PersonalCenterSetActivity.class).setup();
    }

    @Test
    public void aNewPhoneNumberIsBoundAfterTheOldOneIsConfirmed() throws Exception {
        ActivityController<PersonalCenterSetActivity> controller = settings();
        PersonalCenterSetActivity set = controller.get();
        // The bound number shows with its middle four digits masked: 13800000001 becomes 138 ****
        // 0001.
        assertEquals("138 **** 0001", text(set, R.id.personal_center_set_changePhoneNumTv));
        set.findViewById(R.id.personal_center_set_changePhoneNum_ll).performClick();
        ModifyPhoneNumberActivity modify = Robolectric.buildActivity(ModifyPhoneNumberActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();

        type(modify, R.id.modify_phone_number_phoneNumber, "13800000001");
        // Submitting the current number moves the form to its second step, which relabels the
        // field to ask for the new number.
        modify.findViewById(R.id.modify_phone_number_submit).performClick();
        assertEquals("请输入新手机号", text(modify, R.id.modify_phone_number_phoneNumber_tv));
        type(modify, R.id.modify_phone_number_phoneNumber, "13912345678");
        clickFor(modify, R.id.modify_phone_number_verification_code_btn, "验证码已发送至手机");
        // lastCode reads back from the server the code it sent to the new number.
        type(modify, R.id.modify_phone_number_verification_code_et, server.lastCode("13912345678", "4"));
        clickFor(modify, R.id.modify_phone_number_modify, "修改绑定手机成功");
        assertTrue(modify.isFinishing());

        assertEquals("13912345678", server.store.byId("users", "userId", "u1").get("phoneNumber").getAsString());
        // Resuming reloads the user, so the new number appears masked as 139 **** 5678.
        controller.pause().resume();
        waitFor(() -> text(set, R.id.personal_center_set_changePhoneNumTv).equals("139 **** 5678"));
    }

    @Test
    public void thePhoneFormChecksTheNumbersAndTheCode() throws Exception {
        signIn("student");
        // The phoneNumber extra is the bound number that the form's first step compares against.
        Intent intent = new Intent().putExtra("phoneNumber", "13800000001").putExtra("changePhone", true);
        ModifyPhoneNumberActivity modify = Robolectric.buildActivity(ModifyPhoneNumberActivity.class, intent).setup().get();
        // The first-step checks seen here run in turn: empty, malformed at seven digits, then
        // different from the bound number.
        clickFor(modify, R.id.modify_phone_number_submit, "手机号不能为空");
        type(modify, R.id.modify_phone_number_phoneNumber, "1380000");
        clickFor(modify, R.id.modify_phone_number_submit, "手机号格式不正确");
        type(modify, R.id.modify_phone_number_phoneNumber, "13800000002");
        clickFor(modify, R.id.modify_phone_number_submit, "手机号不匹配");
        type(modify, R.id.modify_phone_number_phoneNumber, "13800000001");
        // The matching number passes the first step; no message is checked for it.
        modify.findViewById(R.id.modify_phone_number_submit).performClick();
        type(modify, R.id.modify_phone_number_phoneNumber, "13800000002");
        // 13800000002 already belongs to a registered user, so no code is sent to it.
        clickFor(modify, R.id.modify_phone_number_verification_code_btn, "该手机号已注册");
        type(modify, R.id.modify_phone_number_phoneNumber, "13912345678");
        type(modify, R.id.modify_phone_number_verification_code_et, "000000");
        // A wrong code leaves the form open and the stored number unchanged.
        clickFor(modify, R.id.modify_phone_number_modify, "验证码错误");
        assertFalse(modify.isFinishing());
        assertEquals("13800000001", server.store.byId("users", "userId", "u1").get("phoneNumber").getAsString());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloaded() throws Exception {
        JsonObject android = server.store.setting("version").getAsJsonObject("android");
        // The stored android version becomes 1.0.1, newer than the 1.0.0 the screen reports.
        android.addProperty("version", "1.0.1");
        PersonalCenterSetActivity set = settings().get();
        assertEquals("当前版本 1.0.0", text(set, R.id.personal_center_set_edition));
        // the automatic check on resume: 取消 skips this patch version
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stores 1.0.1 as versionName in the version preferences, which the
        // next line waits for.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "1.0.1".equals(set.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionName", null)));

        // 检查更新 by hand still offers it; 确定 opens the package's path
        set.findViewById(R.id.personal_center_set_updates_ll).performClick();
        // The manual check still offers the update, so a second dialog is shown.
        waitFor(() -> ShadowAlertDialog.getShownDialogs().size() == 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent view = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String path = view.getData().toString();
        assertEquals("http://127.0.0.1:" + server.port() + "/files/platform-1.1.0.apk", path);

        String[] done = {null};
        // Downloader is called directly with the same URL. Success reports the saved path and
        // failure its message, so done holds whichever arrives.
        Downloader.download("apk", path, new DownloaderListener() {
            public void downloading(long total, long current) {
            }

            public void downloadSuccess(String filePath, String id) {
                done[0] = filePath;
            }

            public void downloadFailed(String msg) {
                done[0] = msg;
            }
        });
        waitFor(() -> done[0] != null);
        // The apk is saved under pics in the app's cache folder, named after the URL's last
        // segment.
        File apk = new File(set.getCacheDir(), "pics/platform-1.1.0.apk");
        assertEquals(apk.getPath(), done[0]);
        assertEquals("stand-in installer package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // the same version as the app's
        android.addProperty("version", "1.0.0");
        // With equal versions the check only toasts, and the dialog count stays at 2.
        clickFor(set, R.id.personal_center_set_updates_ll, "当前为最新版本");
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        signIn("student");
        // a picture and a course file, 1M together (the requests' own cache adds less than 1K)
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File external = RuntimeEnvironment.getApplication().getExternalCacheDir();
        new File(cache, "pics").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pics/a.jpg"))) {
            // 700K here plus 324K below makes 1024K, which the screen shows as 1.00M.
            out.write(new byte[700 * 1024]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(external, "b.pdf"))) {
            out.write(new byte[324 * 1024]);
        }
        PersonalCenterSetActivity set = Robolectric.buildActivity(PersonalCenterSetActivity.class).setup().get();
        assertEquals("1.00M", text(set, R.id.personal_center_set_cache_size));
        settle(); // the screen's own requests are answered (their cache is cleared too)

        // The confirm dialog uses its own layout, so its text and yes button are found by id.
        set.findViewById(R.id.personal_center_set_cache_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除所有的缓存文件吗?", ((TextView) dialog.findViewById(R.id.class_guanli_dialog_text)).getText());
        dialog.findViewById(R.id.class_guanli_dialog_yes).performClick();

        // The toast reports the size cleared, and both the cache and the external cache folders
        // end empty.
        assertEquals("清除了1.00M的缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00K", text(set, R.id.personal_center_set_cache_size));
        assertFalse(dialog.isShowing());
        assertEquals(0, cache.list().length);
        assertEquals(0, external.list().length);
    }

    static String row(ListView list, int position) {
        // Rows come from the wrapped adapter, so position 0 is the first data row, not the list's
        // header.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.item_personal_information_tvInformation))
                .getText().toString();
    }

    @Test
    public void thePersonalCentreShowsTheUserAndCountsALike() throws Exception {
        signIn("student");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_personal).performClick();
        waitFor(() -> main.findViewById(R.id.personal_center_my_userName) != null
                && text(main, R.id.personal_center_my_userName).equals("小明"));
        // The student follows 2 users, has 4 followers and 2 likes, and the head shows the
        // head_logo resource.
        assertEquals("我关注的 2", text(main, R.id.personal_center_my_follow_btn_my_follow));
        assertEquals("关注我的 4", text(main, R.id.personal_center_my_follow_btn_follow_me));
        assertEquals("2", text(main, R.id.personal_center_my_zan));
        ImageView head = main.findViewById(R.id.personal_center_my_userImg);
        assertEquals(R.mipmap.head_logo, shadowOf(head.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.personal_center_my_zan).performClick();
        // The first like raises 2 to 3; a second like is refused with 已经赞过了.
        waitFor(() -> text(main, R.id.personal_center_my_zan).equals("3"));
        clickFor(main, R.id.personal_center_my_zan, "已经赞过了");

        // The arrays pair by index; both follow counters open PersonalFollowActivity.
        int[] entries = {R.id.personal_center_my_ivSet, R.id.personal_center_my_userImg,
                R.id.personal_center_my_follow_btn_my_follow, R.id.personal_center_my_follow_btn_follow_me,
                R.id.personal_center_my_topic, R.id.personal_center_my_report, R.id.personal_center_my_club,
                R.id.personal_center_my_race, R.id.personal_center_my_training_course,
                R.id.personal_center_my_competition, R.id.personal_center_my_followClub,
                R.id.personal_center_my_enterprise, R.id.personal_center_my_game};
        Class<?>[] screens = {PersonalCenterSetActivity.class, PersonalInformationActivity.class,
                PersonalFollowActivity.class, PersonalFollowActivity.class, PersonalMyTopicActivity.class,
                RecordDetailsActivity.class, ClubActivity.class, PersonalMyRaceActivity.class,
                MyTrainingClassActivity.class, PersonCompetitionActivity.class, PersonalMyFollowClubActivity.class,
                PersonalFollowEnterpriseActivity.class, PersonMyGameActivity.class};
        Intent info = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Keeps the intent started by the head image at index 1, to build the information
            // screen below.
            info = i == 1 ? started : info;
        }

        PersonalInformationActivity information = Robolectric.buildActivity(PersonalInformationActivity.class, info).setup().get();
        ListView list = information.findViewById(R.id.personal_information_xListView);
        // Waits until the loaded user fills the rows: row 1 holds the account name, and a field
        // left empty reads 未填写, as row 10 does.
        waitFor(() -> row(list, 1).equals("student"));
        assertEquals("小明", row(list, 2));
        assertEquals("王小明", row(list, 4));
        assertEquals("经管学院", row(list, 9));
        assertEquals("未填写", row(list, 10));
    }
}
