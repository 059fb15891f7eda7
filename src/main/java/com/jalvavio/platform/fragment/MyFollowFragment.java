/*
 * Lists, ten at a time, the users returned for memberId with inquireType 12, and lets the viewer
 * follow or unfollow each row. onCreateView builds the view once, and onResume then calls
 * onRefresh, so the list request goes out on every resume. A row click either opens that user's
 * personal page or sends submitAttentionForMobile, storing the clicked user and the action in
 * users and actionType. successfulResponse reads both to flip that row's hasBeenAttention flag. A
 * progress HUD shows while a follow request runs and is dismissed in the success, failure and
 * error paths.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.PersonalCenterHisActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.PersonalFollowAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */

public class MyFollowFragment extends BaseFragment implements ResponseListener, OnRecycleItemClickListener, ReloadCallback, XListView.IXListViewListener {

    @ViewInject(R.id.personal_follow_listView)
    private XListView listView;
    private PersonalFollowAdapter adapter;
    private MyHttpUtils httpUtils;
    private View view;
    private static final int MY_FOLLOW_FRAGMENT = 0;
    private int start = 0;
    private int direction = 0;
    /**
     * Query mode sent with every list request; it stays 12 throughout this class.
     */
    private int inquireType = 12;
    /**
     * The locally stored user, loaded lazily in requestUserDatas and compared against clicked rows
     * so the viewer's own row does not open a profile.
     */
    private User user;
    private SVProgressHUD joinLoading;
    /**
     * 1 means follow and 2 means unfollow, chosen from the clicked row's current flag; 0 only
     * before the first button tap.
     */
    private int actionType = 0;
    /**
     * Last clicked row; the follow response writes its new flag here, so it must still point at
     * the row the request was sent for.
     */
    private User users;
    private String memberId;

    /**
     * memberId selects whose list is loaded and is sent unchanged with every page request.
     */
    public MyFollowFragment(String memberId) {
        this.memberId = memberId;
    }

    // 存放用户列表数据
    private ArrayList<Object> userList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_follow, container, false);
            ViewUtils.inject(this, view);
            joinLoading = new SVProgressHUD(this.getContext());
            loading(view);
            // The adapter and listener are set up here, but no request is sent; the first load
            // comes from onResume.
            initData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, and reloads from the first page.
        onRefresh();
    }

    public void data() {
        // Public entry that requests a page with the current start and direction.
        requestUserDatas();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        httpUtils = new MyHttpUtils(this);
        // The adapter reports row and button taps back through onItemClick(View, int, Object).
        adapter = new PersonalFollowAdapter(getContext(), userList, this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    /**
     * 请求关注
     */
    public void requestAttentionDatas(String userId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(MyFollowFragment.this);
        }
        // 请求参数
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("actionType", actionType);
            // The object type is fixed at 2 and the object id is the clicked user's id.
            requestParam.put("actionObjectType", 2);
            requestParam.put("actionObjectId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 请求界面数据
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    /**
     * 请求用户数据
     */
    public void requestUserDatas() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(MyFollowFragment.this);
        }
        // Filled here because onResume always calls this before any row can be tapped, which is
        // what onItemClick relies on.
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        // 请求参数
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", memberId);
            requestParam.put("limit", 10);
            // Example: 10 users shown, load-more sends start 10, limit 10.
            requestParam.put("start", start);
            requestParam.put("inquireType", inquireType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 请求界面数据
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getUsersForMobile":
                // The list is updated through refreshUI with direction 0 for a refresh and 1 for
                // load-more.
                success(view);
                refreshUI(view, listView, adapter, userList, direction, jsonObject, User.class, "users");
                break;
            case "submitAttentionForMobile":
                joinLoading.dismiss();
                joinLoading.showSuccessWithStatus("操作成功");
                // Example: tapping a row with hasBeenAttention 0 sets actionType 1, and success
                // sets the flag to 1; the button tap on a followed row reverses this.
                if (actionType == 1) {
                    users.setHasBeenAttention(1);
                } else if (actionType == 2) {
                    users.setHasBeenAttention(0);
                }
                // Redraws the rows so the changed follow state shows at once.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Dismissed first because a follow request may be the one that failed.
        joinLoading.dismiss();

        // 数据获取错误提醒视图显示
        error(this, view);
        // The list is hidden behind the error view; retry goes through reload(), which asks again
        // with the current paging.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getUsersForMobile":
                // A failed list request only calls success(view); userList and the adapter stay
                // unchanged.
                success(view);
                break;
            case "submitAttentionForMobile":
                joinLoading.dismiss();
                joinLoading.showErrorWithStatus("操作失败");
                break;
        }
    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        // The row's object is cast to User and kept in the field so the follow response can update
        // it.
        users = (User) object;
        switch (view.getId()) {
            case R.id.item_personal_follow_ll:
                // The viewer's own row is ignored; any other row opens that user's page with their
                // id as memberId.
                if (!TextUtils.equals(user.userId, users.userId)) {
                    Intent intent = new Intent(getActivity(), PersonalCenterHisActivity.class);
                    intent.putExtra("memberId", users.userId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case R.id.item_personal_follow_bt:
                if (users.hasBeenAttention == 0) {
                    actionType = 1;
                    joinLoading.showWithStatus("请稍等...");
                    requestAttentionDatas(users.userId);
                } else {
                    actionType = 2;
                    joinLoading.showWithStatus("请稍等...");
                    requestAttentionDatas(users.userId);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        start = 0;
        direction = 0;
        requestUserDatas();
    }

    @Override
    public void onLoadMore() {
        // Continues from the number of users already held.
        start = userList.size();
        direction = 1;
        requestUserDatas();
    }

    /**
     * 设置返回结果
     */
    @Override
    public void onStop() {
        super.onStop();
        Intent intent = new Intent();
        // Result code MY_FOLLOW_FRAGMENT (0) is Activity.RESULT_CANCELED. It is set with an empty
        // intent on every stop.
        getActivity().setResult(MY_FOLLOW_FRAGMENT, intent);
    }

    @Override
    public void reload() {
        // Retries the list request, not a follow request.
        requestUserDatas();
    }
}
