/*
 * Keeps one logged-in user and one device token in the local xUtils database, opening a DbUtils on
 * the application context in every call. Writes drop the whole table before saving, so the next
 * findFirst read returns only the row just written. saveUserData also copies user fields into the
 * "setting" and "user" preferences, signs the profile in to Umeng analytics and then hands the
 * response to the listener. updateUserData lays a partial server answer over the stored user and
 * then posts a message to the given handler. Database and JSON errors are printed and swallowed,
 * so callers get null back or no callback at all.
 */
package com.jalvavio.platform.dbutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.jalvavio.platform.entity.DeviceInfo;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.ContextUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MyDbUtils {

    /**
     * Returns the first User row, or null when no row is found or the query throws; the writers
     * below drop the table first, so there is at most one row.
     */
    public static User getUser() {
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        User user = null;
        try {
            user = db.findFirst(Selector.from(User.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Returns null when no DeviceInfo row exists or the read fails, otherwise the token of the
     * first row.
     */
    public static String getDeviceToken() {
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = db.findFirst(DeviceInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return deviceInfo != null ? deviceInfo.getDeviceToken() : null;
    }

    /**
     * Clears earlier rows, then inserts a new row, so getDeviceToken returns the latest token.
     */
    public static void saveDeviceToken(String deviceToken) {
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceToken(deviceToken);
        try {
            // If dropTable throws, save is skipped and the earlier token stays readable.
            db.dropTable(DeviceInfo.class);
            db.save(deviceInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user is stored and the "setting" preferences are written before userType is read, so a
     * missing or non-integer userType leaves the user saved but skips the "user" preferences and
     * the listener.
     */
    public static void saveUserData(ResponseListener responseListener, String url, JSONObject jsonObject) {
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        Gson gson = new Gson();
        try {
            User user = gson.fromJson(jsonObject.toString(), User.class);
            db.dropTable(User.class);
            db.saveOrUpdate(user);

            updateUserSp(user);

            // userType 1 signs in with the default provider, and 2, 3 and 4 sign in with "WX",
            // "QQ" and "WB"; any other value skips the analytics sign-in but still continues
            // below.
            switch (jsonObject.getInt("userType")) {
                case 1:
                    MobclickAgent.onProfileSignIn(user.getUserId());
                    break;
                case 2:
                    MobclickAgent.onProfileSignIn("WX", user.getUserId());
                    break;
                case 3:
                    MobclickAgent.onProfileSignIn("QQ", user.getUserId());
                    break;
                case 4:
                    MobclickAgent.onProfileSignIn("WB", user.getUserId());
                    break;
            }

            SharedPreferences sp = ContextUtils.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("account", user.getUserName());
            editor.putString("headLink", user.getHeadLink());

            editor.apply();

            // The listener receives the same JSON parsed again as a Gson JsonObject; it is not
            // called if any step above threw.
            responseListener.successfulResponse(url, gson.fromJson(jsonObject.toString(), JsonObject.class));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first element of the "users" array, and an empty or missing array raises
     * JSONException. The handler gets the message only when the save succeeds.
     */
    public static void updateUserData(JSONObject jsonObject, final int type, final Handler handler) {
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        Gson gson = new Gson();
        try {
            jsonObject = jsonObject.getJSONArray("users").getJSONObject(0);
            String json = jsonObject.toString();
            User user = gson.fromJson(json, User.class);
            User oldUser = getUser();
            if (oldUser != null) {
                // The answer lacks fields only the login answer holds (userToken among them), so it
                // is laid over the stored user.
                JsonObject merged = gson.toJsonTree(oldUser).getAsJsonObject();
                // Every key in the answer replaces the stored value, including keys whose value is
                // JSON null; for example, stored {userId:"7", userToken:"t"} and answer
                // {userId:"7", userName:"n"} give {userId:"7", userToken:"t", userName:"n"}.
                for (Map.Entry<String, JsonElement> field : gson.fromJson(json, JsonObject.class).entrySet()) {
                    merged.add(field.getKey(), field.getValue());
                }
                db.dropTable(User.class);
                db.save(gson.fromJson(merged, User.class));
            } else {
                db.dropTable(User.class);
                db.save(user);
            }
            // Handler.sendEmptyMessage queues the message on the handler's own looper, so
            // handleMessage runs there and not on this new thread; type becomes the message's
            // what.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(type);
                        }
                    }
            ).start();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void wipeUserData() {
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        try {
            db.dropTable(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the stored user, then passes the response to the listener; if the drop throws, the
     * listener is not called.
     */
    public static void wipeUserData(ResponseListener responseListener, String url, JSONObject jsonObject) {
        Gson gson = new Gson();
        DbUtils db = DbUtils.create(ContextUtils.getInstance());
        try {
            db.dropTable(User.class);
            responseListener.successfulResponse(url, gson.fromJson(jsonObject.toString(), JsonObject.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the "setting" preferences, a different file from the "user" preferences written in
     * saveUserData; apply stores the values asynchronously.
     */
    private static void updateUserSp(User user) {
        SharedPreferences sharedPreferences = ContextUtils.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userId", user.getUserId());
        editor.putString("phoneNum", user.getPhoneNumber());

        editor.apply();
    }
}
