/*
 * Shows a paged list of the signed-in member's enrolled courses, fetching ten at a time through
 * the "getExecuteCoursesForMobile" action. Each successful response goes to the inherited
 * refreshUI together with the list, its adapter and the current direction. Pull-to-refresh and
 * load-more set start and direction first, then reuse the same request method. Tapping a course
 * opens the video course screen only when that course's isClose flag is 1.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ExecuteCourseAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.ExecuteCourse;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 报名课程列表
public class ExecuteCourseActivity extends BaseActivity implements ResponseListener, ReloadCallback, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.title_bar)
	private RelativeLayout titleBar;
	@ViewInject(R.id.title_color)
	private RelativeLayout titleColor;
	@ViewInject(R.id.title_bar_btn_back)
	private ImageButton back;
	@ViewInject(R.id.title_bar_title)
	private TextView title;

	@ViewInject(R.id.course_list_view)
	private XListView listView;
	private ExecuteCourseAdapter adapter;
	private User user;
	
	/** adapter数据源 */
	private ArrayList<Object> coursesList = new ArrayList<Object>();
	private MyHttpUtils httpUtils;
	
	/**
	 * Paging offset sent as "start": zero for a refresh, the current list size for load-more.
	 */
	private int start = 0;
	// 刷新方向 0：下拉刷新，1：上拉加载更多
	private int direction = 0;

	@Override
	public int layoutID() {
		return R.layout.activity_execute_course;
	}

	@Override
	public void init() {
		Utils.setStatusBar(this, R.color.font_white, titleBar);
		titleColor.setBackgroundColor(getResources().getColor(R.color.font_white));
		title.setTextColor(getResources().getColor(R.color.primary_black));
		title.setText("课程");
    	back.setOnClickListener(this);
		back.setImageResource(R.mipmap.back);
		adapter = new ExecuteCourseAdapter(this, coursesList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		
		// The user must be loaded before the first request, because the request body reads
		// user.userId and user.schoolId.
		user = MyDbUtils.getUser();
		httpUtils = new MyHttpUtils(this);
		getExecuteCoursesForMobile();
		loading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_btn_back:
				finish();
				overridePendingTransition(0, R.anim.right_out);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取报名的课程
	 */
	private void getExecuteCoursesForMobile() {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", user.userId);
			json.put("schoolId", user.schoolId);
			json.put("start", start);
			// Page size is fixed at 10, so with 23 courses already shown a load-more asks for
			// items 23 onward.
			json.put("limit", 10);
			json.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back asynchronously through successfulResponse, tagged with this same
		// action name.
		httpUtils.getDataByJSONObject("getExecuteCoursesForMobile", json);
	}

	@Override
	public void successfulResponse(String action, JsonObject paramJsonObject) {
		switch (action){
			case "getExecuteCoursesForMobile":
				// The direction last set by onRefresh or onLoadMore is passed on with the
				// "executeCourses" key and the ExecuteCourse type, so refreshUI can read the array
				// into coursesList.
				refreshUI(listView, adapter, coursesList, direction, paramJsonObject , ExecuteCourse.class,"executeCourses");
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
		error(this);
	}

	@Override
	public void failResponse(String paramString, JsonObject paramJsonObject) {

	}

	@Override
	public void onRefresh() {
		direction = 0;
		start = 0;
		getExecuteCoursesForMobile();
	}

	@Override
	public void onLoadMore() {
		direction = 1;
		// Using the list size as the offset continues exactly after the last loaded item, e.g. 20
		// rows loaded gives start = 20.
		start = coursesList.size();
		getExecuteCoursesForMobile();
	}

	@Override
	public void reload() {
		// Repeats the last request with whatever start and direction are currently set.
		getExecuteCoursesForMobile();
	}


	/**
	 * 跳转到视频播放列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// List positions are one ahead of coursesList: position 0 is ignored and position 3 maps
		// to coursesList.get(2).
		if (index == 0){
			return;
		}
		else {
			ExecuteCourse executeCourse = (ExecuteCourse) coursesList.get(index - 1);
			// Only isClose == 1 lets the user in; any other value shows the access-disabled
			// message instead.
			if (executeCourse.isClose==1) {
				Intent intent = new Intent();
				intent.putExtra("course",executeCourse);
				intent.setClass(getApplicationContext(), VideoExecuteCourseNewActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, 0);
			}else {
				Toast.makeText(mActivity, "访问权限已禁用，无法进入该课程，请联系您院校的系统管理员", Toast.LENGTH_LONG).show();
			}
		}
	}
}
