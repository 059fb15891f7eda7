/*
 * Shows one question and its answers in a WebView page loaded from the app's assets. Each onResume
 * requests the question by id. When the reply holds at least one question, the header views are
 * filled from the first one and the answers are requested. The answer reply is kept both as parsed
 * Answer objects and as raw JSON text. setWebView then loads questionDetail.html and, once the
 * page finishes, passes the raw question and answer JSON to JsFunction so the page's script can
 * render them. Links inside the page stay in the WebView only when they point to local asset
 * files; other URLs are handed to an outside app.
 */
package com.jalvavio.platform;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Answer;
import com.jalvavio.platform.entity.Question;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDetailsActivity extends BaseActivity implements ResponseListener,ReloadCallback{
	   // 标题
	    @ViewInject(R.id.question_title) private TextView title;
	    // 标题栏
	    @ViewInject(R.id.title_bar) RelativeLayout title_bar;
	    // 日期
	    @ViewInject(R.id.question_date_tv) private TextView date;
	    // 用户名
	    @ViewInject(R.id.question_username_tv) private TextView userName;
	     //ImageView头像
	    @ViewInject(R.id.question_userImage) private CircularImageView headLogo;
	    // 问题主题或相关信息的webview
	    @ViewInject(R.id.webview) private WebView webView;
	    //返回按钮
	    @ViewInject(R.id.title_bar_btn_back) ImageView ivBack;
	    /**
	     * Opens the reply screen for this question.
	     */
	    @ViewInject(R.id.question_reponse_btn) Button question_reponse_btn;

        // 网络数据
        private List<Object> answerList=new ArrayList<>();
        /**
         * Answers parsed from the latest reply only; formatAnswerData clears it before each parse,
         * and the results are then copied into answerList.
         */
        private List<Answer> answerLoad=new ArrayList<>();
        private List<Object> questionList =new ArrayList<>();
        //嵌入问题或主题的javascript
        private JsFunction jsFunction;
	    // 选项dialog
        private ActionSheetDialog dialog;
        private MyHttpUtils httpUtils;
        private User user;
        /**
         * 0 makes an answer reply replace answerList; any other value appends to it.
         */
        private int direction=0;
        /**
         * Offset sent with both the question and the answer requests.
         */
        private int start=0;
        private String  chapterId = "";
	    private Question question;
        private Answer answer;

        /**
         * questionWb holds the first question's raw JSON text, which is handed to the web page
         * unchanged.
         */
        private String questionWb,questionId,classId;
        private int classType;
        /**
         * Raw JSON text of the whole answer reply, which is also passed to the page.
         */
        private String answers;



	@Override
	public int layoutID() {
		return R.layout.answering_details;
	}

	@Override
	public void init() {
		// The loading state stays until a question reply with at least one entry calls success().
		loading();
        initData();
        setClickListeners();
	}

    private void setClickListeners() {
        ivBack.setOnClickListener(this);
        question_reponse_btn.setOnClickListener(this);
    }

    public void initData() {
		user= MyDbUtils.getUser();
		// Labels "invite to answer" and "push to club" for the action sheet, which is handed to
		// JsFunction.
		String []stringItems={"邀请回答","推送到俱乐部"};
		dialog=new ActionSheetDialog(AnswerDetailsActivity.this,stringItems,null);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("chapterId"))){
			chapterId = getIntent().getStringExtra("chapterId");
		}
        // questionId has no fallback; it is sent as it is in both the question and the answer
        // requests.
        questionId=getIntent().getStringExtra("questionId");

        classId=getIntent().getStringExtra("classId");
        classType=getIntent().getIntExtra("classType",1);
        Utils.setStatusBar(this,R.color.primary_red,title_bar);
    }

    /**
     * Because the request is made in onResume, the question and answers reload each time the
     * screen comes back to the foreground, for example on return from the reply screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getQuestionData();
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.question_reponse_btn:
                Intent intent=new Intent(AnswerDetailsActivity.this,QuestionReponseActivity.class);
                intent.putExtra("questionId",questionId);
                intent.putExtra("classId",classId);
                intent.putExtra("classType",classType);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in,0);
                break;
        }
	}

    private void requestAnswerData(){
        if (httpUtils == null){
            httpUtils = new MyHttpUtils(this);
        }
        if (user==null){
            user=MyDbUtils.getUser();
        }
        JSONObject requestParam=new JSONObject();
        try {
            requestParam.put("questionId",questionId);
            requestParam.put("classType",classType);
            requestParam.put("start",start);
            // Asks for up to 1000 answers in a single page.
            requestParam.put("limit",1000);
            requestParam.put("inquireType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getAnswersForMobile",requestParam);
    }

    private void getQuestionData(){
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);
        if (user==null){
            user=MyDbUtils.getUser();
        }
        JSONObject requestParam=new JSONObject();
        try {
            requestParam.put("questionId",questionId);
            requestParam.put("classId",classId);
            requestParam.put("classType",classType);
            // Only the first question in the reply is shown, however many come back.
            requestParam.put("inquireType",2);
            requestParam.put("start",start);
            requestParam.put("limit",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getQuestionsForMobile",requestParam);
    }

    private void requestAttitudeData(){
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(AnswerDetailsActivity.this);
        if (user==null){
            user=MyDbUtils.getUser();
        }
        JSONObject requestParam=new JSONObject();
        try {
            // answer must be set before this runs, because its answerId is read here.
            requestParam.put("attiMainId",answer.answerId);
            requestParam.put("attiMainType",2);
            // Example: classType 1 sends platformModule 1; any other classType, such as 2, sends
            // 3.
            requestParam.put("platformModule",classType==1?1:3);
            requestParam.put("actionType",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttitudeForMobile",requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getQuestionsForMobile":
                questionList=formatQuestionData(jsonObject);
                // An empty question list leaves the loading state in place and requests no
                // answers.
                if (questionList.size()!=0){
                    success();
                    question = (Question) questionList.get(0);
                    title.setText(question.getQuestionTitle());
                    userName.setText(question.getqCreaterName());
                    date.setText(Utils.getDateByTimestamp(question.getqCreateDate()));
                    BitmapUtils bitmapUtils=new BitmapUtils(AnswerDetailsActivity.this);
                    bitmapUtils.display(headLogo, question.getqCreaterHeadLink());
                    // Answers are requested only after the question arrives, so questionWb is
                    // already set when onPageFinished passes it to the page.
                    requestAnswerData();
                }
                break;
            case "getAnswersForMobile":
                formatAnswerData(jsonObject);
                if (direction==0){
                    answerList.clear();
                    answerList.addAll(answerLoad);
                }else {
                    answerList.addAll(answerLoad);
                }
                break;
            // After an attitude is submitted, the answers are fetched again so the page shows the
            // change.
            case "submitAttitudeForMobile":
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
    public void errorResponse(VolleyError volleyError) {
        error(this);
    }

    /**
     * Parses the reply's "questions" array with Gson into Question objects and replaces
     * questionList's contents; the reply must contain that array. The first element's raw JSON is
     * also kept in questionWb.
     */
    public List<Object> formatQuestionData(JsonObject response){
        Gson gson=new Gson();
        questionList.clear();
        JsonArray coursesArray=response.getAsJsonArray("questions");
        for (int i=0;i<coursesArray.size();i++){
            JsonObject object=coursesArray.get(i).getAsJsonObject();
            if (i==0) {
                questionWb=object.toString();
            }
            Question course=gson.fromJson(object.toString(), Question.class);
            questionList.add(course);
        }
        return questionList;
    }

    /**
     * Parses the "answers" array the same way into answerLoad. It also stores the whole reply as
     * text and rebuilds the WebView, so each answer reply reloads the page.
     */
    public void formatAnswerData(JsonObject response){
        Gson gson=new Gson();
        answerLoad.clear();
        answers=response.toString();
        JsonArray coursesArray=response.getAsJsonArray("answers");
        for (int i=0;i<coursesArray.size();i++){
            JsonObject object=coursesArray.get(i).getAsJsonObject();
            Answer course=gson.fromJson(object.toString(), Answer.class);
            answerLoad.add(course);
        }
        setWebView();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    /**
     * A retry from the error view requests only the answers again, not the question.
     */
    @Override
    public void reload() {
        requestAnswerData();
    }


    /**
     * Each call creates a new JsFunction and registers it under the name "javaMethod", then
     * reloads the asset page.
     */
    public void setWebView() {
        // 设置支持javascript
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        webView.getSettings().setJavaScriptEnabled(true);

        jsFunction = new JsFunction(webView,classType,classId,question,dialog,getContext());

        // The page's script reaches jsFunction's methods through the name "javaMethod"; JavaScript
        // must be enabled first, which the line above does.
        webView.addJavascriptInterface(jsFunction, "javaMethod");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates on its own: asset URLs
                // are loaded here explicitly, and any other URL is offered to other apps.
                if (isLocalAssetUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
               // init is called only after the page has finished loading, so the page's script is
               // in place when the question and answer JSON arrive.
               jsFunction.init(questionWb, answers,"default",classType);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });
        // 加载网页内容
        webView.loadUrl("file:///android_asset/questionDetail.html");
    }

    private static boolean isLocalAssetUrl(String url) {
        if (url == null) {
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
