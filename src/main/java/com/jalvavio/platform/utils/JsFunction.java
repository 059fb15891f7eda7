/*
 * Bridges a WebView page and native Android screens in both directions. The init overloads hand
 * post data, optional comments, a font size and optionally a class type to the page's getData
 * function. When the data holds an imgs array and the download checks pass, they start downloads
 * whose finished files reach the page through updateImg. Methods marked @JavascriptInterface are
 * called from page script to open native screens or submit an attitude, and the returned
 * supportCount goes back to the page through setAttitudeNum. WebView and activity work is posted
 * to the UI thread, so context must be an Activity.
 */
package com.jalvavio.platform.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvavio.platform.ClubAndContactsActivity;
import com.jalvavio.platform.OtherFileActivity;
import com.jalvavio.platform.PersonalCenterHisActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.ReponseActivity;
import com.jalvavio.platform.ShowHrefActivity;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.ConstantValue;
import com.jalvavio.platform.entity.Img;
import com.jalvavio.platform.entity.Question;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.DownloaderListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JsFunction implements DownloaderListener, ResponseListener {
    private Context context;
    /**
     * Last post JSON passed to an init overload; its imgs array decides which images are
     * downloaded.
     */
    private String data;
    private Gson gson;
    private JsonArray array;
    private WebView webView = null;
    private String comments;
    private Handler handler;
    private String filePath;
    private String id;
    private MyHttpUtils httpUtils;
    /**
     * Id of the item whose attitude count the next successful reply updates; set by onAttitude and
     * onAnswerAttitude and restored by each request's own listener.
     */
    private String commentId;
    private int attitudeNum;
    private int attitudeType;
    private ActionSheetDialog dialog;
    private String classId;
    /**
     * Question shown on the page; goAnswer and the invite sheet dereference it, so only the
     * six-argument constructor supports them.
     */
    private Question question;
    private String answerId;
    private int classType;
    private String size;
    /**
     * Wifi-only image setting; when true, downloads are skipped on a mobile connection.
     */
    private boolean isChecked;
    private String clubId;
    private String topicId;

    /**
     * Question-page form: supplies classType, classId, question and the invite dialog.
     */
    public JsFunction(WebView webView, int classType,
                      String classId, Question question, ActionSheetDialog dialog, Context context) {
        this.webView = webView;
        this.context = context;
        this.classType = classType;
        this.classId = classId;
        this.question = question;
        this.dialog = dialog;
        gson = new Gson();
        // The flag is read once from the private setting preferences and defaults to false, so
        // changing it later only affects new instances.
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        isChecked = sharedPreferences.getBoolean("isWifiDlImage", false);

    }

    /**
     * Leaves question, dialog, classId, clubId and topicId null and classType 0.
     */
    public JsFunction(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        isChecked = sharedPreferences.getBoolean("isWifiDlImage", false);

    }

    /**
     * Club-topic form; clubId and topicId are only forwarded by goHis.
     */
    public JsFunction(WebView webView, String clubId, String topicId, Context context) {
        this.webView = webView;
        this.context = context;
        this.clubId = clubId;
        this.topicId = topicId;
        gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        isChecked = sharedPreferences.getBoolean("isWifiDlImage", false);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(String mData, String mSize) {
        data = mData;
        size = mSize;
        // jsonLiteral embeds data as a JSON value and JSONObject.quote makes size an escaped
        // string, e.g. size 16 gives getData({...},"16").
        final String script = "javascript:getData(" + jsonLiteral(data) + "," + JSONObject.quote(size) + ")";
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KitKat on; older releases run the same
                // javascript: URL through loadUrl. The result callback is left empty.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(script);
                }

            }
        });
        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
        // getAsJsonArray yields null when imgs is absent, so pages without images start no
        // downloads.
        if (jsonObject.getAsJsonArray("imgs") != null) {
            array = jsonObject.getAsJsonArray("imgs");
            // Downloads go ahead unless the wifi-only setting is on and Utils.isMobile is true;
            // e.g. with the setting on and isMobile false, images still download.
            if (!isChecked || !Utils.isMobile(context)) {
                getImages(array);
            }
        }
    }

    /**
     * Like the two-argument form, but comments go in as a second JSON argument: getData(data,
     * comments, size).
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(String mData, String mComments, String mSize) {
        data = mData;
        comments = mComments;
        size = mSize;
        final String script = "javascript:getData(" + jsonLiteral(data) + "," + jsonLiteral(comments) + "," + JSONObject.quote(size) + ")";
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(script);
                }


            }
        });

        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
        if (jsonObject.getAsJsonArray("imgs") != null) {
            array = jsonObject.getAsJsonArray("imgs");
            if (!isChecked || !Utils.isMobile(context)) {
                getImages(array);
            }
        }
    }


    /**
     * Also stores mClassType, which goAnswer, the invite sheet and platformModule later use, and
     * appends it in single quotes, e.g. getData(data, comments, "16", '1').
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(String mData, String mComments, String mSize, int mClassType) {
        data = mData;
        comments = mComments;
        size = mSize;
        classType = mClassType;
        final String script = "javascript:getData(" + jsonLiteral(data) + "," + jsonLiteral(comments) + "," + JSONObject.quote(size) + ",'" + classType + "')";
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(script);
                }


            }
        });

        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
        if (jsonObject.getAsJsonArray("imgs") != null) {
            array = jsonObject.getAsJsonArray("imgs");
            if (!isChecked || !Utils.isMobile(context)) {
                getImages(array);
            }
        }
    }


    @JavascriptInterface
    public void onClick(final String imageLink) {
    }

    /**
     * Parses the text with Gson and prints it back, so it enters the script as a JSON literal
     * rather than raw text; null input becomes the JS literal null, and malformed JSON throws
     * JsonSyntaxException.
     */
    private String jsonLiteral(String json) {
        JsonElement element = gson.fromJson(json, JsonElement.class);
        return element == null ? "null" : element.toString();
    }


    /**
     * Page script calls bridge methods on a background thread, so the activity start is posted to
     * the UI thread; the link travels as the href extra.
     */
    @JavascriptInterface
    public void goNewPage(final String href) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ShowHrefActivity.class);
                intent.putExtra("href", href);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_in, 0);
            }
        });
    }


    /**
     * Nothing happens unless the global ConstantValue.WIFI_TYPE flag is set. Each element is then
     * read as Img and its src downloaded under its photoset id, with this object as listener so
     * downloadSuccess reaches updateImg.
     */
    private void getImages(JsonArray array) {
        if (ConstantValue.WIFI_TYPE) {
            for (int i = 0; i < array.size(); i++) {
                Img img = gson.fromJson(array.get(i).toString(), Img.class);
                String url = img.getSrc();
                String id = img.getPhotosetId();
                Downloader.download(id, url, this);
            }
        }
    }

    public void updateImg(final String filePath, final String id) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:updateImg(" + JSONObject.quote(id) + ", " + JSONObject.quote("file://" + filePath) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl("javascript:updateImg(" + JSONObject.quote(id) + ", " + JSONObject.quote("file://" + filePath) + ")");
                }

            }
        });
    }


    /**
     * Opens OtherFileActivity with the page-supplied value as the file extra.
     */
    @JavascriptInterface
    public void goCheckFile(final String file) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, OtherFileActivity.class);
                intent.putExtra("file", file);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_in, 0);
            }
        });
    }

    /**
     * Sends size to the page's setFontSize as a quoted string; on KitKat and later the WebView
     * also requests touch focus once the script has run.
     */
    public void setFontSize(final String size) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:setFontSize(" + JSONObject.quote(size) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            webView.requestFocusFromTouch();
                        }
                    });
                } else {
                    webView.loadUrl("javascript:setFontSize(" + JSONObject.quote(size) + ")");
                }
            }
        });


    }

    @Override
    public void downloadSuccess(String filePath, String id) {
        // updateImg posts its own UI work, so the downloader may report from any thread.
        updateImg(filePath, id);
    }

    @Override
    public void downloadFailed(String message) {

    }

    @Override
    public void downloading(long total, long current) {

    }

    @JavascriptInterface
    public void getContentWidth(String value) {
        // A non-numeric value makes Integer.parseInt throw NumberFormatException; the result is
        // only logged.
        if (value != null) {
            int height = Integer.parseInt(value);
            Log.e("height", "Result from javascript： " + height);
        }
    }

    /**
     * Sends type 0, while onAnswerAttitude sends type 1; requestSubmitAttitude maps the two to
     * different attiMainType and platformModule values.
     */
    @JavascriptInterface
    public void onAttitude(String id) {
        // Each reply updates the id that its own request was sent for.
        commentId = id;
        Log.e("attitude", ":" + id);
        requestSubmitAttitude(id, 0);
    }

    @JavascriptInterface
    public void onAnswerAttitude(String id) {
        commentId = id;
        Log.e("attitude", ":" + id);
        requestSubmitAttitude(id, 1);
    }

    /**
     * Shows the invite sheet; dialog comes only from the six-argument constructor.
     */
    @JavascriptInterface
    public void invite() {
        showActionSheet();
    }

    /**
     * Opens ReponseActivity for answer id, with classType and the question's title and excellence
     * flag as extras.
     */
    @JavascriptInterface
    public void goAnswer(final String id) {
        answerId = id;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ReponseActivity.class);
                intent.putExtra("classType", classType);
                intent.putExtra("answerId", id);
                intent.putExtra("data", question.getQuestionTitle());
                intent.putExtra("isExcellent", question.getIsExcellent());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_in, 0);


            }
        });
    }

    /**
     * Opens PersonalCenterHisActivity for member id, forwarding clubId and topicId, which stay
     * null unless the club-topic constructor was used.
     */
    @JavascriptInterface
    public void goHis(final String id){
        MyDbUtils.getUser();


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, PersonalCenterHisActivity.class);
                intent.putExtra("memberId", id);
                intent.putExtra("clubId", clubId);
                intent.putExtra("topicId", topicId);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_in, 0);
            }
        });
    }

    /**
     * Replaces the page's comment list with data as a JSON literal; unlike init, it starts no
     * image downloads.
     */
    public void refreshComments(final String data) {
        final String script = "javascript:refreshComments(" + jsonLiteral(data) + ")";
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(script);

                }
            }
        });
    }

    /**
     * Each call builds its own MyHttpUtils and listener, so every reply is tied to the id its
     * request was sent for.
     */
    private void requestSubmitAttitude(String attiMainId, int type) {
        final String requestId = attiMainId;
        httpUtils = new MyHttpUtils(new ResponseListener() {
            @Override
            public void successfulResponse(String action, JsonObject response) {
                // Restoring commentId just before delegating lets the shared successfulResponse
                // read the matching id, even if another tap changed the field meanwhile.
                commentId = requestId;
                JsFunction.this.successfulResponse(action, response);
            }

            @Override
            public void reLoginResponse() {
                JsFunction.this.reLoginResponse();
            }

            @Override
            public void errorResponse(VolleyError error) {
                JsFunction.this.errorResponse(error);
            }

            @Override
            public void failResponse(String action, JsonObject response) {
                JsFunction.this.failResponse(action, response);
            }
        });
        int attiMainType;
        // Type 0 gives attiMainType 11; any other type gives 2.
        attiMainType = type == 0 ? 11 : 2;
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("attiMainType", attiMainType);
            requestParam.put("attiMainId", attiMainId);
            // Type 0 gives platformModule 3; otherwise it is 1 when classType is 1 and 3 for any
            // other class type, e.g. type 1 with classType 2 gives 3.
            requestParam.put("platformModule", type == 0 ? 3 : classType == 1 ? 1 : 3);
            requestParam.put("actionType", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
    }

    /**
     * Only the submitAttitudeForMobile reply is handled; other actions fall through the switch
     * untouched.
     */
    @Override
    public void successfulResponse(String action, JsonObject response) {
        switch (action) {
            case "submitAttitudeForMobile":
                final int supportCount = response.get("supportCount").getAsInt();
                // Copying commentId before posting fixes the target, so a change to the field
                // before the runnable runs cannot redirect this update.
                final String targetId = commentId;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The count goes to setAttitudeNum as a single-quoted string, e.g.
                            // setAttitudeNum("c7", '5').
                            webView.evaluateJavascript("javascript:setAttitudeNum(" + JSONObject.quote(targetId) + ", '" + supportCount + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        } else {
                            webView.loadUrl("javascript:setAttitudeNum(" + JSONObject.quote(targetId) + ", '" + supportCount + "')");
                        }

                    }
                });
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    /**
     * Errors, failed replies and re-login requests do nothing, so the page keeps its previous
     * count.
     */
    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }


    /**
     * Position 0 opens ClubAndContactsActivity with type users and position 1 with type clubs,
     * each carrying classId, the question id and classType; other positions leave the sheet open.
     */
    public void showActionSheet() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The sheet is shown without a title before its item listener is set.
                dialog.isTitleShow(false).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // The sheet is closed before the new screen starts.
                            dialog.cancel();
                            Intent intent2 = new Intent();
                            intent2.putExtra("classId", classId);
                            intent2.putExtra("questionId", question.questionId);
                            intent2.putExtra("classType", classType);
                            intent2.putExtra("type", "users");
                            intent2.setClass(context, ClubAndContactsActivity.class);
                            context.startActivity(intent2);
                            ((Activity) context).overridePendingTransition(R.anim.right_in, 0);

                        } else if (position == 1) {
                            dialog.cancel();
                            Intent intent1 = new Intent();
                            intent1.putExtra("classId", classId);
                            intent1.putExtra("questionId", question.questionId);
                            intent1.putExtra("classType", classType);
                            intent1.putExtra("type", "clubs");
                            intent1.setClass(context, ClubAndContactsActivity.class);
                            context.startActivity(intent1);
                            ((Activity) context).overridePendingTransition(R.anim.right_in, 0);

                        }
                    }
                });

            }
        });
    }


}
