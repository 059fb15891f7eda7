package com.jalvavio.platform;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.EcChapter;
import com.jalvavio.platform.entity.EcLesson;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.MediaController;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.PolyvPlayerFirstStartView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one lesson of an execute course, opened from ExecuteCourseDetailsActivity's catalog.
 * Extras: "ecLessonId", "playMode" (3 landscape, 4 portrait), "playType" (1 vid, 2 url) and
 * "startNow" (false: a start cover waits for a tap). The lesson's first video file is fetched
 * with getEcChaptersForMobile (inquireType 3: the chapter holding ecLessonId), and the position
 * reached is reported with submitEcVideoViewTimeForMobile whenever the screen is left.
 */
public class VideoExecuteCourseActivity extends BaseActivity implements ResponseListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.video_course_videoview_rl)
    private RelativeLayout rl;
    @ViewInject(R.id.video_course_videoview)
    private IjkVideoView videoView;
    @ViewInject(R.id.video_course_loadingprogress)
    private ProgressBar progressBar;

    private MediaController mediaController;
    private PolyvPlayerFirstStartView playerFirstStartView;
    private MyHttpUtils httpUtils;
    private User user;

    private String ecLessonId;
    private int playType;
    private boolean startNow;
    /**
     * Set once the lesson's video is known; nothing is reported before that.
     */
    private String attachmentId;

    @Override
    public int layoutID() {
        return R.layout.activity_video_execute_course;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        setSwipeBackEnable(false);
        title.setText("课程详情");
        back.setOnClickListener(this);

        ecLessonId = getIntent().getStringExtra("ecLessonId");
        playType = getIntent().getIntExtra("playType", 1);
        startNow = getIntent().getBooleanExtra("startNow", false);
        if (getIntent().getIntExtra("playMode", 4) == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        videoView.setMediaBufferingIndicator(progressBar);
        // Taps on the player reach setClick only with the gesture detector on.
        videoView.setNeedGestureDetector(true);
        mediaController = new MediaController(this, false);
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setClick(new IjkVideoView.Click() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                mediaController.toggleVisiblity();
            }
        });

        user = MyDbUtils.getUser();
        httpUtils = new MyHttpUtils(this);
        requestLesson();
    }

    private void requestLesson() {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", user.userId);
            requestParam.put("ecLessonId", ecLessonId);
            requestParam.put("inquireType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getEcChaptersForMobile", requestParam);
    }

    private void requestVideoViewTime() {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("currentTimes", videoView.getCurrentPosition());
            requestParam.put("ecLessonId", ecLessonId);
            requestParam.put("attachmentId", attachmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitEcVideoViewTimeForMobile", requestParam);
    }

    /**
     * Finds the lesson in the returned chapters and loads its first video file.
     */
    private void showLesson(JsonObject response) {
        JsonArray chapters = response.getAsJsonArray("ecChapters");
        if (chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                EcChapter chapter = Utils.jsonToObject(chapters.get(i).getAsJsonObject().toString(), EcChapter.class);
                List<EcLesson> lessons = chapter.getEcLessons();
                if (lessons == null) {
                    continue;
                }
                for (EcLesson lesson : lessons) {
                    if (ecLessonId != null && ecLessonId.equals(lesson.getEcLessonId())) {
                        title.setText(lesson.getEcLessonTitle());
                        List<Files> files = lesson.getVideoFiles();
                        if (files != null && files.size() > 0) {
                            play(files.get(0));
                            return;
                        }
                    }
                }
            }
        }
        showToast("此课时没有视频信息");
    }

    private void play(Files file) {
        attachmentId = file.getAttachmentId();
        final String value = file.getAttachmentLink();
        if (playType == 2) {
            videoView.setVideoPath(value);
        } else {
            videoView.setVid(value);
        }
        if (startNow) {
            videoView.start();
        } else {
            // A start cover over the player; tapping it starts playback.
            playerFirstStartView = new PolyvPlayerFirstStartView(this);
            playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
                @Override
                public void onClickStart() {
                    videoView.start();
                    playerFirstStartView.hide();
                }
            });
            playerFirstStartView.show(rl, value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getEcChaptersForMobile":
                showLesson(jsonObject);
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        showToast("网络加载失败");
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        if (attachmentId != null) {
            requestVideoViewTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        videoView.destroy();
    }
}
