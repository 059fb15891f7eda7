/*
 * Shows a paged list of recommended users, always requested with inquireType 16, and lets the user
 * follow or unfollow one from its row. List and follow requests go out through one MyHttpUtils and
 * return through successfulResponse, which routes on the action name. Refresh resets start to 0,
 * load-more continues from the list size, and a follow click records the chosen user and
 * actionType and sets followPending until a reply or failure clears it. A failed list request
 * shows the base class error state, with this fragment as the reload target.
 */
package com.jalvavio.platform.fragment;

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
import com.jalvavio.platform.adapter.RecommendEliteAdapter;
import com.jalvavio.platform.entity.Elite;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRecommendEliteFragment extends BaseFragment implements
		ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		RecommendEliteAdapter.FollowEliteClickListener, ReloadCallback {

	@ViewInject(R.id.recommend_elite_list_view)
	private XListView recommend_elite_list_view;
	private RecommendEliteAdapter adapter;
	private List<Object> eliteList = new ArrayList<>();
	private MyHttpUtils httpUtils;
	/**
	 * 0 on refresh and eliteList.size() on load-more; with limit 10 the second page begins at 10.
	 */
	private int start = 0;
	private int direction = 0;// direction 为 0 统一为刷新数据，1为加载更多数据，
	private View view;
	private Elite elite; // 为点击推荐的达人对象
	private int actionType;// 1为新增关注，2为取消关注
	private boolean followPending;// 关注请求是否在等待返回

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view, injection and first request are made only once; later calls return the cached
		// view with its loaded users.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dynamic_recommend_elite,
					container, false);
			ViewUtils.inject(this, view);
			httpUtils = new MyHttpUtils(this);
			loading(view); // 设置加载中
			requestEliteData();
			initView();
		}
		return view;
	}

	private void initView() {
		adapter = new RecommendEliteAdapter(getContext(), eliteList);
		recommend_elite_list_view.setOnItemClickListener(this);
		recommend_elite_list_view.setXListViewListener(this);
		adapter.setFollowEliteClickListener(this);
		recommend_elite_list_view.setAdapter(adapter);
	}

	private void requestAttentionData(String actionObjectId) {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		final JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("actionType", actionType);
			// actionObjectType 2 marks a user as the target, identified by getUserId.
			requestParam.put("actionObjectType", 2);
			requestParam.put("actionObjectId", actionObjectId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
	}

	private void requestEliteData() {
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			// No constructor argument is involved: this list request always sends inquireType 16.
			requestParam.put("inquireType", 16);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
	}

	@Override
	public void onItemButtonClick(Elite elite) {
		if (followPending) {
			return;
		}
		// hasBeenAttention 0 gives actionType 1 (follow) and 1 gives 2 (unfollow); elite is read
		// again when the reply arrives.
		this.elite = elite;
		// 判断是否已关注
		if (elite.getHasBeenAttention() == 0) {
			actionType = 1;
		} else if (elite.getHasBeenAttention() == 1) {
			actionType = 2;
		} else {
			Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT)
					.show();
		}
		// Set before sending, so a tap during the request returns early at the top.
		followPending = true;
		requestAttentionData(elite.getUserId());
	}

	@Override
	public void onRefresh() {
		direction = 0;
		start = 0;
		requestEliteData();
	}

	@Override
	public void onLoadMore() {
		// direction is set to 1 before the size check, so it stays 1 even when no request is made.
		direction = 1;
		start = eliteList.size();
		recommend_elite_list_view.setPullLoadEnable(false, View.INVISIBLE);
		// More is fetched once a full page is loaded, e.g. 10 loaded asks for start 10.
		if (start >= 10) {
			recommend_elite_list_view.setPullLoadEnable(false, View.VISIBLE);
			requestEliteData();
		} else {
			recommend_elite_list_view.setPullLoadEnable(false, View.INVISIBLE);
		}
	}

	/**
	 * Tapping a row has no effect in this fragment.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "getUsersForMobile":
			// 推荐达人
			refreshUI(view, recommend_elite_list_view, adapter, eliteList,
					direction, jsonObject, Elite.class, "users");
			break;
		case "submitAttentionForMobile":
			// Cleared first, so the next follow tap is accepted after this reply.
			followPending = false;
			// 关注
			if (actionType == 1) {
				elite.setHasBeenAttention(1);
			} else if (actionType == 2) {
				elite.setHasBeenAttention(0);
			} else {
				Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT)
						.show();
			}
			// Redraws the rows so the changed flag shows.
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
		// Passes this fragment as the ReloadCallback; unlike the list branch of failResponse, the
		// list view is not hidden here.
		error(this, view);
	}

	@Override
	public void failResponse(String action, JsonObject response) {
		// Runs for a failure of any action; a failed follow request leaves the list in place.
		if ("submitAttentionForMobile".equals(action)) {
			followPending = false;
			return;
		}
		// Only list failures reach this point; the list view is made invisible after the error
		// state is set.
		error(this, view);
		recommend_elite_list_view.setVisibility(View.INVISIBLE);
	}

	// 失败后重新加载
	@Override
	public void reload() {
		// Uses the current start and direction, so the same page is requested again.
		requestEliteData();
	}
}
