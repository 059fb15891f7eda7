/*
 * Shows a class's notices in a paged pull-to-refresh list. For users whose teaching role is 1 it
 * also shows a button that opens SendNoticeActivity to publish a notice. Every fetch goes through
 * requestCommentData, which sends the shared start offset to getCommentsForMobile.
 * successfulResponse then passes the reply, the direction flag and commentsList to the base
 * refreshUI. Refresh, load-more and a successful return from the publish screen each set start and
 * direction before requesting, so a reply is read against the values set by the last trigger.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.SendNoticeActivity;
import com.jalvavio.platform.adapter.GroupNoticeListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Comment;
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

public class NoticeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, ResponseListener {

    @ViewInject(R.id.notice_list_view)
    private XListView listView;

    private List<Comment> commentsLoad = new ArrayList<>();
    /**
     * Backing list shared with the adapter by reference; its size becomes the offset for the next
     * load-more page.
     */
    private List<Object> commentsList = new ArrayList<>();
    private GroupNoticeListAdapter adapter;

    /**
     * Offset of the first notice requested: 0 for a refresh, otherwise the number of items already
     * held.
     */
    private int start = 0;
    private int direction = 0; // 0 下拉刷新/首次加载， 1 上推加载更多

    @ViewInject(R.id.send_notice_layout)
    private RelativeLayout send_notice_layout;  //发布公告布局

    @ViewInject(R.id.send_notice_btn)
    private Button btn_send_notice;     //发布公告按钮
    private static final int REQUEST_CODE = 1; // 请求状态码

    private User user;
    private View view;
    private MyHttpUtils httpUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so inflating, injection, listener setup and the
        // first request happen once per fragment instance, and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_notice, container, false);
            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            initView();
			requestCommentData();
            loading(view);
        }
        return view;
    }

    private void initView() {
        btn_send_notice.setOnClickListener(this);//发布公告
        listView.setXListViewListener(this);
        adapter = new GroupNoticeListAdapter(getContext(), commentsList);
        listView.setAdapter(adapter);

        // The user is read from the local store only when not yet set, and is reused by
        // requestCommentData for the class id.
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        assert user != null;
        // Only role 1 makes the publish layout visible; any other role leaves it as the layout
        // defines it.
        if (user.getTeachingRole() == 1) // 老师
            send_notice_layout.setVisibility(View.VISIBLE);
    }

    private void requestCommentData() {
        // These guards let a request run even when the helper or user were not set up by
        // onCreateView.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId", user.getClassId());
            requestParam.put("classType", 1);
            requestParam.put("commentType", 2);//公告
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 4);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action name must match the case in successfulResponse, otherwise the reply is
        // ignored.
        httpUtils.getDataByJSONObject("getCommentsForMobile", requestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_notice_btn:
                Intent intent = new Intent(getActivity(),SendNoticeActivity.class);
                // REQUEST_CODE links the result of the publish screen back to onActivityResult.
                startActivityForResult(intent,REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.down_in, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Only a RESULT_OK return reloads from the first page; any other result leaves the
            // list unchanged.
            if (resultCode == getActivity().RESULT_OK) {
                direction = 0;
                start = 0;
                requestCommentData();
            }
        }
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestCommentData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // With 20 notices held, start becomes 20 and the request asks for the next 10.
        start = commentsList.size();
        requestCommentData();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getCommentsForMobile":
                refreshUI(view, listView, adapter, commentsList, direction, jsonObject, Comment.class, "comments");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The retry callback repeats the request with the current start and direction and shows
        // the loading state again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestCommentData();
                loading(view);
            }
        }, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }
}
