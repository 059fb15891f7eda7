/*
 * Shows paged club search results for a search word and lets the user follow or unfollow a club
 * from its row. onCreateView inflates the layout once and reads the word from the "content"
 * argument that newFragment sets. Only when arguments exist does it ask for the first page;
 * pull-to-refresh and load-more send the same request again with a new start offset. Every reply
 * comes back through successfulResponse, which tells a club page from a follow result by its
 * action name. The tapped club and a pending flag are kept between onItemButtonClick and the
 * reply, so only one follow request is in flight at a time.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubDetailActivity;
import com.jalvavio.platform.ClubSearchActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.RecommendClubAdapter;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubSearchClubFragment extends BaseFragment
		implements ResponseListener, AdapterView.OnItemClickListener ,XListView.IXListViewListener,RecommendClubAdapter.FollowClubClickListener,ReloadCallback{

	@ViewInject(R.id.recommend_club_list_view)
	private XListView recommend_club_list_view;

	private RecommendClubAdapter adapter;
	
	private MyHttpUtils httpUtils;
	/**
	 * Offset of the first club to ask for: 0 on refresh, and the current list size on load-more.
	 */
	private int start = 0;
	/**
	 * 0 after onRefresh and 1 after onLoadMore; it is handed to refreshUI with each page of
	 * results.
	 */
	private int direction = 0;
	private View view;
	/**
	 * The same list object is given to the adapter in initView and to refreshUI, and its size sets
	 * the load-more offset.
	 */
	private List<Object> clubList = new ArrayList<Object>();
	private String searchWord;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;

	/**
	 * 1 to follow, 2 to unfollow; it is chosen in onItemButtonClick and read again when the reply
	 * arrives.
	 */
	private int actionType;
	private boolean followPending;// 关注请求是否在等待返回
	/**
	 * The club whose follow button was last tapped; the follow reply flips its hasBeenAttention
	 * flag.
	 */
	private Club club;
	private int inquireType;

	public ClubSearchClubFragment(){
		
	}
	
	/**
	 * Stores the word and type in fields but sets no arguments, so onCreateView sends no request
	 * for a fragment made this way; newFragment is the path that loads results.
	 */
	public ClubSearchClubFragment(String searchWord, int inquireType) {
		this.searchWord = searchWord;
		this.inquireType = inquireType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so when the fragment's view is created again, the
		// same view is returned and no new search is sent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dynamic_recommend_club,
					container, false);
			ViewUtils.inject(this, view);
			httpUtils = new MyHttpUtils(this);
			Bundle bundle = getArguments();
			loading(view);
			if (bundle != null) {
				searchWord = bundle.getString("content");
				requestClubData();
			}
			initView();
		}
		return view;
	}

	private void initView() {
		recommend_club_list_view.setOnItemClickListener(this);
		recommend_club_list_view.setXListViewListener(this);
		adapter = new RecommendClubAdapter(getContext() ,clubList);
		adapter.setFollowClubClickListener(this);
		recommend_club_list_view.setAdapter(adapter);
	}

	
	/**
	 * Asks for ten clubs matching searchWord, starting at start; the reply arrives in
	 * successfulResponse under "getClubsForMobile". For example, after two full pages the list
	 * holds 20 clubs, so load-more sends start 20.
	 */
	private void requestClubData(){
		if(httpUtils == null){
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			requestParam.put("searchWord", searchWord);
			requestParam.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		httpUtils.getDataByJSONObject("getClubsForMobile", requestParam);
	}
	
	/**
	 * Sends a follow (actionType 1) or unfollow (2) for the given club id, with actionObjectType
	 * 1; the reply is handled under "submitAttentionForMobile".
	 */
	private void requestAttentionData(String actionObjectId){
		if(httpUtils == null){
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("actionType", actionType);
			requestParam.put("actionObjectType", 1);
			requestParam.put("actionObjectId", actionObjectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
	}
	
	@Override
	public void onItemButtonClick(Club club) {
		if (followPending) {
			return;
		}
		// The club is kept so that the response can update this same object. Further clicks are
		// ignored until it arrives.
		this.club = club;
		// A flag of 0 leads to a follow request and 1 to an unfollow, which matches how the reply
		// flips the flag.
		if (club.getHasBeenAttention() == 0) {
			actionType = 1;
		} else if (club.getHasBeenAttention() == 1) {
			actionType = 2;
		} else {
			Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
		}
		followPending = true;
		requestAttentionData(club.getClubId());
	}

	@Override
	public void onRefresh() {
		direction = 0;
		start = 0;
		requestClubData();
	}

	@Override
	public void onLoadMore() {
		direction = 1;
		start = clubList.size();
		requestClubData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the list's own adapter rather than from clubList, so the
		// position is used just as the list reports it.
		String clubId = ((Club)parent.getAdapter().getItem(position)).getClubId();
		Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("clubId", clubId);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);		
	}
	

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "getClubsForMobile":
			refreshUI(view, recommend_club_list_view, adapter, clubList, direction,
					jsonObject, Club.class, "clubs");
			// If no clubs are held after this page, the host activity is told to show the
			// empty-result fragment; the cast requires this fragment to sit in ClubSearchActivity.
			if (clubList.size() == 0) {
				final ClubSearchActivity clubSearchActivity = (ClubSearchActivity)getActivity();
				clubSearchActivity.setFragment(new ClubSearchEmptyFragment());
			}
			break;
		case "submitAttentionForMobile":
			followPending = false;
			// Sets the stored club's flag to match the action that was sent, then redraws the rows
			// so the button shows the new state.
			if (actionType == 1) {
				club.setHasBeenAttention(1);
			} else if (actionType == 2) {
				club.setHasBeenAttention(0);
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
		// Any network error clears the follow lock, whichever request failed. error gets this
		// fragment as its ReloadCallback, so reload runs requestClubData with the current start.
		followPending = false;
		error(this,view);
		recommend_club_list_view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// Only a failed follow request releases the lock; a failed page request leaves the list as
		// it is.
		if ("submitAttentionForMobile".equals(action)) {
			followPending = false;
		}
		
	}
	
	/**
	 * Puts the search word under "content", the key onCreateView reads before its first request.
	 */
	public static ClubSearchClubFragment newFragment(String content) {
		ClubSearchClubFragment fragment = new ClubSearchClubFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void reload() {
		requestClubData();
	}

}
