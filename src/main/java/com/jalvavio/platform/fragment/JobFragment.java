/*
 * Shows a paged list of companies or positions for one member, fetched 10 rows at a time from
 * getCompaniesForMobile, and lets each row be followed, unfollowed or liked. Pull-to-refresh and
 * load-more only set start and direction before calling requestJobData. Every reply comes back
 * through successfulResponse, which hands a list reply to refreshUI and applies a follow or like
 * reply to the row kept in companies. The companies and requestPending fields tie a row click to
 * its reply, so row actions are handled one at a time; errorResponse and failResponse clear that
 * flag so later clicks work again.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.JobDetailActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.FindingJobAdapter;
import com.jalvavio.platform.entity.Attitude;
import com.jalvavio.platform.entity.Companies;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, OnRecycleItemClickListener, ReloadCallback {

    /**
     * Root view kept across onCreateView calls, so inflating, injection and the first request
     * happen once per fragment instance.
     */
    private View view;
    @ViewInject(R.id.find_job_list_view)
    private XListView findJobListView;
    private MyHttpUtils httpUtils;
    /**
     * Offset sent as start: 0 on refresh, the current row count on load-more (for example 20 after
     * two full pages of 10).
     */
    private int start = 0;
    /**
     * 0 for refresh, 1 for load-more; passed to refreshUI along with each list reply.
     */
    private int direction = 0;
    private FindingJobAdapter adapter;
    /**
     * Same list object the adapter is built with and refreshUI receives, so its size is also the
     * next load-more offset.
     */
    private List<Object> jobList = new ArrayList<>();
    private String memberId;
    /**
     * 1 for tag "job", 2 for tag "company", and sent with every list request; any other tag leaves
     * it at 0.
     */
    private int inquireType;
    private String tag;//区分显示的是职位还是企业
    /**
     * The row clicked last. Follow and like replies update this object, so further clicks are
     * ignored until the reply arrives.
     */
    private Companies companies;
    private boolean requestPending;// 关注或点赞请求是否在等待返回
    /**
     * 1 to follow, 2 to unfollow; chosen from the row's hasBeenAttention on click, then read again
     * when the reply arrives to set the row's new state.
     */
    private int actionType;

    /**
     * memberId goes into every list request; tag selects inquireType in onCreateView.
     */
    public JobFragment(String memberId, String tag) {
        this.memberId = memberId;
        this.tag = tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_job_finding, container, false);
            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            loading(view);
            // tag must not be null, since a switch on a null String throws NullPointerException.
            switch (tag) {
                case "job":
                    inquireType = 1;
                    break;
                case "company":
                    inquireType = 2;
                    break;
            }
            requestJobData();
            initView();
        }
        return view;
    }


    private void initView() {
        adapter = new FindingJobAdapter(getContext(), jobList, this);
        findJobListView.setOnItemClickListener(this);
        findJobListView.setXListViewListener(this);
        findJobListView.setAdapter(adapter);
    }

    /**
     * Builds one page request from start, a fixed limit of 10, memberId and inquireType; the reply
     * arrives later in successfulResponse or one of the error callbacks. httpUtils is created here
     * if it is still null.
     */
    private void requestJobData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("memberId", memberId);
            requestParam.put("inquireType", inquireType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getCompaniesForMobile", requestParam);
    }

    /**
     * 关注行为
     */
    private void requestAttentionData(String actionObjectId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        // The reply to this request is applied to the companies field, so that field must keep
        // pointing at the same row until the reply arrives.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("actionType", actionType);
            requestParam.put("actionObjectType", 3);//企业
            requestParam.put("actionObjectId", actionObjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    /**
     * 点赞
     */
    private void requestAttitudeData(String actionObjectId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("attiMainType", 8);
            requestParam.put("attiMainId", actionObjectId);
            requestParam.put("actionType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
    }


    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestJobData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // Appending starts after the rows already held; with 15 rows, start becomes 15.
        start = jobList.size();
        requestJobData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 maps the tapped row to jobList, treating row 0 as a non-data header row; a
        // tap there would index -1.
        Companies companies = (Companies) jobList.get(position - 1);
        Intent intent = new Intent(getActivity(), JobDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "企业");
        bundle.putString("url", companies.getCompanyDetailLink());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }


    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getCompaniesForMobile":
                refreshUI(view, findJobListView, adapter, jobList, direction, jsonObject, Companies.class, "companies");
                break;
            case "submitAttentionForMobile":
                requestPending = false;
                // Follow reply: actionType 1 marks the stored row as followed (1), actionType 2
                // marks it as unfollowed (0).
                if (actionType == 1) {
                    companies.setHasBeenAttention(1);
                } else if (actionType == 2) {
                    companies.setHasBeenAttention(0);
                } else {
                    Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                break;
            case "submitAttitudeForMobile":
                requestPending = false;
                Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                Gson gson = new Gson();
                // The whole reply body is parsed as an Attitude, and only its supportCount is
                // copied onto the liked row.
                Attitude attitude = gson.fromJson(jsonObject.toString(), Attitude.class);
                companies.setSupportCount(attitude.getSupportCount());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        requestPending = false;
        // Shows the error state with this fragment as the reload callback, so a retry calls
        // reload() and repeats the list request with the current start and direction.
        error(this, view);
        findJobListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // The flag is cleared only for follow and like replies; a failed list request leaves it
        // unchanged.
        if ("submitAttentionForMobile".equals(action) || "submitAttitudeForMobile".equals(action)) {
            requestPending = false;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        // While a follow or like reply is pending, further button clicks are dropped, so companies
        // still refers to the row that reply belongs to.
        if (requestPending) {
            return;
        }
        companies = (Companies) object;
        switch (view.getId()) {
            case R.id.list_item_finding_job_click_tv://赞
                requestPending = true;
                requestAttitudeData(companies.getCompanyId());
                break;
            case R.id.list_item_finding_job_bt://关注
                // Unfollowed rows (0) send a follow; followed rows (1) send an unfollow.
                if (companies.getHasBeenAttention() == 0) {
                    actionType = 1;
                } else if (companies.getHasBeenAttention() == 1) {
                    actionType = 2;
                } else {
                    Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
                }
                requestPending = true;
                requestAttentionData(companies.getCompanyId());
                break;
        }
    }

    @Override
    public void reload() {
        // Repeats the last list request using the current start and direction.
        requestJobData();
    }
}
