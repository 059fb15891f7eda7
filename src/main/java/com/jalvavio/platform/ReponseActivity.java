/*
 * Shows the detail of one answer, identified by the answerId, classType, data and isExcellent
 * extras of the launching intent. data() requests "getAnswersForMobile". On success,
 * fromAnswerData takes the first element of "answers" and setView fills the header views.
 * setWebView then loads a local HTML template, and once the page has finished loading, the raw
 * answer JSON is handed to it through JsFunction. Tapping the like count posts
 * "submitAttitudeForMobile", and a successful reply re-fetches the answer so the count and page
 * refresh. Failures and errors are ignored without any message.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Answer;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答
 */
public class ReponseActivity extends BaseActivity implements ResponseListener{


    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;

    @ViewInject(R.id.title_bar_title)
    private TextView title;

    @ViewInject(R.id.request_content_img)
    private CircularImageView request_content_img;

    @ViewInject(R.id.request_content_title)
    private TextView request_content_title;

    @ViewInject(R.id.question_essence_tv)
    private TextView question_essence_tv;

    @ViewInject(R.id.request_content_name)
    private TextView request_content_name;

    @ViewInject(R.id.request_content_date)
    private TextView request_content_date;

    @ViewInject(R.id.request_content_zan_number)
    private TextView request_content_zan_number;

    @ViewInject(R.id.answer_information_wv)
    private WebView webView;

    @ViewInject(R.id.title_bar)
    RelativeLayout title_bar;


    private MyHttpUtils httpUtils;

    private User user;
    private String answerId;
    /**
     * Raw JSON text of the first answer object, stored by fromAnswerData so onPageFinished can
     * pass it to the page.
     */
    private String answerWb;
    /**
     * Defaults to 1 when the extra is absent. A value of 1 selects the real-name-with-essence
     * header and platformModule 1; any other value selects the nickname header and platformModule
     * 3.
     */
    private int classType;
    /**
     * Null until the first successful fetch, and requestAttitudeData returns early while it is
     * null, so a like tap before loading does nothing.
     */
    private Answer answer;
    /**
     * Caller-supplied text shown as the header title in setView; it is never sent to the server.
     */
    private String data;
    /**
     * Only 0 and 1 choose an essence icon in setView; any other value leaves the drawable as it
     * is.
     */
    private int isExcellent;


    private JsFunction jsFunction;


    @Override
    public int layoutID() {
        return R.layout.activity_answer_request;
    }

    @Override
    public void init() {
        Utils.setStatusBar(ReponseActivity.this);
        answerId = getIntent().getStringExtra("answerId");
        classType = getIntent().getIntExtra("classType",1);
        data = getIntent().getStringExtra("data");
        isExcellent = getIntent().getIntExtra("isExcellent",0);
        title.setText("回答");
        request_content_zan_number.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void data() {
        super.data();

        // The answer is fetched after super.data(), and each call sends a fresh request.
        requestAnswerData();
    }

    /**
     * 问答请求数据
     */
    private void requestAnswerData() {
        if(httpUtils==null){
            httpUtils=new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("answerId",answerId);
            requestParam.put("classType", classType);
            requestParam.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getAnswersForMobile", requestParam);

    }


    /**
     * 提交点赞请求
     */
    private void requestAttitudeData() {
        if(httpUtils==null){
            httpUtils=new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        // Guards against a like tap before the answer has loaded, because the request needs the
        // server's answerId.
        if (answer == null) {
            return;
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Uses the answerId from the parsed server reply, not the one from the intent.
            requestParam.put("attiMainId", answer.answerId);
            requestParam.put("attiMainType", 2);
            // For example, classType 2 sends platformModule 3, and only classType 1 sends 1.
            requestParam.put("platformModule", classType == 1 ? 1 : 3);
            requestParam.put("actionType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.request_content_zan_number:{
                requestAttitudeData();
                break;
            }
            case R.id.title_bar_btn_back:{
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            }
        }

    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getAnswersForMobile":
                answer = fromAnswerData(jsonObject);
                if(answer!=null){
                    setView(answer);
                }
                break;
            case "submitAttitudeForMobile":
                // A like only triggers a re-fetch, so the new supportCount appears when setView
                // and setWebView run again and reload the page with the fresh JSON.
                requestAnswerData();
                break;

        }
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {

    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }


    /**
     * Returns null when "answers" is missing, empty or fails to parse. As a side effect it sets
     * answerWb and answer, so these fields change before setView is called.
     */
    private Answer fromAnswerData(JsonObject jsonObject) {
        try {
            Gson gson = new Gson();
            JsonArray jsonArray = jsonObject.getAsJsonArray("answers");
            if (jsonArray == null || jsonArray.size() == 0) {
                return null;
            }
            JsonObject object=jsonArray.get(0).getAsJsonObject();
            answerWb = object.toString();
            answer = gson.fromJson(object.toString(), Answer.class);
            return answer;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setView(Answer answer) {
        request_content_title.setText(data);
        // A new BitmapUtils is built on every setView call, including each refresh after a like.
        BitmapUtils bitmapUtils = new BitmapUtils(getContext());
        bitmapUtils.display(request_content_img, answer.getaCreaterHeadLink());
        request_content_date.setText( Utils.getDateByTimestamp(answer.aCreateDate,"MM-dd HH:mm"));
        // Concatenating with an empty string turns the int count into text; passing the int
        // directly to setText would treat it as a resource id.
        request_content_zan_number.setText(""+answer.supportCount);
        // For classType other than 1, the nickname is shown and the essence marker is hidden. For
        // classType 1, the real name is shown, falling back to the nickname when the name is
        // empty, and the essence icon follows isExcellent.
        if (classType != 1) {

            request_content_name.setText(answer.aCreaterNickname);
            question_essence_tv.setVisibility(View.GONE);
        } else { //展示精华和回答者姓名

            request_content_name.setText(TextUtils.isEmpty(answer.aCreaterName) ? answer.aCreaterNickname : answer.aCreaterName);
            if(isExcellent==0){
                question_essence_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.answer_bnt_jinghua_n, 0, 0, 0);

            }else if(isExcellent==1){
                question_essence_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.answer_bnt_jinghua_h, 0, 0, 0);
            }
            question_essence_tv.setVisibility(View.VISIBLE);
        }
        setWebView();

    }

    private void setWebView() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        jsFunction = new JsFunction(webView, getContext());
        // Page scripts reach jsFunction under the name "javaMethod"; the page needs JavaScript
        // enabled for this.
        webView.addJavascriptInterface(jsFunction, "javaMethod");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Asset URLs load inside this WebView, while any other non-empty URL opens in
                // ShowHrefActivity. Returning true stops the WebView from loading the URL itself,
                // so an empty URL is simply dropped.
                if (isAssetUrl(url)) {
                    view.loadUrl(url);
                } else if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(ReponseActivity.this, ShowHrefActivity.class);
                    intent.putExtra("href", url);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // init must wait for onPageFinished so the template's scripts exist before
                // answerWb is passed in; only then is the WebView made visible.
                jsFunction.init(answerWb, "default");
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.loadUrl("file:///android_asset/answerDetail.html");
    }

    private boolean isAssetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }


}
