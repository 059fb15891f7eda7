/*
 * Shows one enrolled course followed by its chapter and lesson catalogue in a sticky-header list.
 * Loading is a chain of two requests. The course request (inquireType 2) puts the ExecuteCourse at
 * index 0 and a "课程目录" label string at index 1. Only after it succeeds is the chapter request
 * (inquireType 1) sent, and its lessons are appended after those two entries. Both replies arrive
 * in successfulResponse keyed by action name. Item clicks rely on this fixed layout of the shared
 * list.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ExecuteCourseDetailAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.EcChapter;
import com.jalvavio.platform.entity.EcLesson;
import com.jalvavio.platform.entity.ExecuteCourse;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

// 报名课程详情
public class ExecuteCourseDetailsActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener,ReloadCallback {
	@ViewInject(R.id.title_bar)
	private RelativeLayout titleBar;
	@ViewInject(R.id.title_color)
	private RelativeLayout titleColor;
	@ViewInject(R.id.back)
	private ImageButton back;
	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.list)
	private StickyListHeadersListView listView;
	private ExecuteCourseDetailAdapter adapter;
	private User user;
	
	
	/** adapter的数据源 */
	private ArrayList<Object> ecLessons = new ArrayList<Object>();

	private MyHttpUtils httpUtils;
	private String executeCourseId;

	@Override
	public int layoutID() {
		return R.layout.activity_execute_course_detail;
	}

	@Override
	public void init() {
		Utils.setStatusBar(this, R.color.primary_red, titleBar);
		titleColor.setBackgroundColor(getResources().getColor(R.color.font_white));
		title.setTextColor(getResources().getColor(R.color.primary_black));
		title.setText("课程详情");
    	back.setOnClickListener(this);
    	back.setImageResource(R.mipmap.back);
		adapter = new ExecuteCourseDetailAdapter(this, ecLessons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		user = MyDbUtils.getUser();
		// The course id comes from the launching intent; if the extra is missing this is null and
		// is sent as such.
		executeCourseId = getIntent().getStringExtra("executeCourseId");
		
		httpUtils = new MyHttpUtils(this);
		getExecuteCoursesForMobile();
	}
	
	/**
	 * 获取报名的课程
	 */
	private void getExecuteCoursesForMobile() {
		// The loading indicator starts here, and success() at the top of successfulResponse runs
		// for each successful reply.
		loading();
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", user.userId);
			json.put("executeCourseId", executeCourseId);
			json.put("inquireType", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getExecuteCoursesForMobile", json);
	}
	
	/**
	 * 获取课程目录
	 */
	private void getEcChaptersForMobile() {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", user.userId);
			json.put("executeCourseId", executeCourseId);
			json.put("inquireType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getEcChaptersForMobile", json);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(0, R.anim.right_out);
				break;
			default:
				break;
		}
	}

	@Override
	public void successfulResponse(String action, JsonObject paramJsonObject) {
		success();
		switch (action) {
			case "getExecuteCoursesForMobile"://获取执行课程
				// Only the first element of "executeCourses" is used; an empty array would make
				// get(0) throw.
				JsonObject object = paramJsonObject.getAsJsonArray("executeCourses").get(0).getAsJsonObject();
				ExecuteCourse course = (ExecuteCourse) Utils.jsonToObject(object.toString(), ExecuteCourse.class);
				// Clearing before adding keeps a reload from duplicating the course and its
				// lessons.
				ecLessons.clear();
				ecLessons.add(course);
				ecLessons.add("课程目录");
				// Sent only from here, so the chapter entries always follow the course and label
				// slots.
				getEcChaptersForMobile();
				break;
			case "getEcChaptersForMobile":// 获取课程目录
				JsonArray array = paramJsonObject.getAsJsonArray("ecChapters");
				if (array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						JsonObject obj = array.get(i).getAsJsonObject();
						EcChapter chapter = (EcChapter) Utils.jsonToObject(obj.toString(), EcChapter.class);
						List<EcLesson> lessons = chapter.getEcLessons();
						if (lessons.size() > 0) {
							for (int j = 0; j < lessons.size(); j++) {
								EcLesson ecLesson = lessons.get(j);
								// Each lesson is stamped with its chapter's id and title, so every
								// row carries the chapter it belongs to.
								ecLesson.setEcChapterId(chapter.ecChapterId);
								ecLesson.setEcChapterTitle(chapter.ecChapterTitle);
								ecLessons.add(ecLesson);
							}
						}else{
							// A chapter with no lessons still gets one blank EcLesson holding only
							// its chapter id and title. For chapter A with 2 lessons and chapter B
							// with none, the list is course, label, A1, A2, B placeholder: 5
							// entries.
							EcLesson ecLesson = new EcLesson();
							ecLesson.setEcChapterId(chapter.ecChapterId);
							ecLesson.setEcChapterTitle(chapter.ecChapterTitle);
							ecLessons.add(ecLesson);
						}
					}
				}
				// The adapter is notified only here, so the course header also appears on screen
				// only after the chapter reply.
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void reLoginResponse() {
		
	}

	@Override
	public void errorResponse(VolleyError paramVolleyError) {
		error(this);
	}

	@Override
	public void failResponse(String paramString, JsonObject paramJsonObject) {
		
	}


	/**
	 * 跳转到视频播放页面播放
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Indices 0 and 1 are the course and label rows. Here the list position indexes ecLessons
		// directly, so position 2 is the first lesson.
		if (index > 1) {
			EcLesson ecLesson = (EcLesson) ecLessons.get(index);
			Intent intent = new Intent();
			intent.putExtra("playMode", 4);
			intent.putExtra("playType", 1);
			intent.putExtra("startNow", false);
			intent.putExtra("ecLessonId", ecLesson.getEcLessonId());
			// The course object stored in slot 0 by the first response is passed along with the
			// chosen lesson id.
			intent.putExtra("course", (ExecuteCourse) ecLessons.get(0));
			intent.setClass(getApplicationContext(), VideoExecuteCourseNewActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, 0);
		}
	}


	@Override
	public void reload() {
		// Reloading restarts the whole chain, since the chapter request is only issued from the
		// course response.
		getExecuteCoursesForMobile();
	}
}
