/*
 * Shows a paged feed of dynamics, ten per request, and opens a different screen depending on each
 * item's dynamicType. The pull-to-refresh and load-more callbacks set start and direction.
 * requestDynamicData sends these through MyHttpUtils, and the reply goes to the base class
 * refreshUI together with personList, the adapter and direction. The adapter is built once in
 * initView over personList, so later replies change that list in place rather than replacing it.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PersonGroupAdapter;
import com.jalvavio.platform.entity.Dynamics;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脉
 *
 */
public class PersonGroupActivity extends BaseActivity implements View.OnClickListener, ResponseListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,ReloadCallback {

    @ViewInject(R.id.person_group_list_view)
    private XListView person_group_list_view;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton title_bar_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    private MyHttpUtils httpUtils;
    private PersonGroupAdapter adapter;

    private User user;

    /**
     * Offset of the first dynamic to request: 0 on refresh, or the current list size on load more.
     */
    private int start = 0;
    /**
     * Set to 0 for refresh or 1 for load more, and passed to refreshUI with the reply.
     */
    private int direction = 0;
    /**
     * Backing list shared with the adapter; each row is a Dynamics parsed by refreshUI.
     */
    private List<Object> personList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_group);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        initView();
        // Because onResume follows onCreate, the first open sends this request and also the
        // refresh from onResume.
        loading();
        requestDynamicData();
    }

    @Override
    public int layoutID() {
        // Returns 0; the layout is set with setContentView in onCreate instead.
        return 0;
    }

    @Override
    public void init() {

    }

    private void initView() {
        title_bar_back.setOnClickListener(this);
        title.setText("人脉");
        person_group_list_view.setOnItemClickListener(this);
        person_group_list_view.setXListViewListener(this);
        // The adapter exists before any request is sent, so refreshUI always receives a non-null
        // adapter.
        adapter = new PersonGroupAdapter(this, personList);
        person_group_list_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                this.finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each return to this screen reloads from the first page.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    private void requestDynamicData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Requests 10 items from offset start. Unlike the quiz request, this one sends no
            // memberId.
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getDynamicsForMobile", requestParam);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestDynamicData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page starts after the items already loaded. For example, with 30 items loaded
        // the request asks for start 30.
        start = personList.size();
        requestDynamicData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than personList indexes, so tapping row 1 reads element 0.
        Dynamics dynamics = (Dynamics) personList.get(position - 1);
        String dynamicType = dynamics.getDynamicType();
        // dynamicType is compared as a string code from "11" to "15". Any other code does nothing.
        switch (dynamicType) {
            case "11":
                //工作资讯
                Intent intentJob = new Intent(this, JobDetailActivity.class);
                Bundle bundleJob = new Bundle();
                // The intent is built first, but it is started only if the company link is
                // non-empty. An empty link shows a toast instead.
                bundleJob.putString("url", dynamics.getCompanyDetailLink());
                bundleJob.putString("title", "企业详情");
                intentJob.putExtra("bundle",bundleJob);
                if (dynamics.getCompanyDetailLink().equals("")) {
                    Toast.makeText(this, "数据返回异常", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intentJob);
                    overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case "12":
                //加入俱乐部
                if (!(dynamics.getDynamicMainId().equals("")) && !(dynamics.getClubName().equals(""))){
                    if (dynamics.getHasJoinClub() == 0) {
                        Intent intent = new Intent(this, ClubDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("clubId", dynamics.getDynamicMainId());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, 0);
                    } else if (dynamics.getHasJoinClub() == 1) {
                        Intent intent = new Intent(this, ClubActivity.class);
                        intent.putExtra("clubId", dynamics.getDynamicMainId());
                        intent.putExtra("clubName", dynamics.getClubName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, 0);
                    }
                } else {
                    Toast.makeText(this, "数据返回异常", Toast.LENGTH_SHORT).show();
                }
                break;
            case "13":
                //关注人
                Intent intentPersonal = new Intent(this, PersonalCenterHisActivity.class);
                // The member shown is the dynamic's receiver id, passed as the plain "memberId"
                // extra.
                intentPersonal.putExtra("memberId", dynamics.getDmReceiverId());
                if (dynamics.getDmReceiverId().equals("")) {
                    Toast.makeText(this, "数据返回异常", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intentPersonal);
                    overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case "14":
                //加入俱乐部
                if (!(dynamics.getDynamicMainId().equals("")) && !(dynamics.getClubName().equals(""))){
                    if (dynamics.getHasJoinClub() == 0) {
                        Intent intent = new Intent(this, ClubDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("clubId", dynamics.getDynamicMainId());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, 0);
                    } else if (dynamics.getHasJoinClub() == 1) {
                        Intent intent = new Intent(this, ClubActivity.class);
                        intent.putExtra("clubId", dynamics.getDynamicMainId());
                        intent.putExtra("clubName", dynamics.getClubName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, 0);
                    }
                } else {
                    Toast.makeText(this, "数据返回异常", Toast.LENGTH_SHORT).show();
                }
                break;
            case "15":
                //参加竞猜
                Intent intent=new Intent(this,GameInfoActivity.class);
                Bundle bundle=new Bundle();
                // Maps gameType to platformModule: 1 and 2 both give 1, 3 gives 2, and 4 gives 3.
                // Any other gameType puts no platformModule into the bundle.
                if (dynamics.getGameType()==1) {
                    bundle.putInt("platformModule",1);
                }else if (dynamics.getGameType()==2) {
                    bundle.putInt("platformModule",1);
                }else if (dynamics.getGameType()==3) {
                    bundle.putInt("platformModule",2);
                }else if (dynamics.getGameType()==4) {
                    bundle.putInt("platformModule",3);
                }
                bundle.putString("gameId",dynamics.getDynamicMainId());
                intent.putExtra("bundle",bundle);
                // The game id is checked only after the bundle is filled. An empty id shows a
                // toast and the activity is not started.
                if (dynamics.getDynamicMainId().equals(""))  {
                    Toast.makeText(this, "数据返回异常", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getDynamicsForMobile":
                // Hands the reply to the base class together with the list, direction, the
                // Dynamics type and the "dynamics" key that refreshUI is given to read from.
                refreshUI(person_group_list_view, adapter, personList, direction, jsonObject, Dynamics.class, "dynamics");
                break;
        }
    }

    @Override
    public void reLoginResponse() {
    }

    @Override
    public void errorResponse(VolleyError error) {
        error(PersonGroupActivity.this);
        // Hides the list after the base error handling.
        person_group_list_view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void reload() {
        // Sends the request again with the current start and direction, without resetting them.
        requestDynamicData();
    }
}
