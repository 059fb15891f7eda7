/*
 * Shows a paged list of system messages (messageType 5) with the same load, refresh and load-more
 * cycle as the race message list, but with no item actions. The view is built once.
 * requestMessageData sends start, limit 10 and the type through httpUtils, and successfulResponse
 * passes the result and direction to refreshUI. Both network errors and failed responses show the
 * error view with an anonymous callback that repeats the request, because this class does not
 * implement ReloadCallback itself.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.MessageSystemAdapter;
import com.jalvavio.platform.entity.Messages;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSystemFragment extends BaseFragment implements XListView.IXListViewListener, ResponseListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.club_dynamic_list_view)
    private XListView listView;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    private List<Object> messageList = new ArrayList<>();
    private MessageSystemAdapter adapter;
    private MyHttpUtils httpUtils;
    private View view;
    private int start = 0;
    private int direction = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, injection and the first request run only while view is null, so a recreated
        // view keeps its loaded messages.
        if (view == null) {
            // 设置当前Fragment界面布局
            view = inflater.inflate(R.layout.fragment_message, container, false);
            ViewUtils.inject(this, view);
            initView();
            httpUtils = new MyHttpUtils(this);
            loading(view);
            requestMessageData();
        }
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Unlike the race list, this adapter gets no click listener, so rows have no button
        // actions.
        adapter = new MessageSystemAdapter(getContext(), messageList);
        listView.setAdapter(adapter);
    }

    /**
     * 请求通知界面数据
     */
    private void requestMessageData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(MessageSystemFragment.this);
        }
        // 请求参数
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            // Pages are 10 items long; start is 0 for a refresh and the current row count for
            // load-more.
            requestParam.put("limit", 10);
            requestParam.put("messageType", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 请求界面数据
        httpUtils.getDataByJSONObject("getMessagesForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getMessagesForMobile":
                // The no-content layout is hidden before refreshUI runs, whatever the page holds.
                loadLayout.setVisibility(View.GONE);
                refreshUI(view, listView, adapter, messageList, direction, jsonObject, Messages.class, "messages");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // 数据获取错误提醒视图显示
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestMessageData();
            }
        }, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getMessagesForMobile":
                // 数据获取失败提醒视图显示
                error(new ReloadCallback() {
                    @Override
                    public void reload() {
                        requestMessageData();
                    }
                }, view);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting start to 0 with direction 0 requests the first page again.
        start = 0;
        direction = 0;
        requestMessageData();
    }

    @Override
    public void onLoadMore() {
        // With 30 rows shown, the next request asks for start 30, limit 10.
        start = messageList.size();
        direction = 1;
        requestMessageData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
