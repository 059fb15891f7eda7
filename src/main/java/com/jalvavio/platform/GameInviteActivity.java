/*
 * Searchable, paged list of users to choose from for a game invite; choosing one returns that
 * user's id to the caller and closes the screen. onCreate reads the launch bundle, binds the
 * adapter to the shared userList and fetches the first page. Search, pull-to-refresh and load-more
 * each set searchWord, start and direction before calling requestUserData. Replies go to refreshUI
 * with the current direction. enrollType decides which scope the query uses.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.GameInviteListAdapter;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomEditText;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInviteActivity extends BaseActivity implements View.OnClickListener,
	TextView.OnEditorActionListener, ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.game_invite_search_edit_text) private CustomEditText editText;
	@ViewInject(R.id.title_bar_cancel) private TextView cancel;
	@ViewInject(R.id.game_invite_user_list_view) private XListView listView;
	@ViewInject(R.id.title_bar) private RelativeLayout title_bar;
	
	/**
	 * Chooses the query variant; a value outside 1 to 4 sends a request with no parameters.
	 */
	private int enrollType;
	private int platformModule;
	private String searchWord = "";
	private MyHttpUtils httpUtils;
	/**
	 * Offset of the next page: 0 for the first page or a new search, the number of users already
	 * loaded for load-more.
	 */
	private int start = 0;
	/**
	 * 0 for refresh or a new search, 1 for load-more; passed to refreshUI with each reply.
	 */
	private int direction = 0;
	private GameInviteListAdapter adapter;
	private String gameId = "";
	private String classId = "";
	private String clubId = "";
	private String schoolId = "";
	/**
	 * The adapter is built over this same list, and onLoadMore reads its size as the next offset.
	 */
	private List<Object> userList = new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_invite);
		ViewUtils.inject(this);
		Utils.setStatusBar(this, R.color.primary_red, title_bar);
		// The bundle must be read before initView, because the adapter takes platformModule from
		// it, and before the first request.
		getTransitiveData();
		initView();
		requestUserData();
	}
	
	@Override
	public int layoutID() {
		return 0;
	}

	@Override
	public void init() {
	}

	private void initView() {
		editText.setOnEditorActionListener(this);
		cancel.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new GameInviteListAdapter(this, platformModule, userList);
		listView.setAdapter(adapter);
	}
	
	private void getTransitiveData() {
		Bundle bundle = getIntent().getBundleExtra("bundle"); 
		gameId = bundle.getString("gameId");
		enrollType = bundle.getInt("enrollType");
		platformModule = bundle.getInt("platformModule");
		classId = bundle.getString("classId");
		clubId = bundle.getString("clubId");
		schoolId = bundle.getString("schoolId");
	}
	
	private void requestUserData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a null id is turned into an empty
			// string to keep the key in the request.
			if (classId == null) {
				classId = "";
			}
			if (clubId == null) {
				clubId = "";
			}
			if (classId == null) {
				classId = "";
			}
			// Each variant asks for 10 users. Enroll types 1 and 2 query by class and club with
			// inquireType 1, type 3 queries by club with inquireType 7, and type 4 queries by
			// school with inquireType 8.
			switch (enrollType) {
			case 1:
			case 2:
				requestParam.put("classId", classId);
				requestParam.put("searchWord", searchWord);
				requestParam.put("platformModule", platformModule);
				requestParam.put("clubId", clubId);
				requestParam.put("gameId", gameId);
				requestParam.put("start", start);
				requestParam.put("limit", 10);
				requestParam.put("inquireType", 1);
				break;
			case 3:
				requestParam.put("clubId", clubId);
				requestParam.put("gameId", gameId);
				requestParam.put("searchWord", searchWord);
				requestParam.put("start", start);
				requestParam.put("limit", 10);
				requestParam.put("inquireType", 7);
				break;
			case 4:
				requestParam.put("schoolId", schoolId);
				requestParam.put("gameId", gameId);
				requestParam.put("searchWord", searchWord);
				requestParam.put("start", start);
				requestParam.put("limit", 10);
				requestParam.put("inquireType", 8);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_cancel:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Triggered by the keyboard's search action or by an Enter key event; the event can be
		// null for keyboard actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String text = editText.getText().toString();
			// Blank input sends nothing but is still reported as handled; text with emoji is
			// rejected with a toast.
			if (!TextUtils.isEmpty(text.trim())) {
				if (Utils.isEmojiCharacter(text.trim())) {
					Toast.makeText(this, getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT)
							.show();
				} else {
					// The untrimmed text becomes the search word, and paging restarts from the
					// first page.
					searchWord = text;
					start = 0;
					direction = 0;
					requestUserData();
					Utils.hideSoftInput(this, editText);
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "getUsersForMobile":
			refreshUI(listView, adapter, userList, direction, jsonObject,
					User.class, "users");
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
				requestUserData();
				loading();
			}
		});
	}

	@Override
	public void failResponse(String action, JsonObject response) {
	}

	@Override
	public void onRefresh() {
		start = 0;
		direction = 0;
		requestUserData();
	}

	@Override
	public void onLoadMore() {
		// The next page starts after the users already loaded; after two pages of 10, start is 20.
		start = userList.size();
		direction = 1;
		requestUserData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is cast to User; its id goes back to the caller as the "userId" extra with
		// RESULT_OK.
		String userId = ((User) parent.getAdapter().getItem(position)).getUserId();
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(0, R.anim.right_out);		
	}
}
