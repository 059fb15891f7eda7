/*
 * Searches for either users or clubs, chosen by the intent's type extra, and sends an invitation
 * for the picked item tied to the question and class ids from the intent. initData reads the
 * extras, builds the adapter that matches the type and sets the invitation type, and initView
 * attaches that adapter. A search sets keyword and calls onRefresh, which resets the paging state
 * and sends a request. The answer comes back through successfulResponse, keyed by action name, and
 * goes to refreshUI together with direction. The launching intent has to carry the type extra,
 * because initData calls type.equals on it right away.
 */
package com.jalvavio.platform;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.SearchClubAdapter;
import com.jalvavio.platform.adapter.SearchUserAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomEditText;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubAndContactsActivity extends BaseActivity implements XListView.IXListViewListener, ReloadCallback, ResponseListener, OnRecycleItemClickListener, TextView.OnEditorActionListener {
    @ViewInject(R.id.search_et_input)
    private  CustomEditText search_et_input;
    @ViewInject(R.id.search_lv_tips)
    private XListView xListView;
    @ViewInject(R.id.search_btn_back)
    private Button btnBack;
    @ViewInject(R.id.search_title)
    private LinearLayout search_title;

    private MyHttpUtils httpUtils;
    private User user;

    /**
     * "users" selects the user search; any other value selects the club search, in every branch
     * below.
     */
    private String type;
    private String questionId;
    private String classId;
    private int classType;

    /**
     * Backing list handed to the club adapter; refreshUI fills it, and its size is the next
     * load-more offset.
     */
    private List<Object> clubList = new ArrayList<Object>();
    private List<Club> clubLoad = new ArrayList<Club>();
    private SearchClubAdapter mClubadapter;

    private List<Object> userList = new ArrayList <Object>();
    private List<User> userLoad = new ArrayList <User>();
    private SearchUserAdapter mUseradapter;
    private SVProgressHUD joinLoading;

    /**
     * "1" for users and "2" for clubs, set in initData; invitationObjectId is filled on an item
     * click just before requestInvitationData reads it.
     */
    private String invitationType;
    private String invitationObjectId;

    /**
     * start is the offset sent with limit 10; direction is 0 for a refresh and 1 for load-more,
     * and is passed to refreshUI with each result.
     */
    private int start = 0;
    private int direction = 0;
    private String keyword = "";
    private int hasConcernTheClub;

    @Override
	public int layoutID() {
		return R.layout.question_searchview;
	}

    /**
     * initData has to run before initView, because initView reads type and the adapter that
     * initData creates.
     */
    @Override
    public void init() {
        loading();
        initData();
        initView();
    }

    @Override
    public void data() {
        super.data();
        if(type.equals("users")){
            requestUserData();
        }else{
            requestClubData();
        }
    }

    public void initView() {
        Utils.setStatusBar(this, R.color.primary_red, search_title);
        xListView.setXListViewListener(this);
        search_et_input.setOnEditorActionListener(this);
        btnBack.setOnClickListener(this);
        // Sent as the hasConcernTheClub filter on club searches from here on; the field starts at
        // 0 before this.
        hasConcernTheClub = -1;
        // All three callbacks are empty, so searches run only from the keyboard search action or
        // the back button, not on each keystroke.
        search_et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the adapter for the current type was created in initData; the other one stays null.
        if (type.equals("users")) {
            xListView.setAdapter(mUseradapter);
        } else {
            xListView.setAdapter(mClubadapter);
        }

    }


    public void initData() {
        joinLoading = new SVProgressHUD(getContext());
        user = MyDbUtils.getUser();
        questionId = getIntent().getStringExtra("questionId");
        classId = getIntent().getStringExtra("classId");
        // classType falls back to 1 when the extra is missing.
        classType = getIntent().getIntExtra("classType", 1);
        type = getIntent().getStringExtra("type");
        if(type.equals("users")){
            mUseradapter=new SearchUserAdapter(mActivity, userList, this);
            invitationType = "1";
        }else{
            mClubadapter = new SearchClubAdapter(mActivity, clubList, this);
            invitationType = "2";
        }
    }

    /**
     * Asks for one page of clubs (inquireType 1) matching keyword, from offset start, 10 per page;
     * the answer arrives as "getClubsForMobile". httpUtils is created lazily and then reused by
     * every request.
     */
    private void requestClubData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType", 1);
            requestParam.put("searchWord", keyword);
            requestParam.put("hasConcernTheClub", hasConcernTheClub);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getClubsForMobile", requestParam);
    }

    /**
     * Sends the invitation for the chosen user or club; the outcome returns under
     * "submitInvitationForMobile" to successfulResponse or failResponse.
     */
    private void requestInvitationData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("invitationType", invitationType);
            requestParam.put("invitationObjectId", invitationObjectId);
            requestParam.put("questionId", questionId);
            requestParam.put("classId", classId);
            requestParam.put("classType", classType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitInvitationForMobile", requestParam);
    }

    /**
     * Same paging as the club query but with inquireType 2 and no hasConcernTheClub filter.
     */
    private void requestUserData(){
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType", 2);
            requestParam.put("searchWord", keyword);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn_back:
                // The back button has two roles: with its cancel label it closes the screen,
                // otherwise it runs a search on the typed text.
                if (btnBack.getText().toString().trim().equals("取消")) {
                    finish();
                    this.overridePendingTransition(0, R.anim.right_out);
                } else {
                    String text = search_et_input.getText().toString();
                    // Text with emoji is rejected with a toast and keyword keeps its old value.
                    if (!Utils.isEmojiCharacter(text)) {
                        keyword = text;
                        onRefresh();
                        Utils.hideSoftInput(getApplicationContext(), btnBack);
                    } else {
                        showToast("不能输入表情符号");
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Resetting both values makes the next result a fresh first page: direction 0 tells
        // refreshUI this is a refresh, and start 0 asks for offset 0.
        direction = 0;
        start = 0;
        if(type.equals("users")){
            requestUserData();
        }else{
            requestClubData();
        }

    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The offset is the number of items already shown, so with 20 clubs loaded the next
        // request asks for items 20 to 29.
        start = userList.size();
        if(type.equals("users")){

        }else{
            // Overwrites the offset taken from userList, since in club mode only clubList holds
            // results.
            start = clubList.size();
            requestClubData();
        }

    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getClubsForMobile":
                refreshUI(xListView, mClubadapter, clubList, direction, jsonObject, Club.class, "clubs");
                break;
            case "getUsersForMobile":
                refreshUI(xListView, mUseradapter, userList, direction, jsonObject, User.class, "users");
                // Pull-to-load is turned off after each user result.
                xListView.setPullLoadEnable(false, 8);
                break;
            case "submitInvitationForMobile":
                // Both branches close the screen and hide the progress HUD; only the toast text
                // differs by type.
                if (!type.equals("users")) {
                    finish();
                    joinLoading.dismiss();
                    showToast("推送成功");
                }else{
                    finish();
                    joinLoading.dismiss();
                    showToast("邀请成功");
                }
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
        // The HUD is dismissed even when no invitation is pending. This activity is passed to
        // error as the ReloadCallback, so a retry goes to reload.
        joinLoading.dismiss();
        error(ClubAndContactsActivity.this);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // Only a failed invitation is handled; failed searches are ignored here.
        switch (action) {
            case "submitInvitationForMobile":
                joinLoading.dismiss();
                joinLoading.showErrorWithStatus("操作失败");
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        // Only the invitation button inside a row is handled; the row object is cast to User or
        // Club according to type, so it has to match the adapter in use.
        switch (view.getId()) {
            case R.id.invitation_invitation_btn:
                if (type.equals("users")) {
                    User user = (User) object;
                    invitationObjectId = user.userId;
                    requestInvitationData();
                    // The HUD is shown after the request is queued; success, failure and network
                    // error all dismiss it.
                    joinLoading.showWithStatus("操作中...");
                } else {
                    Club club = (Club) object;
                    invitationObjectId = club.clubId;
                    requestInvitationData();
                    joinLoading.showWithStatus("操作中...");
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the keyboard's search action is handled. Returning false leaves the event
            // unconsumed, so the system still does its default handling.
            case EditorInfo.IME_ACTION_SEARCH:
                this.hideKeyBoard();
                String text = v.getText().toString();
                if (!Utils.isEmojiCharacter(text)) {
                    keyword = text;
                    onRefresh();
                } else {
                    showToast("不能输入表情符号");
                }
                break;
        }
        return false;
    }

    @Override
    public void reload() {
        // Repeats the last request with the current keyword and start, so a retry after an error
        // fetches the same page again.
        if(type.equals("users")){
            requestUserData();
        }else{
            requestClubData();
        }
    }
}
