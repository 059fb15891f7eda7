/*
 * Lists the games for one game id in pages and opens the game info screen for a tapped row. The
 * parent course fragment holds this fragment's Handler and sends it the running year and a
 * first-visit flag. The first message whose year is not -1 starts the first request, and a year of
 * -1 shows the empty state instead. Requests go out under "getWebGamesForMobile" with the game id
 * and paging values, and the replies go to the inherited refreshUI. Pull-to-refresh is passed to
 * the parent, while refreshGameData and load-more reload or extend the list here.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.GameInfoActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.BaseStudyGameListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCourseTeachingFragment extends BaseFragment implements ResponseListener, Handler.Callback,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static BaseCourseTeachingFragment instance;
	@ViewInject(R.id.base_course_teaching_list_view) private XListView listView;
	@ViewInject(R.id.no_content) private RelativeLayout loadLayout;
	private View view;
	private MyHttpUtils httpUtils;
	private User user;
	private BaseStudyGameListAdapter adapter;
	private List<Object> gamesList = new ArrayList<>();
	/**
	 * Set by the first request and never cleared, so handleMessage starts at most one load. Later
	 * loads come from refreshGameData, load-more or the error reload.
	 */
	private boolean isRequest = false;
	private int gameRunYear;//游戏当前所跑的年份
	private int isTheFirstYear;//学生是否第一次访问这个课程
	/**
	 * With 10 games held, load-more sets this to 10 and asks for up to 10 more.
	 */
	private int start = 0;
	private int direction = 0;
	private Handler handler = new Handler(this);
	/**
	 * Set by the one-argument constructor or by refreshGameData; the no-argument constructor
	 * leaves it null.
	 */
	private String gameId;

	public BaseCourseTeachingFragment(){

	}

	public BaseCourseTeachingFragment(String gameId){
		this.gameId = gameId;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(this.view == null){
			this.view = inflater.inflate(R.layout.fragment_base_course_teaching, container, false);

			ViewUtils.inject(this, this.view);

			this.httpUtils = new MyHttpUtils(this);

			this.initView();

			BaseCourseFragment.instance.setHandler(this.handler);
		}

		return this.view;
	}

	private void initView() {

		this.listView.setXListViewListener(this);
		this.listView.setOnItemClickListener(this);

		this.adapter = new BaseStudyGameListAdapter(getContext(),this.gamesList);
		this.listView.setAdapter(this.adapter);
	}

	@Override
	public void onRefresh() {
		// Does not reset or request here; the refresh goes through the parent's refreshChapter.
		BaseCourseFragment.instance.refreshChapter();
	}

	@Override
	public void onLoadMore() {

		this.direction = 1;
		this.start = this.gamesList.size();
		this.requestGameData();
	}

	/**
	 * Replaces the game id and requests the first page from offset 0.
	 */
	public void refreshGameData(String gameId) {

		this.gameId = gameId;
		this.direction = 0;
		this.start = 0;
		this.requestGameData();
	}

	private void requestGameData() {

		this.isRequest = true;

		if (this.httpUtils == null) {

			this.httpUtils = new MyHttpUtils(this);
		}

		if (this.user == null) {

			this.user = MyDbUtils.getUser();
		}

		JSONObject requestParam = new JSONObject();

		try {
			requestParam.put("gameId", this.gameId);
			requestParam.put("start", this.start);
			requestParam.put("limit", 10);
			requestParam.put("inquireType", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Kept for the next row tap, which forwards both values to the game info screen.
		this.gameRunYear= msg.arg1;
		this.isTheFirstYear = msg.arg2;

		if(msg.arg1 == -1){ // no running year: show the empty state
			this.listView.setVisibility(View.GONE);
			this.loadLayout.setVisibility(View.VISIBLE);
			this.empty(view);

		}else{
			this.listView.setVisibility(View.VISIBLE);
			this.loadLayout.setVisibility(View.GONE);
			// After the first load, later messages only switch between the list and the empty
			// layout.
			if (!this.isRequest) {

				requestGameData();
				loading(this.view);
			}
		}
		return true;
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {

		switch (action) {

			case "getWebGamesForMobile":

				this.listView.setVisibility(View.VISIBLE);

				// Hands the reply to refreshUI with the "games" key and the Game type.
				this.refreshUI(this.view, this.listView, this.adapter, this.gamesList, this.direction, jsonObject, Game.class, "games");

				break;

			default:
				break;
		}
	}

	@Override
	public void reLoginResponse() {

	}

	@Override
	public void errorResponse(VolleyError error) {

		// The error view's reload repeats the request with the same game id, start and direction.
		this.listView.setVisibility(View.GONE);

		this.error(new ReloadCallback() {

			@Override
			public void reload() {

				requestGameData();
				loading(view);

			}
		}, this.view);
	}

	@Override
	public void failResponse(String action, JsonObject response) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped game is read through the adapter with the position as given.
		Game game = (Game)parent.getAdapter().getItem(position);

		Intent intent = new Intent(getActivity(), GameInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("gameId", game.getGameId());
		// user is filled by requestGameData, which has run before any row exists.
		bundle.putString("classId", this.user.getClassId());
		bundle.putInt("platformModule", 1);
		bundle.putInt("gameRunYear",gameRunYear);
		bundle.putInt("isTheFirstYear",isTheFirstYear);
		intent.putExtra("bundle", bundle);

		this.startActivity(intent);
		this.getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		// The handler is registered with the parent again only when the fragment is shown, not
		// when it is hidden.
		if (!hidden) {

			BaseCourseFragment.instance.setHandler(this.handler);
		}
	}
}
