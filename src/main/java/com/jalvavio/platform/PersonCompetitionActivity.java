/*
 * Shows a paged list of quizzes for one member, using the memberId and title taken from the
 * "bundle" extra of the launching intent. onCreate sends two requests through one shared
 * MyHttpUtils. The virtual-goods reply builds the GameCompetitionAdapter over competitionLoad and
 * starts a one-minute redraw timer. Each quiz reply fills competitionList with one page, which
 * refsh then merges into competitionLoad. The start and direction fields carry the paging state
 * from the XListView callbacks into the next request, and from there into how its reply is merged.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.GameCompetitionAdapter;
import com.jalvavio.platform.entity.Quizs;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.entity.Virtual;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人竞赛Activity
 *
 */
public class PersonCompetitionActivity extends BaseActivity implements View.OnClickListener, ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, ReloadCallback, GameCompetitionAdapter.Notify {

    @ViewInject(R.id.person_competition_lv)
    private XListView person_competition_lv;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton title_bar_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    private MyHttpUtils httpUtils;
    private User user;
    private String memberId;
    /**
     * Offset of the first quiz to request. It is 0 on refresh and equals the number of quizzes
     * already shown on load more.
     */
    private int start = 0;
    /**
     * Set to 0 for refresh, meaning replace the list, or 1 for load more, meaning append. It is
     * read when the reply arrives, not when the request is sent.
     */
    private int direction = 0;
    /**
     * Backing list handed to every adapter built here. It is only cleared and appended, never
     * reassigned, so each adapter keeps seeing the current rows.
     */
    private List<Object> competitionLoad = new ArrayList<>();
    /**
     * Holds only the most recent page of parsed quizzes, before refsh merges it into
     * competitionLoad.
     */
    private List<Object> competitionList = new ArrayList<>();

    private GameCompetitionAdapter adapter;
    /**
     * Created at most once, by setRefreshList, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Parsed virtual-goods reply, passed to each new adapter.
     */
    private Virtual virtual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_competition);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        initView();
        // The adapter exists only after the virtual-goods reply arrives. If the quiz reply comes
        // first, refsh still fills competitionLoad and skips the adapter notify, and the adapter
        // built later shows those rows.
        loading();
        requestVirtualData();
        requestQuizsData();
    }

    private void initView() {
        // Both memberId and the title come from the Bundle stored under "bundle" in the launching
        // intent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        memberId = bundle.getString("memberId");
        String text_title = bundle.getString("title");
        title_bar_back.setOnClickListener(this);
        title.setText(text_title);
        person_competition_lv.setOnItemClickListener(this);
        person_competition_lv.setXListViewListener(this);
    }

    private void requestVirtualData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("virtualType", 1);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getVirtualGoodsForMobile", requestParam);
    }

    private void requestQuizsData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Asks for 10 quizzes from offset start. refsh uses the same 10 to decide whether
            // another page can exist.
            requestParam.put("start", start);
            requestParam.put("memberId", memberId);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getQuizsForMobile", requestParam);
    }

    @Override
    public int layoutID() {
        // Returns 0; the layout is set directly with setContentView in onCreate instead.
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                this.finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging and also refetches virtual data. That reply builds a new adapter
        // over the same competitionLoad list.
        direction = 0;
        start = 0;
        requestVirtualData();
        requestQuizsData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page starts after the rows already shown, so with 20 quizzes loaded the request
        // asks for start 20.
        start = competitionLoad.size();
        // Loading more requests only the next quiz page, so the current adapter is kept.
        requestQuizsData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getVirtualGoodsForMobile":
                //虚拟币换算
                Log.v("virtual", jsonObject.toString());
                Gson gsons = new Gson();
                // The whole reply object is re-serialised and parsed into Virtual.
                virtual = gsons.fromJson(jsonObject.toString(), Virtual.class);
                adapter = new GameCompetitionAdapter(this, competitionLoad, this, virtual, "person");
                adapter.setNotifyAdapter(this);
                person_competition_lv.setAdapter(adapter);
                // setRefreshList starts the timer only on the first virtual reply; later replies
                // just swap the adapter.
                setRefreshList();
                break;
            case "getQuizsForMobile":
                success();
                Gson gsonq = new Gson();
                // Cleared so that the list holds only this reply's page, which refsh then merges.
                competitionList.clear();
                JsonArray dataArray = jsonObject.getAsJsonArray("quizs");
                for (int i = 0; i < dataArray.size(); i++) {
                    JsonObject jobject = dataArray.get(i).getAsJsonObject();
                    // Each array element is turned back into JSON text and parsed as a Quizs.
                    Object object = gsonq.fromJson(jobject.toString(), Quizs.class);
                    competitionList.add(object);
                }
                // An empty first page hides the list and shows the empty state. An empty later
                // page only ends loading more.
                if (competitionList.size() == 0 && direction == 0) {
                    person_competition_lv.setVisibility(View.INVISIBLE);
                    empty();
                } else {
                    refsh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reLoginResponse() {
        // After a re-login only the quiz page is requested again, with the current start and
        // direction.
        requestQuizsData();
    }

    @Override
    public void errorResponse(VolleyError error) {
        error(PersonCompetitionActivity.this);
        // Hides the list after the base error handling, so stale rows are not left visible.
        person_competition_lv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(0, R.anim.right_out);
    }
    /**
     * Merges the latest page into the shown list. With direction 0 the list is replaced; with
     * direction 1 it is appended. For example, 10 shown plus a later page of 3 gives 13 rows.
     */
    public void refsh() {
        if (direction == 0) {
            competitionLoad.clear();
            competitionLoad.addAll(competitionList);
        } else {
            competitionLoad.addAll(competitionList);
        }
        person_competition_lv.setVisibility(View.VISIBLE);

        // Ends whichever XListView indicator matches the request that produced this reply.
        if (direction == 0) {
            person_competition_lv.stopRefresh();
        } else {
            person_competition_lv.stopLoadMore();
        }
        person_competition_lv.setRefreshTime(Utils.getTime(new Date()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A page shorter than the limit of 10 means there is no further page, so loading more is
        // turned off. A short first page passes 4 as the second argument, and a short later page
        // passes 0.
        if (competitionList.size() < 10) {
            if (direction == 0) {
                person_competition_lv.setPullLoadEnable(false, 4);
            } else {
                person_competition_lv.setPullLoadEnable(false, 0);
            }
        } else {
            person_competition_lv.setPullLoadEnable(true, 0);
        }
    }

    @Override
    public void notifyAdapter(int success) {
        //网络请求刷新列表
        if (success == 0) {
            requestVirtualData();
            requestQuizsData();
        }
    }

    private void setRefreshList() {
        if (countDownTimer == null) {
            // Runs for Integer.MAX_VALUE milliseconds, about 24.8 days, ticking every 60 000 ms.
            // Each tick only redraws the rows and fetches no new data. The adapter is already set
            // before this method runs.
            countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000 * 60) {
                @Override
                public void onTick(long millisUntilFinished) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        }
    }
}
