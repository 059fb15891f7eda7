/*
 * Shows and controls the live clock of one game year: the remaining time of the current stage, a
 * circular ring, a stage timeline, and the start/end, pause/continue and manage buttons. Loading
 * is a chain of network calls that all answer in successfulResponse. The game record comes first,
 * then its per-quarter durations, and, only for game status 4, the live process state, which needs
 * those durations already stored. A control press records actionType, submits it, and on success
 * reruns the whole chain. When that chain ends with an action still pending, GameControlService is
 * started and sends second counts back through a Messenger, while a local CountDownTimer ticks the
 * stage time and polls again when a running stage ends.
 */
package com.jalvavio.platform;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.GameProcessSecond;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.GameControlService;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;
import com.jalvavio.platform.view.circular.CircularProgressBar;
import com.jalvavio.platform.view.timeline.CustomGameTimeline;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own network listener, click listener, Handler callback and service
 * connection, so every callback lands on this instance and shares its fields.
 */
public class GameQuarterManageActivity extends BaseActivity implements ResponseListener,
        View.OnClickListener, Handler.Callback, ServiceConnection {

    private static final String TAG = "GameQuarterManage";

    /**
     * Request code for the time-setting screen; onActivityResult reloads only when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE = 2;

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_image_btn)
    private ImageButton btn_image;

    @ViewInject(R.id.game_quarter_manage_month_tips)
    private TextView month_tips;
    @ViewInject(R.id.game_quarter_manage_all_time)
    private TextView all_time;
    @ViewInject(R.id.game_quarter_manage_surplus_time)
    private TextView surplus_time;

    @ViewInject(R.id.game_quarter_manage_circular)
    private CircularProgressBar circularProgressBar;

    @ViewInject(R.id.game_quarter_manage_time_line)
    private CustomGameTimeline timeline;

    @ViewInject(R.id.game_manage_start_end)
    private Button btn_start_end;
    @ViewInject(R.id.game_manage_continue_pause)
    private Button btn_continue_pause;
    @ViewInject(R.id.game_manage_button)
    private Button btn_manage;

    private MyHttpUtils httpUtils;
    private SVProgressHUD loading;

    private String gameId;
    /**
     * Year being viewed, taken from the launching intent; it is -1 when the bundle has no value.
     */
    private int gameRunYear;
    /**
     * Year the game is actually running, read from the process response; it is compared with
     * gameRunYear to decide whether the viewed year is past, live or ahead.
     */
    private int currentGameRunYear;

    private Game game;
    /**
     * Durations per quarter and for the end stage. They must be stored before the process response
     * is handled, because that handler sums and divides them.
     */
    private GameProcessSecond gameProcessSecond;

    private int defaultGameRunYear = -1;
    /**
     * Length of the running stage in seconds, set by setCurrentStageSecond; it is the denominator
     * of the ring and of the leftSec wrap, and zero keeps the ring empty.
     */
    private long current_stage_seconds;

    /**
     * Top-level stage from the process response: 1 is shown as not started, 2 covers the four
     * quarters, and 3 is timed by getEndSeconds.
     */
    private int gameStage1;

    /**
     * Sub-state within gameStage1; 1 is the running case that drives the countdown, and onFinish
     * checks it again before polling.
     */
    private int gameStage2;

    /**
     * Whole seconds left at the last tick.
     */
    private long surplusSeconds;

    private CountDownTimer countDownTimer;
    /** Set in onDestroy: a poll that the countdown scheduled then does not go out. */
    private volatile boolean destroyed;

    /**
     * -1 while no control action is pending; otherwise 1 start, 2 end, 3 pause or 4 continue. It
     * is set by onClick, sent by requestSubmitControl, and reset by failResponse or when the
     * service countdown reaches 1.
     */
    private int actionType = -1;

    /**
     * Bound to the looper of the thread that constructs the activity, so messages from the service
     * are handled in handleMessage on that thread.
     */
    private Handler handler = new Handler(this);
    private GameControlService service;
    private Intent serviceIntent;

    /**
     * Labels to restore on each button once the service countdown ends, since the countdown
     * overwrites the button text.
     */
    private String text_start_end;
    private String text_continue_pause;
    private String text_manage;

    /**
     * Views must be injected before initView attaches listeners, and gameId must be read before
     * requestGameData sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_quarter_manage);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        getTransitiveData();
        initView();
        requestGameData();
        setServiceIntent();
    }


    /**
     * The layout is set directly in onCreate, so this hook returns 0.
     */
    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    private void getTransitiveData() {
        // Reads the same bundle keys that are later passed on to the time-setting screen.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        gameId = bundle.getString("gameId");
        gameRunYear = bundle.getInt("gameRunYear", defaultGameRunYear);
    }


    private void initView() {
        btn_back.setOnClickListener(this);
        btn_image.setOnClickListener(this);
        circularProgressBar.setPercentValue(0, false);
        btn_start_end.setOnClickListener(this);
        btn_continue_pause.setOnClickListener(this);
        btn_manage.setOnClickListener(this);
        loading = new SVProgressHUD(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.title_bar_image_btn:
                // The setting screen opens only once the game has loaded; it receives both the
                // viewed year and the running year, plus the game status.
                if(game != null) {
                    Intent intent = new Intent(this, GameQuarterTimeSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gameId", game.getGameId());
                    bundle.putInt("gameRunYear", gameRunYear);
                    bundle.putInt("currentGameRunYear", currentGameRunYear);
                    bundle.putInt("gameStatus", game.getGameStatus());
                    intent.putExtra("bundle", bundle);

                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case R.id.game_manage_start_end:
                // While an action is pending, a press only shows a toast.
                if(actionType == -1) {
                    // The button's current label, set from the process response, decides the
                    // action: a start label gives 1 and an end label gives 2.
                    if(btn_start_end.getText().equals(getResources().getString(R.string.game_control_start))) {
                        actionType = 1;
                    }else if(btn_start_end.getText().equals(getResources().getString(R.string.game_control_end))) {
                        actionType = 2;
                    }else {
                        Toast.makeText(this, "button error", Toast.LENGTH_SHORT).show();
                    }
                    requestSubmitControl();
                    loading.showWithStatus("操作中");
                }else {
                    Toast.makeText(this, getResources().getString(R.string.game_control_button_click_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.game_manage_continue_pause:
                if(actionType == -1) {
                    // A pause label gives 3 and a continue label gives 4.
                    if(btn_continue_pause.getText().equals(getResources().getString(R.string.game_control_pause))) {
                        actionType = 3;
                    }else if(btn_continue_pause.getText().equals(getResources().getString(R.string.game_control_continue))) {
                        actionType = 4;
                    }else {
                        Toast.makeText(this, "button error", Toast.LENGTH_SHORT).show();
                    }
                    requestSubmitControl();
                    loading.showWithStatus("操作中");
                }else {
                    Toast.makeText(this, getResources().getString(R.string.game_control_button_click_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.game_manage_button:
                // The manage button always submits action 1, without the pending check made by the
                // other two buttons.
                actionType = 1;
                requestSubmitControl();
                loading.showWithStatus("操作中");
                break;
        }
    }


    /**
     * Starts the load chain. httpUtils is created lazily and shared by all requests, and each
     * request reports back by action name to successfulResponse, failResponse or errorResponse.
     */
    private void requestGameData() {
        if(httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            // Paging parameters; only the first returned game is used.
            requestParam.put("start", 0);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
    }

    /**
     * Asks for the live process state; it is called from setTimeline for status 4 and from the
     * countdown's onFinish timer.
     */
    private void requestGameProcessData() {
        if(httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getWebGameProcessForMobile", requestParam);
    }


    /**
     * Needs game already loaded, since it reads the id from it; it asks for the durations of the
     * viewed year.
     */
    private void requestGameProcessSecondsData() {
        if(httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", game.getGameId());
            requestParam.put("yearStage", 3);
            requestParam.put("gameRunYear", gameRunYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getGameProcessSecondsForMobile", requestParam);
    }

    /**
     * Sends the pending actionType for the viewed year and needs game loaded; the caller's HUD is
     * replaced on success or failure.
     */
    private void requestSubmitControl() {
        if(httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", game.getGameId());
            requestParam.put("gameFieldId", game.getGameFieldId());
            requestParam.put("gameRunYear", gameRunYear);
            requestParam.put("actionType", actionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("submitControlForMobile", requestParam);
    }


    @Override
    public void successfulResponse(String action, JsonObject response) {
        switch (action) {
            case "getWebGamesForMobile":
                // A game that is gone comes back as an empty list, shown as a failed load.
                if (response.getAsJsonArray("games").size() == 0) {
                    errorResponse(null);
                    break;
                }
                // The durations can be requested only once the game is known, and their response
                // leads on to setTimeline.
                game = formatGame(response);
                requestGameProcessSecondsData();
                break;
            case "getGameProcessSecondsForMobile":
                gameProcessSecond = formatGameProcessSeconds(response);
                setTimeline();
                break;
            case "getWebGameProcessForMobile":
                success();
                int gameMonth = -1;
                int gameQuarter = -1;
                long leftSec = -1;
                int hasPaused = -1;
                // Fields are read in order. If one is missing or not a number, the later ones keep
                // their -1 defaults (or, for the stage fields, their previous values), and the
                // exception is only printed.
                try {
                    gameStage1 = response.get("gameStage1").getAsInt();
                    gameStage2 = response.get("gameStage2").getAsInt();
                    currentGameRunYear = response.get("gameRunYear").getAsInt();
                    gameMonth = response.get("gameMonth").getAsInt();
                    gameQuarter = response.get("gameQuarter").getAsInt();
                    leftSec = response.get("leftSec").getAsLong();
                    hasPaused = response.get("hasPaused").getAsInt();
                }catch(Exception e) {
                    e.printStackTrace();
                }

                // The month tip appears only in stage 2: the month number with a running suffix
                // when gameStage2 is 1, and an ended suffix otherwise.
                if(gameStage1 == 2) {
                    month_tips.setVisibility(View.VISIBLE);
                    if(gameStage2 == 1) {
                        month_tips.setText(gameMonth+"月运行");
                    }else {
                        month_tips.setText(gameMonth+"月结束");
                    }
                }else {
                    month_tips.setVisibility(View.INVISIBLE);
                }

                // A past viewed year shows zero times, a finished timeline, no buttons, and a
                // settings button that cannot be clicked.
                if(gameRunYear < currentGameRunYear) {
                    btn_image.setClickable(false);
                    setTimeZero();
                    timeline.setStageAlreadyOver();
                    hideAllButton();
                } else if(gameRunYear == currentGameRunYear) {
                    // Settings are clickable only in stage 1 with sub-state 0 or 4, or in stage 2
                    // with sub-state 2.
                    if( (gameStage1 == 1 && (gameStage2 == 0 || gameStage2 == 4)) ||
                            (gameStage1 == 2 && gameStage2 == 2) ) {
                        btn_image.setClickable(true);
                    }else {
                        btn_image.setClickable(false);
                    }
                    /* # 1 获取全部时长 */
                    int all_seconds = gameProcessSecond.getFirstQuarterSeconds() +
                            gameProcessSecond.getSecondQuarterSeconds() +
                            gameProcessSecond.getThirdQuarterSeconds() +
                            gameProcessSecond.getFourthQuarterSeconds() +
                            gameProcessSecond.getEndSeconds();

                    /* # 2 根据返回值设置各个控件的值 */
                    switch (gameStage1) {
                        // Not started; the manage button offers start only in sub-state 4.
                        case 1:
                            /* ## 未开始 */
                            setTimeZero();
                            timeline.setStageNotStarted();
                            if(gameStage2 == 4) {
                                showManageButton(getResources().getString(R.string.game_control_start));
                            } else {
                                hideAllButton();
                            }
                            break;
                        case 2:
                            if(gameStage2 == 1) {
                                // The stage length must be set before leftSec is wrapped and
                                // before the ring fraction is computed below.
                                setCurrentStageSecond(gameQuarter);

                                all_time.setText(getResources().getString(R.string.game_control_all_time) +
                                        Utils.getTimeBySeconds(all_seconds));
                                // Folds the server's remaining seconds into
                                // 1..current_stage_seconds, so an exact multiple stays a full
                                // stage instead of 0. With a 100 s stage, 250 becomes 249 % 100 +
                                // 1 = 50, and 200 becomes 100; zero and negative values are left
                                // as they are.
                                if(current_stage_seconds != 0 && leftSec > 0) {
                                    leftSec = (leftSec - 1) % current_stage_seconds + 1;
                                }
                                // The long is narrowed to int by way of its string form for the
                                // time formatter.
                                surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(leftSec))));

                                // Builds a fresh countdown from the wrapped value; the hasPaused
                                // check below either starts or cancels it.
                                setCountdownTimer(leftSec);
                                if(current_stage_seconds == 0) {
                                    circularProgressBar.setPercentValue(0, false);
                                }else {
                                    // The ring shows the fraction left: 50 of 100 s gives 0.5.
                                    circularProgressBar.setPercentValue( (leftSec) / (float) current_stage_seconds, false );
                                }

                                // Timeline positions are zero-based, so quarter 2 is placed at 1.
                                timeline.setCurrentStage(gameQuarter - 1);

                                hideManageButton();
                                // With no time left the first button offers start again; otherwise
                                // it offers end.
                                if(leftSec == 0) {
                                    btn_start_end.setText(getResources().getString(R.string.game_control_start));
                                    text_start_end = getResources().getString(R.string.game_control_start);
                                }else {
                                    btn_start_end.setText(getResources().getString(R.string.game_control_end));
                                    text_start_end = getResources().getString(R.string.game_control_end);
                                }
                                // A paused game keeps the remaining time fixed; otherwise the
                                // local countdown runs until it finishes and polls.
                                if(hasPaused == 1) {
                                    countDownTimer.cancel();
                                    btn_continue_pause.setText(getResources().getString(R.string.game_control_continue));
                                    text_continue_pause = getResources().getString(R.string.game_control_continue);
                                }else {
                                    countDownTimer.start();
                                    btn_continue_pause.setText(getResources().getString(R.string.game_control_pause));
                                    text_continue_pause = getResources().getString(R.string.game_control_pause);

                                }
                            }else if(gameStage2 == 2) {
                                all_time.setText(getResources().getString(R.string.game_control_all_time)
                                        + Utils.getTimeBySeconds(all_seconds));
                                surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(0))));

                                // A countdown is built but not started here, so nothing ticks; it
                                // replaces and cancels any previous one.
                                setCountdownTimer(0);
                                circularProgressBar.setPercentValue(0, false);
                                // Half-step position: quarter 2 gives 1.5, half a step past the 1
                                // used while that quarter runs.
                                timeline.setCurrentStage( (gameQuarter - 0.5) );

                                showManageButton(getResources().getString(R.string.game_control_start));
                            }else if(gameStage2 == 3) {
                                all_time.setText(getResources().getString(R.string.game_control_all_time)
                                        + Utils.getTimeBySeconds(all_seconds));
                                surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(0))));

                                setCountdownTimer(0);
                                circularProgressBar.setPercentValue(0, false);
                                timeline.setCurrentStage( (gameQuarter - 1) );

                                showManageButton(getResources().getString(R.string.game_control_start));
                            } else {
                                Log.e(TAG, "gameStage2: " + gameStage2);
                            }
                            break;
                        case 3:
                            if(gameStage2 == 1) {
                                // In stage 3 current_stage_seconds is the whole end duration, and
                                // leftSec is shown without the wrap.
                                setCurrentStageSecond(gameQuarter);

                                all_time.setText(getResources().getString(R.string.game_control_all_time) +
                                        Utils.getTimeBySeconds(all_seconds));
                                surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(leftSec))));

                                setCountdownTimer(leftSec);
                                if(current_stage_seconds == 0) {
                                    circularProgressBar.setPercentValue(0, false);
                                }else {
                                    circularProgressBar.setPercentValue( (leftSec) / (float) current_stage_seconds, false );
                                }

                                // Position 4.0 is one step past the fourth quarter's zero-based
                                // index 3.
                                timeline.setCurrentStage(4.0);

                                hideManageButton();
                                if(leftSec == 0) {
                                    btn_start_end.setText(getResources().getString(R.string.game_control_start));
                                    text_start_end = getResources().getString(R.string.game_control_start);
                                }else {
                                    btn_start_end.setText(getResources().getString(R.string.game_control_end));
                                    text_start_end = getResources().getString(R.string.game_control_end);
                                }
                                if(hasPaused == 1) {
                                    countDownTimer.cancel();
                                    btn_continue_pause.setText(getResources().getString(R.string.game_control_continue));
                                    text_continue_pause = getResources().getString(R.string.game_control_continue);
                                }else {
                                    countDownTimer.start();
                                    btn_continue_pause.setText(getResources().getString(R.string.game_control_pause));
                                    text_continue_pause = getResources().getString(R.string.game_control_pause);
                                }
                            }else if(gameStage2 == 2) {
                                all_time.setText(getResources().getString(R.string.game_control_all_time)
                                        + Utils.getTimeBySeconds(all_seconds));
                                surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(0))));

                                setCountdownTimer(0);
                                circularProgressBar.setPercentValue(0, false);
                                // A finished end stage shows the timeline as over and hides all
                                // buttons.
                                timeline.setStageAlreadyOver();

                                hideAllButton();
                            }
                            break;
                    }
                }else{
                    // A viewed year that lies ahead keeps settings clickable and shows only the
                    // manage button, labelled start.
                    btn_image.setClickable(true);
                    setTimeZero();
                    timeline.setStageNotStarted();
                    /* # 3 按钮显示开始的按钮 */
                    showManageButton(getResources().getString(R.string.game_control_start));
                }
                // A reload triggered by a successful submit ends here with actionType still set,
                // which starts the service countdown; a plain load has actionType -1 and skips it.
                if(actionType != -1) {
                    onStartService();
                }
                break;

            case "submitControlForMobile":
                // Reloads the whole chain so the buttons match the new state; actionType stays set
                // so the process handler can start the service.
                loading.showSuccessWithStatus("操作成功");
                requestGameData();
                loading();
                break;


            default:
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    /**
     * Also called with null for an empty game list. It shows the error state with a reload that
     * restarts the chain, and dismisses the HUD if it is showing.
     */
    @Override
    public void errorResponse(VolleyError error) {
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestGameData();
                loading();
            }
        });
        if(loading != null) {
            if(loading.isShowing()) {
                loading.dismiss();
            }
        }
    }

    /**
     * Only a failed submit is handled: the HUD shows failure and actionType returns to -1, so the
     * buttons accept presses again.
     */
    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "submitControlForMobile":
                loading.showErrorWithStatus("操作失败");
                actionType = -1;
                break;

        }
    }

    /**
     * Hands the durations to the timeline, then branches on game status. Statuses 1 to 3 show the
     * not-started state, 5 shows the game as over, and only 4 continues the chain to the live
     * process state; any other status changes nothing more.
     */
    private void setTimeline() {
        timeline.setGameProcessSecondList(
                2, this, gameProcessSecond);
        switch (game.getGameStatus()) {
            case 1:
            case 2:
            case 3:
                success();
                btn_image.setClickable(true);
                setTimeZero();
                timeline.setStageNotStarted();
                hideAllButton();
                break;
            case 4:
                requestGameProcessData();
                break;

            case 5:
                success();
                btn_image.setClickable(false);
                setTimeZero();
                timeline.setStageAlreadyOver();
                hideAllButton();
                break;
        }
    }

    /**
     * Resets both time labels to the default time text.
     */
    private void setTimeZero() {
        all_time.setText(getResources().getString(R.string.game_control_all_time)
                + getResources().getString(R.string.game_control_default_time));
        surplus_time.setText(getResources().getString(R.string.game_control_default_time));
    }

    private void hideAllButton() {
        btn_start_end.setVisibility(View.GONE);
        btn_continue_pause.setVisibility(View.GONE);
        btn_manage.setVisibility(View.GONE);
    }

    /**
     * Shows only the single manage button and keeps its label for restoring after the service
     * countdown.
     */
    private void showManageButton(String content) {
        btn_start_end.setVisibility(View.GONE);
        btn_continue_pause.setVisibility(View.GONE);
        btn_manage.setText(content);
        btn_manage.setVisibility(View.VISIBLE);
        text_manage = content;
    }

    /**
     * The reverse layout: the start/end and pause/continue pair are shown and the manage button is
     * hidden.
     */
    private void hideManageButton() {
        btn_start_end.setVisibility(View.VISIBLE);
        btn_continue_pause.setVisibility(View.VISIBLE);
        btn_manage.setVisibility(View.GONE);
    }

    /**
     * Cancels any previous countdown first, so at most one is held, then builds a new one of
     * leftSec seconds that ticks every second. Callers decide whether to start it.
     */
    private void setCountdownTimer(long leftSec) {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(leftSec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 4500 ms gives 4.
                surplusSeconds = millisUntilFinished / 1000;
                // Below one second the label shows the default time text instead of a formatted
                // zero.
                if(millisUntilFinished < 1000) {
                    surplus_time.setText(getResources().getString(R.string.game_control_default_time));
                }else {
                    surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(millisUntilFinished / 1000))));
                }
                if(current_stage_seconds == 0) {
                    circularProgressBar.setPercentValue(0, false);
                }else {
                    // The ring shrinks toward empty as the stage runs out.
                    circularProgressBar.setPercentValue( (surplusSeconds) / (float)current_stage_seconds, false );
                }
            }

            @Override
            public void onFinish() {
                surplusSeconds = 0;
                surplus_time.setText(getResources().getString(R.string.game_control_default_time));
                circularProgressBar.setPercentValue(0, false);

                // Polls again only if the last process response was a running state. The one-shot
                // Timer fires after one second on its own thread and cancels itself, and the
                // destroyed flag keeps the request from going out after onDestroy.
                if((gameStage1 == 2 && gameStage2 == 1) ||
                        (gameStage1 == 3 && gameStage2 == 1)) {
                    /* 运行中的时段倒计时结束后，一秒后重新获取进度 */
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if(!destroyed) requestGameProcessData();
                        }
                    }, 1000);
                }

            }
        };


    }

    /**
     * In stage 2, the current quarter's duration is split into three equal parts by integer
     * division, so a 1000 s quarter gives 333 s; a quarter outside 1..4 leaves the previous value.
     * In stage 3 the end duration is used, and any other stage keeps the old value.
     */
    private void setCurrentStageSecond(int gameQuarter) {
        if(gameStage1 == 2) {
            switch (gameQuarter) {
                case 1:
                    current_stage_seconds = gameProcessSecond.getFirstQuarterSeconds() / 3;
                    break;
                case 2:
                    current_stage_seconds = gameProcessSecond.getSecondQuarterSeconds() / 3;
                    break;
                case 3:
                    current_stage_seconds = gameProcessSecond.getThirdQuarterSeconds() / 3;
                    break;
                case 4:
                    current_stage_seconds = gameProcessSecond.getFourthQuarterSeconds() / 3;
                    break;
            }
        }else if(gameStage1 == 3) {
            current_stage_seconds = gameProcessSecond.getEndSeconds();
        }
    }

    /**
     * A Messenger over handler lets the service send counts back to handleMessage.
     */
    private void setServiceIntent() {
        serviceIntent = new Intent(this, GameControlService.class);
        Messenger messenger = new Messenger(handler);
        serviceIntent.putExtra("messenger", messenger);
    }

    /**
     * The countdown length depends on the action: 5 for start or end, 3 for pause or continue. For
     * any other actionType the seconds extra keeps its last value, and startService is still
     * called.
     */
    private void onStartService() {
        switch (actionType) {
            case 1:
            case 2:
                serviceIntent.putExtra("seconds", 5);
                break;
            case 3:
            case 4:
                serviceIntent.putExtra("seconds", 3);
                break;
        }
        startService(serviceIntent);
    }

    private void onStopService() {
        stopService(serviceIntent);
    }


    /**
     * The flag is set before cancelling, so a poll already scheduled by onFinish does not go out
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if(countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Casts the binder to the service's own binder class to keep a direct reference to the
     * service.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = ((GameControlService.ServiceBind) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * msg.what carries the seconds count sent by the service. actionType picks the button: 1 the
     * start/end button, 2 the manage button, and 3 or 4 the pause/continue button. Returning true
     * marks the message handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int seconds = msg.what;
        switch (actionType) {
            case 1:
                setGameControlButton(btn_start_end, text_start_end, seconds);
                break;
            case 2:
                setGameControlButton(btn_manage, text_manage, seconds);
                break;
            case 3:
            case 4:
                setGameControlButton(btn_continue_pause, text_continue_pause, seconds);
                break;
        }
        return true;
    }

    /**
     * Shows one less than the count: seconds 5 gives the label followed by (4) on a grey button
     * that cannot be clicked. At 1 the saved label, orange background and clicks come back,
     * actionType returns to -1 and the service is stopped, so a new action can be pressed.
     */
    private void setGameControlButton(Button button, String text, int seconds) {
        Log.d(TAG, "setGameControlButton: seconds:" + seconds);
        if(seconds == 1) {
            button.setText(text);
            button.setBackgroundResource(R.drawable.basic_orange_shape);
            button.setClickable(true);
            actionType = -1;
            onStopService();
        }else {
            button.setText(text + " (" + (seconds - 1) + ")");
            button.setBackgroundResource(R.drawable.basic_gray_shape);
            button.setClickable(false);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the setting screen reloads; any other result leaves the screen as
        // it was.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            requestGameData();
            loading();
        }
    }

    /**
     * Maps only the first element of games to a Game through Gson, by way of its JSON text.
     */
    private Game formatGame(JsonObject response) {
        Gson gson = new Gson();
        JsonArray gamesArray = response.getAsJsonArray("games");
        JsonObject object = null;
        try {
            object = gamesArray.get(0).getAsJsonObject();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return gson.fromJson(object.toString(), Game.class);
    }

    /**
     * Maps only the first entry of gameProcessSeconds the same way.
     */
    private GameProcessSecond formatGameProcessSeconds(JsonObject response) {
        Gson gson = new Gson();
        JsonArray gamesArray = response.getAsJsonArray("gameProcessSeconds");
        JsonObject object = gamesArray.get(0).getAsJsonObject();
        return gson.fromJson(object.toString(), GameProcessSecond.class);
    }

}
