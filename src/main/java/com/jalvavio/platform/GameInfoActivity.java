/*
 * Shows one game's details from the server and sends the user on to enrollment, rule or forecast
 * links, year and quarter management, a year reset, or the game itself. onCreate reads the launch
 * bundle, wires the listeners and requests the game data. The "getWebGamesForMobile" reply fills
 * the detail views and then requests "getGameRunYearForMobile", whose reply rebuilds the run-year
 * rows. A confirmed reset sends "submitControlForMobile", and on success the same chain starts
 * again. The callbacks fill game, gameRunYear and gameRunYearList, and the click handlers read
 * them.
 */
package com.jalvavio.platform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.GameRunYear;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.BaseCourseFragment;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomGameDialog;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network results come back through the ResponseListener methods, which dispatch on the action
 * string given to getDataByJSONObject.
 */
public class GameInfoActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

	@ViewInject(R.id.title_bar_btn_back)
	private ImageButton btn_back;
	@ViewInject(R.id.title_bar_image_btn)
	private ImageButton btn_image;
	@ViewInject(R.id.text_game_model)
	private TextView game_model;
	@ViewInject(R.id.text_game_rule)
	private TextView game_rule;
	@ViewInject(R.id.text_game_name)
	private TextView game_name;
	@ViewInject(R.id.text_game_info_rule)
	private TextView game_info_rule;
	@ViewInject(R.id.text_game_info_market_forecast)
	private TextView game_info_market_forecast;
	@ViewInject(R.id.text_game_info_start_date)
	private TextView game_info_start_date;
	@ViewInject(R.id.text_game_field_count)
	private TextView game_field_count;
	@ViewInject(R.id.text_game_group_count)
	private TextView game_group_count;
	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;
	@ViewInject(R.id.game_info_scroll_view)
	private ScrollView scrollView;
	@ViewInject(R.id.game_run_year_layout)
	private LinearLayout game_run_year_layout;
	@ViewInject(R.id.game_info_layout)
	private LinearLayout game_info_layout;
	@ViewInject(R.id.game_info_bottom_enter_game)
	private Button btn_enter_game;
	@ViewInject(R.id.game_info_bottom_layout)
	private LinearLayout bottom_layout;
	@ViewInject(R.id.game_info_bottom_year_manage)
	private Button btn_year_manage;	
	@ViewInject(R.id.game_info_bottom_quarter_manage)
	private Button btn_quarter_manage;
	@ViewInject(R.id.game_info_bottom_year_reset)
	private Button btn_year_reset;

	/**
	 * Created on first use by whichever request method runs first, then shared by all three
	 * request methods; it is built with this activity.
	 */
	private MyHttpUtils httpUtils;
	private SVProgressHUD loading;
	private String clubId;
	private String gameId;
	private String classId = "";
	// 判断是否为第一年的值
	private int isTheFirstYear;
	private int platformModule;
	// 未传入gameRunYear时使用的默认值
	private int defaultGameRunYear = -1;
	/**
	 * Sent with the run-year query, the reset request and both management screens; it stays -1
	 * when the launcher passed none.
	 */
	private int gameRunYear;
	/**
	 * Null until a game reply parses; the enroll button retries the fetch instead of navigating
	 * while it is null.
	 */
	private Game game;
	private User user;
	/**
	 * Cleared and refilled on each run-year reply, then rendered by setGameRunYear.
	 */
	private List<GameRunYear> gameRunYearList = new ArrayList<GameRunYear>();
	private CustomGameDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_info);
		ViewUtils.inject(this);
		Utils.setStatusBar(this, R.color.primary_red, title_bar);
		// 获取数据库中user的信息
		user = MyDbUtils.getUser();
		// The bundle must be read before requestGameData, because the request sends gameId taken
		// from it.
		getTransitiveData();
		initView();		
		requestGameData();
		loading();
	}
	
	@Override
	public int layoutID() {
		return 0;
	}

	@Override
	public void init() {
	}

	private void initView() {
		btn_back.setOnClickListener(this);
		btn_image.setOnClickListener(this);
		game_info_rule.setOnClickListener(this);
		game_info_market_forecast.setOnClickListener(this);
		btn_enter_game.setOnClickListener(this);
		btn_year_manage.setOnClickListener(this);
		btn_quarter_manage.setOnClickListener(this);
		btn_year_reset.setOnClickListener(this);
		
		// 修改比赛名称的字体
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/MFLiHei_Noncommercial-Regular.otf");        
        game_name.setTypeface(fontTypeface);
        
        // The HUD is later used to show the reset progress and its outcome.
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
			// Details have not arrived yet, possibly because the first request failed, so this
			// click retries the fetch rather than opening enrollment without an enrollType.
			if (game == null) {
				requestGameData();
				loading();
				return;
			}
			// Opens the enroll screen with the game's enroll type and the ids received at launch,
			// and flags it as opened from this screen.
			Intent intent = new Intent(this, GameEnrollActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("platformModule", platformModule);
			bundle.putString("gameId", gameId);
			bundle.putInt("enrollType", game.getEnrollType());
			bundle.putString("classId", classId);
			bundle.putString("clubId", clubId);
			bundle.putBoolean("isFromGameInfo", true);
			intent.putExtra("bundle", bundle);
			this.startActivity(intent);
			overridePendingTransition(R.anim.right_in, 0);
			break;
		case R.id.text_game_info_rule: {
			Intent intentRules = new Intent(this, GameLinkActivity.class);
			Bundle bundleRules = new Bundle();
			bundleRules.putString("linkName", game.getRuleName());
			bundleRules.putString("showLink", game.getRuleShowLink());
			intentRules.putExtra("bundle", bundleRules);
			this.startActivity(intentRules);
			overridePendingTransition(R.anim.right_in, 0);
		}
			break;
		case R.id.text_game_info_market_forecast: {
			Intent intentForecast = new Intent(this, GameLinkActivity.class);
			Bundle bundleForecast = new Bundle();
			bundleForecast.putString("linkName", game.getForecastName());
			bundleForecast.putString("showLink", game.getForecastShowLink());
			intentForecast.putExtra("bundle", bundleForecast);
			this.startActivity(intentForecast);
			overridePendingTransition(R.anim.right_in, 0);
		}
			break;
		case R.id.game_info_bottom_enter_game:
			// Only gameRole 3 may enter the game; any other role gets a toast.
			if (game.getGameRole() == 3) {
				goGame();
			} else {
				Toast.makeText(this, "您不是参赛者哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.game_info_bottom_year_manage:
			// Year management gets the run year and the first-year flag exactly as this screen
			// received them.
			Intent yearIntent = new Intent(this, GameYearManageActivity.class);
			Bundle yearBundle = new Bundle();
			yearBundle.putString("gameId", game.getGameId());
			yearBundle.putInt("gameRunYear", gameRunYear);
			yearBundle.putInt("isTheFirstYear", isTheFirstYear);
			yearIntent.putExtra("bundle", yearBundle);
			this.startActivity(yearIntent);
			overridePendingTransition(R.anim.right_in, 0);
			break;
		case R.id.game_info_bottom_quarter_manage:
			Intent quarterIntent = new Intent(this, GameQuarterManageActivity.class);
			Bundle quarterBundle = new Bundle();
			quarterBundle.putString("gameId", game.getGameId());
			quarterBundle.putInt("gameRunYear", gameRunYear);			
			quarterIntent.putExtra("bundle", quarterBundle);
			this.startActivity(quarterIntent);
			overridePendingTransition(R.anim.right_in, 0);
			break;
		// A reset first needs confirmation in a dialog; the request is sent only from its confirm
		// button.
		case R.id.game_info_bottom_year_reset:
			showYearResetDialog();		
			break;
		}
	}	

	private void getTransitiveData() {
		// Assumes the launcher put a "bundle" extra. Missing string ids come back null, and
		// missing ints come back 0, except gameRunYear, which falls back to -1.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		gameId = bundle.getString("gameId");
		classId = bundle.getString("classId");
		clubId = bundle.getString("clubId");
		platformModule = bundle.getInt("platformModule");
		// 获取传过来的设置的gameRunYear值，如果没有，则将默认值获取到
		gameRunYear = bundle.getInt("gameRunYear", defaultGameRunYear);
		isTheFirstYear = bundle.getInt("isTheFirstYear", 0);
	}

	// 从服务器获取比赛的详细数据
	private void requestGameData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("gameId", gameId);
			// Asks for the first page of up to 10 games for this gameId; formatGame reads only the
			// first entry.
			requestParam.put("start", 0);
			requestParam.put("limit", 10);
			requestParam.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same action string is the key successfulResponse and failResponse switch on.
		httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
	}
	
	//获取比赛的年信息
	private void requestGameRunYearData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("gameId", gameId);
			// May send -1 when no run year was passed at launch.
			requestParam.put("gameRunYear", gameRunYear);
			requestParam.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getGameRunYearForMobile", requestParam);
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "getWebGamesForMobile":
			// formatGame returns null after closing the screen when the reply holds no usable
			// game, so the chain stops here.
			game = formatGame(jsonObject);			
			if (game != null) {
				setGameDetailData();
				// Run years are fetched only after the details have been shown, so both refresh
				// together.
				requestGameRunYearData();
			}
			break;
		case "getGameRunYearForMobile":
			formatGameRunYear(jsonObject);
			setGameRunYear();
			success();
			break;
		case "submitControlForMobile":
			loading.showSuccessWithStatus("重置成功");
			// Restarts the full chain so the details, the bottom bar and the year rows reflect the
			// reset.
			requestGameData();
			break;
		}			
	}

	@Override
	public void reLoginResponse() {
	}

	@Override
	public void errorResponse(VolleyError error) {
		// The retry for any network error restarts from the game request, even when the failed
		// call was the run-year or reset request.
		error(new ReloadCallback() {
			@Override
			public void reload() {
				requestGameData();
				loading();
			}
		});
	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// Only reset failures are reported; a failed game or run-year reply shows nothing here.
		switch (action) {
		case "submitControlForMobile":
			loading.showErrorWithStatus("重置失败");
			break;
		}
	}
	
	private void setGameDetailData() {
		// Each refresh, including the one after a reset, scrolls back to the top.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		setGameModel(game.getGameType(), game.getEnrollType());
		// The ceiling is the group count times the field count, so 4 groups and 3 fields show the
		// label followed by "(12)".
		game_group_count
				.setText(getResources().getString(R.string.game_info_group_ceiling)
						+ "("
						+ (game.getGroupCount() * game
								.getGameFieldCount()) + ")");
		setGameRule(game.getIsCustomRule());
		game_field_count
				.setText(getResources().getString(R.string.game_info_filed_count)
						+ "(" + game.getGameFieldCount() + ")");
		game_name.setText(game.getGameName());
		game_info_rule.setText(game.getRuleName());
		game_info_market_forecast.setText(game.getForecastName());
		game_info_start_date.setText(Utils.getDateByTimestamp(
				game.getGameStartDate(), "MM-dd  HH:mm"));
		setBottomBar(game.getControlType(), game.getGameRole());
	}

	/**
	 * An unrecognised gameType hides the label. Types 2 and 4 map the same way: enrollType 1 shows
	 * captain appoint and anything else shows free entry. For type 3, enrollType 2 shows captain
	 * appoint, 3 shows club appoint and any other value shows school appoint.
	 */
	private void setGameModel(int gameType, int enrollType) {
		switch (gameType) {
		default:
			game_model.setVisibility(View.INVISIBLE);
			break;
		case 1:
			game_model
					.setText(getResources().getString(R.string.game_info_captain_appoint));
			break;
		case 2:
			if (enrollType == 1) {
				game_model.setText(getResources().getString(
						R.string.game_info_captain_appoint));
			} else {
				game_model.setText(getResources().getString(
						R.string.game_info_free_entry));
			}
			break;
		case 3:
			if (enrollType == 2) {
				game_model.setText(getResources().getString(
						R.string.game_info_captain_appoint));
			} else if (enrollType == 3) {
				game_model.setText(getResources().getString(
						R.string.game_info_club_appoint));
			} else {
				game_model.setText(getResources().getString(
						R.string.game_info_school_appoint));
			}
			break;
		case 4:
			if (enrollType == 1) {
				game_model.setText(getResources().getString(
						R.string.game_info_captain_appoint));
			} else {
				game_model.setText(getResources().getString(
						R.string.game_info_free_entry));
			}
			break;
		}
	}

	/**
	 * 0 shows the official rule label, 1 shows the custom rule label, and any other value hides
	 * the label.
	 */
	private void setGameRule(int isCustomRule) {
		switch (isCustomRule) {
		case 0:
			game_rule.setText(getResources().getString(
					R.string.game_info_official_rule));
			break;
		case 1:
			game_rule.setText(getResources().getString(
					R.string.game_info_custom_rule));
			break;
		default:
			game_rule.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * The management bar appears only for controlType 2 with gameRole 1; for example, controlType
	 * 2 with role 3 still gets the enter button.
	 */
	private void setBottomBar(int controlType, int gameRole) {
		if (controlType == 2 && gameRole == 1) { // 显示底部管理按钮栏，隐藏进入比赛按钮
			btn_enter_game.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
		} else {
			btn_enter_game.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("InflateParams")
	private void setGameRunYear() {
		// Old rows are removed first, so replies that repeat, such as after a reset, do not
		// duplicate the years.
		game_run_year_layout.removeAllViews();
		for (int i = 0; i < gameRunYearList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_game_run_year_layout, null, false);
			TextView year = (TextView) view.findViewById(R.id.text_game_info_start_date_year);
			TextView start_date = (TextView) view.findViewById(R.id.text_game_info_start_date);
			// The year number is converted by Utils.getChineseByArabicNumerals before it is placed
			// in the label.
			year.setText("第" + Utils.getChineseByArabicNumerals(gameRunYearList.get(i).getGameRunYear()) + "年始 :");
			start_date.setText(Utils.getDateByTimestamp(gameRunYearList.get(i).getGameRunYearStartDate(), "MM-dd  HH:mm"));
			game_run_year_layout.addView(view);
		}
	}
	
	private void showYearResetDialog() {
		String title = getResources().getString(R.string.game_dialog_year_reset_title);
		String description = getResources().getString(R.string.game_dialog_year_reset_description);
		// Kept in a field so the anonymous listener can dismiss it.
		dialog = new CustomGameDialog(this, title, description);
		dialog.setClickListener(new CustomGameDialog.CustomDialogClickListener() {
			
			@Override
			public void onConfirmClick() {
				// The request is sent before the HUD appears; the reply then replaces the status
				// with the success or error message.
				requestSubmitControl();
				dialog.dismiss();
				loading.showWithStatus("重置中");
			}
			
			@Override
			public void onCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * The reset sends the game's field id and the current gameRunYear with actionType 5, so the
	 * game must already be loaded.
	 */
	private void requestSubmitControl() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("gameId", game.getGameId());
			requestParam.put("gameFieldId", game.getGameFieldId());
			requestParam.put("gameRunYear", gameRunYear);
			requestParam.put("actionType", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitControlForMobile", requestParam);
	}
	
	/**
	 * Any exception counts as a reset game: a missing "games" array, an empty one (get(0) throws)
	 * or an entry Gson cannot map. In that case the user gets a toast, the course fragment's
	 * chapters are refreshed if that instance exists, the screen closes and null is returned.
	 */
	private Game formatGame(JsonObject response) {
		Gson gson = new Gson();
		JsonArray data = response.getAsJsonArray("games");
		Game game = null;
		try {
			JsonObject value = data.get(0).getAsJsonObject();
			game = gson.fromJson(value.toString(), Game.class);
		} catch (Exception e) {
			Toast.makeText(this, "比赛已被重置，请重新进入", Toast.LENGTH_SHORT).show();
			if (BaseCourseFragment.instance != null) {
				BaseCourseFragment.instance.refreshChapter();
			}
			finish();
			overridePendingTransition(0, R.anim.right_out);
		}

		return game;
	}
	
	private void formatGameRunYear(JsonObject response) {
		// Clearing first makes each reply replace the list instead of adding to it; elements keep
		// the server's order.
		gameRunYearList.clear();
		Gson gson = new Gson();
		JsonArray gameRunYearsArray = response.getAsJsonArray("gameRunYears");
		for (int i = 0; i < gameRunYearsArray.size(); i++) {
			JsonObject values = gameRunYearsArray.get(i).getAsJsonObject();
			GameRunYear gameRunYear = gson.fromJson(values.toString(),
					GameRunYear.class);
			gameRunYearList.add(gameRunYear);
		}
	}
	
	/**
	 * Passes the user's id and token together with the game's group and status; the target gets
	 * the game field id, not the game's own id, under the key "gameId".
	 */
	private void goGame()
	{
		Intent intent = new Intent(this, mReactActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("groupId", game.getGroupId());
		bundle.putString("gameId", game.getGameFieldId());
		bundle.putString("gameStatus", game.getGameStatus()+"");
		bundle.putString("userId", user.getUserId());
		bundle.putString("userToken", user.getUserToken());
		Log.i("groupId",game.getGroupId());
		Log.i("gameId",game.getGameFieldId());
		Log.i("userId",user.getUserId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
