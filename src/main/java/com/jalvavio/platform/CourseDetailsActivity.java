/*
 * Shows one course's details in a local HTML page and, if the course has audio, a player bar. init
 * reads the course, card and class ids from the intent and requests the course. The first course
 * in the response is kept both as JSON text and as a parsed Course, and then initView loads the
 * page and sets up audio. The page gets the course JSON in onPageFinished. A Player bound to the
 * seek bar and to this activity's Handler plays the first audio file. Its messages update the
 * length text (what 1) and uncheck the play box (what 2).
 */
package com.jalvavio.platform;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.JsFunction;
import com.jalvavio.platform.utils.Player;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetailsActivity extends BaseActivity implements ResponseListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, Handler.Callback {

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.course_details_bottom_rl)
    private RelativeLayout courseDetailBottom;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;
    @ViewInject(R.id.file_title)
    private TextView audioName;
    @ViewInject(R.id.file_length)
    private TextView audioLength;

    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.play)
    private CheckBox play;

    private JsFunction jsFunction;
    private Gson gson = new Gson();
    private String course;
    private Course courseObj;//课程对象
    private Files audio;//音频
    private Player player;
    private int progress = 0;
    /**
     * Built with this activity as its callback, so Player messages reach handleMessage.
     */
    private Handler handler;
    private String courseCardId;

    @Override
    public int layoutID() {
        return R.layout.course_details;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        handler = new Handler(this);
        // The player bar stays hidden until setAudio finds an audio file.
        courseDetailBottom.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        title.setText("课程详情");
        back.setOnClickListener(this);
        String id = getIntent().getStringExtra("courseId");
        //课程卡id
        String cardId = getIntent().getStringExtra("courseCardId");
        // A missing card id becomes an empty string, so the request always carries the key.
        if (cardId != null) {
            courseCardId = cardId;
        } else {
            courseCardId = "";
        }

        String classId = getIntent().getStringExtra("classId");
        // classType defaults to 1 when the extra is absent.
        int classType = getIntent().getIntExtra("classType", 1);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("classId", classId);
            requestParams.put("classType", classType);
            requestParams.put("courseId", id);
            requestParams.put("courseCardId", courseCardId);
            requestParams.put("inquireType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new MyHttpUtils(this).getDataByJSONObject("getCourseForMobile", requestParams);
    }

    private void initView() {
        loading();
        seekBar.setOnSeekBarChangeListener(this);
        setWebView();
        setAudio();
    }

    private void setAudio() {
        // Only the first audio file is used. A new Player is built on every call that finds one.
        if (courseObj.getAudioFiles().size() > 0) {
            courseDetailBottom.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            audio = courseObj.audioFiles.get(0);
            audioName.setText(audio.attachmentName);
            audioLength.setText(Utils.getTimeFromSeconds(audio.attachmentSeconds));
            player = new Player(seekBar, audio.getAttachmentLink(),handler);
            // The play toggle gets a listener only when there is audio, so player is set whenever
            // the listener can fire.
            play.setOnCheckedChangeListener(this);
        } else {
            courseDetailBottom.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化加载webview
     */
    private void setWebView() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);//是否允许执行JavaScript脚本，默认为false。设置true时，会提醒可能造成XSS漏洞
        jsFunction = new JsFunction(webView, this);
        webView.addJavascriptInterface(jsFunction, "javaMethod");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the stored course JSON into the page once it has finished loading.
                jsFunction.init(course, "default");
                webView.setVisibility(View.VISIBLE);
                success();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Only bundled asset pages open in this WebView. Returning true drops every other
                // URL.
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.loadUrl("file:///android_asset/courseDetail.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            //开始播放
            player.play();
        } else {
            //暂停播放
            player.pause();
        }
    }

    /**
     * 拖动时刻度更新
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the bar position to a time in milliseconds. For example, a 120000 ms track at
        // progress 25 of 100 gives 30000. fromUser is not checked, so this also runs on non-user
        // updates. Only onStopTrackingTouch actually seeks.
        int duration = player.mediaPlayer.getDuration();
        int i = duration * progress / seekBar.getMax();
        this.progress = i;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 拖动后刻度跳转
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the last position computed in onProgressChanged.
        player.mediaPlayer.seekTo(progress);
    }

    @Override
    public void successfulResponse(String action, JsonObject successObj) {
        // Only the first course in the array is used. Every response is handled here, whatever its
        // action name.
        JsonObject object = successObj.getAsJsonArray("courses").get(0).getAsJsonObject();
        course = object.toString();
        courseObj = gson.fromJson(course, Course.class);
        initView();
    }

    @Override
    public void reLoginResponse() {
    }

    @Override
    public void errorResponse(VolleyError error) {
    }

    @Override
    public void failResponse(String action, JsonObject failObj) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // player is null when the course has no audio or the response has not arrived yet.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 回调修改播放时长以及播放状态
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //播放时长
                String duration = "0\"";
                // Falls back to 0" when the message has no duration entry.
                duration = msg.getData().getString("duration", duration);
                audioLength.setText(duration);
                break;
            case 2:
                //播放完毕
                play.setChecked(false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // courseObj stays null until the course response arrives, so an early resume skips the
        // audio setup.
        if (courseObj != null) {
            setAudio();
        }
    }
}
