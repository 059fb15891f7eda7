/*
 * Drives control of one run year of a game. It loads the game, then its stage seconds, then, for a
 * running game, its live process state. From these it draws a timeline, a countdown with a
 * circular progress bar, and either the start/end and pause/continue pair or a single manage
 * button. A press sets actionType and submits it, and a successful submit reloads the chain, which
 * starts GameControlService. The service sends lock seconds back through a Messenger to
 * handleMessage, which greys the pressed button until the count reaches one and then frees
 * actionType.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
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
 * Serves as its own click listener, HTTP response listener, Handler callback and
 * ServiceConnection, so every result comes back through the methods below.
 */
public class GameYearManageActivity extends BaseActivity implements ResponseListener, View.OnClickListener, Handler.Callback, ServiceConnection {

    private static final String TAG = "GameYearManageActivity";
    /**
     * Matched in onActivityResult so that an OK return from the time-setting screen reloads the
     * data.
     */
    private static final int REQUEST_CODE = 1;

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_image_btn)
    private ImageButton btn_image;
    @ViewInject(R.id.game_manage_start_end)
    private Button btn_start_end;
    @ViewInject(R.id.game_manage_continue_pause)
    private Button btn_continue_pause;
    @ViewInject(R.id.game_manage_button)
    private Button btn_manage;
    @ViewInject(R.id.game_year_manage_circular)
    private CircularProgressBar circularProgressBar;
    @ViewInject(R.id.game_year_manage_time_line)
    private CustomGameTimeline timeline;
    @ViewInject(R.id.game_year_manage_all_time)
    private TextView all_time;
    @ViewInject(R.id.game_year_manage_surplus_time)
    private TextView surplus_time;

    private Intent serviceIntent;
    private Handler handler = new Handler(this);
    /**
     * Used when the bundle has no gameRunYear; -1 is below any server year of zero or more, so it
     * takes the already-over branch of the process response.
     */
    private int defaultGameRunYear = -1;
    private int gameRunYear;
    private String gameId;
    /**
     * A value of 1 shows the game-start button for statuses 1 to 3 in setTimeline; any other value
     * hides all buttons there.
     */
    private int isTheFirstYear;

    /**
     * Comes from the process response and is passed to the settings screen.
     */
    private int currentGameRunYear;
    /**
     * Holds the label without the countdown suffix, so setGameControlButton can restore it once
     * the lock ends.
     */
    private String text_start_end;
    private String text_continue_pause;
    private String text_manage;
    /**
     * gameStage1 == 1 is treated as the year running; gameStage2 from 0 to 4 picks the buttons and
     * the stage length.
     */
    private int gameStage1;
    private int gameStage2;
    /**
     * Whole seconds left, refreshed on each countdown tick.
     */
    private long surplusSeconds;
    /**
     * Length of the stage named by gameStage2, used as the denominator of the progress fraction.
     */
    private long current_stage_seconds;
    private CountDownTimer countDownTimer;
    /** Set in onDestroy: a poll that the countdown scheduled then does not go out. */
    private volatile boolean destroyed;

    private GameControlService service;
    /**
     * -1 means idle; 1 start, 2 end, 3 pause, 4 continue, as mapped from the button labels in
     * onClick.
     */
    private int actionType = -1;
    /**
     * Set when the manage button shows the quarter-start label, so a successful submit opens the
     * quarter screen instead of reloading.
     */
    private boolean isQuarterStart = false;
    /**
     * Set by a successful submit and cleared by the next process response, which then starts the
     * lock service.
     */
    private boolean isSubmitted = false;

    private Game game;
    private GameProcessSecond gameProcessSecond;
    private MyHttpUtils httpUtils;
    private SVProgressHUD loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_year_manage);
        // Fields marked ViewInject stay null until this call, so it must run before setStatusBar
        // and initView touch them.
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        // gameId and gameRunYear must be read before requestGameData puts them into the request.
        getTransitiveData();
        initView();
        requestGameData();
        loading();
        setServiceIntent();
    }

    private void getTransitiveData() {
        Intent bundleMessage = getIntent();
        // The caller must put a Bundle under the key "bundle"; without it getString throws
        // NullPointerException. A missing isTheFirstYear reads as 0.
        Bundle bundle = bundleMessage.getBundleExtra("bundle");
        gameId = bundle.getString("gameId");
        gameRunYear = bundle.getInt("gameRunYear", defaultGameRunYear);
        isTheFirstYear = bundle.getInt("isTheFirstYear");
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        btn_image.setOnClickListener(this);
        // The bar stays empty until a process response supplies the time left.
        circularProgressBar.setPercentValue(0.0f, false);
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
                // The settings screen needs the game's field id and status, so the press does
                // nothing until the first load has filled game. It is started for a result so that
                // an OK return reloads.
                if (game != null) {
                    Intent intent = new Intent(GameYearManageActivity.this, GameYearTimeSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gameId", gameId);
                    bundle.putString("gameFieldId", game.getGameFieldId());
                    bundle.putInt("gameRunYear", gameRunYear);
                    bundle.putInt("currentGameRunYear", currentGameRunYear);
                    bundle.putInt("gameStatus", game.getGameStatus());
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case R.id.game_manage_start_end:
                // While a submit or lock countdown runs, actionType is not -1, and a press only
                // shows a toast. Otherwise the label picks the action: start gives 1, end gives 2.
                if (actionType == -1) {
                    if (btn_start_end.getText().equals(getResources().getString(R.string.game_control_start))) {
                        actionType = 1;
                    } else if (btn_start_end.getText().equals(getResources().getString(R.string.game_control_end))) {
                        actionType = 2;
                    } else {
                        Toast.makeText(this, "button error", Toast.LENGTH_SHORT).show();
                    }
                    requestSubmitControl();
                    loading.showWithStatus("操作中");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.game_control_button_click_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.game_manage_continue_pause:
                if (actionType == -1) {
                    // Pause gives 3 and continue gives 4; onStartService and handleMessage later
                    // group 1 with 2 and 3 with 4.
                    if (btn_continue_pause.getText().equals(getResources().getString(R.string.game_control_pause))) {
                        actionType = 3;
                    } else if (btn_continue_pause.getText().equals(getResources().getString(R.string.game_control_continue))) {
                        actionType = 4;
                    } else {
                        Toast.makeText(this, "button error", Toast.LENGTH_SHORT).show();
                    }
                    requestSubmitControl();
                    loading.showWithStatus("操作中");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.game_control_button_click_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.game_manage_button:
                // The manage button always submits action 1, whatever its label.
                actionType = 1;
                if (btn_manage.getText().equals(getResources().getString(R.string.game_control_quarter_start))) {
                    isQuarterStart = true;
                }
                requestSubmitControl();
                loading.showWithStatus("操作中");
                break;
        }
    }

    private void requestGameData() {
        // Created lazily here and in the other request methods, so whichever request runs first
        // builds it.
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            // Only the first entry of the returned games list is used by formatGame.
            requestParam.put("start", 0);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
    }

    /**
     * Reached from setTimeline for status 4, and from the one-second poll after a running stage's
     * countdown ends.
     */
    private void requestGameProcessData() {
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getWebGameProcessForMobile", requestParam);
    }

    private void requestGameProcessSecondsData() {
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            // Asks for the stage seconds of gameRunYear; formatGameProcessSeconds keeps only the
            // first entry.
            requestParam.put("yearStage", 3);
            requestParam.put("gameRunYear", gameRunYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGameProcessSecondsForMobile", requestParam);
    }

    private void requestSubmitControl() {
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            // game must already be loaded. With game still null this throws NullPointerException,
            // which the JSONException catch does not take.
            requestParam.put("gameFieldId", game.getGameFieldId());
            requestParam.put("gameRunYear", gameRunYear);
            requestParam.put("actionType", actionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("submitControlForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        // Each load step requests the next: games, then stage seconds, then, only for status 4,
        // the process state.
        switch (action) {
            case "getWebGamesForMobile":
                // A game that is gone comes back as an empty list, shown as a failed load.
                if (jsonObject.getAsJsonArray("games").size() == 0) {
                    errorResponse(null);
                    break;
                }
                game = formatGame(jsonObject);
                requestGameProcessSecondsData();
                break;
            case "getGameProcessSecondsForMobile":

                // Must be stored before setTimeline, because the process response later reads its
                // three stage lengths.
                gameProcessSecond = formatGameProcessSeconds(jsonObject);
                setTimeline();
                break;
            case "getWebGameProcessForMobile":
                success();
                gameStage1 = jsonObject.get("gameStage1").getAsInt();
                gameStage2 = jsonObject.get("gameStage2").getAsInt();
                currentGameRunYear = jsonObject.get("gameRunYear").getAsInt();
                long leftSec = jsonObject.get("leftSec").getAsLong();
                int hasPaused = jsonObject.get("hasPaused").getAsInt();
                // A year before the server's current year is over, the current year is live, and a
                // later year has not started and keeps the settings button enabled.
                if (gameRunYear < currentGameRunYear) {
                    btn_image.setClickable(false);
                    setTimeZero();
                    timeline.setStageAlreadyOver();
                    hideAllButton();
                } else if (gameRunYear == currentGameRunYear) {
                    btn_image.setClickable(false);
                    // The timeline index is zero-based: gameStage2 of 2 selects index 1.
                    timeline.setCurrentStage(gameStage2 - 1);
                    if (gameStage1 == 1) {
                        // Total length of the year, for example 60 + 120 + 90 = 270 seconds.
                        int all_seconds = gameProcessSecond.getAdvertisingSeconds()
                                + gameProcessSecond.getFirstOrderSeconds()
                                + gameProcessSecond.getSecondOrderSeconds();
                        all_time.setText(getResources().getString(R.string.game_control_all_time)
                                + Utils.getTimeBySeconds(all_seconds));

                        // leftSec becomes an int through its decimal string, so a value beyond int
                        // range throws NumberFormatException.
                        surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(leftSec))));
                        // The countdown is built here but not started. The hasPaused branch below
                        // starts or cancels it, and stages 0 and 4 leave it idle.
                        setCountdownTimer(leftSec);

                        // Stages outside 1 to 3 keep the previous current_stage_seconds, which
                        // starts at zero.
                        switch (gameStage2) {
                            case 1:
                                current_stage_seconds = gameProcessSecond.getAdvertisingSeconds();
                                break;
                            case 2:
                                current_stage_seconds = gameProcessSecond.getFirstOrderSeconds();
                                break;
                            case 3:
                                current_stage_seconds = gameProcessSecond.getSecondOrderSeconds();
                                break;
                        }
                        if (current_stage_seconds != 0) {
                            // The fraction of the stage left: 30 seconds of a 120-second stage
                            // gives 0.25. The zero check keeps the bar at zero instead of dividing
                            // a float by zero.
                            circularProgressBar.setPercentValue((float) leftSec / current_stage_seconds, false);
                        } else {
                            circularProgressBar.setPercentValue(0.0f, false);
                        }

                        switch (gameStage2) {
                            case 0:
                                showManageButton(getResources().getString(R.string.game_control_start));
                                break;
                            case 1:
                            case 2:
                            case 3:
                                hideManageButton();
                                // With no time left the stage can be started; otherwise it can be
                                // ended. The label is also kept so the lock countdown can restore
                                // it.
                                if(leftSec == 0) {
                                    btn_start_end.setText(getResources().getString(R.string.game_control_start));
                                    text_start_end = getResources().getString(R.string.game_control_start);
                                } else {
                                    btn_start_end.setText(getResources().getString(R.string.game_control_end));
                                    text_start_end = getResources().getString(R.string.game_control_end);
                                }
                                // A paused stage freezes the countdown and offers continue; a
                                // running one ticks and offers pause.
                                if (hasPaused == 1) {
                                    countDownTimer.cancel();
                                    btn_continue_pause.setText(getResources().getString(R.string.game_control_continue));
                                    text_continue_pause = getResources().getString(R.string.game_control_continue);
                                } else {
                                    countDownTimer.start();
                                    btn_continue_pause.setText(getResources().getString(R.string.game_control_pause));
                                    text_continue_pause = getResources().getString(R.string.game_control_pause);
                                }
                                break;
                            case 4:
                                showManageButton(getResources().getString(R.string.game_control_quarter_start));
                                break;
                        }
                    } else {
                        setTimeZero();
                        hideAllButton();
                        timeline.setStageAlreadyOver();
                    }
                } else {
                    // Only a year not yet started lets the settings screen open.
                    btn_image.setClickable(true);
                    setTimeZero();
                    timeline.setStageNotStarted();
                    showManageButton(getResources().getString(R.string.game_control_start));
                }
                // The lock service starts only here, once after a submitted action has been followed
                // by a fresh game, seconds and process load, so the button labels are current when
                // the countdown begins. Later polls of a waiting stage do not start it again.
                if (isSubmitted) {
                    isSubmitted = false;
                    onStartService();
                }
                break;
            case "submitControlForMobile":
                loading.showSuccessWithStatus("操作成功");
                // After a quarter start the activity is replaced by the quarter screen. It
                // finishes, so no reload or lock service follows.
                if (isQuarterStart) {
                    isQuarterStart = false;
                    Intent intent = new Intent(GameYearManageActivity.this, GameQuarterManageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gameId", gameId);
                    bundle.putInt("gameRunYear", gameRunYear);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, 0);
                    finish();
                    break;
                }
                // A successful submit reloads the whole chain (game, stage seconds, process). That
                // reload is what starts the lock service, because isSubmitted is set.
                isSubmitted = true;
                requestGameData();
                loading();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestGameData();
                loading();
            }
        });
        if (loading != null)
            if (loading.isShowing()) {
                // The HUD is showing while a submit is in flight, so the control buttons are freed.
                actionType = -1;
                loading.dismiss();
            }
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "submitControlForMobile":
                // Only a failed submit is handled here; freeing actionType lets the buttons be
                // pressed again.
                actionType = -1;
                loading.showErrorWithStatus("操作失败");
                break;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public int layoutID() {
        // The layout is set directly with setContentView in onCreate.
        return 0;
    }

    private void setTimeline() {
        // Stage lengths go to the timeline before the status decides which of the not-started,
        // running or over views follows.
        timeline.setGameProcessSecondList(1, this, gameProcessSecond);
        switch (game.getGameStatus()) {
            case 1:
            case 2:
            case 3:
                success();
                setTimeZero();
                // Statuses 1 to 3 count as not started; only the first year offers a game-start
                // button.
                if (isTheFirstYear == 1) {
                    btn_image.setClickable(true);
                    timeline.setStageNotStarted();
                    showManageButton(getResources().getString(R.string.game_control_game_start));
                } else {
                    btn_image.setClickable(true);
                    timeline.setStageNotStarted();
                    hideAllButton();
                }
                break;
            // Only a running game needs the live process state, so the chain continues only for
            // status 4.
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

    private void setTimeZero() {
        all_time.setText(getResources().getString(R.string.game_control_all_time) + getResources().getString(R.string.game_control_default_time));
        surplus_time.setText(getResources().getString(R.string.game_control_default_time));
    }

    private void hideAllButton() {
        btn_start_end.setVisibility(View.GONE);
        btn_continue_pause.setVisibility(View.GONE);
        btn_manage.setVisibility(View.GONE);
    }

    private void showManageButton(String content) {
        btn_start_end.setVisibility(View.GONE);
        btn_continue_pause.setVisibility(View.GONE);
        btn_manage.setText(content);
        btn_manage.setVisibility(View.VISIBLE);
        text_manage = content;
    }

    private void hideManageButton() {
        btn_start_end.setVisibility(View.VISIBLE);
        btn_continue_pause.setVisibility(View.VISIBLE);
        btn_manage.setVisibility(View.GONE);
    }

    private void setCountdownTimer(final long leftSec) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // CountDownTimer takes milliseconds: leftSec of 90 gives 90000 ms with a tick every 1000
        // ms. Any earlier timer is cancelled first, so only one timer updates the views.
        countDownTimer = new CountDownTimer(leftSec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 65400 ms left shows as 65 seconds.
                surplusSeconds = millisUntilFinished / 1000;
                if (millisUntilFinished < 1000) {
                    surplus_time.setText(getResources().getString(R.string.game_control_default_time));
                } else
                    surplus_time.setText(Utils.getTimeBySeconds(Integer.parseInt(String.valueOf(millisUntilFinished / 1000))));
                if (current_stage_seconds != 0) {
                    circularProgressBar.setPercentValue((float) surplusSeconds / current_stage_seconds, false);
                } else {
                    circularProgressBar.setPercentValue(0.0f, false);
                }
            }

            @Override
            public void onFinish() {
                surplusSeconds = 0;
                surplus_time.setText(getResources().getString(R.string.game_control_default_time));
                circularProgressBar.setPercentValue(0.0f, false);
                // once a running stage has ended, refresh the process state after a short delay
                if (gameStage1 == 1 && (gameStage2 == 1 || gameStage2 == 2 || gameStage2 == 3)) {
                    // A one-shot Timer runs the poll on its own thread a second later and then
                    // cancels itself; destroyed is volatile because the main thread sets it and
                    // this thread reads it.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (!destroyed) requestGameProcessData();
                        }
                    }, 1000);
                }
            }
        };
    }

    private void setServiceIntent() {
        serviceIntent = new Intent(this, GameControlService.class);
        // The Messenger wraps handler, so the service's messages arrive in handleMessage on this
        // activity's thread.
        Messenger messenger = new Messenger(handler);
        serviceIntent.putExtra("messenger", messenger);
    }

    private void onStartService() {
        // Start and end lock their button for 5 seconds, pause and continue for 3. With actionType
        // -1 no seconds value is added, and any earlier one stays on the intent.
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

    @Override
    protected void onDestroy() {
        destroyed = true;
        // The flag is set first so a poll already scheduled is dropped; cancelling stops ticks
        // from touching the views after destroy.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Unwraps the local binder into the GameControlService instance and keeps it in service.
        this.service = ((GameControlService.ServiceBind) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public boolean handleMessage(Message msg) {

        // the service reports the remaining lock seconds in msg.what
        int seconds = msg.what;

        // The pending action picks which button shows the count; with actionType -1 the message
        // changes nothing but is still consumed.
        switch (actionType) {
            case 1:
            case 2:
                setGameControlButton(btn_start_end, text_start_end, seconds);
                break;
            case 3:
            case 4:
                setGameControlButton(btn_continue_pause, text_continue_pause, seconds);
                break;
        }
        return true;
    }

    private void setGameControlButton(Button button, String text, int seconds) {
        // A message of 5 shows the label with (4) on a grey, unclickable button. A message of 1
        // restores the plain label and orange background, frees actionType and stops the service.
        if (seconds == 1) {
            button.setText(text);
            button.setBackgroundResource(R.drawable.basic_orange_shape);
            button.setClickable(true);
            actionType = -1;
            onStopService();
        } else {
            button.setText(text + " (" + (seconds - 1) + ")");
            button.setBackgroundResource(R.drawable.basic_gray_shape);
            button.setClickable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the screen as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            requestGameData();
            loading();
        }
    }

    private Game formatGame(JsonObject response) {
        Gson gson = new Gson();
        // Only the first game is read; an empty array is caught earlier in successfulResponse.
        JsonObject object = response.getAsJsonArray("games").get(0).getAsJsonObject();
        return gson.fromJson(object.toString(), Game.class);
    }

    private GameProcessSecond formatGameProcessSeconds(JsonObject response) {
        Gson gson = new Gson();
        // An empty gameProcessSeconds array makes get(0) throw IndexOutOfBoundsException.
        JsonObject object = response.getAsJsonArray("gameProcessSeconds").get(0).getAsJsonObject();
        return gson.fromJson(object.toString(), GameProcessSecond.class);
    }

}
