/*
 * Lists the games for the current chapter and class in pages and opens the game info screen for a
 * tapped row. The parent course fragment is given this fragment's Handler and sends chapter ids
 * through it. A new id clears the list and requests the first page under "getWebGamesForMobile"
 * with inquire type 2. Pull-to-refresh and load-more reset or advance the offset before the same
 * request. Replies go to the inherited refreshUI with the list and direction.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

public class BaseCourseWorkFragment extends BaseFragment implements ResponseListener, Handler.Callback,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.base_course_work_list_view) private XListView listView;
	private View view;
	private MyHttpUtils httpUtils;
	private User user;
	private BaseStudyGameListAdapter adapter;
	private List<Object> gamesList = new ArrayList<>();
	private int start = 0;
	private int direction = 0;
	/**
	 * Null until the first chapter message; handleMessage reloads only when a message brings a
	 * different id.
	 */
	private String chapterId;

	private Handler handler = new Handler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated once and reused, so setup and the handler registration run only on the first
		// call.
		if(this.view == null){

			this.view = inflater.inflate(R.layout.fragment_base_course_work, container, false);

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

		this.direction = 0;
		this.start = 0;
		this.requestGameData();
	}

	@Override
	public void onLoadMore() {

		this.direction = 1;
		// With 10 games held, the next request starts at 10 and asks for up to 10 more.
		this.start = this.gamesList.size();
		this.requestGameData();
	}

	private void requestGameData() {

		if (this.httpUtils == null) {

			this.httpUtils = new MyHttpUtils(this);
		}

		if (this.user == null) {

			this.user = MyDbUtils.getUser();
		}

		JSONObject requestParam = new JSONObject();

		try {
			requestParam.put("chapterId", this.chapterId);
			// The class id comes from the user loaded once above.
			requestParam.put("classId", this.user.getClassId());
			requestParam.put("start", this.start);
			requestParam.put("limit", 10);
			requestParam.put("inquireType", 2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
	}

	@Override
	public boolean handleMessage(Message msg) {

		String id = (String)msg.obj;

		// Null ids and the chapter already shown are ignored; a new id empties the list, shows
		// loading and requests from offset 0.
		if (id!=null&&!(id.equals(chapterId))) {

			gamesList.clear();
			adapter.notifyDataSetChanged();

			loading(view);
			chapterId = id;
			direction = 0;
			start = 0;
			requestGameData();
		}

		return true;
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {

		switch (action) {

			case "getWebGamesForMobile":

				this.listView.setVisibility(View.VISIBLE);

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

		// The error view's reload repeats the request for the same chapter, start and direction.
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

		Game game = (Game)parent.getAdapter().getItem(position);

		Intent intent = new Intent(getActivity(), GameInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("gameId", game.getGameId());
		bundle.putString("classId", this.user.getClassId());
		bundle.putInt("platformModule", 1);
		// The running year comes from the tapped game itself.
		bundle.putInt("gameRunYear",game.getGameRunYear());
		intent.putExtra("bundle", bundle);

		this.startActivity(intent);
		this.getActivity().overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		// Registers this fragment's handler with the parent again each time it is shown.
		if (!hidden) {
			BaseCourseFragment.instance.setHandler(this.handler);
		}
	}
}
