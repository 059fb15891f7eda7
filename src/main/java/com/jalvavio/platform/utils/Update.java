/*
 * Asks the server for the current app version and offers a download when it is newer. checkUpdate
 * sends an empty update request, and the reply's version is compared part by part with the
 * installed versionName. A newer version opens an AlertView whose confirm button opens the reply's
 * path and whose cancel button stores the version as skipped. Automatic checks stay silent for a
 * skipped version, while manual checks always compare and show a toast when already current.
 */
package com.jalvavio.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;

import org.json.JSONObject;

public class Update {
    /**
     * True for a user-started check: it bypasses the skipped version and enables the up-to-date
     * toast.
     */
    private boolean isManual;
    private Activity activity;
    /**
     * Download path from the latest reply; the confirm handler reads this field.
     */
    private String path;
    private MyHttpUtils httpUtils;
    private String versionName;

    public Update() {
    }

    public void checkUpdate(boolean misManual, Activity mactivity) {
        this.isManual = misManual;
        activity = mactivity;
        httpUtils = new MyHttpUtils(new ResponseListener() {
            @Override
            public void successfulResponse(String action, JsonObject data) {
                String whatsNews = data.get("whatsNews").getAsString();

                path = data.get("path").getAsString();
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = null;
                String nowVersion = "";
                try {
                    info = manager.getPackageInfo(activity.getPackageName(), 0);
                    nowVersion = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The version the user last cancelled, or empty if none.
                String spVersionName = activity.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionName", "");
                String updateVersionName = data.get("version").getAsString();
                // Versions split on dots and compare numerically by major, minor, then patch; e.g.
                // server 2.3.1 against installed 2.2.9 shows the dialog at the minor step, and
                // 2.2.10 against 2.2.9 at the patch step.
                String[] um_array = updateVersionName.split("[.]");
                String[] array = nowVersion.split("[.]");

                // For example, after 2.3.0 was skipped, automatic checks stay silent until the
                // server offers another version.
                if (!spVersionName.equals(updateVersionName) || isManual) {
                    Log.e("version", um_array[0] + um_array[1] + um_array[2]);
                    Log.e("version", array[0] + array[1] + array[2]);

                    if (Integer.parseInt(um_array[0]) > Integer.parseInt(array[0])) {
                        showUpdateDialog(whatsNews, path, updateVersionName, activity, null);
                    } else if (Integer.parseInt(um_array[0]) == Integer.parseInt(array[0])) {
                        if (Integer.parseInt(um_array[1]) > Integer.parseInt(array[1])) {
                            showUpdateDialog(whatsNews, path, updateVersionName, activity, null);
                        } else if (Integer.parseInt(um_array[1]) == Integer.parseInt(array[1])) {
                            if (Integer.parseInt(um_array[2]) > (Integer.parseInt(array[2]))) {
                                // Only a patch-level update passes a cancel label; the major and
                                // minor branches pass null.
                                showUpdateDialog(whatsNews, path, updateVersionName, activity, "取消");
                            }
                        }
                    }

                    // The toast needs an exact string match with the installed versionName.
                    if (isManual && updateVersionName.equals(nowVersion)) {
                        Toast.makeText(activity, "当前为最新版本", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void reLoginResponse() {

            }

            @Override
            public void errorResponse(VolleyError error) {

            }

            @Override
            public void failResponse(String action, JsonObject response) {

            }
        });


        JSONObject requestParam = new JSONObject();

        httpUtils.getDataByJSONObject("update", requestParam);

    }

    /**
     * The version is kept in a field for the cancel handler, which saves it to the version
     * preferences through ContextUtils.
     */
    private void showUpdateDialog(String whatsNews, final String mpath, final String mversionName, Activity mactivity, String cancel) {
        versionName = mversionName;
        new AlertView("版本更新", whatsNews, cancel, new String[]{"确定"}, null, activity,
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // the cancel button: remember the skipped version
                if (position == AlertView.CANCELPOSITION) {
                    SharedPreferences sharedPreferences = ContextUtils.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("versionName", versionName);
                    edit.apply();
                } else {
                    // The stored path is opened with ACTION_VIEW, leaving the download to
                    // whichever app handles the URI.
                    Uri uri = Uri.parse(path);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            }
        }).show();
    }

}
