/*
 * Shows the logged-in member's personal center: a header with avatar, gender, nickname, like count
 * and follow counts, plus entries that open related screens. On the first view creation the layout
 * is inflated, xUtils binds the annotated views, click handlers are wired and a getUsersForMobile
 * request is sent. onResume and a successful like send that request again. Replies come back
 * through the ResponseListener callbacks, where the parsed user fills memberId and clubId, which
 * later clicks pass to other screens as extras. Becoming visible again first asks for the login
 * user, and that reply leads into the same user request.
 */
package com.jalvavio.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubActivity;
import com.jalvavio.platform.ClubDetailActivity;
import com.jalvavio.platform.MyTrainingClassActivity;
import com.jalvavio.platform.PersonCompetitionActivity;
import com.jalvavio.platform.PersonMyGameActivity;
import com.jalvavio.platform.PersonalCenterSetActivity;
import com.jalvavio.platform.PersonalFollowActivity;
import com.jalvavio.platform.PersonalFollowEnterpriseActivity;
import com.jalvavio.platform.PersonalInformationActivity;
import com.jalvavio.platform.PersonalMyFollowClubActivity;
import com.jalvavio.platform.PersonalMyRaceActivity;
import com.jalvavio.platform.PersonalMyTopicActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.RecordDetailsActivity;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心我的页面
 */
public class BasicPersonalCenterFragment extends Fragment implements View.OnClickListener, ResponseListener {

    @ViewInject(R.id.personal_center_my_ivSet)
    private ImageView ivSet;
    @ViewInject(R.id.personal_center_my_userImg)
    private ImageView ivUserImg;
    @ViewInject(R.id.personal_center_my_gender)
    private ImageView ivUserGender;
    @ViewInject(R.id.personal_center_my_userName)
    private TextView tvUserName;
    @ViewInject(R.id.personal_center_my_zan)
    private TextView tvZanNum;
    @ViewInject(R.id.personal_center_my_follow_btn_my_follow)
    private TextView tvMyFollower;
    @ViewInject(R.id.personal_center_my_follow_btn_follow_me)
    private TextView tvFollowMe;
    @ViewInject(R.id.personal_center_my_topic)
    private TextView tvTopic;
    @ViewInject(R.id.personal_center_my_report)
    private TextView tvReport;
    /**
     * Hidden together with tvReport in setViews, so the report row and its divider disappear as
     * one.
     */
    @ViewInject(R.id.personal_center_my_report_divider)
    private View personal_center_my_report_divider;
    @ViewInject(R.id.personal_center_my_club)
    private TextView tvClub;
    @ViewInject(R.id.personal_center_my_followClub)
    private TextView tvFollowClub;
    @ViewInject(R.id.personal_center_my_enterprise)
    private TextView tvEnterprise;
    @ViewInject(R.id.person_center)
    private ScrollView scrollView;
    @ViewInject(R.id.personal_center_my_race)
    private TextView personal_center_my_race;   //预约赛事
    @ViewInject(R.id.personal_center_my_training_course)
    private TextView personal_center_my_training_course;// 报名课程
    @ViewInject(R.id.personal_center_my_competition)
    private TextView personal_center_my_competition;// 竞猜

    @ViewInject(R.id.personal_center_my_game)
    private TextView personal_center_my_game;// 关注的赛事

    /**
     * Set in onAttach and used as the Context for BitmapUtils in setViews.
     */
    protected Activity mActivity;
    /**
     * Created in onCreateView. errorResponse shows an error status on it, while failResponse and
     * setViews dismiss it if it is showing.
     */
    private SVProgressHUD loading;
    private View view;
    /**
     * Read from MyDbUtils on the first requestUsersData call and kept after that. Its userId is
     * the memberId sent to the server, and setViews reads its teachingRole.
     */
    private User user; //当前登录用户
    /**
     * Server copy parsed from each getUsersForMobile reply, replacing the previous one. It is null
     * until the first successful reply.
     */
    private User myUser; //我的用户
    /**
     * memberId and clubId are copied from myUser on every successful getUsersForMobile reply, so
     * clicks before that pass null extras. classId comes from the stored user in initData and is
     * not refreshed afterwards.
     */
    private String memberId,clubId,classId;//我的memberId，我的俱乐部id,我的班级id
    private ArrayList<User> userList = new ArrayList<User>();
    private MyHttpUtils httpUtils;
    /**
     * Never reassigned in this class, so the topic screen always receives 0 as "start".
     */
    private int start= 0;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when a user is stored locally. On the first creation onCreateView has
        // already sent the same request, so two getUsersForMobile calls go out.
        if(MyDbUtils.getUser()!=null){
            requestUsersData();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast requires the host Context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field. A later onCreateView on the same instance returns the
        // existing tree and skips injection, listener wiring and the initial request.
        if(view==null) {
            view = inflater.inflate(R.layout.personal_center_my,container,false);
            ViewUtils.inject(this,view);
            loading = new SVProgressHUD(getContext());
            setClickListeners();
            initData();
            // The HUD is dismissed in setViews after a successful getUsersForMobile response, or
            // on a failed request or a network error.
            loading.showWithStatus("加载用户数据...");
            requestUsersData();

        }
        return view;
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // classId is taken from the locally stored user, not from the server reply.
        User user = MyDbUtils.getUser();
        classId = user.classId;
    }
    /**
     * 添加控件监听器
     */
    private void setClickListeners() {
        ivUserImg.setOnClickListener(this);
        ivSet.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        tvZanNum.setOnClickListener(this);
        tvFollowMe.setOnClickListener(this);
        tvMyFollower.setOnClickListener(this);
        tvTopic.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvClub.setOnClickListener(this);
        tvFollowClub.setOnClickListener(this);
        tvEnterprise.setOnClickListener(this);
        personal_center_my_race.setOnClickListener(this);
        personal_center_my_training_course.setOnClickListener(this);
        personal_center_my_competition.setOnClickListener(this);
        personal_center_my_game.setOnClickListener(this);

    }
    /**
     * 请求用户数据
     */
    private void requestUsersData() {

        // Created lazily and shared by all three request methods. Each one passes this fragment as
        // the listener that receives the callbacks.
        if(httpUtils==null){
            httpUtils = new MyHttpUtils(this);
        }

        // Only the first call reads MyDbUtils, so a stored user that changes later is not picked
        // up here.
        if(user==null){
            user = MyDbUtils.getUser();
        }
        // 请求用户数据
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId",user.userId);
            requestParam.put("inquireType",11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // successfulResponse matches on this action name to parse the reply into myUser.
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }

    private void requestAttitudeData() {

        if(httpUtils==null){
            httpUtils = new MyHttpUtils(this);
        }

        // 态度提交
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("attiMainType",9);
            // Uses memberId from the last getUsersForMobile reply. On success the user data is
            // fetched again, so the like count shown refreshes.
            requestParam.put("attiMainId",memberId);
            requestParam.put("actionType",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. Every screen opened here slides in with right_in and
        // no exit animation.
        switch (view.getId()){
            case R.id.personal_center_my_ivSet://设置
                Intent intentSet = new Intent(getActivity(),PersonalCenterSetActivity.class);
                startActivity(intentSet);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_userImg://跳转个人信息界面
                Intent intentImg = new Intent(getActivity(),PersonalInformationActivity.class);
                startActivity(intentImg);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_zan://点赞
                requestAttitudeData();
                break;
            case R.id.personal_center_my_follow_btn_my_follow://我关注的
                Intent intentFollow = new Intent(getActivity(),PersonalFollowActivity.class);
                intentFollow.putExtra("type","myFollow");
                intentFollow.putExtra("memberId",memberId);
                // The "type" extra tells PersonalFollowActivity which list to show: "myFollow"
                // here, "followMe" in the next case.
                startActivityForResult(intentFollow,1);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_follow_btn_follow_me://关注我的
                Intent intentFollowMe = new Intent(getActivity(),PersonalFollowActivity.class);
                intentFollowMe.putExtra("type","followMe");
                intentFollowMe.putExtra("memberId",memberId);
                startActivityForResult(intentFollowMe,0);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_topic://我的话题
                Intent intentTopic = new Intent(getActivity(),PersonalMyTopicActivity.class);
                intentTopic.putExtra("clubId",clubId);
                intentTopic.putExtra("memberId",memberId);
                intentTopic.putExtra("start",start);
                startActivity(intentTopic);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_report://报告单
                Intent intentReport = new Intent(getActivity(),RecordDetailsActivity.class);
                intentReport.putExtra("memberId",memberId);
                intentReport.putExtra("classId",classId);
                startActivity(intentReport);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_club:
                // Relies on myUser, which is only set after a successful getUsersForMobile reply.
                // A clubStatus of 1 blocks entry with a toast. Otherwise a non-zero hasJoinClub
                // opens ClubActivity, and zero opens ClubDetailActivity.
                if (myUser.clubStatus == 1) //俱乐部审核状态
                    Toast.makeText(getActivity(),"俱乐部正在审核中，暂时无法进入",Toast.LENGTH_SHORT).show();
                else {
                    if (myUser.hasJoinClub != 0){//当前用户已加入俱乐部
                        Intent intentClub = new Intent(getActivity(), ClubActivity.class);
                        intentClub.putExtra("clubName", myUser.clubName);
                        intentClub.putExtra("clubId",clubId);
                        startActivity(intentClub);
                    }else {
                        Intent intentClubDetails = new Intent(getActivity(),ClubDetailActivity.class);
                        // ClubDetailActivity receives clubId inside a nested Bundle under the
                        // "bundle" extra, not as a direct extra.
                        Bundle bundle = new Bundle();
                        bundle.putString("clubId",clubId);
                        intentClubDetails.putExtra("bundle",bundle);
                        startActivity(intentClubDetails);
                    }
                    getActivity().overridePendingTransition(R.anim.right_in,0);
                }
                break;
            case R.id.personal_center_my_race:// 预约赛事
                Intent intentRace = new Intent(getActivity(),PersonalMyRaceActivity.class);
                intentRace.putExtra("memberId",memberId);
                intentRace.putExtra("clubId",clubId);
                startActivity(intentRace);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_training_course:// 报名课程
                Intent intentClass = new Intent(getActivity(),MyTrainingClassActivity.class);
                intentClass.putExtra("memberId",memberId);
                startActivity(intentClass);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_competition:// 竞猜
                Intent intent = new Intent(getActivity(), PersonCompetitionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("memberId",memberId);
                // Compares the stored user's id with memberId from the server copy. If they are
                // equal the title reads "我的竞猜"; if memberId is still null, equals returns false
                // and the other-user title is used.
                if (user.getUserId().equals(memberId)) {
                    //自己的
                    bundle.putString("title", "我的竞猜");
                } else {
                    //别人家的
                    bundle.putString("title", "他的竞猜");

                }
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_followClub://关注俱乐部
                Intent intentFollowClub = new Intent(getActivity(), PersonalMyFollowClubActivity.class);
                intentFollowClub.putExtra("memberId",memberId);
                intentFollowClub.putExtra("clubId",clubId);
                startActivity(intentFollowClub);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_enterprise://关注企业
                Intent intentEnterprise = new Intent(getActivity(), PersonalFollowEnterpriseActivity.class);
                // Like the competition and club-detail screens, the enterprise screen gets
                // memberId wrapped in a Bundle under the "bundle" extra.
                Bundle bundleEnterprise= new Bundle();
                bundleEnterprise.putString("memberId",memberId);
                intentEnterprise.putExtra("bundle",bundleEnterprise);
                startActivity(intentEnterprise);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            case R.id.personal_center_my_game:// 关注赛事
                Intent intentGame = new Intent(getActivity(),PersonMyGameActivity.class);
                intentGame.putExtra("memberId",memberId);
                intentGame.putExtra("title","我关注的赛事");
                startActivity(intentGame);
                getActivity().overridePendingTransition(R.anim.right_in,0);
                break;
            default:
                break;
        }
    }

    /**
     * 返回数据处理
     * @param action 请求路径
     * @param jsonObject 返回的json
     */
    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        // A login-user reply and a submitted like both only trigger a fresh getUsersForMobile.
        // That reply is the one that updates the screen.
        switch (action){
            case "getLoginUserForMobile":
                requestUsersData();
                break;
            case "getUsersForMobile":
                // memberId and clubId must be set before setViews, because setViews decides club
                // visibility from clubId.
                myUser = formatUser(jsonObject);
                memberId = myUser.userId;
                clubId = myUser.clubId;
                setViews();
                // Appending "" turns the count into a String. Passing an int to setText would be
                // read as a string resource id.
                tvZanNum.setText(myUser.supportCount+"");
                break;
            case "submitAttitudeForMobile":
                requestUsersData();
                break;
            default:break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        loading.showErrorWithStatus("与服务器断开连接");
    }

    /**
     * 格式化用户数据
     * @param response 原始数据
     * @return 用户对象
     */
    private User formatUser(JsonObject response) {
        Gson gson = new Gson();
        // Takes the first entry of the "users" array. An empty array makes get(0) throw, so the
        // reply must hold at least one user.
        JsonObject object = response.getAsJsonArray("users").get(0).getAsJsonObject();
        return gson.fromJson(object.toString(), User.class);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // The check avoids dismissing a HUD that is not showing.
        if (loading.isShowing())
            loading.dismiss();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);//父类处理事务
        Log.e("hidden",hidden+"");
        // onHiddenChanged fires when show/hide transactions toggle this fragment. Only when it
        // becomes visible and a stored user exists is the login user fetched, and that reply then
        // leads to requestUsersData.
        if(MyDbUtils.getUser()!=null&&!hidden){
            getLoginUser();
        }
    }
    /**
     * 获取当前登录用户
     */
    private void getLoginUser() {
        if(httpUtils==null){
            httpUtils = new MyHttpUtils(this);
        }
        // 请求当前用户数据
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);
    }
    // 设置信息
    public void setViews(){

        //没有班级或教学角色为1时不显示报告单
        if (!TextUtils.isEmpty(classId)) {
            // Uses teachingRole from the locally stored user, not from myUser.
            if (user.teachingRole == 1){
                tvReport.setVisibility(View.GONE);
                personal_center_my_report_divider.setVisibility(View.GONE);
            }
        }else {
            tvReport.setVisibility(View.GONE);
            personal_center_my_report_divider.setVisibility(View.GONE);
        }

        //用户所在的俱乐部Id为空，不显示俱乐部
        if(TextUtils.isEmpty(clubId)){
            tvClub.setVisibility(View.GONE);
        }else {
            tvClub.setVisibility(View.VISIBLE);
        }
        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
        // A new BitmapUtils is built on each call. If the avatar fails to load, head_logo is shown
        // instead.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(ivUserImg,myUser.getHeadLink());
        //设置性别
        if(myUser.sex!=-1){
            if(myUser.sex==1){
                ivUserGender.setImageResource(R.mipmap.personal_icon_girl);
            }
            else if(myUser.sex==0){
                ivUserGender.setImageResource(R.mipmap.personal_icon_boy);
            }
        }else{
            ivUserGender.setVisibility(View.INVISIBLE);
        }

        tvUserName.setText(myUser.nickname);
        // Each count is joined to its label text, e.g. attentionNum 5 gives "我关注的 5".
        tvMyFollower.setText("我关注的 "+myUser.attentionNum);
        tvFollowMe.setText("关注我的 "+myUser.fansNum);
        if (loading.isShowing())
            loading.dismiss();
    }
}
