/*
 * Shows a paged list of courses for one chapter and opens a video player or a course detail screen
 * when a row is tapped. The parent course fragment is given this fragment's Handler and sends
 * chapter ids through it. When the id changes, handleMessage clears the list and requests again.
 * Each request sends paging values and the user's class id under the "getCourseForMobile" action.
 * successfulResponse passes the reply, the list and the paging direction to the inherited
 * refreshUI.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.CourseDetailsActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.VideoCourseActivity;
import com.jalvavio.platform.adapter.BaseStudyCourseListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Files;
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

public class BaseCourseKnowledgeFragment extends BaseFragment implements ResponseListener, Handler.Callback,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate, so it refers to the most recently created instance of this fragment.
	 */
	public static BaseCourseKnowledgeFragment instance;
	@ViewInject(R.id.base_course_knowledge_list_view) private XListView listView;
	private View view;
	private MyHttpUtils httpUtils;
	private User user;
	private BaseStudyCourseListAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared here on a chapter change and handed to
	 * refreshUI with each reply.
	 */
	private List<Object> coursesList = new ArrayList<>();
	/**
	 * Offset of the first course to fetch; with 10 courses shown, load-more sets it to 10 and the
	 * limit of 10 asks for the next ten.
	 */
	private int start = 0;
	/**
	 * 0 for a first page, 1 for a following page; passed to refreshUI along with the reply.
	 */
	private int direction = 0;
	private String classId = "";
	/**
	 * An empty value makes the next chapter message count as a change even if it carries the id
	 * shown before.
	 */
	private String chapterId;

	private Handler handler = new Handler(this);
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept, so injection, the adapter and the handler registration happen
		// only on the first call and the rows survive the view being handed back again.
		if(this.view == null){
			this.view = inflater.inflate(R.layout.fragment_base_course_knowledge, container, false);
			ViewUtils.inject(this, this.view);
			this.httpUtils = new MyHttpUtils(this);

			this.initView();

			// Chapter ids the parent sends through this handler arrive in handleMessage.
			BaseCourseFragment.instance.setHandler(this.handler);
		}

		return this.view;
	}

	private void initView() {

		this.listView.setXListViewListener(this);
		this.listView.setOnItemClickListener(this);

		this.adapter = new BaseStudyCourseListAdapter(getContext(),this.coursesList);
		this.listView.setAdapter(this.adapter);
	}

	@Override
	public void onRefresh() {

		this.direction = 0;
		this.start = 0;
		this.requestCourseData();
	}

	@Override
	public void onLoadMore() {

		this.direction = 1;
		this.start = this.coursesList.size();
		this.requestCourseData();
	}

	/**
	 * Clears the chapter, registers the handler again and requests with whatever start and
	 * direction are current.
	 */
	public void refreshData(){

		chapterId = "";

		BaseCourseFragment.instance.setHandler(this.handler);

		this.requestCourseData();
	}

	private void requestCourseData() {

		// Created on demand because refreshData is public and can run before onCreateView.
		if (this.httpUtils == null) {

			this.httpUtils = new MyHttpUtils(this);
		}

		if (this.user == null) {

			this.user = MyDbUtils.getUser();
		}

		// Resetting to the empty literal makes the check below pass, so the class id is always
		// re-read from MyDbUtils.getUser() at request time.
		this.classId="";
		if (this.classId == "") {

			this.classId = MyDbUtils.getUser().classId;
		}

		JSONObject requestParam = new JSONObject();

		try {
			requestParam.put("start", this.start);
			requestParam.put("limit", 10);
			requestParam.put("requestSide",2); //移动端
			requestParam.put("chapterId", this.chapterId);
			requestParam.put("ccType", 2);
			requestParam.put("classId", this.classId);
			requestParam.put("classType", 1);
			requestParam.put("inquireType", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.httpUtils.getDataByJSONObject("getCourseForMobile", requestParam);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// The object carries the chapter id from the parent; a null id or the chapter already
		// shown is ignored.
		String id = (String)msg.obj;

		if (id!=null&&!(id.equals(chapterId))) {

			// Rows are cleared and the loading state shown before the new chapter is requested
			// from offset 0.
			coursesList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			loading(view);
			chapterId = id;
			Log.d("CHAPTERID","chapterId3: "+this.chapterId);
			direction = 0;
			start = 0;
			requestCourseData();
		}

		return true;
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {

		switch (action) {

			case "getCourseForMobile":

				this.listView.setVisibility(View.VISIBLE);

				this.refreshUI(this.view, this.listView, this.adapter, this.coursesList, this.direction, jsonObject, Course.class, "courses");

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

		// The error view's reload callback repeats the request with the unchanged start and
		// direction.
		this.listView.setVisibility(View.GONE);

		this.error(new ReloadCallback() {

			@Override
			public void reload() {

				requestCourseData();
				loading(view);

			}
		}, this.view);
	}

	@Override
	public void failResponse(String action, JsonObject response) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		this.classId = "";
		if (this.classId == "") {

			this.classId = MyDbUtils.getUser().classId;
		}

		// Position 1 maps to index 0 of coursesList.
		Course course = (Course)coursesList.get(position - 1);

		// Source 1 opens the player on the first video file, source 2 opens course details, and
		// any other value does nothing.
		if (course.getCourseSource() == 1) {  // 视频课

			List<Files> videoFiles = course.getVideoFiles();
			Files videoFile = null;
			if (videoFiles.size() > 0) {

				videoFile = videoFiles.get(0);
			}

			// Stays empty, and no attachment id is sent, when the course has no video files.
			String value = "";
			if (videoFile != null) {
				value = videoFile.attachmentLink;
			}

			Intent intent = new Intent(this.getContext(), VideoCourseActivity.class);
			intent.putExtra("playMode", 4);
			intent.putExtra("playType", 1);
			intent.putExtra("value", value);
			intent.putExtra("startNow", false);
			// The user field is filled by requestCourseData, which has run before any row exists
			// to tap.
			intent.putExtra("classId", user.getClassId());
			intent.putExtra("classType",1);
			intent.putExtra("chapterId", chapterId);
			intent.putExtra("courseTitle",course.getCourseTitle());
			intent.putExtra("courseId", course.getCourseId());
			intent.putExtra("courseCardId", course.getCourseCardId());
			if (videoFile != null) {
				intent.putExtra("attachmentId", videoFile.getAttachmentId());
			}

			this.startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.right_in, 0);

		} else if (course.getCourseSource() == 2) {  // 网络课

			Intent intent = new Intent(getContext(), CourseDetailsActivity.class);
			intent.putExtra("courseId",course.getCourseId());
			intent.putExtra("courseCardId", course.getCourseCardId());
			intent.putExtra("classId", user.getClassId());

			this.startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.right_in, 0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		if (!hidden) {

			// Clearing the chapter on show lets the next chapter id from the parent reload the
			// list even if it is unchanged.
			chapterId = "";
		}

		BaseCourseFragment.instance.setHandler(this.handler);
	}
}
