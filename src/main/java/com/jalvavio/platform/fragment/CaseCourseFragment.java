/*
 * Shows a paged list of case courses for the current user's class and opens the video player when
 * a video course is tapped. The first onCreateView builds the list, asks for the first 10 courses
 * and shows the loading state. Pull-to-refresh and load-more send the same request, changing only
 * start and direction. Each "getCourseForMobile" reply goes to the base class's refreshUI together
 * with that direction. A network error shows the error state, whose reload callback repeats the
 * request and shows loading again.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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

public class CaseCourseFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.case_course_list_view)
    private XListView listView;

    // 获取网络数据
    private MyHttpUtils httpUtils;
    /**
     * Shared with the adapter and used as the paging offset, so its size must equal the number of
     * courses already loaded.
     */
    private List<Object> coursesList = new ArrayList<>();
    private BaseStudyCourseListAdapter adapter;
    private User user;
    private View view;
    private int start = 0; // 拉取数据起始位置
    private int direction = 0; // 0：刷新数据；1：加载更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view as it is, with no new inflate, injection or request.
        if (view == null) { // 避免重复请求
            view = inflater.inflate(R.layout.fragment_case_course, container, false);
            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            initView();
            requestCoursesData();
            loading(view);
        }
        return view;
    }

    // 初始化控件
    private void initView () {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new BaseStudyCourseListAdapter(getContext(), coursesList);
        listView.setAdapter(adapter);
    }

    // 获取案例课程数据
    private void requestCoursesData () {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        // The user is read from the local database once and then reused; its classId is sent here
        // and again in onItemClick, so a stored user must exist.
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject data = new JSONObject();
        try {
            // Start is 0 on refresh and the current list size on load more; with limit 10, the
            // third page starts at 20.
            data.put("start", start);
            data.put("limit", 10);
            data.put("requestSide", 2);
            //用户班级ID
            data.put("classId", user.getClassId());
            //班级类别
            data.put("classType", 1);
            data.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives through successfulResponse, errorResponse or failResponse, keyed by
        // this same action name.
        httpUtils.getDataByJSONObject("getCourseForMobile", data);
    }

    @Override
    public void onRefresh () { // 下拉刷新数据
        direction = 0;
        start = 0;
        requestCoursesData();
    }

    @Override
    public void onLoadMore () { // 上拉加载更多数据
        direction = 1;
        // Example: after two full pages, coursesList holds 20 items, so the next request asks for
        // items from 20 onward.
        start = coursesList.size();
        requestCoursesData();
    }

    @Override
    public void successfulResponse (String action, JsonObject jsonObject) {
        switch (action) {
            case "getCourseForMobile":
                // The direction set by onRefresh or onLoadMore is passed along unchanged, so
                // refreshUI gets the mode of the request that produced this reply.
                refreshUI(view, listView, adapter, coursesList, direction, jsonObject, Course.class, "courses");
                break;
        }
    }

    @Override
    public void reLoginResponse () {

    }

    @Override
    public void errorResponse (VolleyError error) {
        error(new ReloadCallback() {
            @Override
            public void reload () {
                requestCoursesData();
                loading(view);
            }
        }, view);
    }

    @Override
    public void failResponse (String action, JsonObject response) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before indexing coursesList, so click position 1
        // opens the first course.
        Course course = (Course) coursesList.get(position - 1);
        // Taps on courses whose source is not 1 do nothing.
        if (course.getCourseSource() == 1) { // 视频课程
            List<Files> videoFiles = course.getVideoFiles();
            Files videoFile = null;
            // Only the first video file is used; with none, value keeps its empty default and no
            // attachmentId extra is added.
            if (videoFiles.size() > 0) {
                videoFile = videoFiles.get(0);
            }
            // 视频地址
            String value = "";
            if (videoFile != null) {
                value = videoFile.attachmentLink;
            }
            Intent intent = new Intent(getContext(), VideoCourseActivity.class);
            intent.putExtra("playMode", 4);
            intent.putExtra("playType", 1);
            intent.putExtra("value", value);
            intent.putExtra("startNow", false);
            intent.putExtra("classId", user.getClassId());
            intent.putExtra("classType", 1);
            intent.putExtra("chapterId", "");
            intent.putExtra("courseTitle", course.getCourseTitle());
            intent.putExtra("courseId", course.getCourseId());
            intent.putExtra("courseCardId", course.getCourseCardId());
            if (videoFile != null) {
                intent.putExtra("attachmentId", videoFile.getAttachmentId());
            }
            startActivity(intent);
            // The new screen slides in from the right while this one stays in place.
            getActivity().overridePendingTransition(R.anim.right_in, 0);
        }
    }
}
