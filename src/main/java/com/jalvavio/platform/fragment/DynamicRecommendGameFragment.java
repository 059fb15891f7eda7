/*
 * Shows a paged list of recommended game events, always requested with inquireType 1, and lets the
 * user follow or unfollow an event from its row or open it. List and follow requests share one
 * MyHttpUtils and return through successfulResponse, keyed by action name. Refresh and load-more
 * set start and direction before each list request. A follow click stores the event and actionType
 * and sets followPending, which the reply, a network error or a failed follow clears. A row tap
 * opens RaceActivity with the event's title and id.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.RaceActivity;
import com.jalvavio.platform.adapter.RecommendGameAdapter;
import com.jalvavio.platform.entity.GameEvents;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRecommendGameFragment extends BaseFragment implements
		ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		RecommendGameAdapter.FollowGameClickListener, ReloadCallback {
	@ViewInject(R.id.recommend_game_list_view)
	private XListView recommend_game_list_view;
	private RecommendGameAdapter adapter;
	private List<Object> gameList = new ArrayList<>();
	private MyHttpUtils httpUtils;
	private int start = 0;
	private int direction = 0;// direction 为 0 统一为刷新数据，1为加载更多数据，
	private View view;
	/**
	 * Set by onItemButtonClick and read again when the follow reply arrives.
	 */
	private GameEvents gameEvents; // 为点击推荐的赛事对象
	private int actionType;// 1为新增关注，2为取消关注
	private boolean followPending;// 关注请求是否在等待返回

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only on the first call; later calls return the cached view, keeping the loaded
		// events.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dynamic_recommend_game,
					container, false);
			ViewUtils.inject(this, view);
			httpUtils = new MyHttpUtils(this);
			loading(view); // 设置加载中
			requestGameData();
			initView();
		}

		return view;
	}

	private void initView() {
		adapter = new RecommendGameAdapter(getContext(), gameList);
		recommend_game_list_view.setOnItemClickListener(this);
		recommend_game_list_view.setXListViewListener(this);
		adapter.setFollowGameClickListener(this);
		recommend_game_list_view.setAdapter(adapter);

	}

	private void requestAttentionData(String actionObjectId) {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("actionType", actionType);
			// actionObjectType 4 marks a game event, identified by getGameEventId.
			requestParam.put("actionObjectType", 4);
			requestParam.put("actionObjectId", actionObjectId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
	}

	// 获取推荐赛事数据
	private void requestGameData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			// Always inquireType 1 for this list, with pages of 10.
			requestParam.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getGameEventsForMobile", requestParam);
	}

	@Override
	public void onItemButtonClick(GameEvents gameEvents) {
		if (followPending) {
			return;
		}
		// hasBeenAttention 0 gives actionType 1 (follow) and 1 gives 2 (unfollow).
		this.gameEvents = gameEvents;
		// 判断是否已关注
		if (gameEvents.getHasBeenAttention() == 0) {
			actionType = 1;
		} else if (gameEvents.getHasBeenAttention() == 1) {
			actionType = 2;
		} else {
			Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT)
					.show();
		}
		// Raised before sending, so a second tap before the reply returns early.
		followPending = true;
		requestAttentionData(gameEvents.getGameEventId());
	}

	@Override
	public void onRefresh() {
		direction = 0;
		start = 0;
		requestGameData();
	}

	@Override
	public void onLoadMore() {
		direction = 1;
		// Continues after the loaded events, e.g. 30 shown gives start 30.
		start = gameList.size();
		requestGameData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), RaceActivity.class);
		// position is reduced by one before indexing gameList, so position 1 opens
		// gameList.get(0); title and id go as plain extras rather than in a Bundle.
		GameEvents gameEvents = (GameEvents) gameList.get(position - 1);
		intent.putExtra("title", gameEvents.getGameEventTitle());
		intent.putExtra("gameEventId", gameEvents.getGameEventId());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		// Passes the current direction, the list to fill and the JSON key "gameEvents" to the base
		// class's refreshUI.
		case "getGameEventsForMobile":
			// 推荐赛事
			refreshUI(view, recommend_game_list_view, adapter, gameList,
					direction, jsonObject, GameEvents.class, "gameEvents");

			break;
		case "submitAttentionForMobile":
			// Cleared first, so the next follow tap is accepted after this reply.
			followPending = false;
			// 关注
			if (actionType == 1) {
				gameEvents.setHasBeenAttention(1);
			} else if (actionType == 2) {
				gameEvents.setHasBeenAttention(0);
			} else {
				Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT)
						.show();
			}
			// Redraws so the changed follow flag appears in its row.
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public void reLoginResponse() {

	}

	@Override
	public void errorResponse(VolleyError error) {
		followPending = false;

		// This fragment is passed as the ReloadCallback, so a retry returns through reload.
		error(this, view);
		recommend_game_list_view.setVisibility(View.INVISIBLE);

	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// Both checks run independently: a failed follow only clears followPending, while a failed
		// list request shows the error state and hides the list.
		if ("submitAttentionForMobile".equals(action)) {
			followPending = false;
		}
		if ("getGameEventsForMobile".equals(action)) {
			error(this, view);
			recommend_game_list_view.setVisibility(View.INVISIBLE);
		}
	}

	// 失败后重新加载
	@Override
	public void reload() {
		// Repeats the list request with the current start and direction.
		requestGameData();
	}

}
