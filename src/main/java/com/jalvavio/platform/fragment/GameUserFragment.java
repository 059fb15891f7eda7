/*
 * Searches users by a keyword and lists them with pull-to-refresh and load-more paging, letting
 * the user open a profile, start a private chat, or follow and unfollow. The keyword arrives in
 * the "content" argument set by newFragment, and requests go through MyHttpUtils with replies
 * routed back to successfulResponse or failResponse by action name. A follow tap records the user
 * and the action, sets followPending, and the follow reply then updates that same user object. An
 * empty or failed search replaces this fragment in the host, which is cast to ClubSearchActivity.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubSearchActivity;
import com.jalvavio.platform.PersonalCenterHisActivity;
import com.jalvavio.platform.PrivateChatActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.GameUserSearchAdapter;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：单页搜索用户
 */
public class GameUserFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, OnRecycleItemClickListener, ReloadCallback {
    @ViewInject(R.id.game_user_list_view)
    protected XListView  game_user_list_view;
    private MyHttpUtils httpUtils;
    private GameUserSearchAdapter adapter;
    private int start = 0;
    private int direction = 0;
    /**
     * 1 to follow, 2 to unfollow; read again when the follow reply arrives to decide the new
     * state.
     */
    private int actionType;
    private View view;
    /**
     * Backing list shared with the adapter and refreshUI; its size gives the next page offset.
     */
    private List<Object> userList = new ArrayList<>();
    /**
     * The user last tapped to follow or unfollow. The follow response updates this object; further
     * follow taps are ignored until it arrives.
     */
    private User user;
    private boolean followPending; // 关注请求是否在等待返回
    private String searchWord;

    public GameUserFragment(){
    }
    public GameUserFragment(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root view while re-injecting views and recreating the HTTP helper.
        if (view==null){
            view = inflater.inflate(R.layout.fragment_game_user,container,false);
        }
        ViewUtils.inject(this,view);
        httpUtils = new MyHttpUtils(this);

        loading(view);
        // Only arguments trigger the first search; an instance made with the one-argument
        // constructor sets searchWord but requests nothing here.
        Bundle bundle = getArguments();
        if (bundle!=null){
            searchWord = bundle.getString("content");
            requestUserData();
        }
        initView();
        return view;
    }

    private void initView() {
        game_user_list_view.setXListViewListener(this);
        adapter = new GameUserSearchAdapter(getContext(),userList,this);
        game_user_list_view.setAdapter(adapter);
        game_user_list_view.setOnItemClickListener(this);
    }

    private void requestUserData() {
        if (httpUtils == null){
            httpUtils=new MyHttpUtils(this);
        }
        // Requests 10 users from the current offset with a fixed clubApplyStatus of 2 and
        // inquireType of 15.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("searchWord",searchWord);
            requestParam.put("clubApplyStatus",2);
            requestParam.put("inquireType",15);
            requestParam.put("start",start);
            requestParam.put("limit",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile",requestParam);
    }

    private void requestSubmitAttention(String actionObjectId) {
        if (httpUtils == null){
            httpUtils=new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // actionObjectType 2 with the user's id as actionObjectId; actionType holds the value
            // chosen in the follow tap.
            requestParam.put("actionType",actionType);
            requestParam.put("actionObjectType",2);
            requestParam.put("actionObjectId",actionObjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile",requestParam);
    }


    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getUsersForMobile":
                // Users come from the "users" field and are converted to User objects.
                refreshUI(view,game_user_list_view,adapter,userList,direction,jsonObject,User.class,"users");
                // An empty list after any reply swaps the activity to the empty-result fragment.
                if(userList.size() == 0){
                    ClubSearchActivity clubSearchActivity = (ClubSearchActivity) getActivity();
                    clubSearchActivity.setFragment(new ClubSearchEmptyFragment());
                }
                break;
            case "submitAttentionForMobile":
                followPending = false;
                // The stored user is updated to match the action just confirmed; for example
                // actionType 1 sets hasBeenAttention to 1 so the row shows as followed.
                if (actionType==1){
                    user.setHasBeenAttention(1);
                }else if (actionType==2){
                    user.setHasBeenAttention(0);
                }else {
                    Toast.makeText(getContext(),"follow error",Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Clearing the flag on any transport error lets the user tap follow again.
        followPending = false;
        error(this, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // A failed follow only releases the pending flag, while a failed search shows the
        // empty-result fragment.
        switch (action){
            case "submitAttentionForMobile":
                followPending = false;
                break;
            case "getUsersForMobile":
                ClubSearchActivity clubSearchActivity = (ClubSearchActivity) getActivity();
                clubSearchActivity.setFragment(new ClubSearchEmptyFragment());
                break;
        }
    }

    @Override
    public void onRefresh() {
        start =0;
        direction = 0;
        requestUserData();
    }

    @Override
    public void onLoadMore() {
        // Example: 10 users shown, so the next page starts at offset 10.
        start = userList.size();
        direction = 1;
        requestUserData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped user opens that user's centre.
        Intent intent = new Intent(getActivity(), PersonalCenterHisActivity.class);
        // Unlike the chat screen, the profile screen gets memberId as a direct intent extra.
        intent.putExtra("memberId", ((User) parent.getAdapter().getItem(position)).getUserId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }


    /**
     * The supported way to create this fragment with a search term, since onCreateView reads it
     * from the "content" argument.
     */
    public static GameUserFragment newFragment(String content){
        GameUserFragment fragment = new GameUserFragment();
        Bundle args= new Bundle();
        args.putString("content",content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, int position, Object object) {

        // Handles clicks on buttons inside a row, reported by the adapter through
        // OnRecycleItemClickListener.
        User user = ((User)object);
        switch (view.getId()) {
            case R.id.item_club_member_private_message:
                Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("memberId",user.getUserId());
                bundle.putString("nickname",user.getNickname());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);

                break;
            case R.id.item_club_member_follow:
                // While a follow request is in flight, further follow taps are ignored.
                if (followPending) {
                    break;
                }
                this.user = user;

                // 0 means not followed, so the tap follows; 1 means followed, so the tap
                // unfollows.
                if (user.getHasBeenAttention() == 0) {
                    actionType = 1;  //关注
                }else if(user.getHasBeenAttention() == 1){
                    actionType = 2;  //解除关注
                }else {
                    Toast.makeText(getContext(),"follow error",Toast.LENGTH_SHORT).show();
                }
                // Set before sending and cleared by the follow reply or by an error.
                followPending = true;
                requestSubmitAttention(user.getUserId());
                break;
        }
    }

    @Override
    public void reload() {
        requestUserData();
    }
}
