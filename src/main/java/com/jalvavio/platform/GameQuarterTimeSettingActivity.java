/*
 * Lets the user view and set a game's stage durations in minutes for one game year: a total, four
 * quarters and a year end. The values are submitted to the server as seconds. onCreate reads the
 * game ids, year and status from the intent bundle, wires the six input rows, then fetches the
 * stored seconds. successfulResponse fills the fields and decides which ones may be edited,
 * sending a second request for live game progress when the shown year is the current one. Each
 * quarter and year-end field uses this activity as its TextWatcher, so typing rewrites the locked
 * total as their sum once isTotalChange is true.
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

public class GameQuarterTimeSettingActivity extends BaseActivity implements View.OnClickListener, ResponseListener, TextWatcher {

    /**
     * Each of these six row layouts holds a stage-name label, an edit text and a divider, found by
     * shared child ids in initView.
     */
    @ViewInject(R.id.game_quarter_time_setting_total_time)
    private RelativeLayout total_time_layout;
    @ViewInject(R.id.game_quarter_time_setting_first_quarter)
    private RelativeLayout first_quarter_layout;
    @ViewInject(R.id.game_quarter_time_setting_second_quarter)
    private RelativeLayout second_quarter_layout;
    @ViewInject(R.id.game_quarter_time_setting_third_quarter)
    private RelativeLayout third_quarter_layout;
    @ViewInject(R.id.game_quarter_time_setting_fourth_quarter)
    private RelativeLayout fourth_quarter_layout;
    @ViewInject(R.id.game_quarter_time_setting_year_end)
    private RelativeLayout year_end_layout;
    @ViewInject(R.id.game_quarter_time_setting_determine)
    private Button btn_determine;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;

    /**
     * Minute inputs taken from the row layouts. total_edit is locked in initView, and neither
     * setAllEditTextStatus nor the progress branches in successfulResponse touch it, so it only
     * shows the loaded or computed total.
     */
    private EditText total_edit;
    private EditText first_quarter_edit;
    private EditText second_quarter_edit;
    private EditText third_quarter_edit;
    private EditText fourth_quarter_edit;
    private EditText year_end_edit;

    private String gameId;
    private String gameFieldId;
    /**
     * gameRunYear is the year whose times are edited and currentGameRunYear is the year compared
     * against it in the status 4 branch. Both default to -1 when missing from the bundle, as does
     * gameStatus.
     */
    private int gameRunYear;
    private int currentGameRunYear;
    private int gameStatus;
    private MyHttpUtils httpUtils;
    private SVProgressHUD loading;
    /**
     * Gate for the total recalculation in afterTextChanged. setAllEditTextStatus and the
     * single-quarter unlock branch set it to true, and nothing sets it back to false.
     */
    private boolean isTotalChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must follow setContentView so the @ViewInject fields resolve. initView
        // must run before the request because the response handler writes into the edit texts that
        // initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_quarter_time_setting);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        getTransitiveData();
        initView();
        requestGameProcessSecondsData();
        loading();
    }

    private void getTransitiveData() {
        // Expects the launching intent to carry a bundle under the key "bundle". getBundleExtra
        // returns null otherwise, and the following reads would then throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        this.gameId = bundle.getString("gameId");
        this.gameFieldId = bundle.getString("gameFieldId");
        this.gameRunYear = bundle.getInt("gameRunYear", -1);
        this.currentGameRunYear = bundle.getInt("currentGameRunYear", -1);
        this.gameStatus = bundle.getInt("gameStatus", -1);
        // The one progress HUD reused by onClick, successfulResponse, errorResponse and
        // failResponse.
        this.loading = new SVProgressHUD(this);
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.game_control_time_setting));
        ((TextView) total_time_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_time_setting_total_time));
        // The total row gets no TextWatcher, so writing the computed sum into it from
        // afterTextChanged does not call afterTextChanged again.
        total_edit = (EditText) total_time_layout.findViewById(R.id.item_game_time_setting_edit_text);
        total_edit.setBackgroundResource(R.drawable.game_time_setting_gray_shape);
        setEditTextStatus(total_edit, false);
        ((TextView) first_quarter_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_first_quarter));
        first_quarter_edit = (EditText) first_quarter_layout.findViewById(R.id.item_game_time_setting_edit_text);
        first_quarter_edit.addTextChangedListener(this);
        ((TextView) second_quarter_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_second_quarter));
        second_quarter_edit = (EditText) second_quarter_layout.findViewById(R.id.item_game_time_setting_edit_text);
        second_quarter_edit.addTextChangedListener(this);
        ((TextView) third_quarter_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_third_quarter));
        third_quarter_edit = (EditText) third_quarter_layout.findViewById(R.id.item_game_time_setting_edit_text);
        third_quarter_edit.addTextChangedListener(this);
        ((TextView) fourth_quarter_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_fourth_quarter));
        fourth_quarter_edit = (EditText) fourth_quarter_layout.findViewById(R.id.item_game_time_setting_edit_text);
        fourth_quarter_edit.addTextChangedListener(this);
        ((TextView) year_end_layout.findViewById(R.id.item_game_time_setting_stage_name)).setText(getResources().getString(R.string.game_control_year_end));
        year_end_edit = (EditText) year_end_layout.findViewById(R.id.item_game_time_setting_edit_text);
        year_end_edit.addTextChangedListener(this);
        // The year-end row is the last input, so its keyboard offers Done and its divider is
        // hidden.
        year_end_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        year_end_layout.findViewById(R.id.item_game_time_setting_divider).setVisibility(View.INVISIBLE);
        btn_determine.setOnClickListener(this);
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen with a right-out exit animation. The confirm button submits only
        // after validation.
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.game_quarter_time_setting_determine:
                // Nothing is sent unless all five editable fields pass the Utils checks. The HUD
                // status is shown after the request has been queued.
                if (judgeInputValue()) {
                    requestSubmitGameProcessSeconds();
                    loading.showWithStatus("设置中");
                }
                break;
        }
    }

    private void requestGameProcessSecondsData() {
        // Created lazily and shared by all three request methods, so only one MyHttpUtils bound to
        // this listener exists per activity.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            requestParam.put("yearStage", 3);
            requestParam.put("gameRunYear", gameRunYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through successfulResponse, failResponse or errorResponse, with
        // this action name as the switch key.
        httpUtils.getDataByJSONObject("getGameProcessSecondsForMobile", requestParam);
    }

    private void requestGameProcessData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Asks for the game's live progress. It is only sent from the gameStatus 4 branch when the
        // shown year equals the current year.
        httpUtils.getDataByJSONObject("getWebGameProcessForMobile", requestParam);
    }

    private void requestSubmitGameProcessSeconds() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            requestParam.put("gameFieldId", gameFieldId);
            requestParam.put("gameRunYear", gameRunYear);
            requestParam.put("gameStage1", 2);       // 2 是季度管理
            // The six stage entries built from the current field text.
            requestParam.put("processSeconds", getProcessSecondsJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitGameProcessSecondsForMobile", requestParam);
    }

    // 输入框单位为分钟，提交时换算为秒
    private JSONArray getProcessSecondsJsonArray() {
        JSONArray jsonArray = new JSONArray();
        // Stages 5 to 10 map in order to total, first to fourth quarter and year end. For example,
        // a first-quarter entry of "15" becomes processStage 6 with processSeconds 900. The parse
        // relies on the fields holding whole numbers, which judgeInputValue checks for the five
        // editable ones.
        for (int i = 5; i < 11; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("processStage", i);
                switch (i) {
                    case 5:
                        jsonObject.put("processSeconds", Integer.parseInt(total_edit.getText().toString()) * 60);
                        break;
                    case 6:
                        jsonObject.put("processSeconds", Integer.parseInt(first_quarter_edit.getText().toString()) * 60);
                        break;
                    case 7:
                        jsonObject.put("processSeconds", Integer.parseInt(second_quarter_edit.getText().toString()) * 60);
                        break;
                    case 8:
                        jsonObject.put("processSeconds", Integer.parseInt(third_quarter_edit.getText().toString()) * 60);
                        break;
                    case 9:
                        jsonObject.put("processSeconds", Integer.parseInt(fourth_quarter_edit.getText().toString()) * 60);
                        break;
                    case 10:
                        jsonObject.put("processSeconds", Integer.parseInt(year_end_edit.getText().toString()) * 60);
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
        // Dispatches on the action name passed to getDataByJSONObject.
        switch (action) {
            case "getGameProcessSecondsForMobile":
                GameProcessSecond gameProcessSecond = formatGameProcessSeconds(jsonObject);
                setEditTextValue(gameProcessSecond);
                // Statuses 1 to 3 unlock all fields and status 5 locks them all. Any other status,
                // including the -1 default, matches no case and leaves the fields as initView set
                // them.
                switch (gameStatus) {
                    case 1:
                    case 2:
                    case 3:
                        success();
                        setAllEditTextStatus(true);
                        break;
                    case 4:
                        // Status 4: a past year is locked and a future year is unlocked. The
                        // current year waits for getWebGameProcessForMobile to decide which
                        // quarter stays open.
                        if (gameRunYear < currentGameRunYear) {
                            success();
                            setAllEditTextStatus(false);
                        } else if(gameRunYear == currentGameRunYear) {
                            requestGameProcessData();
                        } else {
                            success();
                            setAllEditTextStatus(true);
                        }
                        break;
                    case 5:
                        success();
                        setAllEditTextStatus(false);
                        break;
                }
                break;
            case "getWebGameProcessForMobile":
                success();
                int gameStage1 = jsonObject.get("gameStage1").getAsInt();
                jsonObject.get("gameStage2").getAsInt();
                int gameQuarter = jsonObject.get("gameQuarter").getAsInt();
                // gameStage1 1 unlocks everything and 3 locks everything. For 2, only the stage
                // after gameQuarter stays open: quarter 1 opens the second quarter and quarter 4
                // opens the year end. A gameQuarter outside 1 to 4 changes no field but still sets
                // isTotalChange.
                switch (gameStage1) {
                    case 1:
                        setAllEditTextStatus(true);
                        break;
                    case 2:
                        switch (gameQuarter) {
                            case 1:
                                setEditTextStatus(first_quarter_edit, false);
                                setEditTextStatus(second_quarter_edit, true);
                                setEditTextStatus(third_quarter_edit, false);
                                setEditTextStatus(fourth_quarter_edit, false);
                                setEditTextStatus(year_end_edit, false);
                                break;
                            case 2:
                                setEditTextStatus(first_quarter_edit, false);
                                setEditTextStatus(second_quarter_edit, false);
                                setEditTextStatus(third_quarter_edit, true);
                                setEditTextStatus(fourth_quarter_edit, false);
                                setEditTextStatus(year_end_edit, false);
                                break;
                            case 3:
                                setEditTextStatus(first_quarter_edit, false);
                                setEditTextStatus(second_quarter_edit, false);
                                setEditTextStatus(third_quarter_edit, false);
                                setEditTextStatus(fourth_quarter_edit, true);
                                setEditTextStatus(year_end_edit, false);
                                break;
                            case 4:
                                setEditTextStatus(first_quarter_edit, false);
                                setEditTextStatus(second_quarter_edit, false);
                                setEditTextStatus(third_quarter_edit, false);
                                setEditTextStatus(fourth_quarter_edit, false);
                                setEditTextStatus(year_end_edit, true);
                                break;
                        }
                        // Set here because this branch does not go through setAllEditTextStatus,
                        // which is the other place the total recalculation is switched on.
                        isTotalChange = true;
                        break;
                    case 3:
                        setAllEditTextStatus(false);
                        break;
                    default:
                        break;
                }
                break;
            case "submitGameProcessSecondsForMobile":
                // After a successful save the same year is fetched again, so the fields and their
                // lock states are rebuilt from the server's data.
                loading.showSuccessWithStatus("设置成功");
                requestGameProcessSecondsData();
                loading();
                // Hands back the intent the activity was started with, so the caller gets
                // RESULT_OK when this screen finishes.
                setResult(RESULT_OK, getIntent());
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The reload callback repeats only the initial seconds request, whichever action actually
        // failed.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestGameProcessSecondsData();
                loading();
            }
        });
        // Dismissed after the error handler is set up, so a submit HUD does not stay on screen
        // after a network error.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // Only a failed submission shows a message here. A failed load falls through with no
        // change to the fields.
        switch (action) {
            case "getGameProcessSecondsForMobile":

                break;
            case "getWebGameProcessForMobile":

                break;
            case "submitGameProcessSecondsForMobile":
                loading.showErrorWithStatus("设置失败");
                break;
            default:
                break;
        }
    }

    /**
     * Converts server seconds to whole minutes with integer division, so 930 seconds shows as 15.
     * Each setText fires afterTextChanged. On the first load isTotalChange is false and the server
     * total stays. On a reload after saving it is true, so the total is recomputed after each
     * field and ends as the sum of the new values. setSelection moves each cursor to the end of
     * its text.
     */
    private void setEditTextValue(GameProcessSecond gameProcessSecond) {
        total_edit.setText(String.valueOf(gameProcessSecond.getProcessSeconds() / 60));
        first_quarter_edit.setText(String.valueOf(gameProcessSecond.getFirstQuarterSeconds() / 60));
        first_quarter_edit.setSelection(first_quarter_edit.getText().toString().length());
        second_quarter_edit.setText(String.valueOf(gameProcessSecond.getSecondQuarterSeconds() / 60));
        second_quarter_edit.setSelection(second_quarter_edit.getText().toString().length());
        third_quarter_edit.setText(String.valueOf(gameProcessSecond.getThirdQuarterSeconds() / 60));
        third_quarter_edit.setSelection(third_quarter_edit.getText().toString().length());
        fourth_quarter_edit.setText(String.valueOf(gameProcessSecond.getFourthQuarterSeconds() / 60));
        fourth_quarter_edit.setSelection(fourth_quarter_edit.getText().toString().length());
        String text = String.valueOf(gameProcessSecond.getEndSeconds() / 60);
        year_end_edit.setText(text);
        year_end_edit.setSelection(year_end_edit.getText().toString().length());
    }

    private void setAllEditTextStatus(boolean editable) {
        // Setting the flag before changing the fields means every later edit recomputes the total.
        // The total field is left out so it stays locked.
        isTotalChange = true;
        setEditTextStatus(first_quarter_edit, editable);
        setEditTextStatus(second_quarter_edit, editable);
        setEditTextStatus(third_quarter_edit, editable);
        setEditTextStatus(fourth_quarter_edit, editable);
        setEditTextStatus(year_end_edit, editable);
    }

    private void setEditTextStatus(EditText editText, boolean editable) {
        // Both flags change together so a locked field can neither be tapped into nor take focus.
        editText.setEnabled(editable);
        editText.setFocusable(editable);
    }

    private boolean judgeInputValue() {
        // && stops at the first failing field. The quarters and the year end use different Utils
        // checks. The total is not checked because it is derived from the others.
        return Utils.judgeQuarterManageValue(first_quarter_edit) && Utils.judgeQuarterManageValue(second_quarter_edit)
                && Utils.judgeQuarterManageValue(third_quarter_edit) && Utils.judgeQuarterManageValue(fourth_quarter_edit)
                && Utils.judgeYearManageValue(year_end_edit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // isTotalChange starts false, so the setText calls made while loading server values leave
        // the server's total in place. It becomes true once setAllEditTextStatus runs, and also
        // when only one quarter is unlocked.
        if (isTotalChange) {
            // For fields 10, 10, 10, 10 and 5 the total becomes 45. A field failing
            // Utils.judgeInputValue, such as one emptied while typing, counts as zero instead of
            // being parsed.
            int totalTime = 0;
            if (Utils.judgeInputValue(first_quarter_edit)) {
                totalTime += Integer.parseInt(first_quarter_edit.getText().toString());
            }
            if (Utils.judgeInputValue(second_quarter_edit)) {
                totalTime += Integer.parseInt(second_quarter_edit.getText().toString());
            }
            if (Utils.judgeInputValue(third_quarter_edit)) {
                totalTime += Integer.parseInt(third_quarter_edit.getText().toString());
            }
            if (Utils.judgeInputValue(fourth_quarter_edit)) {
                totalTime += Integer.parseInt(fourth_quarter_edit.getText().toString());
            }
            if (Utils.judgeInputValue(year_end_edit)) {
                totalTime += Integer.parseInt(year_end_edit.getText().toString());
            }
            total_edit.setText(String.valueOf(totalTime));
        }
    }

    private GameProcessSecond formatGameProcessSeconds(JsonObject response) {
        Gson gson = new Gson();
        // Only the first element of gameProcessSeconds is used, so the response must hold at least
        // one.
        JsonObject object = response.getAsJsonArray("gameProcessSeconds").get(0).getAsJsonObject();
        return gson.fromJson(object.toString(), GameProcessSecond.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down, asks Utils whether the touch falls outside the focused view and, if
        // so, hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (Utils.isShouldHideInput(view, event)) {
                Utils.hideSoftInput(this, view);
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the touch.
        return super.dispatchTouchEvent(event);
    }
}
