/*
 * Lists the games tied to one member and club (inquireType 4) for either the arena or the club
 * module, ten per page, and opens a game's detail screen on tap. The type string given to the
 * constructor picks gameModule in initView and platformModule at click time; memberId and clubId
 * go into every request. onCreateView inflates the layout only once, but re-injects, rebuilds the
 * adapter, resets paging and reloads on every call. refreshUI receives the JSON, gameList and
 * direction. Network errors and failed responses show the error view with this fragment as the
 * reload callback.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.GameInfoActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.GameRaceAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Colors;
import com.jalvavio.platform.entity.Game;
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
 * 赛历
 */

public class MyRaceFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, ReloadCallback {

    // 界面区域
    @ViewInject(R.id.game_race_listView)
    private XListView listView;
    @ViewInject(R.id.shadow)
    private View shadow;
    private View view;

    private List<Object> gameList = new ArrayList<>();
    private GameRaceAdapter adapter;
    private MyHttpUtils httpUtils;

    /**
     * Module label; "竞技场" and "俱乐部" are the values acted on, and it must not be null because it
     * drives a string switch and equals calls.
     */
    private String type;
    private String memberId;
    /**
     * Sent with each request and compared with the stored user's club before a club game can be
     * opened; it must be non-null for club-type clicks.
     */
    private String clubId;

    /**
     * Filter choices built in initData; in each list the first entry, "全部", gets the orange color
     * and the rest the normal title color.
     */
    private List<Colors> statusList = new ArrayList<>();
    private List<Colors> typeList = new ArrayList<>();
    private List<Colors> timeList = new ArrayList<>();

    private int start = 0;
    /**
     * Defaults to 1, so a type other than the two handled keeps the arena module.
     */
    private int gameModule = 1;
    private int direction = 0;

    public MyRaceFragment(String type, String memberId, String clubId) {
        this.type = type;
        this.memberId = memberId;
        this.clubId = clubId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is guarded; everything below runs again whenever the fragment's view is
        // recreated.
        if (view == null) {
            // 设置当前Fragment界面布局
            view = inflater.inflate(R.layout.fragment_my_race, container, false);
        }
        ViewUtils.inject(this, view);
        httpUtils = new MyHttpUtils(this);
        // initData appends to the three filter lists each time it runs.
        initData();
        initView(type);
        loading(view);
        // Paging is reset before the request, so every new view starts again from the first page.
        direction = 0;
        start = 0;
        data();
        return view;
    }

    /**
     * 请求数据
     */
    public void data() {
        // 请求初始化数据
        requestInitialData(gameModule);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        statusList.add(new Colors("1", getContext().getResources().getColor(R.color.primary_orange), "全部"));
        statusList.add(new Colors("2", getContext().getResources().getColor(R.color.normal_title), "比赛未开始"));
        statusList.add(new Colors("3", getContext().getResources().getColor(R.color.normal_title), "比赛进行中"));
        statusList.add(new Colors("4", getContext().getResources().getColor(R.color.normal_title), "比赛结束"));

        typeList.add(new Colors("1", getContext().getResources().getColor(R.color.primary_orange), "全部"));
        typeList.add(new Colors("2", getContext().getResources().getColor(R.color.normal_title), "公开赛"));
        typeList.add(new Colors("3", getContext().getResources().getColor(R.color.normal_title), "俱乐部邀请赛"));
        typeList.add(new Colors("4", getContext().getResources().getColor(R.color.normal_title), "学校邀请赛"));

        timeList.add(new Colors("1", getContext().getResources().getColor(R.color.primary_orange), "全部"));
        timeList.add(new Colors("2", getContext().getResources().getColor(R.color.normal_title), "今天"));
        timeList.add(new Colors("3", getContext().getResources().getColor(R.color.normal_title), "近三天"));
        timeList.add(new Colors("4", getContext().getResources().getColor(R.color.normal_title), "本周"));
        timeList.add(new Colors("5", getContext().getResources().getColor(R.color.normal_title), "本月"));
    }

    /**
     * 初始化视图
     */
    private void initView(String type) {
        // "竞技场" maps to module 1 and "俱乐部" to 2; any other value leaves gameModule as it was.
        switch (type) {
            case "竞技场":
                gameModule = 1;
                break;
            case "俱乐部":
                gameModule = 2;
                break;
        }
        // A new adapter over the same gameList is attached on each view creation, so already
        // loaded games stay in the list.
        adapter = new GameRaceAdapter(type, getContext(), gameList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 请求初始化数据
     * inquireType 4 查询我的赛事列表
     */
    private void requestInitialData(int gameModule) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(MyRaceFragment.this);
        }
        // 请求参数
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("clubId", clubId);
            requestParam.put("memberId", memberId);
            requestParam.put("gameModule", gameModule);
            // Type 4 asks for this member's games; the page is 10 long and start is 0 or the
            // current row count.
            requestParam.put("inquireType", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 请求界面数据
        httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getWebGamesForMobile":
                // direction tells refreshUI whether this answer is a first page (0) or a following
                // page (1).
                refreshUI(view, listView, adapter, gameList, direction, jsonObject, Game.class, "games");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // 数据获取错误提醒视图显示
        error(this, view);
        // The list is hidden so the error view stands alone until reload() asks again.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // 数据获取错误提醒视图显示
        error(this, view);
        // Any failed response, whatever its action, is treated as a load failure.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestInitialData(gameModule);
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // Example: 10 games shown, so the next request asks for start 10, limit 10.
        start = gameList.size();
        requestInitialData(gameModule);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // 获取本地保存的用户信息
        User user = MyDbUtils.getUser();
        assert user != null;

        int platformModule;
        // Arena items open with platformModule 2 and every other type with 3.
        if (TextUtils.equals(type, "竞技场")) {
            platformModule = 2;
        } else {
            platformModule = 3;
        }
        if (type.equals("竞技场")) {
            jumpGame(parent, position, platformModule);
        } else if (type.equals("俱乐部")) {
            // Club games open only if the viewer belongs to the same club; otherwise a toast
            // explains that entry is refused.
            if (clubId.equals(user.getClubId())) {
                jumpGame(parent, position, platformModule);
            } else {
                Toast.makeText(getContext(), "您尚未加入该俱乐部,无法进入比赛", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 跳转到赛事界面
     *
     * @param parent         跳转来源参数
     * @param position       位置
     * @param platFormModule 参与的模块 2为竞技场 3为俱乐部
     */
    private void jumpGame(AdapterView<?> parent, int position, int platFormModule) {
        // The game is read through the parent's adapter at the reported position rather than by
        // indexing gameList directly.
        Game game = (Game) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), GameInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gameId", game.getGameId());
        bundle.putInt("platformModule", platFormModule);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void reload() {
        // Retries with the current start and direction, so a failed load-more is retried as
        // load-more.
        requestInitialData(gameModule);
    }
}
