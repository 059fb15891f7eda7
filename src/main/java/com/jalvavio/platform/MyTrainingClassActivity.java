/*
 * Shows a paged, pull-to-refresh list of training classes for the member whose id arrives in the
 * intent. onCreate injects the views, requests the first page and shows loading. The XListView
 * refresh and load-more callbacks reset or advance start and direction, then call requestClassData
 * again. The reply is passed to BaseActivity's refreshUI together with direction, and tapping an
 * item opens TrainingClassActivity with that class's id and name.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.TrainingClassListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的班级列表页
 *
 */
public class MyTrainingClassActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, ResponseListener {

    // find views
    @ViewInject(R.id.training_class_list_view)
    private XListView listView;

    /**
     * Created on the first request with this activity as its response listener.
     */
    private MyHttpUtils httpUtils;

    //变量
    private List<Object> classesList = new ArrayList<>();//班级信息数组
    /**
     * Built over the same classesList instance that is later passed to refreshUI.
     */
    private TrainingClassListAdapter adapter;
    /**
     * Paging offset: 0 on refresh, and the current list size on load more. For example, after two
     * full pages of 10 it is 20.
     */
    private int start = 0;
    /**
     * 0 for a refresh and 1 for load more; refreshUI receives it to tell the two cases apart.
     */
    private int direction = 0;//状态标识
    /**
     * Compared against the stored user's id in setTitle, so it must be non-null before initView
     * runs.
     */
    private String memberId;

    //标题栏
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton title_bar_back;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_class);
        // Must run before setStatusBar and initView, because the views they use are injected
        // fields.
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);//设置标题栏位置
        //接收传入的参数
        memberId = getIntent().getStringExtra("memberId");
        //初始化
        initView();
        //请求班级列表
        requestClassData();
        loading();
    }

    private void initView() {
        title_bar_back.setOnClickListener(this);
        setTitle();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The adapter is created once; later pages change the shared list rather than replacing
        // the adapter.
        adapter = new TrainingClassListAdapter(getContext(), classesList);
        listView.setAdapter(adapter);
    }

    private void setTitle () {
        User user = MyDbUtils.getUser();
        assert user != null;
        // Chooses "my" versus "their" classes by whether the requested member is the logged-in
        // user; a null memberId would throw here.
        if (memberId.equals(user.getUserId())) {
            title.setText(getResources().getString(R.string.my_training_class));
        } else {
            title.setText(getResources().getString(R.string.they_training_class));
        }
    }

    /**
     * This activity sets its own layout and views up in onCreate, so this hook returns 0 and init
     * does nothing.
     */
    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    /**
     * 点击标题栏返回按钮
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    /**
     * 请求班级列表信息
     */
    private void requestClassData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", memberId);
            requestParam.put("start", start);
            // Pages hold 10 items, and start gives the offset of the first item of the page.
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getClassesForMobile", requestParam);
    }

    /**
     * 服务器成功响应
     *
     * @param action 接口
     * @param jsonObject 数据
     */
    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getClassesForMobile":
                // Parses the "classes" array of the reply into Classes objects and applies it to
                // the list according to direction.
                refreshUI(listView, adapter, classesList, direction, jsonObject, Classes.class, "classes");
                break;
            default:
                break;
        }
    }

    /**
     * 令牌过期重登录
     */
    @Override
    public void reLoginResponse() {

    }

    /**
     * 服务器连接错误
     *
     * @param error error
     */
    @Override
    public void errorResponse(VolleyError error) {
        // On a connection error, the retry repeats the request with the current start and
        // direction, so a failed load-more retries the same page.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestClassData();
            }
        });
    }

    /**
     * 服务器验证消息错误
     *
     * @param action action
     */
    @Override
    public void failResponse(String action, JsonObject response) {

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        start = 0;
        direction = 0;
        requestClassData();
    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore() {
        // The next page begins right after the items already loaded; for example, 10 loaded gives
        // start 10.
        start = classesList.size();
        direction = 1;
        requestClassData();
    }

    /**
     * 项点击事件
     *
     * @param parent   parent
     * @param view     view
     * @param position position
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes every row the list's adapter returns is a Classes object.
        Classes classes = (Classes) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, TrainingClassActivity.class);
        intent.putExtra("classId", classes.getClassId());
        intent.putExtra("className",classes.getClassName());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, 0);
    }
}
