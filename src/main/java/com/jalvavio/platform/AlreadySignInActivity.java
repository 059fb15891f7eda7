/*
 * Shows a paged list of users for one task, fetched ten at a time through the "getUsersForMobile"
 * action and bound through an adapter to a pull-to-refresh list. onCreate injects the views, wires
 * the list to its adapter, reads the task id from the intent and sends the first request. Refresh
 * and load-more set the paging offset and direction, then call the same request builder. Each
 * successful reply is passed to the base class's refreshUI together with the shared list, the
 * adapter and the direction. A network error offers a reload that repeats the request.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.AlreadySignInListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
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
 * 已签到人员列表
 */
public class AlreadySignInActivity extends BaseActivity implements View.OnClickListener, ResponseListener, XListView.IXListViewListener {
    /**
     * 0 when the pending reply comes from a refresh, 1 when it comes from load-more;
     * successfulResponse passes it on so the base class knows how to merge the rows.
     */
    private int direction = 0;
    private User user;
    private MyHttpUtils httpUtils;
    /**
     * Shared with the adapter, so this list holds what the list view shows; its size sets the
     * load-more offset.
     */
    private List<Object> usersList=new ArrayList<>();

    @ViewInject(R.id.people_list_view)
    private XListView listView;
    private AlreadySignInListAdapter adapter;

    @ViewInject(R.id.title_bar_title)
    private TextView title;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton title_bar_back;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;

    /**
     * Offset of the first row to request; refresh resets it to 0.
     */
    private int start;
    private String taskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_sign_in);
        // Views must be injected before initView touches the annotated fields, which are null
        // until then.
        ViewUtils.inject(AlreadySignInActivity.this);
        Utils.setStatusBar(AlreadySignInActivity.this,R.color.primary_red,title_bar);
        initView();
        // taskId must be read before requestUsersData runs, because that method puts it in the
        // request body.
        taskId=getIntent().getStringExtra("taskId");
        requestUsersData();
        loading();
	}

	private void initView() {
        title_bar_back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.study_course_plan_already_sin_in));

        listView.setXListViewListener(this);
        adapter=new AlreadySignInListAdapter(AlreadySignInActivity.this,usersList);
        listView.setAdapter(adapter);
    }

    private void requestUsersData(){
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(AlreadySignInActivity.this);
        // The user is read from the local database once and then reused; the request's classId
        // comes from it.
        if (user==null){
            user= MyDbUtils.getUser();
        }
        JSONObject requestParam=new JSONObject();
        try {
            requestParam.put("classId",user.getClassId());
            requestParam.put("classType",1);
            requestParam.put("taskId",taskId);
            requestParam.put("start",start);
            // Page size of ten rows per request.
            requestParam.put("limit",10);
            requestParam.put("inquireType",14);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile",requestParam);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_btn_back:
			finish();
			overridePendingTransition(0,R.anim.right_out);
			break;
		default:
			break;
		}
	}

    @Override
    public void onRefresh() {
        direction=0;
        start=0;
        requestUsersData();
    }

    @Override
    public void onLoadMore() {
        direction=1;
        // Example: with 20 users loaded, the next page starts at offset 20.
        start=usersList.size();
        requestUsersData();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getUsersForMobile":
                refreshUI(listView,adapter,usersList,direction,jsonObject,User.class,"users");
                break;
        }
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {

    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError volleyError) {
        error(new ReloadCallback() {
                  @Override
                  public void reload() {
                      requestUsersData();
                      loading();
                  }
              }
        );
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }
}
