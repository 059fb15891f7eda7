/*
 * Lists messages of type 3 page by page from getMessagesForMobile, and opens the related
 * question's answer page when a row's layout is tapped. Paging works through start and direction,
 * which onRefresh and onLoadMore set before calling requestMessageData. successfulResponse passes
 * each reply to refreshUI with messageList, the list the adapter shows. Row taps reach this
 * fragment through the OnRecycleItemClickListener it gives the adapter, not through the list
 * view's own item listener. Network errors and failed list replies show the error state, with a
 * retry that re-sends the request.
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
import com.jalvavio.platform.AnswerDetailsActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.MessageInvitationAdapter;
import com.jalvavio.platform.entity.Messages;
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

/**
 * 邀请界面
 */
public class MessageInvitationFragment extends BaseFragment implements XListView.IXListViewListener, OnRecycleItemClickListener, ResponseListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.club_dynamic_list_view)
    private XListView listView;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    /**
     * Root view kept across onCreateView calls, so setup and the first request run once per
     * fragment instance.
     */
    private View view;
    private MessageInvitationAdapter adapter;
    private List<Object> messageList = new ArrayList<>();
    private MyHttpUtils httpUtils;
    // start = 0; direction = 0; 下拉刷新；start = END；direction = 1 ;  上拉加载更多；
    private int start = 0;
    private int direction = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, container, false);
            ViewUtils.inject(this, view);
            initView();
            httpUtils = new MyHttpUtils(this);
            requestMessageData();
        }
        return view;
    }

    private void initView() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The adapter gets this fragment as its row click listener; that path, not the list's item
        // click, opens the answer page.
        adapter = new MessageInvitationAdapter(getContext(), messageList, this);
        listView.setAdapter(adapter);
    }

    /**
     * 获取消息列表
     */
    private void requestMessageData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        // Requests up to 10 messages from offset start; messageType 3 selects this list's kind.
        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("messageType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getMessagesForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getMessagesForMobile": {
                loadLayout.setVisibility(View.GONE);
                // direction marks this page as a refresh (0) or a load-more (1) for refreshUI.
                refreshUI(view, listView, adapter, messageList, direction, jsonObject, Messages.class, "messages");
                break;
            }
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The retry goes through an inner callback because this fragment does not implement
        // ReloadCallback.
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
        // The offset of the next page is the number of rows already shown, for example 20 after
        // two full pages.
        start = messageList.size();
        direction = 1;
        requestMessageData();
    }


    /**
     * Left empty: rows are handled by the adapter-driven onItemClick below.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        Intent intent;
        Messages messages = (Messages) object;
        // Only taps on the row's item_message_follow_rLayout view open a page; any other view id
        // is ignored.
        switch (view.getId()) {
            case R.id.item_message_follow_rLayout:
                intent = new Intent(getActivity(), AnswerDetailsActivity.class);
                intent.putExtra("questionId", messages.messageMainId);
                // classType must be a decimal integer string; otherwise Integer.parseInt throws
                // NumberFormatException.
                intent.putExtra("classType", Integer.parseInt(messages.classType));
                intent.putExtra("classId", "");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }
}
