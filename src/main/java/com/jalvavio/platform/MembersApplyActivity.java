/*
 * Lists users of a club with clubApplyStatus 1, ten at a time, and sends agree or reject for a row
 * through its buttons. Members whose buttons are tapped join the pendingMembers queue. Each
 * successful reply removes the oldest queued member from the list, so replies are matched to taps
 * in the order the taps were made. After any successful decision, the activity sets result code 1
 * with a needRefresh flag for the screen that opened it; a failure drops the head of the queue and
 * a network error empties it.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ClubMemberManageListAdapter;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersApplyActivity extends BaseActivity implements ResponseListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,OnRecycleItemClickListener{

    @ViewInject(R.id.list)
    private XListView listView;
    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;

    private ClubMemberManageListAdapter adapter;
    private List<Object> userList=new ArrayList<>();

    private int direction;
    private int start=0;
    private int currentMemberIndex;
    /**
     * Members whose decision request has been sent, oldest first: a button tap appends to the end,
     * and each reply removes from the front.
     */
    private List<User> pendingMembers=new ArrayList<>();

    private SVProgressHUD loading;//loadingDialog

    private String clubId;
    /**
     * Only ever set to true, so once a decision succeeds the flag stays true for the rest of the
     * screen's life.
     */
    private boolean needRefresh=false;

    private MyHttpUtils httpUtils;

    private AlertView actionSheet;

    @Override
    public int layoutID() {
        return R.layout.activity_members_apply;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);

        // The club id comes from the launching intent and is sent with every request.
        clubId=getIntent().getStringExtra("clubId");
        title.setText("申请加入");
        back.setOnClickListener(this);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The adapter is given true and this listener; button taps arrive in onItemClick(View,
        // int, Object).
        adapter=new ClubMemberManageListAdapter(this,userList,true,this);
        listView.setAdapter(adapter);

        httpUtils=new MyHttpUtils(this);

        requestData(start, 10);
    }

    /**
     * Same query as the member list, but with clubApplyStatus 1.
     */
    private void requestData(int start,int limit){
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("searchWord", "");
            requestParams.put("clubId",clubId);
            requestParams.put("clubApplyStatus", 1);
            requestParams.put("start", start);
            requestParams.put("limit", limit);
            requestParams.put("inquireType",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile",requestParams);
    }

    /**
     * actionType is 1 for agree and 2 for reject, for the given member in this club.
     */
    private void dealApply(int actionType,String memberId){
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("actionType",actionType);
            requestParams.put("clubMemberId",memberId);
            requestParams.put("clubId",clubId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitClubMemberActionForMobile",requestParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Closes without setting a result here; a result already set by a successful
                // decision is still delivered.
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        direction=0;
        start=0;
        requestData(start, 10);
    }

    @Override
    public void onLoadMore() {
        direction=1;
        // The next page starts at the number of rows held: 10 rows loaded gives start 10.
        start=userList.size();
        requestData(start, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        // The position is used as given, with no minus-one shift as in MemberManageActivity.
        currentMemberIndex=Position;
        User member=(User)userList.get(Position);
        // Only reject and agree taps are queued, each one before its request goes out, so every
        // reply has a queued entry to match.
        if(view.getId()==R.id.reject||view.getId()==R.id.agree){
            pendingMembers.add(member);
        }
        switch (view.getId()){
            case R.id.reject:
                dealApply(2,member.userId);
                break;
            case R.id.agree:
                dealApply(1,member.userId);
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getUsersForMobile":
                refreshUI(listView,adapter,userList,direction,jsonObject,User.class,"users");
                break;
            case "submitClubMemberActionForMobile":
                needRefresh=true;
                // Result code 1 with the needRefresh extra is what MemberManageActivity.onActivityResult
                // checks for: set here, while the screen is open, so that it is handed back.
                setResult(1,new Intent().putExtra("needRefresh",needRefresh));
                // Removes the oldest queued member: with taps on A and then B, the first reply
                // removes A. The emptiness check covers a reply arriving with nothing queued.
                if(!pendingMembers.isEmpty()){
                    userList.remove(pendingMembers.remove(0));
                }
                adapter.notifyDataSetChanged();
                // With zero rows both empty() and a load more from offset 0 run; with 1 to 9 rows
                // only the load more runs.
                if(userList.size()==0){
                    empty();
                }
                if(userList.size()<10){
                    onLoadMore();
                }
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // errorResponse carries no action name, so the whole queue is dropped while the listed
        // rows stay.
        pendingMembers.clear();
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // A failed decision drops the oldest queued member without removing its row, which keeps
        // later replies matched to the right members.
        if("submitClubMemberActionForMobile".equals(action)&&!pendingMembers.isEmpty()){
            pendingMembers.remove(0);
        }
    }
}
