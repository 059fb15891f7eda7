/*
 * Searches the approved members of one club by keyword and shows the matches in a paged list with
 * the same chat and follow buttons as the member list. onCreate reads the club id and wires the
 * views. It then sends a first request with an empty searchWord, or, with no network, shows the
 * error page whose reload sends it. Submitting text from the keyboard stores it in searchWord,
 * resets paging and requests again. Refresh and load-more reuse searchWord, start and direction.
 * Follow state lives in follow_actionType, clickUser and followPending from the click until the
 * reply reaches the ResponseListener methods.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ClubMemberListAdapter;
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

import pl.droidsonroids.gif.GifImageView;

//亲友圈成员搜索页
public class ClubMemberSearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, ResponseListener, ClubMemberListAdapter.ClubMemberClickListener, TextView.OnEditorActionListener{

    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;
    @ViewInject(R.id.empty_text)
    private TextView loadText;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_cancel)
    private TextView cancel;
    @ViewInject(R.id.club_member_search_edit_text)
    private EditText editText;
    @ViewInject(R.id.club_member_list_view)
    private XListView listView;

    //请求关键字
    private String searchWord = "";
    //请求开始位置
    private int start = 0;
    //请求参数，获取数据的方向，0为向前获取，1为向后获取
    private int direction = 0;
    /**
     * Created on first use by either request method and shared by list and follow requests.
     */
    private MyHttpUtils httpUtils;
    /**
     * Same list instance as the adapter's; refreshUI fills it and onLoadMore uses its size as the
     * next offset.
     */
    private List<Object> userList = new ArrayList<>();
    private ClubMemberListAdapter adapter;
    private String clubId;
    /**
     * Set on a follow click and read again when the reply arrives, so it must stay fixed while
     * followPending is true.
     */
    private int follow_actionType;//请求关注参数actionType
    private Button btn_follow;//关注button
    /**
     * Row updated when the follow reply succeeds.
     */
    private User clickUser;
    //关注请求是否未返回
    private boolean followPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_member_search);
        // Must follow setContentView and come before setStatusBar and initView, which use the
        // injected views.
        ViewUtils.inject(this);
        //设置状态栏颜色
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        // clubId is needed by every requestUserData call, including the first one below.
        getTransitiveData();
        initView();
        //无网络时显示错误页，可点击重新加载
        if(Utils.getNetworkType(this) == Utils.NETWORK_NONE){
            // No request is sent yet; the error page's reload callback sends the first request and
            // shows loading.
            error(new ReloadCallback() {
                @Override
                public void reload() {
                    requestUserData();
                    loading();
                }
            });
        }else{
            requestUserData();
            loading();
        }

    }

    //传值
    private void getTransitiveData(){
        // Requires a Bundle under "bundle" holding clubId, as the member list page sends it;
        // otherwise mBundle is null and getString throws.
        Bundle mBundle = getIntent().getBundleExtra("bundle");
        //亲友圈Id
        clubId = mBundle.getString("clubId");
    }

    private void initView(){
        editText.setOnEditorActionListener(this);
        cancel.setOnClickListener(this);
        listView.setXListViewListener(this);
        // The adapter routes each row's chat and follow buttons to onItemButtonClick.
        adapter = new ClubMemberListAdapter(this, userList, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_cancel://直接退出搜索活动
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }

    }

    @Override
    public void onItemButtonClick(View view, User item) {
        switch (view.getId()){
            //点击进入私人聊天界面
            case R.id.item_club_member_private_message:
                Intent intent = new Intent(this, PrivateChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("memberId", item.getUserId());
                mBundle.putString("nickname", item.getNickname());
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.item_club_member_follow://关注OR取消关注
                // A second click while a follow reply is outstanding is dropped, since only one
                // clickUser and actionType can be tracked.
                if (followPending) {
                    break;
                }
                btn_follow = (Button) view;
                clickUser = item;
                // The button text picks the action: add_follow text gives 1 (follow), has_follow
                // text gives 2 (unfollow).
                if(btn_follow.getText().equals(getResources().getString(R.string.add_follow))){
                    follow_actionType = 1;
                }else if(btn_follow.getText().equals(getResources().getString(R.string.has_follow))){
                    follow_actionType = 2;
                }else{
                    Toast.makeText(this, "follow error", Toast.LENGTH_SHORT).show();
                }
                // Cleared on success, on failResponse for this request code and on any network
                // error.
                followPending = true;
                requestSubmitAttention(item.getUserId());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Reacts to the keyboard search action or a hardware Enter key; other editor actions
        // return false and are left to the system.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
            // searchWord is assigned only after the checks pass. Later refresh and load-more calls
            // send the last accepted text.
            String text = editText.getText().toString();
            // Blank or whitespace-only text sends nothing, but the action still counts as handled.
            if(!TextUtils.isEmpty(text.trim())) {
                //不能输入表情
                if (Utils.isEmojiCharacter(text.trim())) {
                    Toast.makeText(this, getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
                }else{
                    // Stores the untrimmed text, so "  ab " is sent with its spaces; paging
                    // restarts at offset 0 in refresh mode.
                    searchWord = text;
                    start = 0;
                    direction = 0;
                    requestUserData();
                    //点搜索后键盘自动收键盘
                    Utils.hideSoftInput(ClubMemberSearchActivity.this, editText);
                }
            }
            // Consumes the key even when the text was rejected, so the editor does not act on it
            // further.
            handled = true;
        }
        return handled;
    }

    private void requestUserData(){
        if(httpUtils == null){
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject mJsonObject = new JSONObject();
        try {
            // Starts as an empty string and changes only after an accepted search.
            mJsonObject.put("searchWord", searchWord);//搜索信息
            mJsonObject.put("clubId", clubId);
            mJsonObject.put("clubApplyStatus", 2);//获取已通过的人员
            mJsonObject.put("inquireType", 10);//赛事群组内用户排序
            mJsonObject.put("start", start);
            // Ten members per page; load-more with 10 shown asks for members 10 to 19.
            mJsonObject.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code string is the key that successfulResponse and failResponse match on.
        httpUtils.getDataByJSONObject("getUsersForMobile", mJsonObject);
    }

    private void requestSubmitAttention(String userId){
        if(httpUtils == null){
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("actionType", follow_actionType);//1：关注，2：取消关注
            mJsonObject.put("actionObjectType", 2);//加用户关注
            mJsonObject.put("actionObjectId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", mJsonObject);
    }

    @Override
    public void successfulResponse(String requestCode, JsonObject response){
        switch (requestCode){
            case "getUsersForMobile":
                // direction 0 after a new search or refresh and 1 after load-more tell refreshUI
                // how to merge the "users" array.
                refreshUI(listView, adapter, userList, direction, response, User.class, "users");
                break;
            case "submitAttentionForMobile":
                switch (follow_actionType) {
                    case 1:
                        //关注
                        clickUser.setHasBeenAttention(1);
                        break;
                    case 2:
                        //取消关注
                        clickUser.setHasBeenAttention(0);
                        break;
                }
                // The User in userList was changed in place, so redrawing shows its new follow
                // state.
                adapter.notifyDataSetChanged();
                // The lock is released only after the row update, so a new follow click cannot
                // start before it.
                followPending = false;
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Any network error clears the follow lock, whichever request failed.
        followPending = false;
        error(new ReloadCallback() {
            @Override
            public void reload() {
                // Reload resends the list request with the current searchWord, start and
                // direction.
                requestUserData();
                loading();
            }
        });
    }

    @Override
    public void failResponse(String requestCode, JsonObject response) {
        if ("submitAttentionForMobile".equals(requestCode)) {
            followPending = false;
        }
    }

    @Override
    public void onRefresh() {
        start = 0;
        direction = 0;
        requestUserData();
    }

    @Override
    public void onLoadMore() {
        // Example: 30 results shown gives start 30 for the next page.
        start = userList.size();
        direction = 1;
        requestUserData();
    }

    @Override
    public int layoutID() {
        // Returns 0; the layout is set in onCreate with setContentView.
        return 0;
    }

    @Override
    public void init() {

    }
}
