/*
 * Shows a paged list of clubs for a given inquiry type and optional member, with follow and
 * unfollow buttons and a row tap that opens the club's detail screen. List and follow requests
 * share one MyHttpUtils and return through successfulResponse, keyed by action name. Refresh and
 * load-more set start and direction before each list request, and a follow click records the club
 * and actionType and raises followPending until a reply or failure clears it. onCreate stores the
 * fragment in the static instance field, through which outside code can call
 * setClubHasBeenAttention to change a club's flag by id.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubDetailActivity;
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

public class FindClubNewFragment extends BaseFragment implements ResponseListener,AdapterView.OnItemClickListener, XListView.IXListViewListener,RecommendClubAdapter.FollowClubClickListener,ReloadCallback{

	@ViewInject(R.id.find_game_area_list_view)
	private XListView find_game_area_list_view;
	private RecommendClubAdapter adapter;
	private List<Object> clubList = new ArrayList<Object>();
	private MyHttpUtils httpUtils;
	private int start = 0;
	private int direction = 0;// direction 为 0 统一为刷新数据，1为加载更多数据，
	private View view;
	private Club club;	//为点击推荐的俱乐部对象
	private int actionType;// 1为新增关注，2为取消关注
	private boolean followPending;// 关注请求是否在等待返回
	/**
	 * Both constructors overwrite this, so the initial 3 is never the value sent.
	 */
	private int type=3;//找俱乐部的类型
	/**
	 * Assigned in onCreate, so it holds the most recently created fragment of this class.
	 */
	public static FindClubNewFragment instance;
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private String memberId;
	public FindClubNewFragment(int type) {
		super();
		this.type = type;
	}

	public FindClubNewFragment(int type, String memberId) {
		super();
		this.type = type;
		this.memberId = memberId;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, injection and the first request happen only once; later calls return the
		// cached view and its clubs.
		if (view == null){
			view = inflater.inflate(R.layout.fragment_area_new,container,false);
			ViewUtils.inject(this,view);
			httpUtils = new MyHttpUtils(this);
			loading(view);
			requestClubData(type);
			initView();
		}
		return view;
	}
	private void initView() {
		find_game_area_list_view.setOnItemClickListener(this);
		find_game_area_list_view.setXListViewListener(this);
		adapter = new RecommendClubAdapter(getContext(),clubList);
		adapter.setFollowClubClickListener(this);
		find_game_area_list_view.setAdapter(adapter);
	}
	@Override
	public void onItemButtonClick(Club club) {
		// Only one pending follow is tracked; a second click before the reply is ignored.
		if (followPending) {
			return;
		}
		// hasBeenAttention 0 gives actionType 1 (follow) and 1 gives 2 (unfollow); club and
		// actionType must hold until the reply, which followPending ensures.
		this.club = club;
		// 判断是否已关注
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
	//获取数据
	private void requestClubData(int type) {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			// org.json's put removes the key when the value is null, so a fragment built without
			// memberId sends no memberId field.
			requestParam.put("memberId",memberId);
			requestParam.put("inquireType",type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getClubsForMobile", requestParam);
	}
	/**
	 *关注或取消关注某俱乐部
	 */
	private void requestAttentionData(String actionObjectId) {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		final JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("actionType", actionType);
			requestParam.put("actionObjectType", 1);   //1: 俱乐部
			requestParam.put("actionObjectId", actionObjectId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
	}

	@Override
	public void onRefresh() {
		direction =0;
		start = 0;
		requestClubData(type);
	}

	@Override
	public void onLoadMore() {
		direction = 1;
		// Continues after the loaded clubs, e.g. 10 shown asks for start 10 with limit 10.
		start = clubList.size();
		requestClubData(type);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//传id
		String clubId = (((Club)parent.getAdapter().getItem(position)).getClubId());
		// The clicked item is read through the parent's adapter at the raw position; only its
		// clubId is passed, in a Bundle under the extra key "bundle".
		Intent intent = new Intent(getActivity(),ClubDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("clubId",clubId);
		intent.putExtra("bundle",bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in,0);
		
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "getClubsForMobile":
			// 获取俱乐部信息列表
			refreshUI(view, find_game_area_list_view, adapter,clubList,direction,jsonObject,Club.class,"clubs");
			break;
		case "submitAttentionForMobile":
			// 关注 与取消关注
			followPending = false;
			// actionType 1 sets the flag to 1 and 2 sets it to 0, then the rows are redrawn.
			if (actionType == 1) {
				club.setHasBeenAttention(1);
			} else if (actionType == 2) {
				club.setHasBeenAttention(0);
			} else {
				Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT)
						.show();
			}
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
		// Passes this fragment as the ReloadCallback and hides the list behind the error state.
		error(this, view);
		find_game_area_list_view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// A failed list request is ignored here and leaves the list unchanged.
		if ("submitAttentionForMobile".equals(action)) {
			followPending = false;
		}
	}

	// 失败后重新加载
	@Override
	public void reload() {
		// Repeats the list request with the current type, start and direction.
		requestClubData(type);
	}

	//更新指定俱乐部的关注状态
	public void setClubHasBeenAttention(String clubId,int actionType){
		// Scans every club and updates each one whose id matches, redrawing after each match; an
		// empty list or no match changes nothing. The value is stored as given, while this class
		// otherwise stores 0 or 1 there. Every item is cast to Club, and adapter must exist, so
		// this can run only after onCreateView.
		for(int i=0 ;i<clubList.size();i++){
			Club club = (Club) clubList.get(i);
			if(club.getClubId().equals(clubId)){
				club.setHasBeenAttention(actionType);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
