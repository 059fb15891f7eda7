/*
 * Tests of the signed-in state the data layer keeps: what a successful sign-in stores in the local
 * database and shared preferences, that a failed login stores nothing, and that a "relogin" answer
 * removes the stored user. A further test checks that the update check remembers a declined
 * version for automatic checks only. Requests go through signIn and call, whose Answer carries the
 * outcome and the reply JSON.
 */
package com.jalvavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.RequestQueue;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.Update;
import com.jalvavio.platform.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends Backend {

    @Test
    public void signingInStoresTheUserLocally() throws Exception {
        signIn("student");

        // The user row, the account in the "user" preferences and the phone number in the
        // "setting" preferences all come from the sign-in.
        User user = MyDbUtils.getUser();
        assertEquals("u1", user.getUserId());
        assertEquals(2, user.getTeachingRole());
        assertNotNull(user.getUserToken());
        assertEquals("student", ContextUtils.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("account", null));
        assertEquals("13800000001", ContextUtils.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("phoneNum", null));
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessage() throws Exception {
        // The password is sent as its MD5 hash; a failing login leaves no stored user.
        Answer answer = call("loginForMobile", new JSONObject().put("userName", "student")
                .put("password", Utils.stringToMD5("wrong")));

        assertEquals("fail", answer.outcome);
        assertEquals("用户名或密码错误", answer.json.get("msg").getAsString());
        assertNull(MyDbUtils.getUser());
    }

    @Test
    public void aStaleTokenWipesTheStoredUser() throws Exception {
        signIn("student");
        // signing in again elsewhere issues a new token, so the stored one goes stale
        call("loginForMobile", new JSONObject().put("userName", "student").put("password", Utils.stringToMD5("123456")));
        assertNotNull(MyDbUtils.getUser());

        // Any authenticated call with the old token now answers "relogin", and handling that
        // removes the stored user.
        Answer answer = call("getLoginUserForMobile", new JSONObject().put("inquireType", 1));

        assertEquals("relogin", answer.outcome);
        assertNull(MyDbUtils.getUser());
    }

    @Test
    public void aSkippedUpdateStaysSilentOnTheNextAutomaticCheck() {
        // Raising the server's Android version makes the check offer an update, as the dialog
        // below shows.
        server.store.setting("version").getAsJsonObject("android").addProperty("version", "1.0.1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new Update().checkUpdate(false, activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel declines this version. The false argument marks these as automatic checks, in
        // contrast to the manual check at the end.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        int[] finished = {0};
        // No dialog appears on the second check, so the test counts finished Volley requests to
        // know its reply arrived. The counter is an array because the lambda can only capture
        // effectively final locals.
        ContextUtils.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished[0]++;
            }
        });
        new Update().checkUpdate(false, activity);
        waitFor(() -> finished[0] == 1);
        // There is still only one dialog, because the declined version is not offered again
        // automatically.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        // a manual check still offers the skipped version
        new Update().checkUpdate(true, activity);
        waitFor(() -> ShadowAlertDialog.getShownDialogs().size() == 2);
    }
}
