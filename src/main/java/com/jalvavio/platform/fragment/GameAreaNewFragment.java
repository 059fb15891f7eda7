/*
 * Shows a paged list of game events for one inquiry type and lets each row be followed or
 * unfollowed. Loading starts in onCreateView and is repeated by pull-to-refresh, load-more, reload
 * and the fragment being shown again. Each of these sets start and direction, then
 * requestGameAreaData posts the request, and successfulResponse passes the reply to refreshUI. A
 * follow click from the adapter stores the clicked item and the action type in fields, and the
 * submitAttentionForMobile reply reads them later; followPending blocks a second request until the
 * first one answers. Tapping a row opens RaceActivity for that event.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.RaceActivity;
import com.jalvavio.platform.adapter.RecommendGameAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.GameEvents;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.util.callback.SettingListener;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAreaNewFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener, RecommendGameAdapter.FollowGameClickListener, ReloadCallback {
    private int start = 0;//开始下标
    /**
     * direction is 0 for requests that start again from index 0 and 1 for load-more requests, and
     * it is handed to refreshUI together with the reply.
     */
    private int direction = 0;
    /**
     * type is sent as inquireType, and the value 4 also adds the current user's id to the request.
     */
    private int type = 2;

    private RecommendGameAdapter adapter;

    private MyHttpUtils httpUtils;

    private List<Object> gameList = new ArrayList<>();

    private View view;
    private GameAreaNewFragment gameChatFragment;
    private Fragment currentFragment;
    private User user;

    @ViewInject(R.id.find_game_area_list_view)
    protected XListView find_game_area_list_view;
    private Button itemFollowButton;
    private GameEvents gameEvents;
    private int actionType;//关注类型 1：关注 2：取消关注
    private boolean followPending;// 关注请求是否在等待返回
    private Notify notify;

    public GameAreaNewFragment(int type) {
        this.type = type;
    }

    public GameAreaNewFragment(int type, SettingListener settingListener) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, injected and first loaded only once. Later calls return the cached
        // view, so the list and the adapter are kept when the fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_area_new, container, false);
            ViewUtils.inject(this, view);
            loading(view);
            requestGameAreaData(type);
            initView();
        }
        return view;
    }

    private void initView() {
        // The adapter shares the gameList instance that successfulResponse passes to refreshUI.
        adapter = new RecommendGameAdapter(getContext(),gameList);

        find_game_area_list_view.setOnItemClickListener(this);
        find_game_area_list_view.setXListViewListener(this);
        adapter.setFollowGameClickListener(this);
        find_game_area_list_view.setAdapter(adapter);
    }


    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getGameEventsForMobile":
                refreshUI(view, find_game_area_list_view, adapter, gameList, direction, jsonObject, GameEvents.class, "gameEvents");
                break;
            case "submitAttentionForMobile":
                followPending = false;
                // gameEvents is the item from the latest button click, and the reply updates that
                // object in place. A second click before the first reply arrives is ignored.
                if (actionType == 1) {
                    gameEvents.setHasBeenAttention(1);
                } else if (actionType == 2) {
                    gameEvents.setHasBeenAttention(0);
                } else {
                    Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void requestGameAreaData(int type) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        // The user is read from local storage once and kept, and only type 4 uses it.
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            // Each request asks for 10 events beginning at start, so start 20 asks for the 21st to
            // the 30th.
            requestParam.put("limit", 10);
            requestParam.put("inquireType", type);
            if (type == 4) {
                requestParam.put("memberId", user.userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getGameEventsForMobile", requestParam);
    }

    @Override
    public void onRefresh() {
        // The refresh resets paging to the first page and then calls the registered Notify. It is
        // dereferenced here, so NotifyAdapter must have been called before a refresh can run.
        direction = 0;
        start = 0;
        requestGameAreaData(type);
        notify.notifyAdapter();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page starts after the events already held, so with 20 events shown, start
        // becomes 20.
        start = gameList.size();
        requestGameAreaData(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RaceActivity.class);
        // Row positions run one ahead of gameList indexes, so position 1 opens gameList item 0.
        GameEvents gameEvents = (GameEvents) gameList.get(position - 1);
        intent.putExtra("title", gameEvents.getGameEventTitle());
        intent.putExtra("gameEventId", gameEvents.getGameEventId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void reLoginResponse() {
        error(this, view);
    }

    @Override
    public void errorResponse(VolleyError error) {
        // A network error also clears followPending, so follow clicks are accepted again.
        followPending = false;
        error(this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // Only a refused follow request changes state here, by clearing followPending; other
        // refused actions leave the screen as it is.
        if ("submitAttentionForMobile".equals(action)) {
            followPending = false;
        }

    }

    private void requestAttentionData(String actionObjectId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("actionType", actionType);
            requestParam.put("actionObjectType", 4);
            requestParam.put("actionObjectId", actionObjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    @Override
    public void onItemButtonClick(GameEvents gameEvents) {
        // Clicks that arrive while a follow request is pending are dropped.
        if (followPending) {
            return;
        }
        this.gameEvents = gameEvents;
        // hasBeenAttention 0 means not followed, so the click follows (actionType 1); 1 means
        // followed, so the click unfollows (actionType 2).
        if (gameEvents.getHasBeenAttention() == 0) {
            actionType = 1;
        } else if (gameEvents.getHasBeenAttention() == 1) {
            actionType = 2;
        } else {
            Toast.makeText(getContext(), "follow error", Toast.LENGTH_SHORT).show();
        }
        followPending = true;
        requestAttentionData(gameEvents.getGameEventId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, the list is reloaded from the first page.
        if (!hidden) {
            direction = 0;
            start = 0;
            requestGameAreaData(type);
        }
    }

    @Override
    public void reload() {
        direction = 0;
        start = 0;
        requestGameAreaData(type);
    }

    /**
     * Registers the callback that onRefresh calls after it sends its request.
     */
    public void NotifyAdapter(Notify notify) {
        this.notify = notify;
    }

    public interface Notify {
        void notifyAdapter();
    }
}
