/*
 * Shows another member's profile, chosen by the "memberId" intent extra. It reuses the personal
 * center layout, hides the controls that only make sense for the logged-in user and rewrites the
 * labels in the third person. init wires the views and listeners and shows a loading HUD. Each
 * onResume sends getUsersForMobile, and successfulResponse parses the first entry of the "users"
 * array into myUser and clubId before setViews fills the screen. Likes and follows go out through
 * the same MyHttpUtils listener, and each success sends a fresh getUsersForMobile, so counts and
 * follow state always come from the server. Click handlers that read myUser depend on that first
 * profile response having arrived.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** 进入他的中心的Activity **/
public class PersonalCenterHisActivity extends BaseActivity implements
        ResponseListener {
    @ViewInject(R.id.personal_center_title_bar_btn_back)
    private ImageView ibBack;// 返回按钮
    @ViewInject(R.id.personal_center_my_ivSet)
    private ImageView ivSet;// 设置图片按钮
    @ViewInject(R.id.personal_center_my_userImg)
    private ImageView ivUserImg;// 用户头像视图
    @ViewInject(R.id.personal_center_my_zan)
    private TextView tvZanNum; // 赞的数量
    @ViewInject(R.id.personal_center_my_gender)
    private ImageView ivUserGender; // 用户性别
    @ViewInject(R.id.personal_center_my_club)
    private TextView tvClub; // 俱乐部
    @ViewInject(R.id.personal_center_my_userName)
    private TextView tvUserName; // 用户昵称
    @ViewInject(R.id.personal_center_my_follow_btn)
    private Button btnFollow; // 关注按钮
    @ViewInject(R.id.personal_center_my_follow_btn_follow_me)
    private TextView tvFollowMe; // 关注他的人
    @ViewInject(R.id.personal_center_my_follow_btn_my_follow)
    private TextView tvMyFollower; // 他关注的人
    @ViewInject(R.id.personal_center_my_topic)
    private TextView tvTopic; // 话题
    @ViewInject(R.id.personal_center_my_ivChat)
    private ImageView ivChar; // 聊天图片
    @ViewInject(R.id.personal_center_my_race)// 比赛
    private TextView personal_center_my_race;
    @ViewInject(R.id.personal_center_my_training_course)// 培训课程
    private TextView personal_center_my_training_course;
    @ViewInject(R.id.personal_center_my_competition)// 竞猜
    private TextView personal_center_my_competition;
    @ViewInject(R.id.personal_center_my_report)
    private TextView tvReport; // 私人运动报告
    @ViewInject(R.id.personal_center_my_followClub)// 关注的俱乐部
    private TextView tvFollowClub;
    @ViewInject(R.id.personal_center_my_enterprise)// 关注的企业
    private TextView tvEnterprise;
    @ViewInject(R.id.personal_center_my_report_divider)
    private View personal_center_my_report_divider; //分割线
    @ViewInject(R.id.personal_center_my_game)// 关注的赛事
    private TextView personal_center_my_game;
    /**
     * One HUD serves the initial load, follow feedback, the club-under-review notice and network
     * errors; each path dismisses it before showing a new status.
     */
    private SVProgressHUD joinLoading;
    /**
     * Created lazily by whichever request method runs first; this activity is its listener, so
     * every reply comes back through successfulResponse, failResponse or errorResponse, keyed by
     * the action name.
     */
    private MyHttpUtils httpUtils;
    /**
     * The profile being viewed; it is replaced on each getUsersForMobile success, and the chat and
     * follow paths take its userId rather than memberId.
     */
    private User myUser;
    /**
     * Read from the local database; onClick compares its id with memberId to title the competition
     * screen.
     */
    private User user; // 登录用户
    /**
     * Copied from myUser.clubId on each profile load; setViews shows the club entry only when it
     * is non-empty.
     */
    private String clubId;
    /**
     * Holds the last hasBeenAttention value read by changeFollowState; 1 means the logged-in user
     * already follows this member.
     */
    private int status;
    private int actionType; // 操作类型1 关注 2 取消关注
    /**
     * Never changed here, so the topic screen always receives 0 as its "start" extra.
     */
    private int start = 0;
    /**
     * Sent as is in the profile and like requests and forwarded to every list screen opened from
     * here.
     */
    private String memberId; // 用户的ID
    @ViewInject(R.id.person_center)
    private ScrollView scrollView;

    @Override
    public int layoutID() {
        // Shares its layout with the user's own center, which is why initView hides the settings
        // icon, the report entry and its divider.
        return R.layout.personal_center_my;
    }

    /**
     * initData must run first: it creates joinLoading, which the last line shows. That HUD is
     * dismissed in setViews, once getUsersForMobile succeeds, or when a request fails.
     */
    @Override
    public void init() {
        initData();
        initView();
        setClickListeners();
        joinLoading.showWithStatus("加载用户数据...");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        user = MyDbUtils.getUser();
        joinLoading = new SVProgressHUD(getContext());
        // A missing extra leaves memberId null, and the profile request is then sent with it
        // unchanged.
        memberId = getIntent().getStringExtra("memberId");
    }

    /**
     * 设置视图
     */
    private void initView() {

        Utils.setStatusBar(PersonalCenterHisActivity.this);
        ivChar.setVisibility(View.VISIBLE);
        ibBack.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the settings icon's space in the title bar, while the report row and
        // divider use GONE and are removed from the layout.
        ivSet.setVisibility(View.INVISIBLE);
        btnFollow.setVisibility(View.VISIBLE);
        tvReport.setVisibility(View.GONE);
        personal_center_my_report_divider.setVisibility(View.GONE);
        // Overwrites the layout's label text with third-person wording for every section.
        tvTopic.setText("他的话题");
        tvClub.setText("他的俱乐部");
        tvFollowClub.setText("他关注的俱乐部");
        tvEnterprise.setText("他关注的企业");
        personal_center_my_race.setText("他的比赛");
        personal_center_my_training_course.setText("他的培训班");
        personal_center_my_competition.setText("他的竞猜");
        personal_center_my_game.setText("他关注的赛事");
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        // Every view routes to the single onClick below, which dispatches on the view id.
        ibBack.setOnClickListener(this);
        ivChar.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        ivUserImg.setOnClickListener(this);
        tvZanNum.setOnClickListener(this);
        tvFollowMe.setOnClickListener(this);
        tvMyFollower.setOnClickListener(this);
        tvTopic.setOnClickListener(this);
        personal_center_my_race.setOnClickListener(this);
        personal_center_my_training_course.setOnClickListener(this);
        personal_center_my_competition.setOnClickListener(this);
        tvClub.setOnClickListener(this);
        tvFollowClub.setOnClickListener(this);
        tvEnterprise.setOnClickListener(this);
        personal_center_my_game.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from chat or a follow list reloads the counts; the
        // first call comes right after init, while the HUD is showing.
        requestUsersData();
    }

    /** 请求用户的数据 **/
    private void requestUsersData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", memberId);
            requestParam.put("inquireType", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled in successfulResponse under the same action name and then read by
        // formatUser as a "users" array.
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }

    /** 请求赞的数据 **/
    private void requestAttitudeData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("attiMainType", 9);// 数据类型 9用户
            requestParam.put("attiMainId", memberId);// 被赞的Id
            requestParam.put("actionType", 2);// 赞
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success, successfulResponse reloads the profile, so the new supportCount appears in
        // tvZanNum.
        httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
    }

    /** 发送关注请求 */
    public void requestAttentionDatas() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            // actionType is set by onClick just before this call (1 follow, 2 unfollow) and is
            // read again in successfulResponse to pick the message.
            requestParam.put("actionType", actionType);
            requestParam.put("actionObjectType", 2);// 2用户
            // Uses myUser.userId, so it needs a loaded profile.
            requestParam.put("actionObjectId", myUser.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_center_title_bar_btn_back:// 返回
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.personal_center_my_ivChat:// 跳转聊天视图
                Intent intent = new Intent(getApplicationContext(),
                        PrivateChatActivity.class);
                Bundle bundlePrivate = new Bundle();
                // The chat screen receives the loaded id and nickname wrapped in a "bundle"
                // Bundle, not as plain extras.
                bundlePrivate.putString("memberId", myUser.userId);
                bundlePrivate.putString("nickname", myUser.nickname);
                intent.putExtra("bundle", bundlePrivate);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_zan:// 赞
                // The refresh is requested once the like has been stored.
                requestAttitudeData();
                break;
            case R.id.personal_center_my_follow_btn:
                // hasBeenAttention 0 sends a follow (actionType 1); any other value sends an
                // unfollow (2). For example, a value of 1 gives actionType 2.
                if(myUser.hasBeenAttention == 0){
                    actionType = 1;
                    // myUser has not changed yet, so this leaves the label as it was; the button
                    // text changes only when the refresh after submitAttentionForMobile reaches
                    // setViews.
                    changeFollowState();
                    requestAttentionDatas();
                }else{
                    actionType = 2;
                    changeFollowState();
                    requestAttentionDatas();
                }
                break;
            case R.id.personal_center_my_follow_btn_my_follow:// 他关注的人
                Intent intentFollow = new Intent(getApplicationContext(),
                        PersonalFollowActivity.class);
                // The "type" extra selects the list PersonalFollowActivity shows: "myFollow" for
                // the people he follows, "followMe" for his followers.
                intentFollow.putExtra("type", "myFollow");
                intentFollow.putExtra("memberId",memberId);
                startActivity(intentFollow);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_follow_btn_follow_me:// 关注他的人
                Intent intentFollowMe = new Intent(getApplicationContext(),
                        PersonalFollowActivity.class);
                intentFollowMe.putExtra("type", "followMe");
                intentFollowMe.putExtra("memberId",memberId);
                startActivity(intentFollowMe);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_topic:// 话题
                Intent intentTopic = new Intent(getApplicationContext(),
                        PersonalMyTopicActivity.class);
                intentTopic.putExtra("memberId",memberId);
                intentTopic.putExtra("clubId",clubId);
                intentTopic.putExtra("start",start);
                startActivity(intentTopic);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_club:// 跳转到俱乐部(俱乐部状态1:审核中)
                if (myUser.clubStatus == 1) {
                    // The club is not opened: the HUD shows an info status and a toast repeats the
                    // same text.
                    joinLoading.dismiss();
                    joinLoading.showInfoWithStatus("俱乐部正在审核中，暂时无法进入");
                    Toast.makeText(getApplicationContext(), "俱乐部正在审核中，暂时无法进入",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A nonzero hasJoinClub opens ClubActivity with the name and id as plain
                    // extras; 0 opens ClubDetailActivity with the id inside a "bundle" Bundle.
                    if (myUser.hasJoinClub!= 0) { // 已加入俱乐部
                        Intent intentClub = new Intent(getApplicationContext(),
                                ClubActivity.class);
                        intentClub.putExtra("clubName", myUser.clubName);
                        intentClub.putExtra("clubId", clubId);
                        startActivity(intentClub);
                    } else { // 未加入俱乐部
                        Intent intentClubDetails = new Intent(
                                getApplicationContext(), ClubDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("clubId", clubId);
                        intentClubDetails.putExtra("bundle", bundle);
                        startActivity(intentClubDetails);
                    }
                    // Applied after either branch starts its activity.
                    overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            case R.id.personal_center_my_race:// 比赛
                Intent intentRace = new Intent(getApplicationContext(),
                        PersonalMyRaceActivity.class);
                intentRace.putExtra("memberId",memberId);
                intentRace.putExtra("clubId",clubId);
                startActivity(intentRace);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_training_course:// 培训课
                Intent intentClass = new Intent(getApplicationContext(),
                        MyTrainingClassActivity.class);
                intentClass.putExtra("memberId",memberId);
                startActivity(intentClass);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_competition:// 竞猜
                Intent intentCompetition = new Intent(getApplicationContext(),
                        PersonCompetitionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("memberId",memberId);
                // When the viewed member is the logged-in user, the screen is titled as the user's
                // own competitions; this needs user to be loaded.
                if(user.getUserId().equals(memberId)){
                    bundle.putString("title","我的竞猜");
                }else{
                    bundle.putString("title","他的竞猜");
                }
                intentCompetition.putExtra("bundle",bundle);
                startActivity(intentCompetition);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_followClub:// 关注的俱乐部
                Intent intentFollowClub = new Intent(getApplicationContext(),
                        PersonalMyFollowClubActivity.class);
                intentFollowClub.putExtra("memberId",memberId);
                intentFollowClub.putExtra("clubId",clubId);
                startActivity(intentFollowClub);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_enterprise:// 关注的企业
                Intent intentEnterprise = new Intent(getApplicationContext(),
                        PersonalFollowEnterpriseActivity.class);
                Bundle bundleEnterprise = new Bundle();
                bundleEnterprise.putString("memberId",memberId);
                intentEnterprise.putExtra("bundle",bundleEnterprise);
                startActivity(intentEnterprise);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personal_center_my_game:// 关注的赛事
                Intent intentGame = new Intent(this,
                                PersonMyGameActivity.class);
                intentGame.putExtra("memberId",memberId);
                intentGame.putExtra("title","他关注的赛事");
                startActivity(intentGame);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        // The cases match the action strings passed to getDataByJSONObject by the three request
        // methods.
        switch (action) {
            case "getUsersForMobile":// 根据条件查询用户信息
                // myUser and clubId are replaced before setViews, which reads both.
                myUser = formatUser(jsonObject);
                clubId = myUser.clubId;
                setViews();
                break;
            case "submitAttitudeForMobile":
                requestUsersData();
                break;
            case "submitAttentionForMobile":
                // actionType was set at click time, so 2 means this success was an unfollow.
                // The user data is refreshed afterwards.
                if (actionType == 2) {
                    joinLoading.dismiss();
                    joinLoading.showSuccessWithStatus("取消关注");
                } else {
                    joinLoading.dismiss();
                    joinLoading.showSuccessWithStatus("关注成功");
                }
                // The reload runs setViews, which updates the follow button from the new
                // hasBeenAttention and then dismisses the HUD.
                requestUsersData();
                break;
            default:
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // A network error turns the loading HUD into an error status; nothing is retried until the
        // next onResume.
        joinLoading.dismiss();
        joinLoading.showErrorWithStatus("与服务器断开连接");
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // The server's msg is already shown as a toast by MyHttpUtils.
        joinLoading.dismiss();
    }

    private User formatUser(JsonObject response) {
        Gson gson = new Gson();
        // Only the first element of "users" is used; an empty array makes get(0) throw. Gson then
        // maps its fields onto User by name.
        JsonObject object = response.getAsJsonArray("users").get(0).getAsJsonObject();
        return gson.fromJson(object.toString(), User.class);
    }

    /**
     * Fills every profile view from myUser; it is called only after a getUsersForMobile success
     * has set myUser and clubId.
     */
    public void setViews() {
        // 设置头像
        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
        // Falls back to the head_logo image when the avatar link fails to load.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(ivUserImg, myUser.getHeadLink());
        // 有俱乐部时显示俱乐部入口
        if (!TextUtils.isEmpty(clubId))
            tvClub.setVisibility(View.VISIBLE);
        else
            tvClub.setVisibility(View.GONE);
        // 设置性别:1女，0男
        if (!(myUser.sex == -1)) {
            // -1 hides the icon, 1 and 0 pick the girl and boy icons, and any other value leaves
            // the icon as it was.
            if (myUser.sex == 1)
                ivUserGender.setImageResource(R.mipmap.personal_icon_girl);
            else if (myUser.sex == 0)
                ivUserGender.setImageResource(R.mipmap.personal_icon_boy);
        } else {
            ivUserGender.setVisibility(View.INVISIBLE);
        }
        // 判断关注的状态
        changeFollowState();
        // 设置用户名称
        tvUserName.setText(myUser.nickname);
        // 设置赞的数量
        tvZanNum.setText(myUser.supportCount + "");
        // 设置关注的数量
        tvMyFollower.setText("他关注的 " + myUser.attentionNum);
        // 设置关注他的数量
        tvFollowMe.setText("关注他的 " + myUser.fansNum);
        // 加载数据结束
        joinLoading.dismiss();
    }

    /** 修改 关注状态*/
    public void changeFollowState(){
        // 1 shows "已关注", which becomes "相互关注" when attentionEachOther is also 1; any other value
        // shows "加关注".
        status = myUser.getHasBeenAttention();
        if(status == 1){
            btnFollow.setText("已关注");
            if(myUser.attentionEachOther == 1){
                btnFollow.setText("相互关注");
            }
        }else{
            btnFollow.setText("加关注");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, R.anim.right_out);
    }
}
