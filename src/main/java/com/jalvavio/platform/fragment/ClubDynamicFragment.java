/*
 * Lists a club's activity feed in pages of 10 and opens a matching screen when an item is tapped.
 * The first onCreateView builds the list, asks for the first page and shows the loading state.
 * Pull-to-refresh and load-more send the same "getDynamicsForMobile" request with a different
 * start, and each reply goes to refreshUI together with the direction. The static instance, set in
 * onCreate, lets other code call updateDynamicData to mark a class as joined among the loaded
 * items without reloading them.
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
import com.jalvavio.platform.AnswerDetailsActivity;
import com.jalvavio.platform.ClubTopicDetailActivity;
import com.jalvavio.platform.GameInfoActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.TrainingClassActivity;
import com.jalvavio.platform.TrainingClassJoinActivity;
import com.jalvavio.platform.adapter.ClubDynamicListAdapter;
import com.jalvavio.platform.entity.Dynamic;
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

public class ClubDynamicFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    // 各种控件
    @ViewInject(R.id.club_dynamic_list_view)
    private XListView listView;
    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;
    @ViewInject(R.id.empty_text)
    private TextView loadText;
    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;

    private View view;
    private MyHttpUtils httpUtils;
    /**
     * Shared with the adapter; its size is the next page's start, and updateDynamicData scans it
     * in place.
     */
    private List<Object> dynamicsList = new ArrayList<>();
    private ClubDynamicListAdapter adapter;

    /**
     * Each onCreate overwrites this, so it holds the most recently created fragment of this class.
     */
    public static ClubDynamicFragment instance;  // 当前实例，用于动态更新数据

    private int start = 0; // 拉取数据起始位置
    private int direction = 0; // 0：刷新数据；1：加载更多

    /**
     * Sent with every request and passed to the game screen; it stays null when the no-argument
     * constructor is used.
     */
    private String clubId; // 当前俱乐部的 id

    public ClubDynamicFragment () {

    }

    public ClubDynamicFragment(String clubId) {
        this.clubId = clubId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without inflating it again or sending another
        // request.
        if (view == null) { // 避免重复请求
            view = inflater.inflate(R.layout.fragment_club_dynamic, container, false);
            ViewUtils.inject(this, view);
            initView();
            httpUtils = new MyHttpUtils(this);
            requestDynamicsData();
            loading(view);
        }
        return view;
    }

    // 初始化控件
    private void initView () {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new ClubDynamicListAdapter(getContext(), dynamicsList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the adapter the list view reports, looked up by the raw click
        // position.
        Dynamic dynamic = (Dynamic) (adapterView.getAdapter().getItem(i));
        Intent intent;
        Bundle bundle;
        // Types are string codes; "4", "5", "6" and any unlisted code do nothing.
        switch (dynamic.getDynamicType()) {
            case "1": // 专题讨论
                intent = new Intent(getActivity(), ClubTopicDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("clubId", dynamic.getClubId());
                bundle.putString("topicId", dynamic.getDynamicMainId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
            case "2": // 比赛
                intent = new Intent(getActivity(), GameInfoActivity.class);
                bundle = new Bundle();
                bundle.putString("gameId", dynamic.getDynamicMainId());
                // Here the fragment's own clubId is passed, while the topic screen above gets the
                // club id stored on the item.
                bundle.putString("clubId", clubId);
                bundle.putInt("platformModule", 3);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
            case "3": // 班级
                // A value of 1 opens the class screen with its name; any other value opens the
                // join screen. updateDynamicData can switch an item to 1.
                if (dynamic.getHasJoinClass() == 1) { // 已加入
                    intent = new Intent(getActivity(), TrainingClassActivity.class);
                    intent.putExtra("classId", dynamic.getDynamicMainId());
                    intent.putExtra("className", dynamic.getClassName());
                } else { // 未加入
                    intent = new Intent(getActivity(), TrainingClassJoinActivity.class);
                    intent.putExtra("classId", dynamic.getDynamicMainId());
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
            case "4":
                break;
            case "5":
                break;
            case "6":
                break;
            case "7": // 答疑
                intent = new Intent(getActivity(), AnswerDetailsActivity.class);
                intent.putExtra("questionId", dynamic.getDynamicMainId());
                intent.putExtra("classId", dynamic.getClassId());
                intent.putExtra("classType", dynamic.getClassType());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    private void requestDynamicsData () {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("clubId", clubId);
            // Start is 0 on refresh and the current list size on load more.
            data.put("start", start);
            data.put("limit", 10);
            data.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getDynamicsForMobile", data);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getDynamicsForMobile":
                // direction is whatever onRefresh or onLoadMore last set, so refreshUI gets the
                // mode of the request just made.
                refreshUI(view, listView, adapter, dynamicsList, direction, jsonObject, Dynamic.class, "dynamics");
                break;
        }
    }

    @Override
    public void reLoginResponse() {
    }

    @Override
    public void errorResponse(VolleyError error) {
        // The base class shows the error state; its reload callback repeats the request and shows
        // loading again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestDynamicsData();
                loading(view);
            }
        }, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onRefresh() { // 下拉刷新数据
        start = 0;
        direction = 0;
        requestDynamicsData();
    }

    @Override
    public void onLoadMore() { // 上拉加载更多数据
        // Example: with 25 items loaded, the next request asks for items from 25 onward.
        start = dynamicsList.size();
        direction = 1;
        requestDynamicsData();
    }

    // 更新参与班级的动态
    public void updateDynamicData (String classId) {
        // Every matching item is updated, not just the first, and the adapter is notified once for
        // each match.
        for (int i = 0; i < dynamicsList.size(); i++) {
            Dynamic dynamic = (Dynamic) dynamicsList.get(i);
            // Only class items (type "3") are checked; their main id holds the class id.
            if (dynamic.getDynamicType().equals("3")) {
                if (dynamic.getDynamicMainId().equals(classId)) {
                    dynamic.setHasJoinClass(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
