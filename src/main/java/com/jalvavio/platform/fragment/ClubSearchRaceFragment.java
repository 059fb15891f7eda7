/*
 * Lists game events found for a search word, with paging and a follow button on each row, and
 * opens the race screen when a row is tapped. onCreateView builds the view once, takes the word
 * from the "content" argument and, when arguments are present, requests the first ten events.
 * Refresh and load-more change start and direction, then request again. successfulResponse handles
 * both page replies and follow replies, told apart by action name. clearList and addList let a
 * caller change the rows directly, and followPending with the stored gameEvents keeps follow
 * requests one at a time.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubSearchActivity;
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

public class ClubSearchRaceFragment extends BaseFragment implements
		ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		RecommendGameAdapter.FollowGameClickListener,ReloadCallback {
	@ViewInject(R.id.recommend_game_list_view)
	private XListView recommend_game_list_view;

	private MyHttpUtils httpUtils;
	/**
	 * 0 on refresh; on load-more, the number of events already held.
	 */
	private int start = 0;
	/**
	 * 0 after onRefresh and 1 after onLoadMore; it is passed to refreshUI with each page.
	 */
	private int direction = 0;
	private View view;
	private List<Object> gameList = new ArrayList<Object>();
	private RecommendGameAdapter adapter;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;
	/**
	 * 1 means follow and 2 means unfollow; it is kept until the follow reply is handled.
	 */
	private int actionType;
	private boolean followPending;// 关注请求是否在等待返回
	/**
	 * The event whose follow button was last tapped; the reply updates this same object.
	 */
	private GameEvents gameEvents;
	private Button itemFollowButton;
	/**
	 * Empty until the arguments or the one-argument constructor set it.
	 */
	private String searchWord = "";

	public ClubSearchRaceFragment() {

	}

	/**
	 * Sets no arguments, so onCreateView will not send a request for a fragment built this way.
	 */
	public ClubSearchRaceFragment(String searchWord) {
		this.searchWord = searchWord;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dynamic_recommend_game,
					container, false);
			ViewUtils.inject(this, view);
			httpUtils = new MyHttpUtils(this);
			Bundle bundle = getArguments();
			loading(view);
			if (bundle != null) {
				searchWord = bundle.getString("content");
				requestGameData();
			}
			initView();
		}
		return view;
	}

	private void initView() {
		recommend_game_list_view.setOnItemClickListener(this);
		recommend_game_list_view.setXListViewListener(this);
		adapter = new RecommendGameAdapter(getContext(), gameList);
		adapter.setFollowGameClickListener(this);
		recommend_game_list_view.setAdapter(adapter);
	}

	/**
	 * Requests ten events matching the word, with inquireType 6, from start; the reply comes under
	 * "getGameEventsForMobile". For example, start is 0 on refresh and 10 after one full page.
	 */
	private void requestGameData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			requestParam.put("inquireType", 6);
			requestParam.put("searchWord", searchWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getGameEventsForMobile", requestParam);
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
		start = gameList.size();
		requestGameData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), RaceActivity.class);
		// Reads straight from gameList at the list position less one, so position 1 maps to the
		// first event.
		GameEvents gameEvents = (GameEvents) gameList.get(position - 1);
		intent.putExtra("title", gameEvents.getGameEventTitle());
		intent.putExtra("gameEventId", gameEvents.getGameEventId());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "getGameEventsForMobile":
			refreshUI(view, recommend_game_list_view, adapter, gameList,
					direction, jsonObject, GameEvents.class, "gameEvents");
			// An empty list after this page makes the host ClubSearchActivity swap in the
			// empty-result fragment; the cast needs that host.
			if (gameList.size() == 0) {
				final ClubSearchActivity clubSearchActivity = (ClubSearchActivity)getActivity();
				clubSearchActivity.setFragment(new ClubSearchEmptyFragment());
			}
			break;			
		case "submitAttentionForMobile":
			followPending = false;
			// Flips the stored event's flag to the state just requested and redraws the rows.
			if (actionType == 1) {
				gameEvents.setHasBeenAttention(1);
			} else if (actionType == 2) {
				gameEvents.setHasBeenAttention(0);
			} else {
				Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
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
		// Any network error releases the follow lock and shows the error state with this fragment
		// as the reload callback, then hides the list.
		followPending = false;
		error(this, view);
		recommend_game_list_view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// Only a failed follow request clears the lock here.
		if ("submitAttentionForMobile".equals(action)) {
			followPending = false;
		}

	}

	/**
	 * clearList and addList both notify the adapter made in initView, so they need onCreateView to
	 * have run first.
	 */
	public void clearList() {
		if(gameList != null) {
			gameList.clear();
			adapter.notifyDataSetChanged();
		}
		
	}

	public void addList(List<Object> list) {
		if(gameList != null) {
			gameList.addAll(list);
			adapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Stores the word under "content", the key that onCreateView reads to start the first search.
	 */
	public static ClubSearchRaceFragment newFragment(String str) {
		ClubSearchRaceFragment fragment = new ClubSearchRaceFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", str);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Same follow request as in the club list, but with actionObjectType 4 and the event id.
	 */
	private void requestAttentionData(String actionObjectId){
		if(httpUtils == null){
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("actionType", actionType);
			requestParam.put("actionObjectType", 4);
			requestParam.put("actionObjectId", actionObjectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
	}
	@Override
	public void onItemButtonClick(GameEvents gameEvent) {
		// Ignores taps while a follow request is waiting for its reply.
		if (followPending) {
			return;
		}
		this.gameEvents = gameEvent;
		// A flag of 0 leads to a follow request and 1 to an unfollow.
		if (gameEvent.getHasBeenAttention() == 0) {
			actionType = 1;
		} else if (gameEvent.getHasBeenAttention() == 1) {
			actionType = 2;
		} else {
			Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
		}
		followPending = true;
		requestAttentionData(gameEvent.getGameEventId());
		
	}

	@Override
	public void reload() {
		requestGameData();
	}
}
