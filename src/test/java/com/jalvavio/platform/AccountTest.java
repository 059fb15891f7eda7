/*
 * Robolectric tests for the account flows, driven through the real activities and their views. The
 * server and its store, signIn and waitFor come from the Backend base class. Static helpers type
 * into fields, read labels, click and wait for a toast, fill the sign-up form with the code the
 * server recorded, and log in. Activities started by one screen are built by the test from that
 * screen's recorded intent, and results are handed back by hand with receiveResult.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.fragment.FindClubNewFragment;
import com.jalvavio.platform.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Registering, resetting and changing the password, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Backend {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast the click (or its answer) shows. */
    static void clickFor(Activity a, int id, String toast) {
        // Clearing the toasts first means a toast left from an earlier step cannot satisfy the
        // wait, even one with the same text.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills SignActivity: the code the stand-in sent for the purpose, the password twice and the nickname. */
    SignActivity fillSign(Intent intent, String phone, int iType, String password, String nickname) {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        type(sign, R.id.phone, phone);
        sign.findViewById(R.id.send_code).performClick();
        // The code is sent asynchronously. iType is the purpose the server files it under: the
        // tests pass 1 when registering and 2 when resetting.
        waitFor(() -> server.lastCode(phone, "" + iType) != null);
        type(sign, R.id.code, server.lastCode(phone, "" + iType));
        type(sign, R.id.password, password);
        type(sign, R.id.password_re, password);
        type(sign, R.id.nickname, nickname);
        return sign;
    }

    static void login(LoginActivity login, String account, String password) {
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void registeringSignsTheNewAccountIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The isSign extra set to true tells SignActivity to register a new account.
        assertTrue(request.intent.getBooleanExtra("isSign", false));

        SignActivity sign = fillSign(request.intent, "13900000009", 1, "abc123", "新同学");
        assertEquals("注册", text(sign, R.id.title));
        sign.findViewById(R.id.sign).performClick();
        waitFor(sign::isFinishing);
        // The two activities were built separately, so SignActivity's result reaches LoginActivity
        // only through this call.
        shadowOf(login).receiveResult(request.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        waitFor(login::isFinishing);

        // Once LoginActivity has the result, it starts MainActivity and finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("新同学", MyDbUtils.getUser().getNickname());
        assertEquals("13900000009", MyDbUtils.getUser().getPhoneNumber());
    }

    @Test
    public void aResetPasswordReplacesTheOldOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();

        SignActivity sign = fillSign(request.intent, "13800000001", 2, "654321", "");
        assertEquals("找回密码", text(sign, R.id.title));
        sign.findViewById(R.id.sign).performClick();
        waitFor(sign::isFinishing);
        shadowOf(login).receiveResult(request.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        ShadowToast.reset();
        // The old password 123456 must now be refused before the new one is tried.
        login(login, "student", "123456");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(login, "student", "654321");
        waitFor(login::isFinishing);
        assertEquals("u1", MyDbUtils.getUser().getUserId());
    }

    @Test
    public void theSettingsChangeThePasswordThroughTheResetForm() throws Exception {
        signIn("student");
        PersonalCenterSetActivity set = Robolectric.buildActivity(PersonalCenterSetActivity.class).setup().get();
        set.findViewById(R.id.personal_center_set_changePwd).performClick();
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        // ModifyPasswordActivity only starts the reset form and finishes at once. The form is then
        // built from the intent it started.
        assertTrue(modify.isFinishing());

        SignActivity sign = fillSign(shadowOf(modify).getNextStartedActivity(), "13800000001", 2, "newpass1", "");
        sign.findViewById(R.id.sign).performClick();
        waitFor(sign::isFinishing);

        // The server stores the MD5 of the password, so the test compares against
        // Utils.stringToMD5 of the new one.
        assertEquals(Utils.stringToMD5("newpass1"), server.store.byId("users", "userId", "u1").get("password").getAsString());
    }

    @Test
    public void theSignFormChecksItsInput() {
        // The order of the clicks below follows the order in which the form checks its fields,
        // since each click expects the next toast.
        Intent intent = new Intent().putExtra("isSign", true);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        type(sign, R.id.phone, "12345");
        clickFor(sign, R.id.send_code, "请输入正确的手机号");
        clickFor(sign, R.id.sign, "请填写短信验证码");
        type(sign, R.id.code, "000000");
        clickFor(sign, R.id.sign, "请填写密码");
        type(sign, R.id.password, "abc\uD83D\uDE00");
        clickFor(sign, R.id.sign, "不能输入表情");
        // "abc12" has five characters. It passes the repeat checks first and then fails the 6-15
        // length check.
        type(sign, R.id.password, "abc12");
        clickFor(sign, R.id.sign, "请填写重复密码");
        type(sign, R.id.password_re, "abc13");
        clickFor(sign, R.id.sign, "两次输入密码不一致");
        type(sign, R.id.password_re, "abc12");
        clickFor(sign, R.id.sign, "密码为6-15个字符");
        type(sign, R.id.password, "abc123");
        type(sign, R.id.password_re, "abc123");
        clickFor(sign, R.id.sign, "请填写昵称");
        type(sign, R.id.nickname, "我\uD83D\uDE00");
        clickFor(sign, R.id.sign, "不能输入表情");
        // Eleven characters, one more than the nickname allows.
        type(sign, R.id.nickname, "一二三四五六七八九十一");
        clickFor(sign, R.id.sign, "昵称为2-10个字");
        // all checks pass: the stand-in refuses the code it never sent
        type(sign, R.id.phone, "13900000009");
        type(sign, R.id.nickname, "新同学");
        clickFor(sign, R.id.sign, "验证码错误");
        // After a refusal from the server, the sign button is enabled again so the user can retry.
        assertTrue(sign.findViewById(R.id.sign).isEnabled());
        // a code to reset the password of a number nobody has
        sign = Robolectric.buildActivity(SignActivity.class, new Intent()).setup().get();
        type(sign, R.id.phone, "13900000009");
        clickFor(sign, R.id.send_code, "该手机号未注册");
        // After the refusal, the send button shows its normal label again instead of a countdown.
        assertEquals("获取验证码", text(sign, R.id.send_code));
    }

    @Test
    public void signingOutShowsTheLoginScreen() throws Exception {
        signIn("student");
        // The home screen is paused before the settings open, so resume later runs its check after
        // the user has been removed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        PersonalCenterSetActivity set = Robolectric.buildActivity(PersonalCenterSetActivity.class).setup().get();
        set.findViewById(R.id.personal_center_set_out).performClick();
        waitFor(set::isFinishing);

        assertNull(MyDbUtils.getUser());
        // Signing out also clears the token on the server side.
        assertFalse(server.store.byId("users", "userId", "u1").has("userToken"));
        main.resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in on the login screen and opens the home screen it starts. */
    static ActivityController<MainActivity> home(LoginActivity login, String account) {
        // The accounts used here sign in with 123456.
        login(login, account, "123456");
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void theNextUserSignedInGetsHomeTabsOfTheirOwn() {
        ActivityController<MainActivity> main = home(Robolectric.buildActivity(LoginActivity.class).setup().get(), "student");
        main.get().findViewById(R.id.fragment_personal).performClick();
        waitFor(() -> true);
        waitFor(() -> "小明".equals(text(main.get(), R.id.personal_center_my_userName)));
        main.get().findViewById(R.id.personal_center_my_ivSet).performClick();
        main.pause();
        PersonalCenterSetActivity set = Robolectric.buildActivity(PersonalCenterSetActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.personal_center_set_out).performClick();
        waitFor(set::isFinishing);
        main.resume();
        assertTrue(main.get().isFinishing());
        // The intent MainActivity started is used to build the next login screen, so the second
        // user signs in the same way the app would do it.
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();

        MainActivity next = home(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "teacher").get();
        next.findViewById(R.id.fragment_personal).performClick();
        waitFor(() -> true);
        waitFor(() -> "李老师".equals(text(next, R.id.personal_center_my_userName)));
        next.findViewById(R.id.fragment_finding).performClick();
        // FindingTest.rows receives the club list of the new user's finding tab, together with the
        // number 1.
        FindingTest.rows(FindingTest.list(FindingTest.shown(next, FindClubNewFragment.class), R.id.find_game_area_list_view), 1);
    }

    @Test
    public void aStaleTokenClosesTheAppAndAsksToSignInAgain() throws Exception {
        signIn("student");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // signed in on another phone: the stored token is stale
        JsonObject u1 = server.store.byId("users", "userId", "u1");
        // The server token no longer matches the stored one, so the next request the settings
        // screen makes is refused.
        u1.addProperty("userToken", "elsewhere");
        PersonalCenterSetActivity set = Robolectric.buildActivity(PersonalCenterSetActivity.class).setup().get();
        waitFor(set::isFinishing);

        assertEquals(set.getString(R.string.re_log_in), ShadowToast.getTextOfLatestToast());
        assertNull(MyDbUtils.getUser());
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh home screen without a stored user sends the app straight to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
