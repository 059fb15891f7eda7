/*
 * Lists training classes in a paged list and, when one is tapped, opens either a join screen or
 * the class screen. The arguments choose the mode. With type 1, teachingRole decides: roles 1 and
 * 2 show a role-specific "no class" message instead of the list, while role 3 loads classes with
 * an empty clubId. With type 2, the title bar is hidden and the classes of the given clubId are
 * loaded. Paging uses the shared start/direction fields, and replies go to the base refreshUI
 * under the "classes" key. The last tapped index is kept so setClassJoin, reachable through the
 * static instance, can mark that class as joined.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.StudySchoolActivity;
import com.jalvavio.platform.TrainingClassActivity;
import com.jalvavio.platform.TrainingClassJoinActivity;
import com.jalvavio.platform.adapter.TrainingClassListAdapter;
import com.jalvavio.platform.entity.Classes;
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

public class TrainingClassFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_text)
    private TextView school;

    /**
     * Static handle assigned on first view creation so other code can call setClassJoin; it points
     * at the latest fragment that built a view.
     */
    public static TrainingClassFragment instance = null;

    @ViewInject(R.id.training_class_list_view)
    private XListView listView;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;
    @ViewInject(R.id.empty_text)
    private TextView loadText;
    @ViewInject(R.id.unorganized_class_layout)
    private LinearLayout unorganized_class_layout;
    @ViewInject(R.id.unorganized_class_title)
    private TextView unorganized_class_title;
    @ViewInject(R.id.unorganized_class_text)
    private TextView unorganized_class_text;
    @ViewInject(R.id.class_status_refresh)
    private TextView refresh;//刷新按钮

    /**
     * Shared with the adapter by reference; index i here corresponds to list row i + 1 in
     * onItemClick.
     */
    private List<Object> classesList = new ArrayList<>();
    private TrainingClassListAdapter adapter;

    private int start = 0;
    private int direction = 0; // 0 下拉刷新/首次加载， 1 上推加载更多

    private View view;
    private MyHttpUtils httpUtils;//网络请求工具类
    private String clubId;
    /**
     * Index into classesList, already shifted for the row offset; setClassJoin depends on it.
     */
    private int currentPosition = 0;//当前用户点击的列表项position
    /**
     * Mode taken from the arguments: 1 for the role-based view, 2 for one club's classes.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached, so argument reading, the first request and assigning instance happen
        // once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_training_class, container, false);

            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            initView();
            // Bundle.getInt returns 0 for an absent key; a role other than 1, 2 or 3 matches no
            // case, so no visibility changes and no request is sent.
            initData(getArguments().getInt("teachingRole"));
            instance = this;
        }
        return view;
    }

    private void initData(int teachingRole) {
        type = getArguments().getInt("type");

        switch (type) {
            case 1:
                Log.d("TrainingClassFragment", "initData: " + teachingRole);
                switch (teachingRole) {
                    case 1://teacher
                        unorganized_class_layout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        loadLayout.setVisibility(View.GONE);
                        unorganized_class_title.setText(getContext().getResources().getText(R.string.teacher_unorganized_class_title));
                        unorganized_class_text.setText(getContext().getResources().getText(R.string.teacher_unorganized_class_text));
                        break;
                    case 2://student
                        unorganized_class_layout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        loadLayout.setVisibility(View.GONE);
                        unorganized_class_title.setText(getContext().getResources().getText(R.string.student_unorganized_class_title));
                        unorganized_class_text.setText(getContext().getResources().getText(R.string.student_unorganized_class_text));
                        break;
                    // Role 3 is the only type 1 case that fetches classes.
                    case 3:
                        unorganized_class_layout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        loadLayout.setVisibility(View.VISIBLE);
                        requestClassData();
                        loading(view);
                        break;
                }
                break;
            case 2:
                // clubId is assigned only in this branch.
                clubId = getArguments().getString("clubId");
                title_bar.setVisibility(View.GONE);

                unorganized_class_layout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.VISIBLE);
                requestClassData();
                loading(view);
                break;
        }
    }

    private void initView() {
        school.setOnClickListener(this);
        refresh.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new TrainingClassListAdapter(getContext(), classesList);
        listView.setAdapter(adapter);
    }

    private void requestClassData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Type 1 always sends an empty clubId, so clubId only affects the request in type 2.
            requestParam.put("clubId", type == 1 ? "" : clubId);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getClassesForMobile", requestParam);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestClassData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // With 30 classes held, start becomes 30 and the request asks for the next 10.
        start = classesList.size();
        requestClassData();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getClassesForMobile":
                refreshUI(view, listView, adapter, classesList, direction, jsonObject, Classes.class, "classes");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Retrying repeats the request with the current start and direction and shows the loading
        // state again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestClassData();
                loading(view);
            }
        }, view);

    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_text:
                Intent intent = new Intent(getActivity(), StudySchoolActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
            // The refresh button calls BasicStudyFragment's static instance instead of reloading
            // this list.
            case R.id.class_status_refresh:
                BasicStudyFragment.instance.refreshUserData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List rows are one ahead of classesList, so tapping row 1 selects index 0; this shifted
        // index is what setClassJoin later uses.
        currentPosition = position - 1;

        // The id read through the list's adapter is used only for the log line below.
        String classId = ((Classes) parent.getAdapter().getItem(position)).getClassId();
        Classes _class = (Classes) classesList.get(position - 1);
        // A hasJoinClass of "1" opens the class screen with id and name; any other value opens the
        // join screen with only the id.
        if (!_class.hasJoinClass.equals("1")) {
            Intent intent = new Intent(getContext(), TrainingClassJoinActivity.class);
            intent.putExtra("classId", _class.getClassId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), TrainingClassActivity.class);

            intent.putExtra("classId", _class.getClassId());
            intent.putExtra("className", _class.getClassName());
            startActivity(intent);
        }
        Log.i("TrainingClassFragment", "onItemClick: " + classId);
    }

    //将当前点击的班级标记为已加入
    public void setClassJoin() {
        // Acts on the class saved by the last onItemClick and changes it in place in the shared
        // list, so the adapter must be notified to redraw.
        Classes joinClass = (Classes) classesList.get(currentPosition);
        joinClass.setHasJoinClass("1");
        joinClass.setStudentNum(joinClass.getStudentNum() + 1);
        adapter.notifyDataSetChanged();
    }

}
