/*
 * Shows a paged list of users for one member id and lets the viewer follow or unfollow each listed
 * user. Pages come from the "getUsersForMobile" action through MyHttpUtils, which calls back into
 * successfulResponse, failResponse or errorResponse with the action name. Pull to refresh and
 * onResume reset the offset to 0, while load more uses the current list size as the offset. A
 * click on an item's button stores the clicked user in users and the chosen action in actionType
 * and then sends "submitAttentionForMobile". The reply handler reads both fields to update that
 * user's follow flag, so they must not change until the reply arrives. When the fragment stops, it
 * sets result code 1 on the hosting activity.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class FollowMeFragment extends BaseFragment implements ResponseListener, OnRecycleItemClickListener, ReloadCallback, XListView.IXListViewListener {

    private static final int FOLLOW_ME_FRAGMENT = 1 ;
    /**
     * Offset of the next page request: 0 on refresh, the number of users already held on load
     * more.
     */
    private int start = 0 ;
    /**
     * Passed to refreshUI with each page response: 0 for a refresh, 1 for load more.
     */
    private int direction = 0 ;
    private int inquireType = 13 ;
    /**
     * 1 when the pending attention request is a follow, 2 when it is an unfollow, 0 before any
     * click.
     */
    private int actionType = 0 ;
    private PersonalFollowAdapter adapter;
    private ArrayList<Object> userList = new ArrayList<>();
    @ViewInject(R.id.personal_follow_listView)
    private XListView listView;
    private MyHttpUtils httpUtils;
    private String mameberId;
    private View view;
    /**
     * The logged-in user, read lazily from MyDbUtils and compared by userId in onItemClick.
     */
    private User user;
    /**
     * The user from the most recent item click; the attention reply updates this object.
     */
    private User users;
    private SVProgressHUD joinLoading;

    public FollowMeFragment(String mameberId) {
        this.mameberId = mameberId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated, injected and wired to its adapter once; later calls return the
        // cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_follow, container, false);
            ViewUtils.inject(this, view);
            joinLoading = new SVProgressHUD(getContext());
            loading(view);
            initData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Requests with the current start and direction unchanged, unlike onRefresh, which resets both
     * first.
     */
    public void data(){
        requestUserDatas();
    }

    private void initData() {

        httpUtils = new MyHttpUtils(this);
        adapter = new PersonalFollowAdapter(getContext(), userList, this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    public void requestAttentionDatas(String user) {
        // Created lazily so the request can be sent even if initData has not run yet.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("actionType", actionType);
            requestParam.put("actionObjectType", 2);
            // The object id is the clicked user's userId; actionType must already be set by
            // onItemClick.
            requestParam.put("actionObjectId", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    public void requestUserDatas() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", mameberId);
            // Pages are 10 users long, so after one full page load more asks for start 10.
            requestParam.put("limit", 10);
            requestParam.put("start", start);
            requestParam.put("inquireType", inquireType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }


    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getUsersForMobile":
                success(view);
                refreshUI(view, listView, adapter, userList, direction, jsonObject, User.class,
                        "users");
                break;
            case "submitAttentionForMobile":
                joinLoading.dismiss();
                joinLoading.showSuccessWithStatus("操作成功");
                // A follow (1) sets the stored user's flag to 1 and an unfollow (2) sets it to 0;
                // notifyDataSetChanged then redraws the button from that flag.
                if (actionType == 1) {
                    users.setHasBeenAttention(1);
                } else if (actionType == 2) {
                    users.setHasBeenAttention(0);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        joinLoading.dismiss();
        error(this, view);
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getUsersForMobile":
                // A failed page request offers a retry that repeats the same request with the
                // current start and direction.
                error(new ReloadCallback() {
                    @Override
                    public void reload() {
                        requestUserDatas();
                    }
                }, view);
                break;
            case "submitAttentionForMobile":
                joinLoading.dismiss();
                joinLoading.showErrorWithStatus("操作失败");
                break;
        }
    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        users = (User) object;
        switch (view.getId()) {
            case R.id.item_personal_follow_ll:
                // Clicking your own entry opens nothing; other users open their profile page with
                // their id as memberId.
                if(!TextUtils.equals(user.userId,users.userId)){
                    Intent intent = new Intent(getActivity(), PersonalCenterHisActivity.class);
                    intent.putExtra("memberId", users.userId);
                    intent.putExtra("inquireType", 11);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, 0);
                }

                break;
            case R.id.item_personal_follow_bt:
                // The button toggles: a user not yet followed (flag 0) is followed, any other flag
                // value unfollows.
                if (users.hasBeenAttention == 0) {
                    actionType = 1;
                    joinLoading.showWithStatus("操作中...");
                    requestAttentionDatas(users.userId);
                } else {
                    actionType = 2;
                    joinLoading.showWithStatus("操作中...");
                    requestAttentionDatas(users.userId);
                }
                break;
        }
    }

    @Override
    public void reload() {
        requestUserDatas();
    }

    @Override
    public void onRefresh() {
        start = 0;
        direction = 0;
        requestUserDatas();
    }

    @Override
    public void onLoadMore() {
        // Example: with 20 users loaded, start becomes 20 and the next 10 are requested.
        start = userList.size();
        direction = 1;
        requestUserDatas();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Result code 1 is set on every stop, whether or not anything changed.
        Intent intent = new Intent();
        getActivity().setResult(FOLLOW_ME_FRAGMENT,intent);
    }
}
