/*
 * Shows one paged list of votes whose kind is fixed by the type given to the constructor and sent
 * as inquireType. The first onCreateView shows the loading state, requests the first 10 rows and
 * wires the list's click and refresh listeners to this fragment. Each reply is handed to refreshUI
 * together with direction. onRefresh sets direction 0 and start 0 and also calls notify, while
 * onLoadMore sets direction 1 and sets start to the current list size. Tapping a row opens
 * CommentVoteActivity with that vote's option URL.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.CommentVoteActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.CommentVoteAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.GameEvents;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.entity.Votes;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentNewFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, ReloadCallback {
    @ViewInject(R.id.find_game_area_list_view)
    protected XListView find_game_area_list_view;
    private View view;

    /**
     * Row offset sent with every request. reload() reuses it, so a failed load-more is retried at
     * the same offset.
     */
    private int start = 0;
    private int direction = 0;
    private MyHttpUtils httpUtils;
    private List<Object> votesList = new ArrayList<>();
    private User user;
    private CommentVoteAdapter adapter;
    private CommentNewFragment gameChatFragment;
    private Fragment currentFragment;
    /**
     * Must be set through setNotifyAdapter before any pull-to-refresh, since onRefresh calls it
     * without a null check.
     */
    private Notify notify;
    /**
     * Default only; the constructor always overwrites it.
     */
    private int type = 2;
    private Button itemFollowButton;
    private int actionType;
    private GameEvents gameEvents;

    public CommentNewFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_area_new, container, false);
            ViewUtils.inject(this, view);
            loading(view);
            requestCommentData(type);
            initView();
        }
        return view;
    }

    private void initView() {
        adapter = new CommentVoteAdapter(getContext(), votesList);
        find_game_area_list_view.setOnItemClickListener(this);
        find_game_area_list_view.setXListViewListener(this);
        find_game_area_list_view.setAdapter(adapter);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getVotesForMobile": {

                // direction is whatever the last onRefresh (0) or onLoadMore (1) left, and "votes"
                // names the array to read.
                refreshUI(view, find_game_area_list_view, adapter, votesList, direction, jsonObject, Votes.class, "votes");
                break;
            }
        }
    }

    /**
     * Sends the cached user's name, id, type and token. The user is read from MyDbUtils only when
     * not yet loaded, and a null result fails at user.userName.
     */
    private void getLoginUser() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("userName", user.userName);
            requestParams.put("userId", user.userId);
            requestParams.put("userType", user.userType);
            requestParams.put("userToken", user.userToken);
            requestParams.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParams);
    }

    private void requestCommentData(int type) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);//表格起始位置
            requestParam.put("limit", 10);//查询限制条数
            requestParam.put("inquireType", type);//1广告 2热门 3最新
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getVotesForMobile", requestParam);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestCommentData(type);
        notify.notifyAdapter();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page starts after the rows already held; for example, 10 rows held gives start
        // 10 for rows 10 to 19.
        start = votesList.size();
        requestCommentData(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of votesList, so position 1 maps to element 0.
        Votes vote = (Votes) votesList.get(position - 1);
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        Intent intent = new Intent(getActivity(), CommentVoteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", vote.getVoteOptionUrl());
        intent.putExtra("bundle", bundle);
        // The login request is sent and the activity is started at once; neither waits for the
        // reply.
        getLoginUser();
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void reLoginResponse() {
        // this is passed as the ReloadCallback, whose reload() sends the request again.
        error(this, view);
    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
    }

    @Override
    public void reload() {
        // Uses the current start and leaves direction as it was.
        requestCommentData(type);
    }

    public void setNotifyAdapter(Notify notify) {
        this.notify = notify;
    }

    /**
     * Lets the list ask its host to refresh other data; CommentFragment implements it by
     * requesting the ads again.
     */
    public interface Notify {
        void notifyAdapter();
    }
}
