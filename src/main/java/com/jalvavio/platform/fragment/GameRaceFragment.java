/*
 * Shows a pageable list of games for either an arena (type "竞技场") or a club (type "俱乐部"), filtered
 * by status, entry type and time range. onCreateView builds the filter option lists, applies any
 * preset filters and the layout for the type, then requests the first page. Each filter label
 * opens a drop-down popup; picking an option rewrites the matching filter field, resets paging and
 * requests again. Responses are handed to the base class's refreshUI, and tapping a game opens its
 * detail screen. Paging offset, direction and the four filter codes are fields shared by every
 * request.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.GameInfoActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.GameRaceAdapter;
import com.jalvavio.platform.adapter.PopupWindowAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Colors;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network, pull-to-refresh and load-more, row click, filter click and reload
 * callbacks all on the fragment itself.
 */
public class GameRaceFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, ReloadCallback {
    @ViewInject(R.id.game_race_divider)
    private View game_race_divider;
    @ViewInject(R.id.shadow)
    private View shadow;
    @ViewInject(R.id.game_race_listView)
    private XListView listView;
    @ViewInject(R.id.game_race_tv_status)
    private TextView game_race_tv_status;
    @ViewInject(R.id.game_race_tv_time)
    private TextView game_race_tv_time;
    @ViewInject(R.id.game_race_tv_type)
    private TextView game_race_tv_type;
    @ViewInject(R.id.game_race_ll)
    private LinearLayout game_race_ll;
    /**
     * Inflated once and kept, so a re-created view hierarchy reuses the same root.
     */
    private View view;
    private MyHttpUtils httpUtils;
    private PopupWindow popupWindow;
    private GameRaceAdapter adapter;
    /**
     * Backing list shared with the adapter and refreshUI; its size is the offset used for the next
     * page.
     */
    private List<Object> gameList = new ArrayList<>();
    /**
     * Each filter list holds the popup rows in display order; entry 0 is always the "all" option,
     * and the highlight colour marks the current choice.
     */
    private List<Colors> statusList = new ArrayList<>();
    private List<Colors> typeList = new ArrayList<>();
    private List<Colors> timeList = new ArrayList<>();
    /**
     * Offset of the first game to fetch; 0 for a fresh list.
     */
    private int start = 0;
    /**
     * Passed to refreshUI with each response: 0 after a refresh, 1 after a load-more.
     */
    private int direction = 0;
    private int timeRange = -1 ;  //1 今天，2 最近三天，3最近一周 ,-1 全部）
    private int enrollType = -1 ; //1 邀请赛 ，2 公开赛，3 俱乐部邀请赛,4学校邀请赛,-1全部
    private int gameStatus = -1 ;//1 未开始，4进行中，5已结束,-1全部
    private int enrollStatus = -1 ;
    /**
     * Set in initView from type, and it also decides whether gameEventId or clubId is sent.
     */
    private int inquireType;//3 竞技场 7俱乐部
    private String  type;
    private String  gameEventId;
    private  String  clubId;

    public GameRaceFragment() {

    }
    /**
     * The second argument is stored as gameEventId for an arena and as clubId for a club; any
     * other type stores neither.
     */
    public GameRaceFragment(String type,String clubId){
        this.type = type;
        if(type.equals("竞技场")){
            gameEventId = clubId;
        }else if(type.equals("俱乐部")){
            this.clubId = clubId;
        }
    }

    /**
     * Presets filters for an arena-style list; initView only reflects timeRange 2, enrollType 2
     * and gameStatus 1 in the labels and popup highlight, other preset values are sent but not
     * shown.
     */
    public GameRaceFragment(String type,String gameEventId,int timeRange,int enrollType,int gameStatus) {
        this.type = type;
        this.gameEventId = gameEventId;
        this.timeRange =  timeRange;
        this.enrollType = enrollType;
        this.gameStatus = gameStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root view, but injection and the HTTP helper are redone on every call
        // so fields point at the current views.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_game_race, container, false);
        }
        ViewUtils.inject(this, view);
        httpUtils = new MyHttpUtils(this);

        // Must run before initView, which indexes into these lists (for example timeList.get(2))
        // to move the highlight for a preset filter.
        initData();

        // Must run before the request because it sets inquireType, which picks the id key and is
        // sent to the server.
        initView();
        loading(view);
        //向服务器获取首次加载的数据
        requestInitialData();

        return view;
    }

    private void initData() {
        // Only the display text is later used to choose a filter code in switchs; the "1" to "4"
        // ids here are not the codes sent to the server.
        statusList.add(new Colors("1",getContext().getResources().getColor(R.color.primary_orange),"全部状态"));
        statusList.add(new Colors("2",getContext().getResources().getColor(R.color.normal_title),"未开始"));
        statusList.add(new Colors("3",getContext().getResources().getColor(R.color.normal_title),"进行中"));
        statusList.add(new Colors("4",getContext().getResources().getColor(R.color.normal_title),"已结束"));

        typeList.add(new Colors("1",getContext().getResources().getColor(R.color.primary_orange),"全部比赛"));
        typeList.add(new Colors("2",getContext().getResources().getColor(R.color.normal_title),"公开赛"));
        // Arena and club offer different entry types: the arena list gets four rows, the club list
        // three, and an unknown type only two.
        if(type.equals("竞技场")){
            typeList.add(new Colors("3",getContext().getResources().getColor(R.color.normal_title),"俱乐部邀请赛"));
            typeList.add(new Colors("4",getContext().getResources().getColor(R.color.normal_title),"学校邀请赛"));
        }else if(type.equals("俱乐部")){
            typeList.add(new Colors("3",getContext().getResources().getColor(R.color.normal_title),"邀请赛"));
        }

        timeList.add(new Colors("1",getContext().getResources().getColor(R.color.primary_orange),"全部时间"));
        timeList.add(new Colors("2",getContext().getResources().getColor(R.color.normal_title),"今天"));
        timeList.add(new Colors("3",getContext().getResources().getColor(R.color.normal_title),"近三天"));
        timeList.add(new Colors("4",getContext().getResources().getColor(R.color.normal_title),"近一周"));
    }

    private void initView() {

        // Example: the five-argument constructor with timeRange 2 shows "近三天" and moves the orange
        // highlight from row 0 to row 2 of the time popup.
        if(timeRange == 2){
            game_race_tv_time.setText("近三天");
            timeList.get(0).setColors(getContext().getResources().getColor(R.color.normal_title));
            timeList.get(2).setColors(getContext().getResources().getColor(R.color.primary_orange));
        }
        if(enrollType == 2){
            game_race_tv_type.setText("公开赛");
            typeList.get(0).setColors(getContext().getResources().getColor(R.color.normal_title));
            typeList.get(1).setColors(getContext().getResources().getColor(R.color.primary_orange));
        }
        if(gameStatus == 1){
            game_race_tv_status.setText("未开始");
            statusList.get(0).setColors(getContext().getResources().getColor(R.color.normal_title));
            statusList.get(1).setColors(getContext().getResources().getColor(R.color.primary_orange));
        }
        // The cast assumes the container's parent is a LinearLayout, as the layout params must be
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) game_race_ll.getLayoutParams();

        // Arena lists get a top margin of 8 and club lists a bottom margin of 8; an unknown type
        // leaves inquireType at 0.
        switch (type){
            case "竞技场":
                inquireType = 3;
                layoutParams.setMargins(0,8,0,0);
                game_race_ll.setLayoutParams(layoutParams);
                break;
            case "俱乐部":
                inquireType = 7;
                layoutParams.setMargins(0,0,0,8);
                game_race_ll.setLayoutParams(layoutParams);
                break;
        }

        //设置适配器
        adapter = new GameRaceAdapter(type,getContext(),gameList);
        listView.setAdapter(adapter);
        //给XListView设置对应的监听器
        listView.setXListViewListener(this);
        //给item设置点击事件
        listView.setOnItemClickListener(this);
        //给筛选按钮设置监听器
        game_race_tv_status.setOnClickListener(this);
        game_race_tv_time.setOnClickListener(this);
        game_race_tv_type.setOnClickListener(this);
    }

    //加载列表数据
    private void requestInitialData(){
        //请求比赛列表数据
        if (httpUtils == null){
            httpUtils = new MyHttpUtils(this);
        }
        // Builds one page request of 10 games from the current offset and filter fields; a value
        // of -1 means no restriction on that filter.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start",start);
            requestParam.put("limit",10);
            // With inquireType 3 the key is gameEventId; for 7, and also for the default 0, it is
            // clubId with the stored clubId.
            requestParam.put(inquireType==3?"gameEventId":"clubId", inquireType==3?gameEventId:clubId);
            requestParam.put("timeRange",timeRange);
            requestParam.put("enrollType",enrollType);
            requestParam.put("enrollStatus",enrollStatus);
            requestParam.put("gameStatus",gameStatus);
            requestParam.put("inquireType",inquireType);//3 竞技场 7俱乐部
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getWebGamesForMobile",requestParam);
    }


    @Override
    public void onRefresh() {
        // Refresh starts over from offset 0, for example after a filter change.
        direction = 0;
        start = 0;
        requestInitialData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // Example: with 20 games already listed the next request asks for games 20 to 29.
        start = gameList.size();
        requestInitialData();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action){
            case "getWebGamesForMobile":
                // The games array is read from the "games" field of the response and converted to
                // Game objects.
                refreshUI(view,listView,adapter,gameList,direction,jsonObject,Game.class,"games");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // Both transport errors and server-reported failures show the base class error view and
        // hide the list.
        error(this,view);
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        error(this,view);
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored user is read on every tap because club games need the user's club id.
        User user = MyDbUtils.getUser();
        assert user != null;
        // platformModule tells the detail screen the source: 2 for an arena list, 3 for anything
        // else.
        int platformModule ;
        if(type.equals("竞技场")){
            platformModule = 2;
        }else{
            platformModule = 3;
        }

        if(type.equals("竞技场")){
            jumpGame(parent, position, platformModule);
        }else if(type.equals("俱乐部")){
            // A club game opens only when the user belongs to this club; otherwise a toast
            // explains why nothing opens.
            if(clubId.equals(user.getClubId())){
                jumpGame(parent, position, platformModule);
            }else {
                Toast.makeText(getContext(),"您尚未加入该俱乐部,无法进入比赛",Toast.LENGTH_SHORT).show();
            }
        }


    }

    private void jumpGame(AdapterView<?> parent, int position, int platformModule) {
        // The item comes from the list's own adapter, so the position already accounts for any
        // header row XListView adds.
        Game game = (Game) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(),GameInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gameId",game.getGameId());
        bundle.putString("clubId",clubId);
        bundle.putInt("platformModule",platformModule);
        // The game id, club id and module are nested in a bundle under the "bundle" extra, not put
        // on the intent directly.
        intent.putExtra("bundle",bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    @Override
    public void onClick(View v) {

        // The up arrow drawable needs explicit bounds because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws with the bounds as set.
        Drawable drawable = getResources().getDrawable(R.mipmap.up_zhangjie);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (v.getId()){
            case R.id.game_race_tv_status:
                // A new popup is built for the tapped filter each time, bound to that filter's own
                // list.
                initPopupWindow(statusList);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    showPopupWindow();
                }
                // Only the tapped label gets the up arrow; onDismiss later turns all three labels
                // back to the down arrow.
                game_race_tv_status.setCompoundDrawables(null, null, drawable, null);
                adapter.notifyDataSetChanged();
                break;
            case R.id.game_race_tv_type:
                initPopupWindow(typeList);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    showPopupWindow();
                }
                game_race_tv_type.setCompoundDrawables(null, null, drawable, null);
                adapter.notifyDataSetChanged();
                break;
            case R.id.game_race_tv_time:
                initPopupWindow(timeList);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    showPopupWindow();
                }
                game_race_tv_time.setCompoundDrawables(null, null, drawable, null);
                adapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Builds a full-width drop-down listing one filter's options; the list passed in is the field
     * itself, so highlight changes persist into the next popup for that filter.
     */
    private void initPopupWindow(final List<Colors> list){
        //初始化popupWindow
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_game_race_popupwindow, null);

        ListView game_race_lv = (ListView) view.findViewById(R.id.game_race_lv);
        // Focusable and outside-touchable with a background drawable set, so a touch outside the
        // popup or the back key closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        //释放回调
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether by selection or outside touch, hiding the
                // dimming shadow and restoring the down arrows.
                shadow.setVisibility(View.GONE);
                Drawable drawable1 = getResources().getDrawable(R.mipmap.down_zhangjie);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                game_race_tv_status.setCompoundDrawables(null, null, drawable1, null);
                game_race_tv_time.setCompoundDrawables(null, null, drawable1, null);
                game_race_tv_type.setCompoundDrawables(null, null, drawable1, null);
            }
        });
        final PopupWindowAdapter pAdapter = new PopupWindowAdapter(list,getContext());
        game_race_lv.setAdapter(pAdapter);
        game_race_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected row's text is read first because switchs maps filters by display
                // text.
                String text = list.get(position).getText();
                // Resets every row to the normal colour and then highlights only the chosen row,
                // so exactly one option stays marked.
                for(int i = 0;i < list.size();i++) {
                    list.get(i).setColors(getContext().getResources().getColor(R.color.normal_title));
                }
                list.get(position).setColors(getContext().getResources().getColor(R.color.primary_orange));
                pAdapter.notifyDataSetChanged();
                // Dismissing here also triggers the onDismiss cleanup above.
                popupWindow.dismiss();

                // The filter field must be updated before onRefresh so the new request carries the
                // new code.
                switchs(text);
                //重新请求服务器列表数据
                onRefresh();
                // The outer list adapter is refreshed again here before the new page arrives.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps an option's text to the server code and label; for example "近一周" sets timeRange 3 and
     * the time label. Text not listed leaves every filter unchanged.
     */
    private void switchs(String text) {
        switch (text) {
            case "全部时间":
                timeRange = -1;
                game_race_tv_time.setText("全部时间");
                break;
            case "全部状态":
                gameStatus = -1;
                game_race_tv_status.setText("全部状态");
                break;
            case "全部比赛":
                enrollType = -1;
                game_race_tv_type.setText("全部比赛");
                break;
            case "未开始":
                game_race_tv_status.setText("未开始");
                gameStatus = 1;
                break;
            case "进行中":
                gameStatus = 4;
                game_race_tv_status.setText("进行中");
                break;
            case "已结束":
                gameStatus = 5;
                game_race_tv_status.setText("已结束");
                break;
            case "公开赛":
                enrollType = 2;
                game_race_tv_type.setText("公开赛");
                break;
            // "邀请赛" appears only in the club list and maps to code 1, while the arena's invitation
            // variants map to 3 and 4.
            case "邀请赛":
                enrollType = 1;
                game_race_tv_type.setText("邀请赛");
                break;
            case "俱乐部邀请赛":
                enrollType = 3;
                game_race_tv_type.setText("俱乐部邀请赛");
                break;
            case "学校邀请赛":
                enrollType = 4;
                game_race_tv_type.setText("学校邀请赛");
                break;
            case "今天":
                timeRange = 1;
                game_race_tv_time.setText("今天");
                break;
            case "近三天":
                timeRange = 2;
                game_race_tv_time.setText("近三天");
                break;
            case "近一周":
                timeRange = 3;
                game_race_tv_time.setText("近一周");
                break;
        }
    }

    /**
     * The shadow is shown before the popup and hidden again only by the dismiss listener.
     */
    private void showPopupWindow() {
        shadow.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(game_race_divider,0,0);
    }

    @Override
    public void reload() {
        // Repeats the last request with the current offset and filters.
        requestInitialData();
    }
}
