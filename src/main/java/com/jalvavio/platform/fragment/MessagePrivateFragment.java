/*
 * Lists private messages (messageType 1) page by page from getMessagesForMobile, and opens a chat
 * with the other member when a row is tapped. onRefresh and onLoadMore set start and direction,
 * and requestMessageData sends the page request. successfulResponse hides the no-content layout
 * and passes the reply to refreshUI with messageList, the list the adapter displays. A network
 * error uses this fragment as the retry callback, while a failed list reply uses an inner one;
 * both retries re-send the request with the current paging values.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.PrivateChatActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.MessagePrivateListAdapter;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * @私信
 */
public class MessagePrivateFragment extends BaseFragment implements ResponseListener, ReloadCallback, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private View view;
    @ViewInject(R.id.club_dynamic_list_view)
    private XListView listView;
    /**
     * Built in initView over messageList; that same list is handed to refreshUI with each list
     * reply.
     */
    MessagePrivateListAdapter adapter;
    private List<Object> messageList = new ArrayList<>();

    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    @ViewInject(R.id.empty_text)
    private TextView loadText;
    private MyHttpUtils httpUtils;
    // start = 0; direction = 0; 下拉刷新；start = END；direction = 1 ;  上拉加载更多；
    private int start = 0;
    private int direction = 0;
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is kept, inflation, injection and the first request happen only once,
        // even if onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message_chat, container, false);
            ViewUtils.inject(this, view);
            getTransitiveData();
            initView();
            httpUtils = new MyHttpUtils(this);
            loading(view);
            requestMessageData();
        }
        return view;
    }

    private void initView() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new MessagePrivateListAdapter(getContext(), messageList);
        listView.setAdapter(adapter);
    }

    private void getTransitiveData() {
    }


    /**
     * 获取消息列表
     */
    private void requestMessageData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        // Requests up to 10 messages from offset start; messageType 1 selects private messages.
        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("messageType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getMessagesForMobile", requestParam);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The item comes from the list's adapter, which maps the tapped position itself, so no
        // header offset is applied here.
        Messages messages = (Messages) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
        Bundle bundlePrivate = new Bundle();
        // The chat is opened for pmObjectId with its nickname; both go into one bundle stored
        // under the key "bundle".
        bundlePrivate.putString("memberId", messages.pmObjectId);
        bundlePrivate.putString("nickname", messages.pmObjectNickname);
        intent.putExtra("bundle", bundlePrivate);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getMessagesForMobile":
                loadLayout.setVisibility(View.GONE);
                // direction tells refreshUI whether this page came from a refresh (0) or a
                // load-more (1).
                refreshUI(view, listView, adapter, messageList, direction, jsonObject, Messages.class, "messages");
                break;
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
        // The next offset is the row count already held, for example 10 after one full page.
        start = messageList.size();
        direction = 1;
        requestMessageData();
    }

    @Override
    public void reload() {
        // Repeats the last list request using the current start and direction.
        requestMessageData();
    }
}
