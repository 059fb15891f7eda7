/*
 * Shows one club's topics as a paged list, opens a topic's detail screen on tap, and lets members
 * of that club write a new topic. onCreateView reads clubId and inquireType from its arguments,
 * wires the list and write button, then asks for the first ten topics. Refresh, load-more and a
 * successful return from the write screen all call requestTopicsData again with a new start and
 * direction. Replies go through successfulResponse to refreshUI, and network errors show an error
 * state whose reload asks for the same page again.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubTopicDetailActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.ReleaseTopicActivity;
import com.jalvavio.platform.adapter.ClubTopicListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Topic;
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

import pl.droidsonroids.gif.GifImageView;

public class ClubTopicListFragment extends BaseFragment 
	implements View.OnClickListener,ResponseListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.club_topic_list_view)
	private XListView listView;
	@ViewInject(R.id.club_topic_write)
	private ImageButton btn_write;
	@ViewInject(R.id.no_content)
	private RelativeLayout loadLayout;
	@ViewInject(R.id.empty_image)
	private GifImageView loadImage;
	@ViewInject(R.id.empty_text)
	private TextView loadText;
	
	private MyHttpUtils httpUtils;
	private View view;
	private List<Object> topicsLoad = new ArrayList<Object>();
	/**
	 * Given to the adapter and to refreshUI; its size sets the load-more offset.
	 */
	private List<Object> topicsList = new ArrayList<Object>();
	private int start = 0;
	private int direction = 0;
	private ClubTopicListAdapter adapter;
	/**
	 * Matched against the write screen's result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;
	private String clubId;
	private int inquireType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so recreating the view neither rebinds nor reloads.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_club_topic_list, container,false);
			ViewUtils.inject(this, view);
			getTransitiveData();
			// initView runs before requestTopicsData, so the adapter is already built before any
			// reply is handed to refreshUI.
			initView();
			httpUtils = new MyHttpUtils(this);
			requestTopicsData();
			loading(view);
		}
		return view;
	}
	private void getTransitiveData(){
		Bundle bundle = getArguments();
		clubId = bundle.getString("clubId");
		// inquireType comes from ClubTopicFragment as 1 for hottest or 2 for latest, and is sent
		// unchanged with every page request.
		inquireType = bundle.getInt("inquireType");
	}
	
	private void initView(){
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new ClubTopicListAdapter(getContext(), topicsList);
		listView.setAdapter(adapter);

		btn_write.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
	    User user  = MyDbUtils.getUser();
			assert user != null;
		// Only a user whose stored clubId equals this club's id may open the write screen; anyone
		// else gets a hint toast.
		String userClubId = user.getClubId();
		switch (v.getId()) {
		case R.id.club_topic_write:
			if(clubId.equals(userClubId)){
				Intent intent = new Intent(getActivity(), ReleaseTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("clubId", clubId);
				intent.putExtra("bundle", bundle);
				// Started for a result so that a successful post can reload the list from the top.
				startActivityForResult(intent, REQUEST_CODE);
				getActivity().overridePendingTransition(R.anim.right_in, 0);	
			}else{
				Toast.makeText(getContext(), 
						getResources().getString(R.string.club_topic_write_hint), 0).show();	
			}
	        break;

		default:
		    break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The topic is taken from the list's own adapter at the reported position, and its id goes
		// with the club id to the detail screen.
		String topicId = ((Topic)parent.getAdapter().getItem(position)).getTopicId();
		Intent intent = new Intent(getActivity(),ClubTopicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("clubId", clubId);
		bundle.putString("topicId", topicId);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, 0);	
		
	}
		
	/**
	 * Asks for ten topics of this club from start, with inquireType; the reply arrives under
	 * "getTopicsForMobile". For example, load-more with 20 topics shown sends start 20.
	 */
	private void requestTopicsData(){
		if(httpUtils == null){
			httpUtils = new MyHttpUtils(this);
		}
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("clubId", clubId);
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			requestParam.put("inquireType", inquireType);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		httpUtils.getDataByJSONObject("getTopicsForMobile", requestParam);
	}
	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
			case "getTopicsForMobile":
				refreshUI(view, listView, adapter, topicsList, direction, jsonObject, Topic.class, "topics");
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
		// The reload callback both requests the page again and shows the loading view again.
		error(new ReloadCallback(){
			@Override
			public void reload() {
				requestTopicsData();
				loading(view);
			}
		},view);
	}
	@Override
	public void failResponse(String action, JsonObject response) {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			// On RESULT_OK from the write screen, goes back to the first page so that the new
			// topic can appear; other results leave the list unchanged.
			if(resultCode == getActivity().RESULT_OK){
				direction = 0;
				start = 0;
				requestTopicsData();
			}
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		start = 0;
		direction = 0;
		requestTopicsData();	
	}
	@Override
	public void onLoadMore() {
		// The next page begins right after the rows already held.
		start = topicsList.size();
		direction = 1;
		requestTopicsData();	
	}


}
