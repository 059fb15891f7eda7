/*
 * Shows one club, whose id comes from the intent's bundle, and lets the user follow or unfollow it
 * and join or leave it through two switches, open its member list, or enter the club screen.
 * onCreate reads the id, wires the listeners and requests the club; the response is parsed into
 * club, and setClubDetailData brings the texts and switches in line with the server. Toggling a
 * switch sets follow_actionType or join_actionType to 1 (on) or 2 (off), and the request builders
 * read those fields. Depending on the club's add-member type, joining may first go through a
 * CustomClubDialog. Each follow or join answer, success or failure, triggers another club request,
 * so the switches end up matching the server, and a successful join or leave also asks for the
 * login user, with one retry.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.FindClubNewFragment;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomClubDialog;
import com.jalvavio.platform.view.CustomSwitchView;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Each response, for every action, comes back through successfulResponse, failResponse or
 * errorResponse, and the action name is used to dispatch it.
 */
public class ClubDetailActivity extends BaseActivity implements View.OnClickListener, CustomSwitchView.OnStateChangedListener, ResponseListener {

    private static final String TAG = "ClubDetailActivity";

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    @ViewInject(R.id.club_detail_logo)
    private CircularImageView club_logo;
    @ViewInject(R.id.club_detail_club_name)
    private TextView club_name;
    @ViewInject(R.id.club_detail_creator)
    private TextView club_creator;
    @ViewInject(R.id.club_detail_introduction)
    private TextView club_introduction;
    @ViewInject(R.id.club_detail_apply_status_hint)
    private TextView apply_status_hint;
    @ViewInject(R.id.club_detail_all_member)
    private TextView all_member;
    @ViewInject(R.id.club_detail_all_member_layout)
    private RelativeLayout all_member_layout;
    @ViewInject(R.id.club_detail_follow_user)
    private TextView follow_user;
    @ViewInject(R.id.club_detail_follow_user_layout)
    private RelativeLayout follow_user_layout;
    @ViewInject(R.id.club_detail_follow_switch_view)
    private CustomSwitchView follow_switch_view;
    @ViewInject(R.id.club_detail_join_switch_view)
    private CustomSwitchView join_switch_view;
    @ViewInject(R.id.club_detail_bottom_enter_club)
    private Button enter_club;

    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;//加载中
    @ViewInject(R.id.empty_text)
    private TextView loadText;
    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;//正在加载的动画


    /**
     * club stays null until the first "getClubsForMobile" response; onClick for the enter button
     * and onJoinClick both read it.
     */
    private String clubId;
    private Club club;

    private User user;

    private MyHttpUtils httpUtils;

    /**
     * 1 means switched on, 2 means switched off, and 0 means not toggled yet; they are sent as
     * actionType in the follow and club-operation requests.
     */
    private int follow_actionType = 0;
    private int join_actionType = 0;

    private CustomClubDialog dialog;
    /**
     * Set to true only when a successful club operation closes the dialog, so the dismiss listener
     * leaves the switch where the user put it.
     */
    private boolean isRequest = false;
    /**
     * Limits getLoginUserForMobile to one retry for each join or leave.
     */
    private boolean loginUserRetried = false;

    /**
     * The layout is inflated and the views injected here, not through layoutID, which returns 0.
     * Injection has to come before setStatusBar and initView, which use the injected fields, and
     * getTransitiveData has to come before requestClubData, which sends clubId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        getTransitiveData();
        initView();
        requestClubData();
        loading();
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    private void getTransitiveData() {
        // Expects a Bundle extra named "bundle" holding clubId; without it, bundle is null and
        // getString throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        clubId = bundle.getString("clubId");
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.club));

        all_member_layout.setOnClickListener(this);

        follow_user_layout.setOnClickListener(this);

        follow_switch_view.setOnStateChangedListener(this);
        join_switch_view.setOnStateChangedListener(this);

        enter_club.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.club_detail_all_member_layout:
                Intent intent_all_member = new Intent(this, ClubMemberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("clubId", clubId);
                intent_all_member.putExtra("bundle", bundle);
                startActivity(intent_all_member);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.club_detail_bottom_enter_club:
                // For add-member types 1 and 3, the apply status decides what happens: statuses 0
                // and 3 show the not-joined hint, 1 shows the examine hint, and 2 opens
                // ClubActivity. Type 2 opens ClubActivity whatever the status, and any other type
                // does nothing.
                switch (club.getAddMemberType()) {
                    case 1:
                    case 3:
                        switch (club.getClubApplyStatus()) {
                            case 0:
                            case 3:
                                Toast.makeText(this, getResources().getString(R.string.club_skip_not_join_hint), Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(this, getResources().getString(R.string.club_skip_examine_hint), Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Intent intent = new Intent(this, ClubActivity.class);
                                intent.putExtra("clubId", club.getClubId());
                                intent.putExtra("clubName", club.getClubName());
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in, 0);
                                break;
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(this, ClubActivity.class);
                        intent.putExtra("clubId", club.getClubId());
                        intent.putExtra("clubName", club.getClubName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, 0);
                        break;
                }
                break;
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void toggleToOn(View view) {

        switch (view.getId()) {
            case R.id.club_detail_follow_switch_view:
                follow_actionType = 1;
                requestSubmitAttention();
                break;
            case R.id.club_detail_join_switch_view:
                join_actionType = 1;
                onJoinClick();
                break;
        }

    }

    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.club_detail_follow_switch_view:
                follow_actionType = 2;
                requestSubmitAttention();
                break;
            case R.id.club_detail_join_switch_view:
                join_actionType = 2;
                onJoinClick();
                break;
        }
    }

    /**
     * When joining, add-member type 2 submits at once with no dialog, type 1 opens dialog mode 2,
     * and type 3 opens dialog mode 1 showing the club's fLevelAccount. Leaving always opens dialog
     * mode 3. The user is loaded from the local database here because its id is sent as
     * clubMemberId.
     */
    private void onJoinClick() {
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        if (join_actionType == 1) {
            switch (club.getAddMemberType()) {
                case 1:
                    dialog = new CustomClubDialog(this, 2, "");
                    break;
                case 2:
                    dialog = null;
                    requestSubmitClubOperation("", user.getUserId());
                    break;
                case 3:
                    dialog = new CustomClubDialog(this, 1, club.getfLevelAccount());
                    break;
            }
        } else if (join_actionType == 2) {
            dialog = new CustomClubDialog(this, 3, "");
        } else {
            Toast.makeText(this, "join error", Toast.LENGTH_SHORT).show();
        }
        if (dialog != null) {
            dialog.setClickListener(new CustomClubDialog.CustomDialogClickListener() {
                @Override
                public void onLeftClick() {
                    // The buttons swap roles by action: for a join, left cancels and right submits
                    // the typed application text; for a leave, left submits and right cancels.
                    if (join_actionType == 1) {
                        dialog.dismiss();
                    } else if (join_actionType == 2) {
                        requestSubmitClubOperation("", user.getUserId());
                    } else {
                        Toast.makeText(ClubDetailActivity.this, "join error", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRightClick(String applicationContent) {
                    if (join_actionType == 1) {
                        requestSubmitClubOperation(applicationContent, user.getUserId());
                    } else if (join_actionType == 2) {
                        dialog.dismiss();
                    } else {
                        Toast.makeText(ClubDetailActivity.this, "join error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Unless a request succeeded, closing the dialog moves the switch back. For example,
            // toggling join on and then cancelling gives isRequest false, so toggleSwitch(false)
            // puts it back off. A failed operation also closes the dialog without setting
            // isRequest, so the switch reverts as well.
            dialog.setDismissListener(new CustomClubDialog.CustomDialogDismissListener() {
                @Override
                public void onDismiss() {
                    if (!isRequest) {
                        if (join_actionType == 1) {
                            join_switch_view.toggleSwitch(false);
                        } else if (join_actionType == 2) {
                            join_switch_view.toggleSwitch(true);
                        } else {
                            Toast.makeText(ClubDetailActivity.this, "join error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Cleared before each show, so a success from an earlier dialog can't stop this one's
            // switch from reverting.
            isRequest = false;
            dialog.show();
        }
    }

    /**
     * Requests this one club (inquireType 5, recordingActivity 0); it is called again after every
     * follow or join answer to re-sync the screen.
     */
    private void requestClubData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("clubId", clubId);
            requestParam.put("recordingActivity", 0);
            requestParam.put("inquireType", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getClubsForMobile", requestParam);
    }

    /**
     * actionObjectType 1 with clubId as the object; follow_actionType has to be set before the
     * call, and the toggle handlers do that.
     */
    private void requestSubmitAttention() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("actionType", follow_actionType);
            requestParam.put("actionObjectType", 1);
            requestParam.put("actionObjectId", clubId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    /**
     * clubMemberId is the current user's id, and applicationContent is empty unless the join
     * dialog's right button supplied text.
     */
    private void requestSubmitClubOperation(String applicationContent, String clubMemberId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("clubId", clubId);
            requestParam.put("actionType", join_actionType);

            requestParam.put("applicationContent", applicationContent);
            requestParam.put("clubMemberId", clubMemberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitClubOperationForMobile", requestParam);
    }

    /**
     * The answer is only logged here; on failure it is sent once more.
     */
    private void requestLoginUser() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getClubsForMobile":
                // success() runs before parsing; formatClub throws if the "clubs" array is empty.
                success();
                club = formatClub(jsonObject);
                setClubDetailData();
                break;
            case "submitAttentionForMobile":
                requestClubData();
                // instance is a static reference that may be null when the fragment isn't alive.
                // Otherwise the club list gets 1 for followed and 0 for unfollowed, so it matches
                // this screen.
                if (FindClubNewFragment.instance != null) {
                    if (follow_actionType == 1) {
                        FindClubNewFragment.instance.setClubHasBeenAttention(clubId, 1);
                    } else if (follow_actionType == 2) {
                        FindClubNewFragment.instance.setClubHasBeenAttention(clubId, 0);
                    } else {
                        Toast.makeText(this, "follow error", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "submitClubOperationForMobile":
                requestClubData();
                // Reset before each new login-user request, so each join or leave gets its own
                // single retry.
                loginUserRetried = false;
                requestLoginUser();
                if (dialog != null) {
                    // Set before dismiss, because the dismiss listener reads it right away to
                    // decide whether to revert the switch.
                    isRequest = true;
                    dialog.dismiss();
                }
                break;
            case "getLoginUserForMobile":
                Log.i(TAG, "加入俱乐部，更新数据库成功");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Any network error, whatever the action, shows the error state with a retry that reloads
        // the club and shows the loading view again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestClubData();
                loading();
            }
        });

    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getClubsForMobile":
                error(new ReloadCallback() {
                    @Override
                    public void reload() {
                        requestClubData();
                        loading();
                    }
                });
                break;
            case "submitAttentionForMobile":
                // Re-fetching the club puts the follow switch back to the server's state after a
                // failed change.
                requestClubData();
                break;
            case "submitClubOperationForMobile":
                requestClubData();
                // isRequest stays false here, so the dismiss listener moves the join switch back.
                // For add-member type 2 there is no dialog, and only the re-fetched club data
                // resets it.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case "getLoginUserForMobile":
                Log.i(TAG, "加入俱乐部，更新数据库失败，重新请求");
                // Requested again once per join or leave.
                if (!loginUserRetried) {
                    loginUserRetried = true;
                    requestLoginUser();
                }
                break;
        }
    }

    /**
     * The logo is loaded from its link, with img_m shown if loading fails. Each switch is changed
     * only when it differs from the server state.
     */
    private void setClubDetailData() {
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(club_logo, club.getClubLogoLink());
        club_name.setText(club.getClubName());
        club_creator.setText(getResources().getString(R.string.club_detail_creator) + club.getClubCreaterNickname());
        club_introduction.setText(club.getClubDesc());
        all_member.setText(club.getClubMember() + getResources().getString(R.string.people));
        follow_user.setText(club.getFansNum() + getResources().getString(R.string.people));

        if (club.getHasBeenAttention() == 1) {
            if (!follow_switch_view.isOpened()) {
                follow_switch_view.setOpened(true);
            }
        } else {
            if (follow_switch_view.isOpened()) {
                follow_switch_view.setOpened(false);
            }
        }
        // Statuses 0 and 3 show an off join switch, 1 hides the switch and shows the apply-status
        // hint, and 2 shows the switch turned on.
        switch (club.getClubApplyStatus()) {
            case 0:
            case 3:
                if (join_switch_view.isOpened()) {
                    join_switch_view.setOpened(false);
                }
                join_switch_view.setVisibility(View.VISIBLE);
                apply_status_hint.setVisibility(View.GONE);
                break;
            case 1:
                if (join_switch_view.isOpened()) {
                    join_switch_view.setOpened(false);
                }
                join_switch_view.setVisibility(View.GONE);
                apply_status_hint.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (!join_switch_view.isOpened()) {
                    join_switch_view.setOpened(true);
                }
                join_switch_view.setVisibility(View.VISIBLE);
                apply_status_hint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only the first element of the "clubs" array is used; an empty array makes get(0) throw.
     */
    private Club formatClub(JsonObject response) {
        Gson gson = new Gson();
        JsonObject userObject = response.getAsJsonArray("clubs").get(0).getAsJsonObject();

        return gson.fromJson(userObject.toString(), Club.class);
    }

}
