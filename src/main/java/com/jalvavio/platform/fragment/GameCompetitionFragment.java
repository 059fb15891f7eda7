/*
 * Shows the quiz entries for one game within a game event, with a picker to switch games.
 * onCreateView sends the games request and the virtual-goods request. The games reply picks a
 * game, fills the picker and asks for that game's quizzes. The quizzes reply merges a page of up
 * to 10 into quizsLoad and asks for virtual goods again, and that reply builds a fresh adapter
 * over quizsLoad and starts a once-a-minute redraw timer. start and direction are shared by every
 * quiz request, so refresh, load more and a picker choice each set them before requesting.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.GameCompetitionAdapter;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.Quizs;
import com.jalvavio.platform.entity.Virtual;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCompetitionFragment extends BaseFragment  implements ResponseListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener, ReloadCallback,
        GameCompetitionAdapter.Notify{
    private GameCompetitionAdapter adapter;
    private  int start = 0;//开始下标
    private int direction = 0;
    private MyHttpUtils httpUtils;
    /**
     * quizsList holds only the latest page, while quizsLoad is the accumulated list that the
     * adapter shows.
     */
    private List<Object> quizsList = new ArrayList<>();
    private List<Object> quizsLoad = new ArrayList<>();
    /**
     * gameList holds only the latest games reply, while gamesList collects games across replies;
     * picker indexes refer to gamesList.
     */
    private List<Object> gameList = new ArrayList<>();
    private List<Object> gamesList = new ArrayList<>();
    /**
     * Game names for the picker, appended in gamesList order.
     */
    private ArrayList<String> strList = new ArrayList<>();
    private View view;
    @ViewInject(R.id.game_competition_listView)
    private XListView game_competition_listView;
    private String gameEventId;
    @ViewInject(R.id.game_competition_ll)
    private LinearLayout game_competition_ll;
    @ViewInject(R.id.fragment_game_competition_tv)
    private TextView fragment_game_competition_tv;
    @ViewInject(R.id.fragment_game_competition_iv)
    private ImageView fragment_game_competition_iv;
    private OptionsPickerView<String> optionsSort;
    private String title;
    private String gameId;
    private Virtual virtual;
    private CountDownTimer countDownTimer;

    /**
     * gameId may be null, in which case the first game of the games reply is chosen.
     */
    public GameCompetitionFragment(String gameEventide,String title,String gameId) {
        this.gameEventId = gameEventide;
        this.gameId = gameId;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and the first requests are set up only once, and later calls return the cached
        // view.
        if (view==null){
            view = inflater.inflate(R.layout.fragment_game_competition, container, false);
            ViewUtils.inject(this,view);
            loading(view);
            requestGamesData();
            requestVirtualData();
            initView();
            // Here initOption runs before any games have arrived, so strList is still empty and
            // the icon click only shows a toast. It runs again once games come in.
            initOption();
        }
        return view;
    }

    private void initView() {
        fragment_game_competition_iv.setOnClickListener(this);
        game_competition_listView.setOnItemClickListener(this);
        game_competition_listView.setXListViewListener(this);

    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getVirtualGoodsForMobile":
                Log.v("virtual",jsonObject.toString());
                Gson gsons = new Gson();
                virtual = gsons.fromJson(jsonObject.toString(),Virtual.class);
                // Every virtual-goods reply builds a new adapter, so the first visible row is read
                // before setAdapter and restored after it to keep the scroll position.
                int position = game_competition_listView.getFirstVisiblePosition();
                adapter = new GameCompetitionAdapter(getContext(),quizsLoad,getActivity(),virtual,"competition");
                adapter.setNotifyAdapter(this);
                game_competition_listView.setAdapter(adapter);
                game_competition_listView.setSelection(position);
                // The redraw timer is created on the first reply only, and later replies keep the
                // existing timer.
                setRefreshList();
                break;
            case "getQuizsForMobile":
                success(view);
                Gson gsonq = new Gson();
                // quizsList is cleared so that it holds just this page before refsh merges it into
                // quizsLoad.
                quizsList.clear();
                JsonArray dataArray = jsonObject.getAsJsonArray("quizs");
                for (int i = 0; i < dataArray.size(); i++) {
                    JsonObject jobject = dataArray.get(i).getAsJsonObject();
                    Object object = gsonq.fromJson(jobject.toString(), Quizs.class);
                    quizsList.add(object);
                }
                // An empty page from a refresh hides the list and shows the empty state. Otherwise
                // the page is shown and virtual goods are requested again.
                if (quizsList.size()==0 && direction == 0){
                    game_competition_listView.setVisibility(View.INVISIBLE);
                    empty(view);
                }else {
                    refsh();
                    requestVirtualData();
                }
                break;
            case "getWebGamesForMobile":
                Gson gson = new Gson();
                gameList.clear();
                JsonArray dataqArray = jsonObject.getAsJsonArray("games");
                for (int i = 0; i < dataqArray.size(); i++) {
                    JsonObject jobject = dataqArray.get(i).getAsJsonObject();
                    Object object = gson.fromJson(jobject.toString(), Game.class);
                    gameList.add(object);
                }
                if (gameList.size()!=0){
                    // With no preselected game, the first game is used. Otherwise the title comes
                    // from the game whose id matches, and if several match, the last one wins. If
                    // none match, title keeps the value given to the constructor.
                    if (gameId == null){
                        Game game = (Game) gameList.get(0);
                        gameId = game.getGameId();
                        title = game.getGameName();
                    }else {
                        for (Object g:gameList){
                            Game game = (Game)g;
                            if (game.getGameId().equals(gameId)){
                                title = game.getGameName();
                            }
                        }
                    }
                    game_competition_ll.setVisibility(View.VISIBLE);
                    // The games are appended to gamesList and the picker is rebuilt from it before
                    // the chosen game's quizzes are requested.
                    gamesList.addAll(gameList);
                    initOption();
                    requestQuizsData();
                }else {
                    // With no games, the picker bar and the list are hidden, and the empty state
                    // and a toast are shown.
                    game_competition_ll.setVisibility(View.GONE);
                    empty(view);
                    game_competition_listView.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "\u8be5\u7ade\u6280\u573a\u6682\u65e0\u8d5b\u4e8b\u8fdb\u884c", Toast.LENGTH_SHORT).show();
                }
                // The label shows title in both branches, so with no games it shows the title
                // passed to the constructor.
                fragment_game_competition_tv.setText(title);
                break;
        }
    }

    private void requestQuizsData() {
        if (httpUtils==null){
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Quizzes are paged 10 at a time from start, for the current gameId.
            requestParam.put("start",start);
            requestParam.put("gameId",gameId);
            requestParam.put("limit",10);
            requestParam.put("inquireType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getQuizsForMobile",requestParam);
    }

    private void requestGamesData() {
        if (httpUtils==null){
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            // Games are requested with the same start field as quizzes, which is 0 when the view
            // is created. Up to 100 games come back in one reply.
            requestParam.put("start",start);
            requestParam.put("gameEventId",gameEventId);
            requestParam.put("inquireType",3);
            requestParam.put("limit",100);
            requestParam.put("timeRange",-1);
            requestParam.put("enrollType",-1);
            requestParam.put("enrollStatus",-1);
            requestParam.put("gameStatus",-1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getWebGamesForMobile",requestParam);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        // A refresh asks for virtual goods and the first quiz page, and the quiz reply then asks
        // for virtual goods once more.
        requestVirtualData();
        requestQuizsData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // With 30 quizzes loaded, start becomes 30, and because direction is 1 the reply is
        // appended.
        start = quizsLoad.size();
        requestVirtualData();
        requestQuizsData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this,view);
        // On error the list is hidden as well as showing the error state.
        game_competition_listView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // A refused load ends the loading as a network error does.
        errorResponse(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_game_competition_iv:
                // Until games have been loaded, strList is empty and only a toast appears.
                // Otherwise the picker opens and the arrow flips up; the dismiss listener flips it
                // back down.
                if (strList.size()==0){
                    Toast.makeText(getActivity(), "\u6682\u65e0\u8d5b\u4e8b\u5217\u8868", Toast.LENGTH_SHORT).show();
                }else {
                    optionsSort.show();
                    fragment_game_competition_iv.setImageResource(R.mipmap.up_zhangjie);
                }
                break;
        }
    }
    public void initOption(){
        // Names are appended in gamesList order, so the picker index options1 maps to the same
        // gamesList index.
        for (int i=0;i<gamesList.size();i++){
            Game g = (Game) gamesList.get(i);
            strList.add(g.getGameName());
        }
        optionsSort = new OptionsPickerView<String>(getContext());
        //选项选择器
        optionsSort.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Choosing a game clears the shown quizzes and loads that game's first page as a
                // refresh.
                Game game = (Game) gamesList.get(options1);
                gameId = game.getGameId();
                fragment_game_competition_tv.setText(game.getGameName());
                quizsLoad.clear();
                start = 0;
                direction = 0;
                requestQuizsData();
            }
        });
        optionsSort.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                fragment_game_competition_iv.setImageResource(R.mipmap.down_zhangjie);
            }
        });
        optionsSort.setPicker(strList);
        optionsSort.setCyclic(false);
        // The picker opens on its first entry.
        optionsSort.setSelectOptions(0);
    }
    private void requestVirtualData() {
        if (httpUtils==null){
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("virtualType",1);
            requestParam.put("inquireType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getVirtualGoodsForMobile",requestParam);
    }

    public void refsh(){
        if (direction == 0) {//直接加进去
            quizsLoad.clear();
            quizsLoad.addAll(quizsList);
        } else {//累计加进去
            quizsLoad.addAll(quizsList);
        }
        // The list is shown again after a possible empty state, and then whichever gesture started
        // the request is ended.
        game_competition_listView.setVisibility(View.VISIBLE);
        if (direction == 0) {
            game_competition_listView.stopRefresh();
        } else
            game_competition_listView.stopLoadMore();
        game_competition_listView.setRefreshTime(Utils.getTime(new Date()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // A page with fewer than 10 items is the last one, so pull-to-load is turned off. After a
        // refresh its footer is hidden, and after a load more it stays visible; for example, a
        // load-more reply of 4 quizzes disables further loading with the footer still shown.
        if (quizsList.size() < 10) {
            if (direction == 0)
                game_competition_listView.setPullLoadEnable(false,View.INVISIBLE);
            else
                game_competition_listView.setPullLoadEnable(false, View.VISIBLE);
        } else {
            game_competition_listView.setPullLoadEnable(true, View.VISIBLE);
        }
    }

    @Override
    public void reload() {
        // A reload requests quizzes only, with the current start and direction.
        requestQuizsData();
    }

    private void setRefreshList() {

        if (countDownTimer == null) {
            // Ticks every 60000 ms, once a minute, for Integer.MAX_VALUE ms (about 24.8 days).
            // Each tick redraws the list through the adapter field, so it always uses the latest
            // adapter.
            countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 60000) {

                @Override
                public void onTick(long millisUntilFinished) {

                        adapter.notifyDataSetChanged();

                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer runs only while the fragment is started: it is cancelled in onStop, and start
        // in onStart runs the countdown again from its full length.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    @Override
    public void notifyAdapter(int success) {
        // Only the value 0 reloads virtual goods and quizzes, and the reload uses the current
        // start and direction.
        if (success == 0) {
            requestVirtualData();
            requestQuizsData();
        }
    }
}
