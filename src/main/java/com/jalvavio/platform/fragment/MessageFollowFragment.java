/*
 * Lists messages of type 2 page by page from getMessagesForMobile, and opens the author's personal
 * page when a row written by someone else is tapped. onRefresh and onLoadMore only set start and
 * direction before calling requestMessageData. The reply comes back through successfulResponse,
 * which hides the no-content layout and hands the rows to refreshUI together with messageList, the
 * list the adapter shows. Network errors and failed list replies both lead to the error state,
 * with a retry that re-sends the request.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.PersonalCenterHisActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.MessageFollowAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Messages;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @已关注
 */
public class MessageFollowFragment extends BaseFragment implements XListView.IXListViewListener, ReloadCallback, ResponseListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.club_dynamic_list_view)
    private XListView listView;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    /**
     * Root view kept across onCreateView calls, so setup and the first request run once per
     * fragment instance.
     */
    private View view;
    private ArrayList<Messages> messages = new ArrayList<>();
    private MessageFollowAdapter adapter;
    private List<Object> messageList = new ArrayList<>();
    /**
     * Logged-in user, read from MyDbUtils in initView; onItemClick compares its userId with each
     * message author.
     */
    private User user;
    // start = 0; direction = 0; 下拉刷新；start = END；direction = 1 ;  上拉加载更多；
    private int start = 0;
    private int direction = 0;
    private MyHttpUtils httpUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, container, false);
            ViewUtils.inject(this, view);
            // initView runs first, so the adapter, listeners and user are set up before the first
            // request is sent.
            initView();
            httpUtils = new MyHttpUtils(this);
            loading(view);
            requestMessageData();
        }
        return view;
    }

    private void initView() {
        user = MyDbUtils.getUser();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new MessageFollowAdapter(getContext(), messageList);
        listView.setAdapter(adapter);
    }

    /**
     * 获取消息列表
     */
    private void requestMessageData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        // Requests a page of up to 10 messages from offset start; messageType 2 selects this
        // list's kind.
        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("messageType", 2);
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
                // direction tells refreshUI whether this page came from a refresh (0) or a
                // load-more (1).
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
        // This fragment is the reload callback, so a retry calls reload() and re-sends the current
        // page request.
        error(this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getMessagesForMobile":
                // Same retry as errorResponse, routed through an inner callback.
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
        // The next offset is the number of rows already held, for example 10 after the first page.
        start = messageList.size();
        direction = 1;
        requestMessageData();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the item through the list's adapter rather than messageList, so the row position
        // needs no offset for header rows.
        Messages messages = (Messages) adapterView.getAdapter().getItem(i);
        // Tapping your own message opens nothing; TextUtils.equals also treats two null ids as
        // equal.
        if (!TextUtils.equals(user.userId, messages.mmCreaterId)) {
            Intent intent = new Intent(getActivity(), PersonalCenterHisActivity.class);
            intent.putExtra("memberId", messages.mmCreaterId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, 0);
        }
    }

    @Override
    public void reload() {
        requestMessageData();
    }
}
