/*
 * Lets the user view and edit the time given to each stage of one run year of a game, shown in
 * minutes and stored as seconds. onCreate reads the game id, field id, run year, current run year
 * and status from the intent bundle, then fetches the stored seconds. The fetch response fills
 * four EditTexts and enables or locks the three editable ones by game status and year. Any edit to
 * those three goes through afterTextChanged, which rewrites the read-only total. Confirm validates
 * the fields, converts minutes back to seconds and submits; a successful submit fetches again and
 * sets RESULT_OK.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.GameProcessSecond;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏时间设置
 */
public class GameYearTimeSettingActivity extends BaseActivity implements View.OnClickListener, ResponseListener, TextWatcher {

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    /** 总计 **/
    @ViewInject(R.id.game_year_time_setting_total_time)
    private RelativeLayout total_time_layout;
    /**
     * Found inside total_time_layout in initView rather than injected, as are the other three
     * EditTexts; it is disabled there and written only by afterTextChanged and setEditTextValue.
     */
    private EditText total_edit;
    /** 广告 **/
    @ViewInject(R.id.game_year_time_setting_ad_time)
    private RelativeLayout ad_time_layout;
    private EditText ad_edit;
    /** 第一订单原料 **/
    @ViewInject(R.id.game_year_time_setting_first_order_time)
    private RelativeLayout first_order_time_layout;
    private EditText first_edit;
    /** 第二订单原料 **/
    @ViewInject(R.id.game_year_time_setting_second_order_time)
    private RelativeLayout second_order_time_layout;
    private EditText second_edit;
    /** 确定 **/
    @ViewInject(R.id.game_year_time_setting_determine)
    private Button btn_determine;

    /** 运行年 **/
    private int gameRunYear;
    /**
     * 当前运行年
     */
    private int currentGameRunYear;
    /**
     * 游戏状态，（1 未开始，2 进行中，3 暂停，4 结束, 5 解散）
     */
    private int gameStatus;
    /** 游戏id **/
    private String gameId;
    /**
     * Sent only with the submit request; the fetch uses gameId and gameRunYear alone.
     */
    private String gameFieldId;

    /**
     * Created lazily by both request methods with this activity, the ResponseListener whose
     * callbacks below switch on the action names sent here.
     */
    private MyHttpUtils httpUtils;

    /**
     * Created in getTransitiveData, before any request, and reused for the submit progress,
     * success and error statuses.
     */
    private SVProgressHUD loading;

    @Override
    public int layoutID() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_year_time_setting);
        // Views must be injected before setStatusBar and initView touch the injected fields.
        ViewUtils.inject(this);
        Utils.setStatusBar(GameYearTimeSettingActivity.this, R.color.primary_red, title_bar);
        // Must run before initView and the fetch, since the fetch reads gameId and gameRunYear and
        // the loading HUD is created here.
        getTransitiveData();
        initView();

        requestGameProcessSecondsData();
        loading();
    }

    @Override
    public void init() {
    }

    /** 获取传递来的数据 **/
    private void getTransitiveData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        gameId = bundle.getString("gameId");
        gameFieldId = bundle.getString("gameFieldId");
        // Missing ints default to -1; a gameStatus of -1 matches no case in successfulResponse, so
        // the three editable fields keep the enabled state the layout gave them.
        gameRunYear = bundle.getInt("gameRunYear", -1);
        currentGameRunYear = bundle.getInt("currentGameRunYear", -1);
        gameStatus = bundle.getInt("gameStatus", -1);
        loading = new SVProgressHUD(GameYearTimeSettingActivity.this);
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.game_control_time_setting));

        ((TextView) total_time_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_time_setting_total_time));
        total_edit = (EditText) total_time_layout.findViewById(R.id.item_game_time_setting_edit_text);
        // The total is derived from the other three, so it is disabled and unfocusable;
        // setAllEditTextStatus never re-enables it.
        setEditTextStatus(total_edit, false);

        ((TextView) ad_time_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_ad));
        ad_edit = (EditText) ad_time_layout.findViewById(R.id.item_game_time_setting_edit_text);
        // All three editable fields share this activity as TextWatcher, so a change to any of them
        // recomputes the total.
        ad_edit.addTextChangedListener(GameYearTimeSettingActivity.this);

        ((TextView) first_order_time_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_first_choose_order));
        first_edit = (EditText) first_order_time_layout.findViewById(R.id.item_game_time_setting_edit_text);
        first_edit.addTextChangedListener(GameYearTimeSettingActivity.this);

        ((TextView) second_order_time_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_second_choose_order));
        second_edit = (EditText) second_order_time_layout.findViewById(R.id.item_game_time_setting_edit_text);
        second_edit.addTextChangedListener(GameYearTimeSettingActivity.this);
        // The last field gets a Done key on the soft keyboard.
        second_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Hides the divider under the last row.
        second_order_time_layout.findViewById(R.id.item_game_time_setting_divider).setVisibility(View.INVISIBLE);
        btn_determine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.game_year_time_setting_determine:
                // Submits only when all three editable fields pass Utils.judgeYearManageValue; the
                // total is not checked because it is computed.
                if (judgeInputValue()) {
                    requestSubmitGameProcessSeconds();
                    loading.showWithStatus("设置中");
                }
                break;
        }
    }

    /** 请求游戏过程时间 **/
    private void requestGameProcessSecondsData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", this.gameId);
            requestParam.put("yearStage", 3);
            requestParam.put("gameRunYear", this.gameRunYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action name is matched in successfulResponse and failResponse.
        httpUtils.getDataByJSONObject("getGameProcessSecondsForMobile", requestParam);
    }

    /** 请求提交游戏过程时间 **/
    private void requestSubmitGameProcessSeconds() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            requestParam.put("gameFieldId", gameFieldId);
            requestParam.put("gameRunYear", this.gameRunYear);
            requestParam.put("gameStage1", 1);
            // Built from the four fields as they read at the moment of submit.
            requestParam.put("processSeconds", getProcessSecondsJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitGameProcessSecondsForMobile", requestParam);
    }

    /**
     * Builds four entries with processStage 1 to 4 in the order total, ad, first order, second
     * order, each holding minutes × 60; for example ad text "5" becomes 300. Integer.parseInt
     * relies on the text being numeric: judgeInputValue checks the three editable fields, and the
     * total's text comes from afterTextChanged or setEditTextValue.
     */
    private JSONArray getProcessSecondsJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 1; i < 5; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("processStage", i);
                switch (i) {
                    case 1:
                        /** 总计 **/
                        jsonObject.put("processSeconds", Integer.parseInt(total_edit.getText().toString()) * 60);
                        break;
                    case 2:
                        /** 广告 **/
                        jsonObject.put("processSeconds", Integer.parseInt(ad_edit.getText().toString()) * 60);
                        break;
                    case 3:
                        /** 第一订单原料**/
                        jsonObject.put("processSeconds", Integer.parseInt(first_edit.getText().toString()) * 60);
                        break;
                    case 4:
                        /** 第二订单原料 **/
                        jsonObject.put("processSeconds", Integer.parseInt(second_edit.getText().toString()) * 60);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getGameProcessSecondsForMobile":
                // Game status decides editability: 1 to 3 unlock all three fields, 4 unlocks them
                // only when this run year is after the current run year, and 5 locks them.
                success();
                GameProcessSecond gameProcessSecond = formatGameProcessSeconds(jsonObject);
                setEditTextValue(gameProcessSecond);
                switch (gameStatus) {
                    case 1: // 未开始
                    case 2: // 进行中
                    case 3: // 暂停
                        /** EditText都可修改 **/
                        setAllEditTextStatus(true);
                        break;
                    case 4: // 结束
                        // Example: status 4 with gameRunYear 3 and currentGameRunYear 2 reaches
                        // the else branch and unlocks; gameRunYear 2 or 1 locks.
                        if (gameRunYear < currentGameRunYear) {
                            /** 已经结束的某一年运行年，都不可以修改 **/
                            setAllEditTextStatus(false);
                        } else if (gameRunYear == currentGameRunYear) {
                            /** 当前结束年，都不可以修改 **/
                            setAllEditTextStatus(false);
                        } else {
                            setAllEditTextStatus(true);
                        }
                        break;
                    case 5: // 解散
                        setAllEditTextStatus(false);
                        break;
                }
                break;
            case "submitGameProcessSecondsForMobile":
                // After a successful submit the values are fetched again, so the fields show what
                // the server stored, and RESULT_OK with the original intent tells the caller
                // something changed.
                loading.showSuccessWithStatus("设置成功");
                requestGameProcessSecondsData();
                loading();
                setResult(RESULT_OK, getIntent());
                break;
        }
    }

    @Override
    public void reLoginResponse() {
    }

    @Override
    public void errorResponse(VolleyError error) {
        // The reload callback always re-runs the fetch, even when the failed request was a submit.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestGameProcessSecondsData();
                loading();
            }
        });
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getGameProcessSecondsForMobile":
                // A failed fetch produces no feedback here; only a failed submit shows an error
                // status.
                break;
            case "submitGameProcessSecondsForMobile":
                loading.showErrorWithStatus("设置失败");
                break;
        }
    }

    private void setEditTextValue(GameProcessSecond gameProcessSecond) {
        // Integer division truncates leftover seconds, so 150 s shows as 2. Setting the next three
        // fields fires afterTextChanged, so the total shown at the end is their sum rather than
        // this value.
        total_edit.setText(String.valueOf(gameProcessSecond.getBeginningSeconds()/60));
        ad_edit.setText(String.valueOf(gameProcessSecond.getAdvertisingSeconds()/60));
        // Moves the cursor to the end of the new text.
        ad_edit.setSelection(ad_edit.getText().toString().length());
        first_edit.setText(String.valueOf(gameProcessSecond.getFirstOrderSeconds()/60));
        first_edit.setSelection(first_edit.getText().toString().length());
        second_edit.setText(String.valueOf(gameProcessSecond.getSecondOrderSeconds()/60));
        second_edit.setSelection(second_edit.getText().toString().length());
    }

    /**
     * The total is left out, so it stays disabled whatever the game status.
     */
    private void setAllEditTextStatus(boolean canModifier) {
        setEditTextStatus(ad_edit, canModifier);
        setEditTextStatus(first_edit, canModifier);
        setEditTextStatus(second_edit, canModifier);
    }

    private void setEditTextStatus(EditText editText, boolean canModifier) {
        // Both enabled and focusable are set, so a locked field can neither be edited nor take
        // focus and raise the keyboard.
        editText.setEnabled(canModifier);
        editText.setFocusable(canModifier);
    }

    private boolean judgeInputValue() {
        // Short-circuits at the first field that fails, so later fields are not checked.
        return Utils.judgeYearManageValue(ad_edit) && Utils.judgeYearManageValue(first_edit) && Utils.judgeYearManageValue(second_edit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sums the minutes of the three fields, skipping any that fail Utils.judgeInputValue; for
        // example 5, 10 and an empty field give 15. total_edit has no watcher, so setting it here
        // does not trigger this method again.
        int totalTime = 0;
        if (Utils.judgeInputValue(ad_edit)) {
            totalTime += Integer.parseInt(ad_edit.getText().toString());
        }
        if (Utils.judgeInputValue(first_edit)) {
            totalTime += Integer.parseInt(first_edit.getText().toString());
        }
        if (Utils.judgeInputValue(second_edit)) {
            totalTime += Integer.parseInt(second_edit.getText().toString());
        }
        total_edit.setText(String.valueOf(totalTime));
    }
    
    /**
     * Reads only the first element of the "gameProcessSeconds" array and maps it with Gson.
     */
    private GameProcessSecond formatGameProcessSeconds(JsonObject response) {
        Gson gson = new Gson();
        JsonArray gameProcessSeconds = response.getAsJsonArray("gameProcessSeconds");
        JsonObject jsonObject = gameProcessSeconds.get(0).getAsJsonObject();
        return gson.fromJson(jsonObject.toString(), GameProcessSecond.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On touch-down, hides the keyboard if Utils.isShouldHideInput approves for the focused
        // view; the event still goes to super for normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideInput(v, event)) {
                Utils.hideSoftInput(GameYearTimeSettingActivity.this, v);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
