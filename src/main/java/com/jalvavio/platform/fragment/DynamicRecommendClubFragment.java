/*
 * Shows a paged list of clubs for the inquireType given to the constructor, and lets the user
 * follow or unfollow a club from its row. List requests and follow requests share one MyHttpUtils
 * and come back through successfulResponse, which routes on the action name. Pull-to-refresh and
 * load-more set start and direction before each list request, so a reply is handled according to
 * the last gesture. A follow click stores the club and actionType and raises followPending, and
 * the reply then flips that club's flag and redraws the list.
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

public class DynamicRecommendClubFragment extends BaseFragment implements
		ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		RecommendClubAdapter.FollowClubClickListener, ReloadCallback {
	@ViewInject(R.id.recommend_club_list_view)
	private XListView recommend_club_list_view;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;
	private RecommendClubAdapter adapter;
	private List<Object> clubList = new ArrayList<>();
	private MyHttpUtils httpUtils;
	/**
	 * Offset of the first club requested: 0 on refresh, the current list size on load-more, so 20
	 * loaded clubs give start 20 with limit 10.
	 */
	private int start = 0;
	private int direction = 0;// direction 为 0 统一为刷新数据，1为加载更多数据，
	private View view;
	private Club club; // 为点击的俱乐部对象
	private int actionType;// 1为新增关注，2为取消关注
	private boolean followPending;// 关注请求是否在等待返回
	/**
	 * Sent as inquireType with every list request and fixed by the constructor for the fragment's
	 * lifetime.
	 */
	private int inquireType;

	public DynamicRecommendClubFragment(int inquireType) {
		super();
		this.inquireType = inquireType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, injection and the first request happen only once; later calls return the same
		// view, so the loaded clubs survive the view being recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dynamic_recommend_club,
					container, false);
			ViewUtils.inject(this, view);
			httpUtils = new MyHttpUtils(this);
			loading(view); // 设置加载中
			requestClubData();
			initView();
		}
		return view;
	}

	private void initView() {
		adapter = new RecommendClubAdapter(getContext(), clubList);
		adapter.setFollowClubClickListener(this);
		recommend_club_list_view.setOnItemClickListener(this);
		recommend_club_list_view.setXListViewListener(this);
		recommend_club_list_view.setAdapter(adapter);
	}

	/**
	 * Redraws rows from clubList without any request; adapter is created in initView, so this
	 * works only after onCreateView has run.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemButtonClick(Club club) {
		// Only one pending follow is tracked; a second click before the reply is ignored.
		if (followPending) {
			return;
		}
		// hasBeenAttention 0 becomes actionType 1 (follow) and 1 becomes 2 (unfollow); club and
		// actionType must stay untouched until the reply, which followPending ensures.
		this.club = club;
		// 判断是否已关注
		if (club.getHasBeenAttention() == 0) {
			actionType = 1;
		} else if (club.getHasBeenAttention() == 1) {
			actionType = 2;
		} else {
			Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT)
					.show();
		}
		followPending = true;
		requestAttentionData(club.getClubId());
	}

	private void requestClubData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		final JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			requestParam.put("inquireType", inquireType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The action name is also the key successfulResponse and failResponse switch on.
		httpUtils.getDataByJSONObject("getClubsForMobile", requestParam);
	}

	private void requestAttentionData(String actionObjectId) {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		final JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("actionType", actionType);
			// actionObjectType 1 marks a club; the elite and game fragments send 2 and 4.
			requestParam.put("actionObjectType", 1);
			requestParam.put("actionObjectId", actionObjectId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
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
		// Continues after the last loaded club, e.g. 10 clubs already shown ask for start 10.
		start = clubList.size();
		requestClubData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 传id
		String clubId = (((Club) parent.getAdapter().getItem(position))
				.getClubId());
		// The clicked item is read through the parent's adapter at the raw position, and only its
		// clubId travels on, inside a Bundle stored under the extra key "bundle".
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
		// Hands the current direction, the list to fill and the JSON key "clubs" to the base
		// class's refreshUI.
		case "getClubsForMobile":
			// 推荐俱乐部
			refreshUI(view, recommend_club_list_view, adapter, clubList,
					direction, jsonObject, Club.class, "clubs");
			break;
		case "submitAttentionForMobile":
			// Cleared first, so another follow click is accepted once this reply is handled.
			followPending = false;
			// 关注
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
		// Passes this fragment as the ReloadCallback, so a retry comes back through reload.
		error(this, view);
		recommend_club_list_view.setVisibility(View.INVISIBLE);

	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// Failed list requests are ignored here and the list stays as it was.
		if ("submitAttentionForMobile".equals(action)) {
			followPending = false;
		}

	}

	// 失败后重新加载
	@Override
	public void reload() {
		// Reuses the current start and direction, so a retry asks for the same page again.
		requestClubData();
	}
}
