/*
 * Shows a paged list of race messages (messageType 4) and lets an item's button open the
 * enrollment screen. onCreateView builds the view once, wires the list to this fragment and sends
 * the first request. Refresh and load-more reset or advance start and direction, then call
 * requestMessageData again. Answers to the getMessagesForMobile action arrive in
 * successfulResponse, which hands the JSON, messageList and direction to refreshUI. Failed
 * responses go to error() with a callback that sends the same request again.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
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
import com.jalvavio.platform.GameEnrollActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.MessageRaceAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Messages;
import com.jalvavio.platform.entity.User;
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

public class MessageRaceFragment extends BaseFragment implements XListView.IXListViewListener, ReloadCallback, OnRecycleItemClickListener<Messages>, ResponseListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.club_dynamic_list_view)
    private XListView listView;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    /**
     * Backs the adapter; its size is the offset used for the next page in onLoadMore.
     */
    private List<Object> messageList = new ArrayList<>();
    private MessageRaceAdapter adapter;
    private MyHttpUtils httpUtils;
    private View view;
    /**
     * Offset sent as start; 0 asks for the first page.
     */
    private int start = 0;
    /**
     * Set to 0 by onRefresh and 1 by onLoadMore, and passed to refreshUI so it can tell a fresh
     * first page from a following page.
     */
    private int direction = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field, so inflation, injection and the first request happen once
        // per fragment instance; later calls return the same view with messageList still filled.
        if (view == null) {
            // 设置当前Fragment界面布局
            view = inflater.inflate(R.layout.fragment_message, container, false);
            ViewUtils.inject(this, view);
            initView();
            // Responses to every request are delivered to this fragment's ResponseListener
            // methods.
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
        // The adapter receives this fragment as its OnRecycleItemClickListener, which is how a tap
        // on an item's button reaches onItemClick(View, int, Messages).
        adapter = new MessageRaceAdapter(getContext(), messageList, this);
        listView.setAdapter(adapter);
    }

    /**
     * 请求通知界面数据
     */
    private void requestMessageData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(MessageRaceFragment.this);
        }
        // 请求参数
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            // Each page asks for 10 messages; with 20 already shown, onLoadMore sends start 20 and
            // limit 10.
            requestParam.put("limit", 10);
            requestParam.put("messageType", 4);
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
                // The no-content layout is hidden before the data is applied, even when the page
                // is empty.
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
        error(MessageRaceFragment.this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getMessagesForMobile":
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
        start = 0;
        direction = 0;
        requestMessageData();
    }

    @Override
    public void onLoadMore() {
        // Continues from the number of rows already held, not from start plus 10.
        start = messageList.size();
        direction = 1;
        requestMessageData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemClick(View view, int position, Messages object) {
        switch (view.getId()) {
            // Only the follow layout's id is handled; clicks on any other view id do nothing.
            case R.id.item_message_follow_rLayout: // 立即报名按钮
                Messages messages = object;
                Intent intent = new Intent(getActivity(), GameEnrollActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameId", messages.messageMainId);
                bundle.putInt("enrollType", messages.enrollType);
                // Opens enrollment with platformModule 2, the message's main id as gameId, and its
                // enrollType and messageId; schoolId and clubId come from the locally stored user.
                bundle.putInt("platformModule", 2);
                User user = MyDbUtils.getUser();
                assert user != null;
                bundle.putString("schoolId", user.getSchoolId());
                bundle.putString("clubId", user.getClubId());
                bundle.putString("messageId", messages.messageId);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    @Override
    public void reload() {
        requestMessageData();
    }
}
