/*
 * Plays one course video in an IjkVideoView and lists the class or chapter's questions below it in
 * an XListView. Intent extras pick the source (a vid or a URL), the starting orientation and
 * whether playback begins at once. init runs initVideo, then initView, then initData. One lazily
 * built MyHttpUtils sends every request, and replies come back to successfulResponse or
 * failResponse, keyed by endpoint name. When an attachmentId is given, the playback position is
 * reported on a Timer and on leaving. The server's longestViewTimes reply then gates those later
 * reports, so only positions at or past it are sent.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.QuestionAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.entity.Question;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.MediaController;
import com.jalvavio.platform.view.PolyvPlayerFirstStartView;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;
import com.jalvavio.platform.view.calendar.MonthView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Serves as its own listener for list paging, question-row clicks, the HTTP replies, reload
 * requests and view clicks, so every callback lands on the fields below.
 */
public class VideoCourseActivity extends BaseActivity implements XListView.IXListViewListener, MonthView.DateClickListener, OnRecycleItemClickListener<Question>,
        ResponseListener, ReloadCallback {

    private static final String TAG = "VideoCourseActivity";

    /**
     * Passed to the video view as its buffering indicator; hidden up front for URL sources.
     */
    @ViewInject(R.id.video_course_loadingprogress)
    private ProgressBar progressBar;
    /**
     * Container around the player; its size is set in initVideo and reset by each orientation
     * switch.
     */
    @ViewInject(R.id.video_course_videoview_rl)
    private RelativeLayout rl;
    /**
     * 视频播放布局.
     */
    @ViewInject(R.id.video_course_videoview)
    private IjkVideoView videoView;
    /**
     * 控制栏.
     */
    MediaController mediaController;
    @ViewInject(R.id.video_course_send_bt)
    private Button btnSendQuestion;
    @ViewInject(R.id.video_course_tv_videoName)
    private TextView tvVideoName;
    @ViewInject(R.id.back)
    private ImageView ivBack;
    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.video_course_listView)
    private XListView xListView;
    /**
     * Backed by questionList, which refreshUI fills; that list's size is also the offset for the
     * next load-more request.
     */
    private QuestionAdapter adapter;
    @ViewInject(R.id.logo)
    private ImageView logo;
    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.srt)
    private TextView srtTextView;
    /**
     * Screen size read once in initVideo, plus the player height for a 4:3 frame. For example, w =
     * 1080 gives adjusted_h = ceil(1080 / 1.333…) = 810. Portrait uses w by adjusted_h, and
     * landscape passes the pair swapped as h by w.
     */
    int w = 0, h = 0, adjusted_h = 0;

    //获取视频广告倒计时.
    @ViewInject(R.id.count_down)
    private TextView videoAdCountDown;

    /**
     * 是否选中了精华
     */
    private int isEssence = 0;

    // question列表.
    private ArrayList<Object> questionList = new ArrayList<>();
    /**
     * Receives the Files entries parsed from a videoFiles array by formatCourseData.
     */
    private ArrayList<Object> videoList = new ArrayList<>();
    // question 详情列表.
    private ArrayList<Question> questionLoad = new ArrayList<>();
    // course列表.
    private ArrayList<Course> courseList = new ArrayList<>();
    // course 详情对象.
    private Course courses;
    private User user;
    private MyHttpUtils httpUtils;
    /**
     * courseId, classId, chapterId, courseTitle and questionId are all copied from intent extras
     * in initView.
     */
    private String courseId;
    private String classId;
    private String chapterId;
    private String courseTitle;
    private String questionId;
    private int classType;
    /**
     * Playback position in milliseconds, captured by each orientation switch and sought to in
     * onPrepared when above zero.
     */
    private int stopPosition = 0;
    /**
     * Starts from the startNow extra and is later overwritten by the MediaController callback.
     * When false, onPrepared pauses playback and shows the first-start overlay.
     */
    private boolean startNow = false;
    private PolyvPlayerFirstStartView playerFirstStartView = null;
    private int count;
    /**
     * Offset sent as start in question requests. It is reset to 0 on refresh and set to the list
     * size on load-more.
     */
    private int start = 0;
    private int direction = 0;    // 0:下拉刷新 1:上拉加载
    /**
     * Whichever progress timer was last created. Each create method builds a new Timer, because a
     * cancelled one cannot be scheduled again.
     */
    private Timer timer;
    /**
     * Last read playback position in milliseconds, sent as currentTimes in progress submissions.
     */
    private int currentTimes = 0;
    /**
     * Set from each submitVideoViewTimeForMobile reply and 0 until the first one arrives. Progress
     * is re-sent only while it is no greater than currentTimes.
     */
    private int longestViewTimes;
    /**
     * Overwritten in initView by the extra, which may be null. requestCourseData also turns the
     * literal text "null" into an empty string.
     */
    private String courseCardId = "";
    /**
     * When null, no progress timer is started and no progress submission is made.
     */
    private String attachmentId;

    @Override
    public int layoutID() {
        return R.layout.video_course;
    }

    /**
     * initVideo must run first because it creates mediaController, which initView checks before
     * passing it the progress parameters. initView must come next because it reads the ids that
     * initData's requests send.
     */
    @Override
    public void init() {
        initVideo();
        initView();
        initData();
    }


    /**
     * 每两分钟提交一次观看进度
     */
    private void createTimerTwoMinus() {
        // Fires immediately (delay 0) and then every 120000 ms on the Timer's own thread. Each run
        // reads the player position and submits it only when it has reached the server's longest
        // viewing time. The logged count is whole two-minute periods, so 250000 ms logs 2.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTimes = videoView.getCurrentPosition();
                Log.i("CreateTimerTwoMinus", "run: Activity: CreateTimerTwoMinus count :" + (currentTimes / 120000));
                if (longestViewTimes <= currentTimes) {
                    requestVideoViewTimeData();
                }
            }
        }, 0, 2 * 60 * 1000);
    }

    /**
     * 每隔视频时长的20%（不足2Min则取此项）提交一次观看进度
     */
    private void createTimerTwentyPercent() {
        // Same gate as the two-minute timer, but the period is 20% of the video duration. For
        // example, a 90000 ms video gives an 18000 ms period. It is only chosen for videos shorter
        // than two minutes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTimes = videoView.getCurrentPosition();
                Log.i("CreateTimerTwenty", "run: Activity: createTimerTwentyPercent :" + currentTimes / (100 * 60));
                if (longestViewTimes <= currentTimes) {
                    requestVideoViewTimeData();
                }
            }
        }, 0, (int) (videoView.getDuration() * 0.2));
    }


    /**
     * Reads the launch extras. classType defaults to 1 when the extra is absent.
     */
    private void initView() {
        classId = getIntent().getStringExtra("classId");
        classType = getIntent().getIntExtra("classType", 1);
        chapterId = getIntent().getStringExtra("chapterId");
        courseTitle = getIntent().getStringExtra("courseTitle");
        questionId = getIntent().getStringExtra("questionId");
        courseId = getIntent().getStringExtra("courseId");
        courseCardId = getIntent().getStringExtra("courseCardId");//播放卡Id
        attachmentId = getIntent().getStringExtra("attachmentId");
        // mediaController exists only if initVideo got past its source check. longestViewTimes is
        // still its initial value here, because no progress reply has arrived yet.
        if (attachmentId != null && mediaController != null) {
            mediaController.setParam(longestViewTimes, courseId, courseCardId, classType, attachmentId);
        }
        setSwipeBackEnable(false);
        // The adapter gets this activity as its item-click listener, so row taps reach
        // onItemClick.
        adapter = new QuestionAdapter(mActivity, questionList, this, classType);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        // Both the send button and the back arrow route to onClick.
        btnSendQuestion.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvTitle.setText(courseTitle);
    }

    /**
     * Sizes the player, validates the source extras, wires the player callbacks and the
     * controller, then applies orientation, source and start behaviour in that order.
     */
    private void initVideo() {
        Point point = new Point();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(point);
        w = point.x;
        h = point.y;
        float ratio = (float) 4 / 3;
        adjusted_h = (int) Math.ceil(w / ratio);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));

        //初始化
        int playModeCode = getIntent().getIntExtra("playMode", 0);
        // The default code 0 maps to null for both enums. So a launch without playMode, playType
        // or a non-empty value takes the finish branch below.
        PlayMode playMode = PlayMode.getPlayMode(playModeCode);
        int playTypeCode = getIntent().getIntExtra("playType", 0);
        final PlayType playType = PlayType.getPlayType(playTypeCode);
        final String value = getIntent().getStringExtra("value");
        startNow = getIntent().getBooleanExtra("startNow", false);
        if (playMode == null || playType == null || TextUtils.isEmpty(value)) {
            Log.e(TAG, "Null Data Source");
            finish();
            return;
        }

        //设置属性
        videoView.setMediaBufferingIndicator(progressBar);
        videoView.setOpenTeaser(true);
        videoView.setOpenAd(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);
        videoView.setNeedGestureDetector(true);
        videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

        //设置监听回调
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {

                videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

                if (stopPosition > 0) {
                    Log.d(TAG, "seek to stopPosition:"+stopPosition);
                    videoView.seekTo(stopPosition);
                }

                if (!startNow) {
                    videoView.pause(true);
                    if (playType == PlayType.vid) {
                        playerFirstStartView.show(rl, value);
                        Log.e("value", value);
                    }
                    if (timer != null) {
                        timer.cancel();
                    }

                }
                String msg = String.format("是否在线播放 %b", (!videoView.isLocalPlay()));
                Log.d(TAG, msg);
                Toast.makeText(VideoCourseActivity.this, msg, Toast.LENGTH_SHORT);
            }
        });

        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {

            }
        });

        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                return false;
            }
        });

        // Each tick shows the remaining ad seconds in the countdown view; the view is hidden when
        // the ad ends.
        videoView.setOnAdvertisementCountDownListener(new IjkVideoView.OnAdvertisementCountDownListener() {

            @Override
            public void onEnd() {
                videoAdCountDown.setVisibility(View.GONE);
            }

            @Override
            public void onCountDown(int num) {
                videoAdCountDown.setText(String.format("广告也精彩：%d秒", num));
                videoAdCountDown.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            // At the end of playback the controller's progress bar is pushed to its maximum.
            @Override
            public void onCompletion() {
                mediaController.setProgressMax();
            }
        });

        videoView.setOnVideoSRTListener(new IjkVideoView.OnVideoSRTListener() {

            @Override
            public void onVideoSRT(PolyvSRTItemVO polyvSRTItemVO) {
                // A null subtitle item clears the text but leaves the view visible; only the
                // controller's reset callback hides it.
                if (polyvSRTItemVO == null) {
                    srtTextView.setText("");
                } else {
                    srtTextView.setText(polyvSRTItemVO.getSubTitle());
                }
                srtTextView.setVisibility(View.VISIBLE);
            }
        });

        // A single tap on the video shows or hides the controller.
        videoView.setClick(new IjkVideoView.Click() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                mediaController.toggleVisiblity();
            }
        });
        // Left-side vertical gestures step brightness by 5, clamped to 0 to 100. For example, 98
        // plus 5 is stored as 100.
        videoView.setLeftUp(new IjkVideoView.LeftUp() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", isPlaying, isPreparing, videoView.getBrightness()));
                int brightness = videoView.getBrightness();
                brightness += 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(brightness);
            }
        });
        videoView.setLeftDown(new IjkVideoView.LeftDown() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", isPlaying, isPreparing, videoView.getBrightness()));
                int brightness = videoView.getBrightness();
                brightness -= 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(brightness);
            }
        });
        // Right-side vertical gestures step volume by 10, clamped to 0 to 100. For example, 5
        // minus 10 becomes 0.
        videoView.setRightUp(new IjkVideoView.RightUp() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                Log.d(TAG, String.format("RightUp %b %b volume %d", isPlaying, isPreparing, videoView.getVolume()));
                int volume = videoView.getVolume();
                volume += 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
            }
        });
        videoView.setRightDown(new IjkVideoView.RightDown() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                Log.d(TAG, String.format("RightDown %b %b volume %d", isPlaying, isPreparing, videoView.getVolume()));
                int volume = videoView.getVolume();
                volume -= 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
            }
        });

        videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                Log.d(TAG, String.format("SwipeLeft %b %b", isPlaying, isPreparing));
            }
        });

        videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
            @Override
            public void callback(boolean isPlaying, boolean isPreparing) {
                Log.d(TAG, String.format("SwipeRight %b %b", isPlaying, isPreparing));
            }
        });

        //bind MediaController

        mediaController = new MediaController(this, false);

        // Controller and view are linked both ways here, so the controller can drive playback and
        // the view can show the controller.
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });

        // The layout change and its confirming toast are posted to the UI thread.
        mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
            @Override
            public void onVideoChange(final int layout) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoLayout(layout);
                        switch (layout) {
                            case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
                                Toast.makeText(VideoCourseActivity.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT).show();
                                break;
                            case IjkVideoView.VIDEO_LAYOUT_SCALE:
                                Toast.makeText(VideoCourseActivity.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
                                break;
                            case IjkVideoView.VIDEO_LAYOUT_STRETCH:
                                Toast.makeText(VideoCourseActivity.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
                                break;
                            case IjkVideoView.VIDEO_LAYOUT_ZOOM:
                                Toast.makeText(VideoCourseActivity.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        });

        // A controller reset also hides the subtitle line.
        mediaController.setOnResetViewListener(new MediaController.OnResetViewListener() {
            @Override
            public void onReset() {
                srtTextView.setVisibility(View.GONE);
            }
        });

        // Keeps startNow in step with the controller, so a later onPrepared follows the
        // controller's latest choice.
        mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNow() {
            @Override
            public void onUpdate(boolean startNow) {
                VideoCourseActivity.this.startNow = startNow;
            }
        });

        //旋转
        switch (playMode) {
            // Applies the requested starting orientation. Each switch also stores the current
            // position in stopPosition.
            case landScape:
                changeToLandscape();
                break;
            case portrait:
                changeToPortrait();
                break;
            default:
                break;
        }

        //设置视频
        switch (playType) {
            // vid sources keep the progress bar as buffering indicator; url sources hide it and
            // play from a path.
            case vid:
                videoView.setVid(value);
                break;
            case url:
                progressBar.setVisibility(View.GONE);
                videoView.setVideoPath(value);
                break;
            default:
                break;
        }

        //显示、隐藏
        if (startNow) {
            videoView.start();
        } else {
            // The overlay is built once, and only for vid sources. A URL source without startNow
            // gets no overlay and waits paused.
            if (playType == PlayType.vid && playerFirstStartView == null) {
                playerFirstStartView = new PolyvPlayerFirstStartView(this);
                playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
                    @Override
                    public void onClickStart() {
                        // Starting from the overlay also begins progress reporting when an
                        // attachmentId exists. A video under 120000 ms uses the 20% timer, so 90 s
                        // uses 18 s steps; longer videos use the fixed two-minute timer.
                        videoView.start();
                        playerFirstStartView.hide();
                        if (attachmentId != null) {
                            if (videoView.getDuration() < 120 * 1000) {
                                createTimerTwentyPercent();
                            } else {
                                createTimerTwoMinus();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the loading state, then requests course data and the first question page. With an
     * attachmentId it also sends an initial progress submission, whose reply provides
     * longestViewTimes.
     */
    private void initData() {
        user = MyDbUtils.getUser();
        courses = new Course();
        loading();
        requestCourseData();
        requestAnswerData();
        if (attachmentId != null) {
            requestVideoViewTimeData();
        }
    }

    @Override
    public void onDateClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow finishes the activity, then records the position and lets
            // requestVideo stop the timer and possibly submit progress.
            case R.id.back:
                finish();
                currentTimes = videoView.getCurrentPosition();
                requestVideo();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.video_course_send_bt:
                // Opens the question form with request code 1; a RESULT_OK return reloads the
                // first question page in onActivityResult.
                Intent intent1 = new Intent(this, QuestionSendActivity.class);
                intent1.putExtra("classId", classId);
                intent1.putExtra("classType", classType);
                intent1.putExtra("chapterId", chapterId);
                startActivityForResult(intent1, 1);
                break;
        }
    }

    /**
     * 格式化 question 数据
     */
    public void formatQuestionData(JsonObject response) {
        // Replaces questionLoad with one Question per element of the reply's questions array. An
        // empty array leaves it empty.
        Gson gson = new Gson();
        questionLoad.clear();
        JsonArray coursesArray = response.getAsJsonArray("questions");
        for (int i = 0; i < coursesArray.size(); i++) {
            JsonObject object = coursesArray.get(i).getAsJsonObject();
            Question course = gson.fromJson(object.toString(), Question.class);
            questionLoad.add(course);
        }
    }

    /**
     * 格式化 course 数据
     */
    public void formatCourseData(JsonObject response) {
        // Refills courseList from courses, then appends one Files per videoFiles element to
        // videoList.
        Gson gson = new Gson();
        courseList.clear();
        JsonArray coursesArray = response.getAsJsonArray("courses");
        for (int i = 0; i < coursesArray.size(); i++) {
            JsonObject object = coursesArray.get(i).getAsJsonObject();
            Course course = gson.fromJson(object.toString(), Course.class);
            courseList.add(course);
        }
        JsonArray videoArray = response.getAsJsonArray("videoFiles");
        for (int i = 0; i < videoArray.size(); i++) {
            JsonObject object = videoArray.get(i).getAsJsonObject();
            Files files = gson.fromJson(object.toString(), Files.class);
            videoList.add(files);
        }
    }

    /**
     * 请求播放情况数据
     */
    private void requestVideoViewTimeData() {
        // Creates the shared HTTP helper and user on first use, so any request method can be the
        // first called.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Position and ids for the progress record; the reply's longestViewTimes is stored by
            // successfulResponse.
            requestParam.put("currentTimes", currentTimes);
            requestParam.put("courseId", courseId);
            requestParam.put("courseCardId", courseCardId);
            requestParam.put("classType", classType);
            requestParam.put("attachmentId", attachmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitVideoViewTimeForMobile", requestParam);

    }

    /**
     * 请求 course 数据
     */
    private void requestCourseData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        // Turns the literal text "null" into an empty string before sending courseCardId.
        if ("null".equals(courseCardId)) {
            courseCardId = "";
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId", classId);
            requestParam.put("courseId", courseId);
            requestParam.put("courseCardId",courseCardId);
            requestParam.put("classType", classType);
            requestParam.put("inquireType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getCourseForMobile", requestParam);
    }

    /**
     * 请求answer数据
     */
    private void requestAnswerData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId", classId);
            requestParam.put("classType", classType);
            requestParam.put("inquireType", 1);
            requestParam.put("chapterId", chapterId);
            // Paging values: start is the offset and limit asks for 10. After two full pages,
            // load-more sends start = 20.
            requestParam.put("isExcellent", isEssence);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getQuestionsForMobile", requestParam);

    }

    @Override
    public void successfulResponse(String URL, JsonObject response) {
        switch (URL) {
            case "getQuestionsForMobile":
                formatQuestionData(response);
                // refreshUI replaces the list with the new page (0, pull to refresh) or appends it
                // (1, load more).
                refreshUI(xListView, adapter, questionList, direction, response, Question.class, "questions");
                break;
            case "submitVideoViewTimeForMobile":
                // Stores the server's longest viewing time, which gates every later timed or exit
                // submission.
                longestViewTimes = response.get("longestViewTimes").getAsInt();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Hands network errors to the base handler, passing this activity, which also implements
        // ReloadCallback.
        error(this);
    }

    @Override
    public void failResponse(String URL, JsonObject response) {
        // Failures are ignored whenever a course card id is present. The course-load warning
        // appears only when courseCardId is null or empty.
        if (!(courseCardId == null || courseCardId.equals(""))) {
            return;
        }
        switch (URL) {
            case "getCourseForMobile":
                showToast("网络加载失败，课程将不统计，请重新进入页面");
                break;
        }
    }

    @Override
    public void onItemClick(View v, int Position, Question object) {
        switch (v.getId()) {
            case R.id.tl_layout:
                Intent intent = new Intent();
                intent.putExtra("classId",classId);
                intent.putExtra("classType", classType);
                intent.putExtra("questionId", object.getQuestionId());
                intent.putExtra("chapterId",chapterId);
                intent.setClass(getApplicationContext(), AnswerDetailsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestAnswerData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        start = questionList.size();
        requestAnswerData();
    }

    /**
     * 取消计时器；当前进度不小于个人最长观看时长时提交观看进度
     */
    public void requestVideo() {

        if (timer != null) {
            timer.cancel();
        }
        if (attachmentId != null) {
            if (longestViewTimes <= currentTimes) {
                requestVideoViewTimeData();
            }
        }
    }

    /**
     * 返回时释放播放器并提交观看进度
     */
    @Override
    public void onBackPressed() {
        // The position is read before destroy releases the player; requestVideo then submits it.
        super.onBackPressed();
        if (videoView != null) {
            currentTimes = videoView.getCurrentPosition();
            videoView.destroy();
        }
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        requestVideo();
    }

    /**
     * Releases the player, hides the overlay and stops any progress timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.destroy();
        }
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
        mediaController.hide();
        if (playerFirstStartView != null && playerFirstStartView.isShowing()) {
            playerFirstStartView.hide();
            playerFirstStartView.refresh();
        }
    }

    /**
     * Swaps the container to h by w, saves the position for onPrepared, forces landscape and hides
     * the title bar.
     */
    public void changeToLandscape() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);
        rl.setLayoutParams(p);
        stopPosition = videoView.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Restores the w by adjusted_h container, saves the position, forces portrait and shows the
     * title bar.
     */
    public void changeToPortrait() {

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, adjusted_h);
        rl.setLayoutParams(p);
        stopPosition = videoView.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 播放模式
     *
     */
    public enum PlayMode {
        /**
         * 横屏
         */
        landScape(3),
        /**
         * 竖屏
         */
        portrait(4);

        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps 3 to landScape and 4 to portrait; any other code gives null, which makes initVideo
         * finish.
         */
        public static PlayMode getPlayMode(int code) {
            PlayMode playMode = null;
            switch (code) {
                case 3:
                    playMode = landScape;
                    break;
                case 4:
                    playMode = portrait;
                    break;
                default:
                    break;
            }
            return playMode;
        }

    }

    /**
     * 播放类型Vid、Url
     *
     */
    public enum PlayType {
        vid(1),
        url(2);

        private final int code;

        PlayType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps 1 to vid and 2 to url; any other code gives null, which makes initVideo finish.
         */
        public static PlayType getPlayType(int code) {
            PlayType playType = null;
            switch (code) {
                case 1:
                    playType = vid;
                    break;
                case 2:
                    playType = url;
                    break;
                default:
                    break;
            }
            return playType;
        }

    }

    @Override
    public void reload() {
        requestAnswerData();
    }

    /**
     * 提交问题后刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            direction = 0;
            start = 0;
            requestAnswerData();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

}
