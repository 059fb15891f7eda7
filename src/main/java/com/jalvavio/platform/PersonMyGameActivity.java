/*
 * Lists the game events of the member named in the launching intent, ten per request, and lets the
 * user follow or unfollow each one from a button in its row. Paging uses the same start and
 * direction scheme as the other list screens, and replies are handed to the base class refreshUI
 * over gameList. A button click stores the event and the chosen actionType, sets attentionPending,
 * and sends submitAttentionForMobile. The reply flips the event's hasBeenAttention flag locally.
 * Each reply path for that request clears attentionPending, so the next click is accepted.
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
import com.jalvavio.platform.adapter.RecommendGameAdapter;
import com.jalvavio.platform.entity.GameEvents;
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

public class PersonMyGameActivity extends BaseActivity implements  ResponseListener, AdapterView.OnItemClickListener,
          XListView.IXListViewListener, RecommendGameAdapter.FollowGameClickListener,ReloadCallback {


    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.find_game_list_view)
    private XListView find_game_list_view;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_title)
    private TextView title_bar_title;

    /**
     * Both fields are overwritten in getTransitiveData by the intent extras "title" and
     * "memberId".
     */
    private String title = "";
    private String memberId = "";

    /**
     * The event whose button was clicked last. The attention reply updates this same object in
     * place.
     */
    private GameEvents gameEvents;
    private MyHttpUtils httpUtils;

    /**
     * Set to 1 when the clicked event's flag is 0 and to 2 when it is 1, and sent as actionType in
     * the attention request.
     */
    private int actionType;
    /**
     * True from a button click until the attention request gets any reply. Clicks in between are
     * ignored.
     */
    private boolean attentionPending = false;

    private RecommendGameAdapter adapter;
    private int start = 0;
    private int direction = 0;
    private List<Object> gameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_my_game);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        // Must run before initView, which puts title into the title bar.
        getTransitiveData();
        initView();
        requestGameAreaData();
    }


    private void initView() {
        btn_back.setOnClickListener(this);
        title_bar_title.setText(title);
        // Built once over gameList, so refreshUI changes that list in place.
        adapter = new RecommendGameAdapter(getContext(), gameList);
        find_game_list_view.setOnItemClickListener(this);
        find_game_list_view.setXListViewListener(this);
        adapter.setFollowGameClickListener(this);
        find_game_list_view.setAdapter(adapter);
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_btn_back:
                this.finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getGameEventsForMobile":
                // Passes the "gameEvents" key and type so that refreshUI can parse the rows into
                // gameList.
                refreshUI(find_game_list_view, adapter, gameList, direction, jsonObject, GameEvents.class, "gameEvents");
                break;
            case "submitAttentionForMobile":
                // `actionType` and `gameEvents` are the values from the latest button click. Further
                // clicks are ignored until this response arrives, so they still belong to this item.
                attentionPending = false;
                // The flag is changed on the stored object and the list redrawn, with no refetch.
                // For example, actionType 1 sets the flag to 1, so the next click sends actionType
                // 2.
                if (actionType == 1) {
                    gameEvents.setHasBeenAttention(1);
                } else if (actionType==2){
                    gameEvents.setHasBeenAttention(0);
                }else {
                    Toast.makeText( getContext(),"follow error",Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    private void requestGameAreaData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            // Requests 10 events from offset start for memberId, with inquireType 4.
            requestParam.put("inquireType", 4);
            requestParam.put("memberId",memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getGameEventsForMobile",requestParam);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestGameAreaData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page starts after the events already loaded, so with 10 loaded the request asks
        // for start 10.
        start = gameList.size();
        requestGameAreaData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RaceActivity.class);
        // Row positions are one higher than gameList indexes. The title and id go to RaceActivity
        // as plain extras.
        GameEvents gameEvents = (GameEvents) gameList.get(position - 1);
        intent.putExtra("title", gameEvents.getGameEventTitle());
        intent.putExtra("gameEventId", gameEvents.getGameEventId());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void reLoginResponse() {
        // A re-login also releases the click guard before showing the error state.
        attentionPending = false;
        error(this);
    }

    @Override
    public void errorResponse(VolleyError error) {
        // Clears the guard for any network error, even one from the list request, so clicks are
        // never blocked after an error.
        attentionPending = false;
        error(this);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // Only a failed attention request clears the guard; a failed list request leaves it as it
        // is.
        if ("submitAttentionForMobile".equals(action)) {
            attentionPending = false;
        }

    }

    private void requestAttentionData(String actionObjectId) {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Sends the stored actionType with object type 4 and the clicked event's id.
            requestParam.put("actionType", actionType);
            requestParam.put("actionObjectType", 4);
            requestParam.put("actionObjectId", actionObjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitAttentionForMobile", requestParam);
    }

    @Override
    public void onItemButtonClick(GameEvents gameEvents) {
        // Ignores clicks while an earlier attention request is still waiting for its reply.
        if (attentionPending) {
            return;
        }
        attentionPending = true;
        this.gameEvents=gameEvents;
        // A flag of 0 chooses actionType 1, and a flag of 1 chooses actionType 2.
        if (gameEvents.getHasBeenAttention() == 0) {
            actionType = 1;
        } else if (gameEvents.getHasBeenAttention() == 1){
            actionType = 2;
        }else {
            Toast.makeText( getContext(),"follow error",Toast.LENGTH_SHORT).show();
        }
        requestAttentionData(gameEvents.getGameEventId());
    }

    @Override
    public void reload() {
        // Sends the list request again with the current start and direction.
        requestGameAreaData();
    }

    public void getTransitiveData(){
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, and that replaces the "" defaults.
        title = intent.getStringExtra("title");
        memberId = intent.getStringExtra("memberId");
    }
}
