/*
 * Shows the members of the signed-in user's club, ten at a time, and lets a tap on a role-3 member
 * either change their club role or remove them from the club. Every request goes through one
 * MyHttpUtils, and every reply comes back through successfulResponse keyed by its action name.
 * List pages, role changes, removals and the red-dot check therefore all share that one callback.
 * A row tap records the member, the action-sheet choice copies that member into the pending
 * fields, and the reply applies the change to that copy. A red-dot query, run on resume and on
 * refresh, decides whether the tips link is shown.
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
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ClubMemberManageListAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberManageActivity extends BaseActivity implements XListView.IXListViewListener,
                                    AdapterView.OnItemClickListener,OnItemClickListener,
                                    ReloadCallback, ResponseListener{

    @ViewInject(R.id.list)
    private XListView listView;
    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tips)
    private TextView tips;
    @ViewInject(R.id.button)
    private ImageButton button;

    /**
     * 0 for a pull refresh and 1 for load more; it is passed to refreshUI with each page reply.
     */
    private int direction;
    /**
     * Offset of the next page: reset to 0 on refresh and set to the list size on load more. It is
     * also reused by reload.
     */
    private int start=0;

    private ClubMemberManageListAdapter adapter;
    /**
     * The adapter is given this same list instance, so edits here appear after
     * notifyDataSetChanged; entries are cast back to User when read.
     */
    private List<Object> userList=new ArrayList<>();

    private User user;
    /**
     * memberClubRole and memberId are overwritten by each row tap and read by setCoach and reMove
     * when they build their requests.
     */
    private int memberClubRole;
    private String memberId;
    /**
     * Set on each row tap. The server reply updates the member captured when the action was
     * chosen, so a second tap before the reply does not redirect it.
     */
    private int currentMemberIndex;
    private User pendingMember;
    /**
     * The role at the moment the action was chosen; the reply flips it, so 2 becomes 3 and any
     * other value becomes 2.
     */
    private int pendingClubRole;

    private MyHttpUtils httpUtils;
    private SVProgressHUD loading;//loadingDialog

    private AlertView actionSheet;

    @Override
    public int layoutID() {
        return R.layout.activity_member_manage;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        back.setOnClickListener(this);
        button.setVisibility(View.GONE);
        title.setText("会员管理");
        tips.setOnClickListener(this);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter=new ClubMemberManageListAdapter(this,userList);
        listView.setAdapter(adapter);

        user= MyDbUtils.getUser();

        httpUtils=new MyHttpUtils(this);
        loading=new SVProgressHUD(this);

        // Shows the loading indicator and asks for the first ten members from offset 0.
        loading();
        requestData(start, 10);
    }

    /**
     * Asks getUsersForMobile for up to limit users of the user's club with clubApplyStatus 2 and
     * an empty search word. If put throws JSONException, it is printed and the request still goes
     * out with the fields already set.
     */
    private void requestData(int start,int limit){
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("searchWord", "");
            requestParams.put("clubId", user.clubId);
            requestParams.put("clubApplyStatus", 2);
            requestParams.put("inquireType",10);
            requestParams.put("start", start);
            requestParams.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParams);
    }

    private void setCoach(){
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("clubId", user.clubId);
            // Role 2 sends action type 4 and any other role sends 3; the action sheet only opens
            // for role 3, so 3 is what is sent in practice.
            requestParams.put("actionType",memberClubRole==2?4:3);
            requestParams.put("clubMemberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitClubMemberActionForMobile", requestParams);
    }

    /**
     * Sends actionType 2 with an empty applicationContent for memberId; on success the reply
     * removes pendingMember from the list.
     */
    private void reMove(){
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("clubId", user.clubId);
            requestParams.put("actionType",2);
            requestParams.put("applicationContent","");
            requestParams.put("clubMemberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitClubOperationForMobile", requestParams);
    }

    /**
     * The reply's isShowingRedDot value decides whether the tips view is shown.
     */
    private void getRedDot(){
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("clubId",user.clubId);
            requestParams.put("actionType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getRemindRedDotForMobile",requestParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            // Opens MembersApplyActivity with request code 1 and the club id; its result comes
            // back in onActivityResult.
            case R.id.tips:
                Intent intent=new Intent(this,MembersApplyActivity.class);
                intent.putExtra("clubId",user.clubId);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.right_in,0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        direction=0;
        start=0;
        requestData(start, 10);
        getRedDot();
    }

    @Override
    public void onLoadMore() {
        direction=1;
        // The next page starts at the number of rows already held: with 10 rows loaded, start
        // becomes 10.
        start=userList.size();
        requestData(start, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is shifted down by one before indexing the list, so list position 1 reads
        // userList index 0.
        currentMemberIndex = position-1;
        User member=(User)userList.get(currentMemberIndex);
        memberId=member.getUserId();
        memberClubRole=member.getClubRole();
        // Only role 3 opens the action sheet; a tap on any other role still sets the fields above
        // but shows nothing.
        switch (memberClubRole){
            case 3://普通会员
                actionSheet=new AlertView(null,null,"取消",null,new String[]{"设为教练","移除"},this,AlertView.Style.ActionSheet,this);
                actionSheet.show();
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getUsersForMobile":
                // Passes the list, the adapter, direction, the reply, the User type and the
                // "users" key to refreshUI.
                refreshUI(listView,adapter,userList,direction,jsonObject,User.class,"users");
                break;
            case "submitClubMemberActionForMobile":
                // Uses the member captured when the choice was made, not the last tapped row.
                User changeUser=pendingMember;
                // For example, a pendingClubRole of 3 sets the role to 2, and 2 sets it back to 3.
                changeUser.setClubRole(pendingClubRole==2?3:2);
                // The object is already changed in place; its slot is replaced only if it is still
                // found in the list.
                int changeIndex=userList.indexOf(changeUser);
                if(changeIndex>=0){
                    userList.set(changeIndex,changeUser);
                }
                adapter.notifyDataSetChanged();
                loading.showSuccessWithStatus("设置成功！");
                break;
            case "submitClubOperationForMobile":
                // After a removal that leaves fewer than ten rows, load more from the new size
                // tops the list up; for example, 9 rows left asks again from offset 9.
                userList.remove(pendingMember);
                adapter.notifyDataSetChanged();
                if(userList.size()<10){
                    onLoadMore();
                }
                loading.showSuccessWithStatus("移除成功！");
                break;
            case "getRemindRedDotForMobile":
                // A value of 1 shows the tips view, and any other value hides it.
                int isShowingRedDot=jsonObject.get("isShowingRedDot").getAsInt();
                if(isShowingRedDot==1){
                    tips.setVisibility(View.VISIBLE);
                }else{
                    tips.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // A network error shows BaseActivity's error state and hides the list while keeping its
        // layout space; reload() asks again from the current start.
        error(this);
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
    }

    @Override
    public void onItemClick(Object o, int position) {
        // The member and role are captured here, when the choice is made, so the reply updates
        // this member.
        pendingMember=(User)userList.get(currentMemberIndex);
        pendingClubRole=memberClubRole;
        // Positions 0 and 1 match the two entries of the sheet's button array; any other position
        // sends nothing.
        if(position==0){
            setCoach();
        }else if(position==1) {
            reMove();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the red dot each time the screen comes back, for example after returning from
        // MembersApplyActivity.
        getRedDot();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from MembersApplyActivity once it handled an application; a reload
        // happens only then.
        if(resultCode==1){
            boolean needRefresh=data.getBooleanExtra("needRefresh", false);
            if(needRefresh){
                onRefresh();
            }
        }
    }

    @Override
    public void reload() {
        requestData(start,10);
    }
}
