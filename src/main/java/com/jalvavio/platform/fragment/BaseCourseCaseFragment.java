/*
 * Lists case courses for the chapter chosen in the parent BaseCourseFragment, ten at a time,
 * through getCourseForMobile. Instead of taking arguments, it registers its Handler with the
 * parent's static instance when created and whenever shown again. The parent then posts the
 * selected chapter id in message.obj, and handleMessage clears the list and reloads. Replies go to
 * refreshUI with the current direction. Tapping a row opens either a video player or a course
 * details screen, depending on the course source.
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

/**
 * 基础课程的案例课程
 */
public class BaseCourseCaseFragment extends BaseFragment implements ResponseListener, Handler.Callback, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.base_course_case_list_view)
    private XListView listView;
    private BaseStudyCourseListAdapter adapter;
    private List<Object> coursesList = new ArrayList<>();
    private MyHttpUtils httpUtils;
    private User user;
    //章节的ID
    private String chapterId;
    /**
     * Root view is cached so injection, handler registration and adapter setup run once, and later
     * onCreateView calls reuse it.
     */
    private View view;
    // 上拉刷新 下拉加载
    private int start = 0;
    /**
     * 0 for pull-down refresh and 1 for load-more; passed to refreshUI with each reply.
     */
    private int direction = 0;
    /**
     * Bound to this fragment as its Callback, so messages from the parent arrive in handleMessage
     * on the thread that created the fragment.
     */
    private Handler handler=new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_course_case, container, false);
            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            initView();
            // Registering makes the parent call sendChapterId at once, so the first chapter id can
            // arrive immediately. No course request is sent until a chapter id is accepted.
            BaseCourseFragment.instance.setHandler(handler);
        }
        return view;
    }

    private void initView() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new BaseStudyCourseListAdapter(getContext(),coursesList);
        listView.setAdapter(adapter);
    }

    private void requestCourseData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("requestSide", 2);
            requestParam.put("chapterId", chapterId);
            requestParam.put("ccType", 3);
            // classId comes from the stored user, loaded once. chapterId is whatever handleMessage
            // last accepted.
            requestParam.put("classId", user.getClassId());
            requestParam.put("classType", 1);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getCourseForMobile", requestParam);
    }


    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestCourseData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page begins after the rows already shown; for example, 20 rows give start 20.
        start = coursesList.size();
        requestCourseData();
    }

    @Override
    public boolean handleMessage(Message message) {
        // The parent puts a String in obj for chapter changes. Messages without obj, such as the
        // parent's teaching-tab form that uses arg1 and arg2, leave id null and are ignored.
        String id = (String)message.obj;
        // Reloads only when the chapter actually changes, so re-registering on show with the same
        // chapter keeps the current list.
        if (id!=null&&!id.equals(chapterId)){
            // The list is cleared and paging reset to direction 0 and start 0, so the new
            // chapter's first page replaces the old rows.
            coursesList.clear();
            loading(view);
            chapterId=id;
            direction=0;
            start = 0;
            requestCourseData();
        }
        // Returning true marks the message as handled by this callback.
        return true;
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getCourseForMobile":
                // 防止错误页面一直挡着
                listView.setVisibility(View.VISIBLE);
                refreshUI(view, listView, adapter, coursesList, direction, jsonObject, Course.class, "courses");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError volleyError) {
        // 防止错误页面一直挡着
        listView.setVisibility(View.GONE);
        // Retry re-sends with the current start and direction and shows the loading view again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestCourseData();
                loading(view);
            }
        }, view);
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position is shifted by one because list row 0 is not a course; row 1 maps to coursesList
        // index 0.
        Course course = (Course) coursesList.get(position-1);
        // courseSource 1 opens the video player with the first video file, 2 opens course details,
        // and any other value does nothing.
        if (course.getCourseSource()==1) {
            List<Files> videoFiles = course.getVideoFiles();
            Files videoFile =null;
            if (videoFiles.size()>0){
                videoFile = videoFiles.get(0);
            }
            // Stays an empty string when the course has no video files, so the player still gets a
            // value extra; attachmentId is then left out.
            String value = "";
            if (videoFile !=null){
                value= videoFile.attachmentLink;
            }
            Intent intent = new Intent(getContext(), VideoCourseActivity.class);
            intent.putExtra("playMode", 4);
            intent.putExtra("playType",1);
            // 传值url
            intent.putExtra("value", value);
            intent.putExtra("startNow",false);
            intent.putExtra("classId", user.getClassId());
            intent.putExtra("classType", 1);
            intent.putExtra("chapterId", chapterId);
            intent.putExtra("courseTitle", course.getCourseTitle());
            intent.putExtra("courseId", course.getCourseId());
            intent.putExtra("courseCardId", course.getCourseCardId());
            if (videoFile != null) {
                intent.putExtra("attachmentId", videoFile.getAttachmentId());
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, 0);
        }
        else if (course.getCourseSource()==2){
            Intent intent = new Intent(getContext(), CourseDetailsActivity.class);
            intent.putExtra("courseId", course.getCourseId());
            intent.putExtra("classId", user.getClassId());
            intent.putExtra("courseCardId",course.getCourseCardId());
            intent.putExtra("classType", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-registering when shown points the parent's single handler slot back at this
            // fragment, and sendChapterId then pushes the current chapter here.
            BaseCourseFragment.instance.setHandler(handler);
        }
    }
}
