/*
 * Sends one API call per action through the shared Volley queue and routes the JSON reply to a
 * ResponseListener. getDataByJSONObject wraps the parameters with FormatRequestUtils, uses GET on
 * fixed paths for three named actions and POST to a game or forum endpoint for the rest, and
 * allows a single attempt. The response handler dispatches on the action and on the server's
 * "code" field, calling the success, failure or re-login callbacks, and hands login and logout
 * replies to MyDbUtils. Transport and parse errors go to errorResponse.
 */
package com.jalvavio.platform.netutils;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.ConstantValue;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.FormatRequestUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpUtils {

    private static final String TAG = "MyHttpUtils";
    /**
     * Receives every outcome of requests made through this instance; it is also passed to
     * MyDbUtils for login and logout replies.
     */
    private ResponseListener listener;
    /**
     * Converts org.json replies into Gson JsonObject values for the listener.
     */
    private Gson gson;

    public MyHttpUtils(ResponseListener listener) {
        gson = new Gson();
        this.listener = listener;
    }

    public void getDataByJSONObject(final String action,JSONObject requestParam){
        // 获取一个上下文请求队列
        final RequestQueue requestQueue = ContextUtils.requestQueue;
        // Adds the stored user's fields to requestParam and wraps it with a header and the action
        // before sending.
        final JSONObject requestObject = FormatRequestUtils.getRequestObject(requestParam, action);
        // the request carries the user token, so only the action is logged
        Log.i(TAG, "action: " + action);
        String API_URL;
        int reqMethod;
        // "update" and "intro" both read the same version file by GET, "videos" reads its own
        // file, and every other action is POSTed.
        if (action.equals("update")){
            API_URL = ConstantValue.getDefaultApiUrl().get("MAIN_URL") + "apps/app_version/version.json";
            reqMethod = Request.Method.GET;
        }else{
             if (action.equals("videos")){
                 API_URL = ConstantValue.getDefaultApiUrl().get("MAIN_URL") + "apps/open_courses/videos.json";
                 reqMethod = Request.Method.GET;
             }else if (action.equals("intro")){
                 API_URL = ConstantValue.getDefaultApiUrl().get("MAIN_URL") + "apps/app_version/version.json";
                 reqMethod = Request.Method.GET;
             }else{
                 // Actions listed in ConstantValue.GAME_ACTIONS go to the game endpoint; any other
                 // action, including an unknown one, goes to the forum endpoint.
                 if (Arrays.asList(ConstantValue.GAME_ACTIONS).contains(action)){
                     API_URL = ConstantValue.getDefaultApiUrl().get("API_GAME");
                 }else{
                     API_URL = ConstantValue.getDefaultApiUrl().get("API_FORUM");
                 }
                 reqMethod = Request.Method.POST;
             }
        }

        // The false flag makes MyJsonRequest parse the reply as plain JSON without Blowfish
        // decoding.
        MyJsonRequest request = new MyJsonRequest(false,reqMethod, API_URL, requestObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply produces no callback at all.
                        if (response != null) {
                            Log.i(TAG, "response: "+response.toString());
                            try {
                                // For "update" only the string held under "android" is parsed and
                                // passed on, not the whole reply.
                                if (action.equals("update")) {
                                    listener.successfulResponse(action,gson.fromJson(response.getString("android"),JsonObject.class));
                                }else
                                if (action.equals("videos")){
                                    listener.successfulResponse(action,gson.fromJson(response.toString(),JsonObject.class));
                                }else
                                if ((response.getInt("code") == 0)){
                                    // Login and logout replies are handed with the listener to
                                    // MyDbUtils, so any callback for these two actions comes from
                                    // there.
                                    if(action.equals("getLoginUserForMobile"))
                                        MyDbUtils.saveUserData(listener, action, response);
                                    else
                                    if (action.equals("logoutForMobile"))
                                        MyDbUtils.wipeUserData(listener, action, response);
                                    else
                                        listener.successfulResponse(action,gson.fromJson(response.toString(), JsonObject.class));
                                }else if (response.getInt("code") == 10){
                                    // Code 10 ends the session: the listener is told, the stored
                                    // user is wiped and every activity is closed, so the user must
                                    // log in again.
                                    listener.reLoginResponse();
                                    Toast.makeText(ContextUtils.getInstance(), ContextUtils.getInstance().getString(R.string.re_log_in), Toast.LENGTH_SHORT).show();
                                    MyDbUtils.wipeUserData();
                                    ContextUtils.getInstance().closeAllActivity();
                                }else{
                                    // Any other code is a failure: the whole reply goes to the
                                    // listener and the server's "msg" is shown as a toast, so a
                                    // reply without "msg" throws here.
                                    listener.failResponse(action,gson.fromJson(response.toString(), JsonObject.class));
                                    Toast.makeText(ContextUtils.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply missing an expected field ends here, with no listener
                                // callback.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP errors and ParseError from MyJsonRequest all arrive here.
                Log.v(TAG, "error: "+error.toString());
                listener.errorResponse(error);
            }
        });

        // 20 second timeout with zero retries, so a timed-out request is reported once and never
        // resent; the 1.0 multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        // The queue runs the request asynchronously, so this method returns at once and callbacks
        // come later.
        requestQueue.add(request);
    }
}
