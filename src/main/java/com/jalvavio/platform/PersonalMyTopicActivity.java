/*
 * Shows a member's topics as a paged list, fetched ten at a time. onRefresh and onLoadMore set
 * start and direction, and requestTopicData then sends getTopicsForMobile. The reply comes back to
 * successfulResponse and is passed to refreshUI with the current direction and the topics key.
 * Tapping a topic opens ClubTopicDetailActivity with this screen's clubId and the topic's id. On a
 * network error, error(this) is called and the list is hidden; reload repeats the request with
 * start and direction unchanged.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PersonalMyTopicAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Topic;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PersonalMyTopicActivity
 * @Comment: 个人中心-我的话题
 */
public class PersonalMyTopicActivity extends BaseActivity implements
        ResponseListener, OnRecycleItemClickListener,ReloadCallback,XListView.IXListViewListener {

    // 标题
    @ViewInject(R.id.personal_information_title_bar_title)
    private TextView tvTitle;
    // 标题栏
    @ViewInject(R.id.personal_information_title_bar)
    private RelativeLayout personal_information_title_bar;
    @ViewInject(R.id.personal_information_xListView)
    private XListView listView;
    // 标题栏--返回按钮
    @ViewInject(R.id.personal_information_title_bar_btn_back)
    private ImageButton ibBack;
    // 话题集合
    private ArrayList<Object> topicList = new ArrayList<Object>();
    // 话题适配器
    private PersonalMyTopicAdapter adapter;
    private User user;
    /**
     * The member whose topics are listed; it is sent as the memberId request parameter and
     * compared with the stored user for the title.
     */
    private String memberId;

    // 请求网络数据的起始位置
    private int start = 0;
    // 刷新、加载标志
    private int direction = 0;
    //构造http
    private MyHttpUtils httpUtils;

    // 话题--俱乐部Id
    private String clubId;

    @Override
    public int layoutID() {
        return R.layout.personal_information;
    }

    @Override
    public void init() {
        initData();
        initView();
        setClickListeners();
    }

    private void initData() {
        loading();
        user = MyDbUtils.getUser();
        memberId = this.getIntent().getStringExtra("memberId");
        clubId = this.getIntent().getStringExtra("clubId");
        adapter = new PersonalMyTopicAdapter(mActivity, topicList, this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, reloading from the first page.
        onRefresh();
    }

    /**
     * @Comment:初始化
     */
    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red,
                personal_information_title_bar);
        // initData must run first, since this check reads both user and memberId.
        if (!TextUtils.equals(user.userId, memberId)) {
            tvTitle.setText("他的话题");
        } else {
            tvTitle.setText("我的话题");
        }
    }

    /**
     * @return void
     * @description 设置监听
     */
    private void setClickListeners() {
        ibBack.setOnClickListener(this);
    }

    /**
     * @return void
     * @description 请求话题数据
     */
    private void requestTopicData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        // Reloads the stored user if the field is empty, because this method runs again from
        // onResume and reload.
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", memberId);
            // Page size is 10 and start is the row offset; for example, after a first page of ten
            // topics, onLoadMore sends start 10.
            requestParam.put("limit", 10);
            requestParam.put("start", start);
            requestParam.put("inquireType", 4);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getTopicsForMobile", requestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.personal_information_title_bar_btn_back:
                finish();
                this.overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int Position, Object result) {
        // 获取被点击的话题
        Topic topics = (Topic) result;
        // result must be a Topic; any other object makes this cast throw.
        switch (view.getId()) {
            // 话题布局
            case R.id.item_my_topic_ll:
                Intent intent = new Intent(this.getApplicationContext(),
                        ClubTopicDetailActivity.class);
                Bundle bundle = new Bundle();
                // clubId is the one passed to this screen, not read from the topic, and it travels
                // in a Bundle under the bundle key.
                bundle.putString("clubId", clubId);
                bundle.putString("topicId", topics.getTopicId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                this.overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    @Override
    public void successfulResponse(String methodName, JsonObject response) {
        switch (methodName) {
            case "getTopicsForMobile":
                // direction, set by onRefresh or onLoadMore, is passed along so refreshUI can tell
                // a refresh from a load-more.
                refreshUI(listView,
                        adapter, topicList, direction,response, Topic.class, "topics");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this);
        // Hides the list on a network error, after error(this) has been called for this screen.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String methodName, JsonObject response) {

    }

    @Override
    public void onRefresh() {
        // Starting over from offset 0 with direction 0 marks the reply as a refresh.
        start = 0;
        direction = 0;
        requestTopicData();
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the rows already held; with 20 topics loaded, start becomes
        // 20.
        start = topicList.size();
        direction = 1;
        requestTopicData();
    }

    @Override
    public void reload() {
        // Repeats the last request unchanged, since start and direction keep their values; after a
        // failed load-more it asks for the same page again.
        requestTopicData();
    }
}
