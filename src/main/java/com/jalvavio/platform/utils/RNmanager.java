/*
 * Exposes a React Native module named RNmanager whose script-callable methods close the React
 * screen or send a user request. Both finish and a re-login reply call backPlatrom on the static
 * activity delegate, and skip it when no instance is set.
 */
package com.jalvavio.platform.utils;

import com.android.volley.VolleyError;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonObject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.mReactActivity;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RNmanager extends ReactContextBaseJavaModule implements ResponseListener {
    public RNmanager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNmanager";
    }

    @ReactMethod
    public void finish(String data) {
        //关闭界面
        if (mReactActivity.UIExplorerActivityDelegate.instance != null) {
            mReactActivity.UIExplorerActivityDelegate.instance.backPlatrom();
        }

    }

    /**
     * Sends getUsersForMobile for the stored user's id with inquireType 11; the data argument is
     * not read, and of the replies only a re-login request causes any action.
     */
    @ReactMethod
    public void login(String data) {
        JSONObject requestParam = new JSONObject();
        try {
            // getUser must return a user here, since userId is read from it directly.
            requestParam.put("memberId", MyDbUtils.getUser().userId);
            requestParam.put("inquireType", 11);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyHttpUtils httpUtils = new MyHttpUtils(this);
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);

    }

    @Override
    public void successfulResponse(String action, JsonObject response) {
    }

    @Override
    public void reLoginResponse() {
        if (mReactActivity.UIExplorerActivityDelegate.instance != null) {
            mReactActivity.UIExplorerActivityDelegate.instance.backPlatrom();
        }
    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }
}
