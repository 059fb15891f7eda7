/*
 * Lists the courses of one class, identified by the classId argument, in a paged list and opens a
 * course when it is tapped. requestCourseData reads classId from the arguments on each call and
 * sends the shared start offset to getCourseForMobile. successfulResponse passes the reply to the
 * base refreshUI under the "courses" key. The fragment is its own ReloadCallback, so after a
 * network error reload repeats the request. A tap routes by course source to either the video
 * player or a details screen, both given the same classId.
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
import com.jalvavio.platform.CourseDetailsActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.VideoCourseActivity;
import com.jalvavio.platform.adapter.TrainingCourseListAdapter;
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCourseFragment extends BaseFragment implements
        ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, ReloadCallback {

    private MyHttpUtils httpUtils;

    @ViewInject(R.id.base_course_knowledge_list_view)
    private XListView listView;

    private List<Object> coursesLoad = new ArrayList<>();
    /**
     * Shared with the adapter by reference; its size sets the load-more offset, and index i is
     * list row i + 1.
     */
    private List<Object> coursesList = new ArrayList<>();
    private TrainingCourseListAdapter adapter;

    private int start = 0;
	private int direction = 0; // 0 下拉刷新/首次加载， 1 上推加载更多

    private View view;

    /**
     * Set from the arguments on each request, so onItemClick sends the value used by the latest
     * request.
     */
    private String classId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Only inflation, injection and list wiring are cached; the request below runs on every
		// call.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_base_course_knowledge,
					container, false);
			ViewUtils.inject(this, view);
			httpUtils = new MyHttpUtils(this);
			initView();
        }
        // Unlike the other lists, every onCreateView shows loading and requests again, starting
        // from the first page as a refresh.
        loading(view);
        start = 0;
        direction = 0;
        requestCourseData();
        return view;
    }

    private void initView() {
		listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new TrainingCourseListAdapter(getContext(), coursesList);
        listView.setAdapter(adapter);
    }

    private void requestCourseData() {
        // getArguments must be non-null with a classId for the request to be scoped to a class.
        classId = getArguments().getString("classId");
        if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
        JSONObject requestParam = new JSONObject();
        try {
        	requestParam.put("start",start);
    		requestParam.put("limit",10);
    		requestParam.put("requestSide",2);
    		requestParam.put("classId",classId);
			requestParam.put("classType", 2);
    		requestParam.put("inquireType",2);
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
		// With 10 courses held, start becomes 10 and the request asks for the next 10.
		start = coursesList.size();
        requestCourseData();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getCourseForMobile":
			refreshUI(view, listView, adapter, coursesList, direction, jsonObject, Course.class, "courses");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The list is hidden before the base error view is shown; this fragment is passed as the
        // retry callback, so reload runs on retry.
        listView.setVisibility(View.GONE);
        error(this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List rows are one ahead of coursesList, so tapping row 1 opens index 0.
        Course course = (Course) coursesList.get(position - 1);
        Intent intent;
        // 判断课程来源
        if (course.getCourseSource() == 1) {
            intent = new Intent(getContext(), VideoCourseActivity.class);
            // The first video file's attachment id and link are passed only when the course has at
            // least one video file; otherwise the player is started without them.
            if (course.getVideoFiles().size() != 0) {
                Files videoFiles = course.videoFiles.get(0);
                intent.putExtra("attachmentId", videoFiles.getAttachmentId());
                String value = videoFiles.attachmentLink;
                intent.putExtra("value", value);
			}
            intent.putExtra("playMode", 4);
            intent.putExtra("playType",1);//点播
            intent.putExtra("startNow", false);
            intent.putExtra("classId", classId);
			intent.putExtra("classType", 2);
            intent.putExtra("courseTitle", course.getCourseTitle());
			intent.putExtra("courseId", course.getCourseId());
            intent.putExtra("courseCardId", course.getCourseCardId());
        } else {
            intent = new Intent(getContext(), CourseDetailsActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("courseCardId", course.getCourseCardId());
			intent.putExtra("classType", 2);
            intent.putExtra("courseId", course.getCourseId());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void reload() {
        // Resends with the last start and direction, so a failed load-more is retried as a
        // load-more.
        requestCourseData();
    }
}
