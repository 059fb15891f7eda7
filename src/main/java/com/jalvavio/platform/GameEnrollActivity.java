/*
 * Runs the game enrollment screen: it loads one game, then the game's fields and their groups,
 * then the gamers of the selected group, and fills five position slots from them. onCreate reads
 * the launch bundle, builds the views and sends the game request. Every request goes through one
 * MyHttpUtils, and its answer comes back to successfulResponse under its action name, which sends
 * the next request. So the order is game, then fields, then gamers in free or captain modes, and
 * game, then gamers, then fields in club or school modes. The selected field and group, the user's
 * own field and group, and gamerList are shared by the handlers and the click listeners. Adding a
 * gamer, by the create-group dialog or by the invite screen, restarts the whole chain from the
 * game request.
 */
package com.jalvavio.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.GameFiledRecyClerAdapter;
import com.jalvavio.platform.adapter.GameGroupRecyclerAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.GameField;
import com.jalvavio.platform.entity.Gamer;
import com.jalvavio.platform.entity.Group;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.CustomItemDecoration;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomGameDialog;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and for every slot's replace and invite
 * controls. It is also the ResponseListener for every request sent through httpUtils, so each
 * reply arrives in one of the callbacks below, tagged with the action name it was sent with.
 */
public class GameEnrollActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    private static final String TAG = "GameEnrollActivity";

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;

    @ViewInject(R.id.game_enroll_permission_denied)
    private TextView permission_denied;

    //邀请组员布局
    @ViewInject(R.id.game_enroll_invite_layout)
    private LinearLayout invite_layout;
    @ViewInject(R.id.game_enroll_game_name)
    private TextView invite_game_name;
    @ViewInject(R.id.game_enroll_game_start_date)
    private TextView invite_game_start_date;
    @ViewInject(R.id.game_enroll_entry_way)
    private TextView invite_entry_way;
    @ViewInject(R.id.game_enroll_market_forecast)
    private TextView invite_market_forecast;
    @ViewInject(R.id.game_enroll_game_rule)
    private TextView invite_game_rule;
    @ViewInject(R.id.game_enroll_game_status)
    private TextView invite_game_status;
    @ViewInject(R.id.game_enroll_group_recycle_view)
    private RecyclerView groupRecyclerView;
    private GameGroupRecyclerAdapter groupAdapter;
    @ViewInject(R.id.game_enroll_field_recycle_view)
    private RecyclerView fieldRecyclerView;
    private GameFiledRecyClerAdapter gameFiledAdapter;
    //自由报名布局
    @ViewInject(R.id.game_enroll_free_layout)
    private LinearLayout free_layout;
    @ViewInject(R.id.game_enroll_free_game_model)
    private TextView free_game_model;
    @ViewInject(R.id.game_enroll_free_game_group_count)
    private TextView free_game_group_count;
    @ViewInject(R.id.game_enroll_free_game_rule)
    private TextView free_game_rule;
    @ViewInject(R.id.game_enroll_free_game_field_count)
    private TextView free_game_field_count;

    //选手位置布局
    @ViewInject(R.id.game_enroll_position_layout)
    private LinearLayout gamer_layout;

    /**
     * Each injected slot layout is the parent whose id onClick reads back. The content, avatar,
     * name, replace and invite views inside it are looked up in initView, because all five slots
     * reuse the same item ids.
     */
    @ViewInject(R.id.game_enroll_position_ceo_layout)
    private RelativeLayout ceo_layout;
    private RelativeLayout ceo_content_layout;
    private CircularImageView ceo_header_image;
    private TextView ceo_gamer_name;
    private TextView ceo_replace_gamer;
    private ImageButton ceo_invite_gamer;

    @ViewInject(R.id.game_enroll_position_cfo_layout)
    private RelativeLayout cfo_layout;
    private RelativeLayout cfo_content_layout;
    private CircularImageView cfo_header_image;
    private TextView cfo_gamer_name;
    private TextView cfo_replace_gamer;
    private ImageButton cfo_invite_gamer;

    @ViewInject(R.id.game_enroll_position_cmo_layout)
    private RelativeLayout cmo_layout;
    private RelativeLayout cmo_content_layout;
    private CircularImageView cmo_header_image;
    private TextView cmo_gamer_name;
    private TextView cmo_replace_gamer;
    private ImageButton cmo_invite_gamer;

    @ViewInject(R.id.game_enroll_position_coo_layout)
    private RelativeLayout coo_layout;
    private RelativeLayout coo_content_layout;
    private CircularImageView coo_header_image;
    private TextView coo_gamer_name;
    private TextView coo_replace_gamer;
    private ImageButton coo_invite_gamer;

    @ViewInject(R.id.game_enroll_position_cpo_layout)
    private RelativeLayout cpo_layout;
    private RelativeLayout cpo_content_layout;
    private CircularImageView cpo_header_image;
    private TextView cpo_gamer_name;
    private TextView cpo_replace_gamer;
    private ImageButton cpo_invite_gamer;

    /**
     * Enrollment mode from the launch bundle. Values 1 and 2, like isFromGameInfo, select the free
     * layout; 3 queries gamers by club and 4 by school. It is separate from game.getEnrollType(),
     * which comes from the server reply.
     */
    private int enrollType;
    /**
     * Only forwarded to the invite screen.
     */
    private String classId = "";
    private String clubId;
    private String schoolId;
    private String gameId;
    /**
     * Sent with every add request. A null or blank value is turned into an empty string there.
     */
    private String messageId;
    /**
     * A value of 1 makes filled slots show real names instead of nicknames; it is also forwarded
     * to the invite screen.
     */
    private int platformModule;

    /**
     * Set from the first entry of the latest game reply. Most response handlers read it, so they
     * depend on the game reply having been handled first.
     */
    private Game game;
    private User user;

    private boolean isFromGameInfo;

    private MyHttpUtils httpUtils;
    /**
     * currentGameFieldId and currentGroupId track what is selected on screen. userGameFieldId and
     * userGroupId hold the field and group the user already belongs to; in club or school modes,
     * while either is non-blank, the selection is pinned to them.
     */
    private String currentGameFieldId;
    private String userGameFieldId;
    private String currentGroupId;
    private String userGroupId;
    private List<GameField> gameFieldList = new ArrayList<>();
    private List<Group> groupList = new ArrayList<>();
    private List<Gamer> gamerList = new ArrayList<>();
    private boolean isGetGamerInfo;
    private SVProgressHUD loading;
    private BitmapUtils bitmapUtils;
    /**
     * Role code of the slot tapped last, G1 to G5 for the CEO to CPO slots. It stays set until an
     * add request reads it, which for invites happens only after the invite screen returns.
     */
    private String gamerRoleSysId;

    private static final int REQUEST_CODE = 2;
    private CustomGameDialog dialog;
    private boolean flagShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must run before setStatusBar and initView, because both use injected
        // views. getTransitiveData must run before initView, because the layout choice there reads
        // enrollType and isFromGameInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_enroll);

        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);

        getTransitiveData();
        initView();

        //初始化数据
        requestGameData();
        // loading() runs after the first request is queued. The response handlers later call
        // success() or error() to end that state.
        loading();
    }

    private void getTransitiveData() {
        Intent intent = getIntent();
        // If the launcher sent no "bundle" extra, this is null and the reads below throw, so every
        // caller has to supply it.
        Bundle bundle = intent.getBundleExtra("bundle");
        platformModule = bundle.getInt("platformModule");
        gameId = bundle.getString("gameId");
        enrollType = bundle.getInt("enrollType");
        classId = bundle.getString("classId");
        clubId = bundle.getString("clubId");
        schoolId = bundle.getString("schoolId");
        messageId = bundle.getString("messageId");
        // Defaults to false when absent. When true, the free layout and the free-mode requests are
        // used whatever enrollType says.
        isFromGameInfo = bundle.getBoolean("isFromGameInfo", false);
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.game_enroll));

        loading = new SVProgressHUD(this);

        // The same test, isFromGameInfo or enrollType 1 or 2, recurs in most methods below. It
        // must stay in step with this one, since it decides which of the two detail layouts the
        // game reply fills.
        if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
            // 自由报名 或 队长任命
            free_layout.setVisibility(RelativeLayout.VISIBLE);
            invite_layout.setVisibility(RelativeLayout.GONE);

        } else {
            // 邀请报名 学校任命 俱乐部任命
            invite_layout.setVisibility(RelativeLayout.VISIBLE);
            free_layout.setVisibility(RelativeLayout.GONE);
        }

        //CEO
        TextView ceo_position = (TextView) ceo_layout.findViewById(R.id.item_game_enroll_position);
        ceo_position.setText(getResources().getText(R.string.game_enroll_position_ceo));
        ceo_content_layout = (RelativeLayout) ceo_layout.findViewById(R.id.item_game_enroll_content_layout);
        ceo_header_image = (CircularImageView) ceo_layout.findViewById(R.id.item_game_enroll_gamer_header_image);
        ceo_gamer_name = (TextView) ceo_layout.findViewById(R.id.item_game_enroll_gamer_name);
        ceo_replace_gamer = (TextView) ceo_layout.findViewById(R.id.item_game_enroll_replace_gamer);
        // The five replace views and five invite buttons share ids, so onClick tells them apart by
        // walking up to the slot's parent layout.
        ceo_replace_gamer.setOnClickListener(this);
        ceo_invite_gamer = (ImageButton) ceo_layout.findViewById(R.id.item_game_enroll_invite_gamer);
        ceo_invite_gamer.setOnClickListener(this);
        //CFO
        TextView cfo_position = (TextView) cfo_layout.findViewById(R.id.item_game_enroll_position);
        cfo_position.setText(getResources().getText(R.string.game_enroll_position_cfo));
        cfo_content_layout = (RelativeLayout) cfo_layout.findViewById(R.id.item_game_enroll_content_layout);
        cfo_header_image = (CircularImageView) cfo_layout.findViewById(R.id.item_game_enroll_gamer_header_image);
        cfo_gamer_name = (TextView) cfo_layout.findViewById(R.id.item_game_enroll_gamer_name);
        cfo_replace_gamer = (TextView) cfo_layout.findViewById(R.id.item_game_enroll_replace_gamer);
        cfo_replace_gamer.setOnClickListener(this);
        cfo_invite_gamer = (ImageButton) cfo_layout.findViewById(R.id.item_game_enroll_invite_gamer);
        cfo_invite_gamer.setOnClickListener(this);
        //CMO
        TextView cmo_position = (TextView) cmo_layout.findViewById(R.id.item_game_enroll_position);
        cmo_position.setText(getResources().getText(R.string.game_enroll_position_cmo));
        cmo_content_layout = (RelativeLayout) cmo_layout.findViewById(R.id.item_game_enroll_content_layout);
        cmo_header_image = (CircularImageView) cmo_layout.findViewById(R.id.item_game_enroll_gamer_header_image);
        cmo_gamer_name = (TextView) cmo_layout.findViewById(R.id.item_game_enroll_gamer_name);
        cmo_replace_gamer = (TextView) cmo_layout.findViewById(R.id.item_game_enroll_replace_gamer);
        cmo_replace_gamer.setOnClickListener(this);
        cmo_invite_gamer = (ImageButton) cmo_layout.findViewById(R.id.item_game_enroll_invite_gamer);
        cmo_invite_gamer.setOnClickListener(this);
        //COO
        TextView coo_position = (TextView) coo_layout.findViewById(R.id.item_game_enroll_position);
        coo_position.setText(getResources().getText(R.string.game_enroll_position_coo));
        coo_content_layout = (RelativeLayout) coo_layout.findViewById(R.id.item_game_enroll_content_layout);
        coo_header_image = (CircularImageView) coo_layout.findViewById(R.id.item_game_enroll_gamer_header_image);
        coo_gamer_name = (TextView) coo_layout.findViewById(R.id.item_game_enroll_gamer_name);
        coo_replace_gamer = (TextView) coo_layout.findViewById(R.id.item_game_enroll_replace_gamer);
        coo_replace_gamer.setOnClickListener(this);
        coo_invite_gamer = (ImageButton) coo_layout.findViewById(R.id.item_game_enroll_invite_gamer);
        coo_invite_gamer.setOnClickListener(this);
        //CPO
        TextView cpo_position = (TextView) cpo_layout.findViewById(R.id.item_game_enroll_position);
        cpo_position.setText(getResources().getText(R.string.game_enroll_position_cpo));
        cpo_content_layout = (RelativeLayout) cpo_layout.findViewById(R.id.item_game_enroll_content_layout);
        cpo_header_image = (CircularImageView) cpo_layout.findViewById(R.id.item_game_enroll_gamer_header_image);
        cpo_gamer_name = (TextView) cpo_layout.findViewById(R.id.item_game_enroll_gamer_name);
        cpo_replace_gamer = (TextView) cpo_layout.findViewById(R.id.item_game_enroll_replace_gamer);
        cpo_replace_gamer.setOnClickListener(this);
        cpo_invite_gamer = (ImageButton) cpo_layout.findViewById(R.id.item_game_enroll_invite_gamer);
        cpo_invite_gamer.setOnClickListener(this);
        // Only the last slot hides its divider.
        cpo_layout.findViewById(R.id.item_game_enroll_divider).setVisibility(View.INVISIBLE);

        // 场次
        LinearLayoutManager fieldLayoutManager = new LinearLayoutManager(this);
        fieldLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fieldRecyclerView.setLayoutManager(fieldLayoutManager);
        int fieldSpacing = getResources().getDimensionPixelSize(R.dimen.game_field_space);
        fieldRecyclerView.addItemDecoration(new CustomItemDecoration(fieldSpacing));
        gameFiledAdapter = new GameFiledRecyClerAdapter(this, gameFieldList);
        // Picking a field resets the group strip to that field's first group and then reloads
        // through onGroupChange. This relies on every field having at least one group, since
        // groupList.get(0) is read without a check.
        gameFiledAdapter.setOnItemClickListener(new GameFiledRecyClerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentGameFieldId = gameFieldList.get(position).getGameFieldId();
                //滑动场次恢复到默认组
                updateGroupList(gameFieldList.get(position).getGroups());
                groupAdapter.setDefaultGroup(0);
                currentGroupId = groupList.get(0).getGroupId();

                onGroupChange();
            }
        });
        fieldRecyclerView.setAdapter(gameFiledAdapter);

        // 组
        LinearLayoutManager groupLayoutManager = new LinearLayoutManager(this);
        groupLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupRecyclerView.setLayoutManager(groupLayoutManager);
        int groupSpacing = getResources().getDimensionPixelSize(R.dimen.game_group_space);
        groupRecyclerView.addItemDecoration(new CustomItemDecoration(groupSpacing));
        groupAdapter = new GameGroupRecyclerAdapter(this, groupList);
        // Picking a group changes only the selected group id; the selected field stays as it is.
        groupAdapter.setOnItemClickListener(new GameGroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentGroupId = groupList.get(position).getGroupId();

                onGroupChange();
            }
        });
        groupRecyclerView.setAdapter(groupAdapter);
    }

    //滑动组后根据不同报名模式和比赛状态改变内容
    private void onGroupChange() {
        if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
            if (!TextUtils.isEmpty(currentGroupId.trim())) {
                requestGamerData(1);
            } else {
                gamerList.clear();
                setPositionLayout();
            }

        } else {
            // Status 5 shows the already-ended text in setGameDetailData. The parameterless
            // request sets isGetGamerInfo, so its reply does not fetch the fields again.
            if (game.getGameStatus() == 5) {
                requestGamerData();

            } else if ((userGameFieldId != null && !TextUtils.isEmpty(userGameFieldId.trim())) ||
                    (userGroupId != null && !TextUtils.isEmpty(userGroupId.trim()))) {
                //若自己已经加入组
                Toast.makeText(this, "已创建组，不能点击切换组", Toast.LENGTH_SHORT).show();

            } else {
                //自己没有加入组
                if (!TextUtils.isEmpty(currentGroupId.trim())) {
                    //显示“抱歉，暂无权限查看”界面
                    permission_denied.setVisibility(View.VISIBLE);
                    gamer_layout.setVisibility(View.GONE);

                } else {
                    //无组
                    //替换控件为加号
                    permission_denied.setVisibility(View.GONE);
                    gamer_layout.setVisibility(View.VISIBLE);
                    setPositionList(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The layout is set in onCreate with setContentView, so this hook returns 0 and init does
     * nothing.
     */
    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen with a slide-out animation; the other cases map a tapped slot
        // control to its role code.
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.item_game_enroll_replace_gamer:
                // 替换
                ViewGroup replaceParent = (ViewGroup) v.getParent().getParent().getParent();
                switch (replaceParent.getId()) {
                    case R.id.game_enroll_position_ceo_layout:
                        // G1 to G5 map the CEO, CFO, CMO, COO and CPO slots to the role codes that
                        // addGamerForMobile sends and that setPositionList matches against.
                        onInviteReplaceClick("G1");
                        break;
                    case R.id.game_enroll_position_cfo_layout:
                        onInviteReplaceClick("G2");
                        break;
                    case R.id.game_enroll_position_cmo_layout:
                        onInviteReplaceClick("G3");
                        break;
                    case R.id.game_enroll_position_coo_layout:
                        onInviteReplaceClick("G4");
                        break;
                    case R.id.game_enroll_position_cpo_layout:
                        onInviteReplaceClick("G5");
                        break;
                }
                break;

            case R.id.item_game_enroll_invite_gamer:
                // 邀请
                ViewGroup inviteParent = (ViewGroup) v.getParent().getParent();
                switch (inviteParent.getId()) {
                    case R.id.game_enroll_position_ceo_layout:
                        onInviteReplaceClick("G1");
                        break;
                    case R.id.game_enroll_position_cfo_layout:
                        onInviteReplaceClick("G2");
                        break;
                    case R.id.game_enroll_position_cmo_layout:
                        onInviteReplaceClick("G3");
                        break;
                    case R.id.game_enroll_position_coo_layout:
                        onInviteReplaceClick("G4");
                        break;
                    case R.id.game_enroll_position_cpo_layout:
                        onInviteReplaceClick("G5");
                        break;
                }
                break;
        }
    }

    /**
     * In free or captain modes with no group selected, the user enrolls themself: the create-group
     * dialog adds the current user to the tapped slot. Otherwise the invite screen opens for a
     * result, and onActivityResult adds the picked user to the same slot, which is read from
     * gamerRoleSysId.
     */
    private void onInviteReplaceClick(String s) {
        gamerRoleSysId = s;
        //组列表为空，被新创建的
        if ((enrollType == 1 || enrollType == 2) &&
                (currentGroupId == null || TextUtils.isEmpty(currentGroupId.trim()))) {
            //直接报名
            if (user == null) {
                // The signed-in user is loaded from the local database once and then reused from
                // the field.
                user = MyDbUtils.getUser();
            }
            assert user != null;
            showCreateGroupDialog(user.getUserId());

        } else {
            Intent intent = new Intent(this, GameInviteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("platformModule", platformModule);
            bundle.putString("gameId", game.getGameId());
            // Forwards the enroll type from the server's game record, not the one this screen was
            // launched with.
            bundle.putInt("enrollType", game.getEnrollType());
            bundle.putString("classId", classId);
            bundle.putString("clubId", clubId);
            bundle.putString("schoolId", schoolId);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.right_in, 0);
        }
    }

    /**
     * Asks for the game by id. Every reload starts here, including after an add and on retry, so
     * the whole field, group and gamer chain runs again each time.
     */
    private void requestGameData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            // Paging values; the reply handler reads only the first game returned.
            requestParam.put("start", 0);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
    }

    /**
     * Same body as the game request under another action. Its reply fills gameFieldList and
     * chooses the selected field and group.
     */
    private void requestGameFieldData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            requestParam.put("start", 0);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGameFieldsForMobile", requestParam);
    }

    /**
     * Sends the same group query that requestGamerData(1) builds in free or captain modes. The
     * difference is the flag, which tells the reply handler not to fetch fields afterwards.
     */
    private void requestGamerData() {
        isGetGamerInfo = true;//匹配对应user的报名状态

        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("groupId", currentGroupId);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGamersForMobile", requestParam);
    }

    /**
     * In free or captain modes it asks by group. In club mode (3) it asks by game and club, in
     * school mode (4) by game and school, with type as inquireType; the game reply passes 2 for
     * club and 3 for school. With any other enrollType a toast is shown, and the request is still
     * sent carrying only inquireType.
     */
    private void requestGamerData(int type) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                requestParam.put("groupId", currentGroupId);

            } else {
                switch (enrollType) {
                    case 3:
                        requestParam.put("gameId", gameId);
                        requestParam.put("clubId", clubId);
                        break;
                    case 4:
                        requestParam.put("gameId", gameId);
                        requestParam.put("schoolId", schoolId);
                        break;
                    default:
                        Toast.makeText(this, "enrollType error", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            requestParam.put("inquireType", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGamersForMobile", requestParam);
    }

    /**
     * Adds member id to the selected field, group and slot role. The same request serves
     * self-enrolment from the dialog and invites returning from the picker, so gamerRoleSysId must
     * already hold the tapped slot's code.
     */
    private void requestAddGamer(String id) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("gameId", gameId);
            requestParam.put("gameFieldId", currentGameFieldId);
            requestParam.put("groupId", currentGroupId);
            requestParam.put("memberId", id);
            // The normalised empty string is written back into the field, so later adds send it
            // too.
            if (messageId == null || TextUtils.isEmpty(messageId.trim())) {
                messageId = "";
            }
            requestParam.put("messageId", messageId);
            requestParam.put("gamerRoleSysId", gamerRoleSysId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("addGamerForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject result) {
        switch (action) {
            case "getWebGamesForMobile":
                // A game that is gone comes back as an empty list, shown as a failed load.
                if (result.getAsJsonArray("games").size() == 0) {
                    errorResponse(null);
                    break;
                }
                // formatGame reads element 0, which the size check above ensures exists.
                game = formatGame(result);
                setGameDetailData();

                // Free or captain modes fetch fields first and gamers once a group is chosen. Club
                // and school modes fetch gamers first, because that reply can carry the user's own
                // field and group, and fetch fields afterwards.
                if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                    requestGameFieldData();
                } else {
                    // 根据对应用户身份获取选手列表
                    switch (enrollType) {
                        case 3:
                            requestGamerData(2);
                            break;
                        case 4:
                            requestGamerData(3);
                            break;
                        default:
                            Toast.makeText(this, "enrollType error", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;

            case "getGameFieldsForMobile":
                // In club or school modes success() is called here; in the other modes it is
                // called on the gamer reply instead.
                if (!isFromGameInfo && (enrollType == 3 || enrollType == 4)) {
                    success();
                }

                formatGameField(result);

                // An empty field list leaves the adapter untouched and sends no further request.
                if (!gameFieldList.isEmpty()) {
                    gameFiledAdapter.notifyDataSetChanged();

                    // In free or captain modes the user's own field and group come from the game
                    // record. In club or school modes they were set by the gamer reply that came
                    // before this one.
                    if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                        userGameFieldId = game.getGameFieldId();
                        userGroupId = game.getGroupId();
                    }
                    // With no own field or group, the first field and its first group are
                    // selected. For example, with fields A and B, where A has groups g1 and g2,
                    // the screen opens on A and g1.
                    if ((userGameFieldId == null || TextUtils.isEmpty(userGameFieldId.trim())) &&
                            (userGroupId == null || TextUtils.isEmpty(userGroupId.trim()))) {
                        //默认第一场
                        gameFiledAdapter.setDefaultGameField(0);
                        currentGameFieldId = gameFieldList.get(0).getGameFieldId();
                        //默认第一场第一组
                        updateGroupList(gameFieldList.get(0).getGroups());
                        groupAdapter.setDefaultGroup(0);
                        currentGroupId = groupList.get(0).getGroupId();

                        // An ended game loads the group's gamers in every mode, and the flag set
                        // by the parameterless request keeps that reply from fetching fields
                        // again.
                        if (game.getGameStatus() == 5) {
                            requestGamerData();
                        } else if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                            requestGamerData(1);
                        } else {
                            //按groupId是否为空判断权限
                            if (currentGroupId != null && !TextUtils.isEmpty(currentGroupId.trim())) {
                                //有组，没权限
                                //显示“抱歉，暂无权限查看”界面
                                permission_denied.setVisibility(View.VISIBLE);
                                gamer_layout.setVisibility(View.GONE);

                            } else {
                                //无组
                                //替换控件为加号
                                gamerList.clear();
                                setPositionList(View.VISIBLE);
                            }
                        }
                    } else {
                        //判断当前[用户]所属场次信息
                        for (int i = 0; i < gameFieldList.size(); i++) {
                            if (gameFieldList.get(i).getGameFieldId().equals(userGameFieldId)) {
                                gameFiledAdapter.setDefaultGameField(i);
                                currentGameFieldId = userGameFieldId;
                                updateGroupList(gameFieldList.get(i).getGroups());
                                //判断当前[用户]所属组信息
                                for (int j = 0; j < groupList.size(); j++) {
                                    if (groupList.get(j).getGroupId().equals(userGroupId)) {
                                        groupAdapter.setDefaultGroup(j);
                                        currentGroupId = userGroupId;
                                        if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                                            requestGamerData(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case "getGamersForMobile":
                if (!isFromGameInfo && (enrollType == 3 || enrollType == 4)) {
                    //邀请组场次参数
                    if (result.get("gameFieldId") != null && result.get("groupId") != null) {
                        userGameFieldId = result.get("gameFieldId").getAsString();
                        userGroupId = result.get("groupId").getAsString();
                    }

                    // Before the game ends, the strips stay clickable only while the user has no
                    // field or group. Once the user belongs to one, the selection is pinned to it.
                    // For an ended game, clickability is left as it was.
                    if (game.getGameStatus() != 5) {
                        if ((userGameFieldId == null || TextUtils.isEmpty(userGameFieldId.trim())) &&
                                (userGroupId == null || TextUtils.isEmpty(userGroupId.trim()))) {
                            gameFiledAdapter.setItemClickable(true);
                            groupAdapter.setItemClickable(true);
                        } else {
                            currentGameFieldId = userGameFieldId;
                            currentGroupId = userGroupId;
                            gameFiledAdapter.setItemClickable(false);
                            groupAdapter.setItemClickable(false);
                        }
                    }

                    // isGetGamerInfo is only set by requestGamerData(), so the field list is
                    // fetched after a club or school gamer query, but not after a query made for a
                    // selected group of an ended game. The flag is cleared here once that
                    // response has been handled.
                    if (!isGetGamerInfo) {
                        //匹配对应userId的报名状态
                        requestGameFieldData();
                    }
                    isGetGamerInfo = false;
                } else {
                    success();
                }

                // formatGamer replaces gamerList, and setPositionLayout then works out the slot
                // contents and invite visibility from it.
                formatGamer(result);
                setPositionLayout();
                break;

            case "addGamerForMobile":
                // flagShowing is true only after the create-group dialog has been confirmed. Adds made
                // from the invite picker therefore get no HUD message.
                if (flagShowing) {
                    loading.showSuccessWithStatus("创建成功");
                    flagShowing = false;
                }

                // A successful add reloads from the game request, which re-reads the user's own
                // field and group and redraws the slots.
                requestGameData();

                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    /**
     * Shows the error state with a retry that restarts from the game request and shows loading
     * again, then dismisses the HUD if it is up. The error argument is not read, which is why
     * other branches can call this with null.
     */
    @Override
    public void errorResponse(VolleyError error) {
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestGameData();
                loading();
            }
        });
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        switch (action) {
            case "getWebGamesForMobile":
            case "getGameFieldsForMobile":
            case "getGamersForMobile":
                // A refused load is handled as a network error: the error view, with a retry.
                errorResponse(null);
                break;
            // A failed add reloads nothing; only an add confirmed in the dialog reports the
            // failure on the HUD.
            case "addGamerForMobile":
                if (flagShowing) {
                    loading.showErrorWithStatus("创建失败");
                    flagShowing = false;
                }
                break;
        }
    }

    /**
     * Free or captain modes show the enroll model, a group ceiling equal to groups per field times
     * field count, the rule kind and the field count. For example, 4 groups and 3 fields show (12)
     * and (3). Invite modes show the name, start time, enroll model, forecast, rule name and
     * status text.
     */
    private void setGameDetailData() {
        if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
            setGameEnrollModel(free_game_model, "", game.getGameType(), game.getEnrollType());
            free_game_group_count.setText(getResources().getString(R.string.game_info_group_ceiling) +
                    "(" + game.getGroupCount() * game.getGameFieldCount() + ")");
            setGameRule(game.getIsCustomRule());
            free_game_field_count.setText(getResources().getString(R.string.game_info_filed_count) +
                    "(" + game.getGameFieldCount() + ")");

        } else {
            invite_game_name.setText(game.getGameName());
            invite_game_start_date.setText(getResources().getString(R.string.game_enroll_start_date) +
                    Utils.getDateByTimestamp(game.getGameStartDate(), "MM-dd HH:mm"));
            setGameEnrollModel(invite_entry_way,
                    getResources().getString(R.string.game_enroll_entry_way),
                    game.getGameType(), game.getEnrollType());
            invite_market_forecast.setText(getResources().getString(R.string.game_enroll_market_forecast) +
                    game.getForecastName());
            invite_game_rule.setText(getResources().getString(R.string.game_enroll_game_rule) + game.getRuleName());
            StringBuilder str = new StringBuilder();
            str.append(getResources().getString(R.string.game_enroll_game_status));
            // Statuses 1 to 3 all read as not started. Any other value adds nothing after the
            // label.
            switch (game.getGameStatus()) {
                case 1:
                case 2:
                case 3:
                    str.append(getResources().getString(R.string.club_challenge_game_status_not_started));
                    break;
                case 4:
                    str.append(getResources().getString(R.string.club_challenge_game_status_in_progress));
                    break;
                case 5:
                    str.append(getResources().getString(R.string.club_challenge_game_status_already_end));
                    break;
            }
            invite_game_status.setText(str);
        }
    }

    /**
     * Picks the label from gameType first and then enrollType, prefixed with str. For example,
     * gameType 3 gives club appoint for enrollType 3, captain appoint for 2 and school appoint for
     * anything else. gameType 2 or 4 give captain appoint only for enrollType 1 and free entry
     * otherwise. Any other gameType hides the view instead.
     */
    private void setGameEnrollModel(TextView textView, String str, int gameType, int enrollType) {
        switch (gameType) {
            case 1:
                textView.setText(str + getResources().getString(R.string.game_info_captain_appoint));
                break;
            case 2:
                switch (enrollType) {
                    case 1:
                        textView.setText(str + getResources().getString(R.string.game_info_captain_appoint));
                        break;
                    default:
                        textView.setText(str + getResources().getString(R.string.game_info_free_entry));
                        break;
                }
                break;
            case 3:
                switch (enrollType) {
                    case 2:
                        textView.setText(str + getResources().getString(R.string.game_info_captain_appoint));
                        break;
                    case 3:
                        textView.setText(str + getResources().getString(R.string.game_info_club_appoint));
                        break;
                    default:
                        textView.setText(str + getResources().getString(R.string.game_info_school_appoint));
                        break;
                }
                break;
            case 4:
                switch (enrollType) {
                    case 1:
                        textView.setText(str + getResources().getString(R.string.game_info_captain_appoint));
                        break;
                    default:
                        textView.setText(str + getResources().getString(R.string.game_info_free_entry));
                        break;
                }
                break;
            default:
                textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 0 shows the official rule and 1 the custom rule; any other value hides the rule line.
     */
    private void setGameRule(int type) {
        switch (type) {
            case 0:
                free_game_rule.setText(getResources().getString(R.string.game_info_official_rule));
                break;
            case 1:
                free_game_rule.setText(getResources().getString(R.string.game_info_custom_rule));
                break;
            default:
                free_game_rule.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Works out whether the user is captain of the shown group, then chooses whether the invite
     * buttons are shown. Only not-started games (1 to 3) can show them: in club or school modes
     * always, and in free or captain modes depending on the game's role, type and enroll type.
     * In-progress and ended games hide them.
     */
    private void setPositionLayout() {
        boolean isCaptain = false;

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        //获取当前组和用户的身份
        if (!gamerList.isEmpty()) {
            // If the user appears more than once, the last match decides isCaptain. With no match
            // it stays false.
            for (int i = 0; i < gamerList.size(); i++) {
                if (gamerList.get(i).getUserId().equals(user.getUserId())) {
                    if (gamerList.get(i).isCaptain == 1) {
                        isCaptain = true;
                    } else {
                        isCaptain = false;
                    }
                }
            }
        }

        Log.i(TAG, "gameStatus: " + game.getGameStatus());
        Log.i(TAG, "gameRole: " + game.getGameRole());
        Log.i(TAG, "gameType: " + game.getGameType());
        Log.i(TAG, "enrollType: " + game.getEnrollType());
        switch (game.getGameStatus()) {
            case 1:
            case 2:
            case 3:
                // Roles 1 and 2 always hide the invites. Role 3 shows them only to the captain,
                // for the type and enroll pairs listed. Role 4 shows them to anyone when enroll
                // type is 2 under game types 2 to 4. Pairs not listed, and any other role, make no
                // call, so the slots keep their previous state.
                if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                    switch (game.getGameRole()) {
                        case 1:
                        case 2:
                            setPositionList(View.GONE);
                            break;

                        case 3:
                            switch (game.getGameType()) {
                                case 1:
                                    switch (game.getEnrollType()) {
                                        case 1:
                                            if (isCaptain) {
                                                setPositionList(View.VISIBLE);
                                            } else {
                                                setPositionList(View.GONE);
                                            }
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (game.getEnrollType()) {
                                        case 1:
                                        case 2:
                                            if (isCaptain) {
                                                setPositionList(View.VISIBLE);
                                            } else {
                                                setPositionList(View.GONE);
                                            }
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (game.getEnrollType()) {
                                        case 2:
                                            if (isCaptain) {
                                                setPositionList(View.VISIBLE);
                                            } else {
                                                setPositionList(View.GONE);
                                            }
                                            break;
                                        case 3:
                                        case 4:
                                            setPositionList(View.GONE);
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (game.getEnrollType()) {
                                        case 1:
                                        case 2:
                                            if (isCaptain) {
                                                setPositionList(View.VISIBLE);
                                            } else {
                                                setPositionList(View.GONE);
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;

                        case 4:
                            switch (game.getGameType()) {
                                case 1:
                                    switch (game.getEnrollType()) {
                                        case 1:
                                            setPositionList(View.GONE);
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (game.getEnrollType()) {
                                        case 1:
                                            setPositionList(View.GONE);
                                            break;
                                        case 2:
                                            setPositionList(View.VISIBLE);
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (game.getEnrollType()) {
                                        case 2:
                                            setPositionList(View.VISIBLE);
                                            break;
                                        case 3:
                                            setPositionList(View.GONE);
                                            break;
                                        case 4:
                                            setPositionList(View.GONE);
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (game.getEnrollType()) {
                                        case 1:
                                            setPositionList(View.GONE);
                                            break;
                                        case 2:
                                            setPositionList(View.VISIBLE);
                                            break;
                                    }
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    setPositionList(View.VISIBLE);
                }
                break;

            case 4:
                setPositionList(View.GONE);
                break;

            case 5:
                setPositionList(View.GONE);
                break;
        }
    }

    /**
     * visibility applies only to the invite buttons, and a filled slot hides its own button again
     * in setPositionListItem. With a group set and no gamers, the permission notice replaces the
     * slots. With a blank group every slot is empty and shows its invite button according to
     * visibility.
     */
    private void setPositionList(int visibility) {
        Log.i(TAG, "currentGroupId: " + currentGroupId);

        if (currentGroupId != null && !TextUtils.isEmpty(currentGroupId.trim())) {
            if (gamerList.isEmpty()) {
                //有组但是队员列表为空
                //显示“抱歉，暂无权限查看”界面
                permission_denied.setVisibility(View.VISIBLE);
                gamer_layout.setVisibility(View.GONE);
            } else {
                // All content views are hidden first, so a slot whose gamer is no longer listed
                // does not keep showing the previous occupant.
                setContentLayoutVisibility(View.GONE);

                setInviteVisibility(visibility);

                permission_denied.setVisibility(View.GONE);
                gamer_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < gamerList.size(); i++) {
                    Gamer gamer = gamerList.get(i);
                    // A gamer whose role code is not G1 to G5 is not shown. If two gamers share a
                    // code, the later one overwrites the slot.
                    switch (gamer.getGamerRoleSysId()) {
                        case "G1":
                            setPositionListItem(ceo_content_layout,
                                    ceo_header_image, ceo_gamer_name, ceo_replace_gamer,
                                    ceo_invite_gamer, gamer);
                            break;
                        case "G2":
                            setPositionListItem(cfo_content_layout,
                                    cfo_header_image, cfo_gamer_name, cfo_replace_gamer,
                                    cfo_invite_gamer, gamer);
                            break;
                        case "G3":
                            setPositionListItem(cmo_content_layout,
                                    cmo_header_image, cmo_gamer_name, cmo_replace_gamer,
                                    cmo_invite_gamer, gamer);
                            break;
                        case "G4":
                            setPositionListItem(coo_content_layout,
                                    coo_header_image, coo_gamer_name, coo_replace_gamer,
                                    coo_invite_gamer, gamer);
                            break;
                        case "G5":
                            setPositionListItem(cpo_content_layout,
                                    cpo_header_image, cpo_gamer_name, cpo_replace_gamer,
                                    cpo_invite_gamer, gamer);
                            break;
                    }
                }
            }

        } else {
            //组列表为空，被新创建的
            setContentLayoutVisibility(View.GONE);

            setInviteVisibility(visibility);

            permission_denied.setVisibility(View.GONE);
            gamer_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one visibility to all five slot content views.
     */
    private void setContentLayoutVisibility(int gone) {
        ceo_content_layout.setVisibility(gone);
        cfo_content_layout.setVisibility(gone);
        cmo_content_layout.setVisibility(gone);
        coo_content_layout.setVisibility(gone);
        cpo_content_layout.setVisibility(gone);
    }

    private void setInviteVisibility(int visibility) {
        ceo_invite_gamer.setVisibility(visibility);
        cfo_invite_gamer.setVisibility(visibility);
        cmo_invite_gamer.setVisibility(visibility);
        coo_invite_gamer.setVisibility(visibility);
        cpo_invite_gamer.setVisibility(visibility);
    }

    /**
     * Fills one slot: it shows the content, hides the invite button, loads the avatar and sets the
     * name. Replace is hidden during and after the game. Before that, in free or captain modes it
     * shows only on a captain's row that is not the user's own, and in club or school modes it
     * shows on every filled row.
     */
    private void setPositionListItem(RelativeLayout layoutItem, CircularImageView headerImage,
                                     TextView name, TextView replace, ImageButton invite, Gamer gamer) {
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        // BitmapUtils is created on first use with a fallback avatar and reused for later slots.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        }

        layoutItem.setVisibility(View.VISIBLE);
        invite.setVisibility(View.GONE);

        bitmapUtils.display(headerImage, gamer.getHeadLink());

        if (platformModule == 1) {
            name.setText(gamer.getRealName());
        } else {
            name.setText(gamer.getNickname());
        }

        if (game.getGameStatus() == 4 ||
                game.getGameStatus() == 5) {
            replace.setVisibility(View.GONE);
        } else {
            if (isFromGameInfo || enrollType == 1 || enrollType == 2) {
                // 领队，不能替换自己
                if (gamer.getIsCaptain() == 1) {
                    if (gamer.getUserId().equals(user.getUserId())) {
                        replace.setVisibility(View.GONE);
                    } else {
                        replace.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 非领队
                    replace.setVisibility(View.GONE);
                }
            } else {
                replace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the create-group dialog. When the game needs payment, the tips line adds the fee and
     * the coin label; otherwise tips stay null. Confirm shows the HUD and adds the given user to
     * the selected slot.
     */
    private void showCreateGroupDialog(final String id) {
        String title = getResources().getString(R.string.game_dialog_create_group_title);
        String tips = null;
        if (game.getNeedToPay() == 1) {
            tips = getResources().getString(R.string.game_dialog_create_group_tips) +
                    game.getfLevelAccount() + getResources().getString(R.string.seen_tao_coin);
        }
        String description = getResources().getString(R.string.game_dialog_create_group_description);
        dialog = new CustomGameDialog(this, title, tips, description);
        dialog.setClickListener(new CustomGameDialog.CustomDialogClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                loading.showWithStatus("创建中");
                flagShowing = true;
                requestAddGamer(id);
            }
        });
        dialog.show();
        // The flag is set on confirm, not when the dialog opens. It is cleared by the next add
        // response, whether that response succeeds or fails.
    }

    /**
     * Only an OK result from the invite screen adds a gamer. The user id comes from the "userId"
     * extra and the slot from gamerRoleSysId, which was set before the launch. A cancel leaves
     * everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("userId");
            requestAddGamer(userId);
        }
    }

    /**
     * Converts the first game to a Game with Gson by passing the JsonObject through its string
     * form.
     */
    private Game formatGame(JsonObject result) {
        Gson gson = new Gson();
        JsonArray gamesArray = result.getAsJsonArray("games");
        JsonObject gameObject = gamesArray.get(0).getAsJsonObject();
        return gson.fromJson(gameObject.toString(), Game.class);
    }

    /**
     * Refills gameFieldList in place. It is the same instance handed to the field adapter in
     * initView, and the caller notifies the adapter afterwards.
     */
    private void formatGameField(JsonObject result) {
        gameFieldList.clear();
        Gson gson = new Gson();
        JsonArray fieldArray = result.getAsJsonArray("gameFields");
        for (int i = 0; i < fieldArray.size(); i++) {
            JsonObject fieldObject = fieldArray.get(i).getAsJsonObject();
            GameField field = gson.fromJson(fieldObject.toString(), GameField.class);
            gameFieldList.add(field);
        }
    }

    /**
     * Copies a field's groups into groupList in place and notifies the group adapter. The caller
     * then sets the default group.
     */
    private void updateGroupList(List<Group> list) {
        groupList.clear();
        groupList.addAll(list);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces gamerList with the "gamers" array. An empty array leaves an empty list, which
     * setPositionList shows as the permission notice when a group is set.
     */
    private void formatGamer(JsonObject result) {
        gamerList.clear();
        Gson gson = new Gson();
        JsonArray gamerArray = result.getAsJsonArray("gamers");
        for (int i = 0; i < gamerArray.size(); i++) {
            JsonObject gamerObject = gamerArray.get(i).getAsJsonObject();
            Gamer gamer = gson.fromJson(gamerObject.toString(), Gamer.class);
            gamerList.add(gamer);
        }
    }
}
