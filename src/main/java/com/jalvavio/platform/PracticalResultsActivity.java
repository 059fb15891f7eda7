/*
 * Shows a paged, sortable list of groups for one game, filtered by game field and run year. init
 * builds the three option pickers and the adapter, and data() asks for the field list and the
 * run-year list. Each of those responses fills its picker and then issues the groups query, so
 * that query goes out once for each list that arrives. Choosing a field, year or sort order writes
 * gameField, gameRunYear or sortType and calls onRefresh, which resets paging and queries again.
 * start and direction carry paging state from onRefresh and onLoadMore through requestData to
 * refreshUI.
 */
package com.jalvavio.platform;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PracticalResultsAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.GameField;
import com.jalvavio.platform.entity.GameRunYear;
import com.jalvavio.platform.entity.GameRunYears;
import com.jalvavio.platform.entity.Group;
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

/**
 * Serves as the click listener for the three filter buttons and the back button, the network
 * callback for all three queries, and the list's pull-to-refresh and load-more listener.
 */
public class PracticalResultsActivity extends BaseActivity implements
        ResponseListener, ReloadCallback, XListView.IXListViewListener {

    @ViewInject(R.id.practical_results_XlistView)
    XListView xListView;

    PracticalResultsAdapter adapter;
    @ViewInject(R.id.sp_site)
    private Button mSpinSite;
    @ViewInject(R.id.sp_score)
    private Button mSpinScore;
    @ViewInject(R.id.sp_years)
    private Button mSpinYears;
    @ViewInject(R.id.study_school_title_bar)
    private RelativeLayout study_school_title_bar;
    @ViewInject(R.id.study_school_title_bar_btn_back)
    private ImageButton ivBack;

    /**
     * yearList and yearLoad are parallel lists: index i of yearLoad is the label for
     * yearList.get(i). The year picker's listener depends on this to map a picked index back to a
     * year.
     */
    private ArrayList<GameRunYear> yearList = new ArrayList<>();
    private ArrayList<String> yearLoad = new ArrayList<>();

    /**
     * Parallel in the same way: siteLoad.get(i) is the name of siteList.get(i), and the site
     * picker maps its index through both.
     */
    private ArrayList<GameField> siteList = new ArrayList<>();
    private ArrayList<String> siteLoad = new ArrayList<>();

    /**
     * Sort labels for the score picker; the option at index i becomes sortType i + 1.
     */
    private ArrayList<String> scoreList = new ArrayList<>();
    /**
     * Rows currently shown. It is passed to the adapter and to refreshUI, and its size is the
     * offset for the next page.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Stays null until the field list arrives, so a groups query sent before then carries no
     * gameField.
     */
    private String gameField;
    /**
     * Starts as the year from the intent and is then replaced by the year picker; it is kept in
     * string form for the request.
     */
    private String gameRunYear;
    private String gameId;
    /**
     * Read from the intent in initView and sent only by the run-year query.
     */
    private String memberId;

    OptionsPickerView<String> opSite;
    OptionsPickerView<String> opScore;
    OptionsPickerView<String> opYears;

    /**
     * 0 for a refresh and 1 for a load-more, handed to refreshUI with each groups response.
     */
    int direction = 0;
    MyHttpUtils httpUtils;

    /**
     * Starts at 1, which matches the first score option.
     */
    private int sortType = 1;
    /**
     * Row offset sent as "start": reset to 0 by onRefresh and set to the shown row count by
     * onLoadMore.
     */
    private int start = 0;

    User user;

    @Override
    public int layoutID() {
        return R.layout.activity_practical_results;
    }

    @Override
    public void init() {
        // initData must run before initView, because initView uses opScore and adapter, which only
        // initData creates.
        loading();

        initData();
        initView();
    }

    public void initView() {
        opScore.setPicker(scoreList);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        mSpinSite.setOnClickListener(this);
        mSpinScore.setOnClickListener(this);
        mSpinYears.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        opScore.setCyclic(false);
        opScore.setSelectOptions(0);

        // memberId is read here rather than in initData, so it is only set once initView has run.
        memberId  = getIntent().getStringExtra("memberId");
        // The year button shows the year passed in the intent until the picker changes it.
        mSpinYears.setText("第" + gameRunYear + "年");
        Utils.setStatusBar(this,R.color.primary_red,study_school_title_bar);
    }

    public void initData() {
        user = MyDbUtils.getUser();

        gameRunYear = getIntent().getStringExtra("gameRunYear");
        gameId = getIntent().getStringExtra("gameId");

        scoreList.add("分数");
        scoreList.add("利润");
        scoreList.add("权益");

        adapter = new PracticalResultsAdapter(this, dataList);
        opSite = new OptionsPickerView<String>(this);
        opScore = new OptionsPickerView<String>(this);
        opYears = new OptionsPickerView<String>(this);

        // For example, picking the third option (index 2) sets sortType to 3, shows that label and
        // reloads from offset 0.
        opScore.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                sortType = options1 + 1;
                mSpinScore.setText(scoreList.get(options1));
                onRefresh();
            }
        });
    }

    @Override
    public void data() {
        super.data();
        // Both list queries go out back to back, and each success in successfulResponse triggers a
        // groups query.
        getGameFieldsForMobile();
        getGameRunYearForMobile();
    }

    /**
     * Uses the current start and direction; a filter or sort change resets both through onRefresh
     * first. A null gameField or gameRunYear is dropped from the JSON rather than sent as
     * null.
     */
    private void requestData() {
        // The HTTP helper and the user are created on first use, so any of the three query methods
        // can run first.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("start", start);
            requestParam.put("sortType", sortType);
            requestParam.put("gameField", gameField);
            requestParam.put("gameRunYear", gameRunYear);
            // A page size of 10, the same figure onLoadMore uses to decide whether more pages may
            // exist.
            requestParam.put("limit", 10);
            // Each query sends its own inquireType: 1 for groups, 2 for fields, 3 for run years.
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGroupsForMobile", requestParam);
    }

    private void getGameFieldsForMobile() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("gameId", gameId);
            // The field query also sends the current start offset together with the same limit of
            // 10.
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGameFieldsForMobile", requestParam);
    }

    private void getGameRunYearForMobile() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }

        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("memberId", memberId);
            // The class id comes from the user loaded from the local database just above.
            requestParam.put("classId", user.classId);
            requestParam.put("inquireType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.getDataByJSONObject("getGameRunYearForMobile", requestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_school_title_bar_btn_back:
                finish();
                // The back button closes the screen with a slide-out exit animation.
                overridePendingTransition(0,R.anim.right_out);
                break;
            case R.id.sp_site:
                opSite.show();
                break;
            case R.id.sp_years:
                opYears.show();
                break;
            case R.id.sp_score:
                opScore.show();
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getGroupsForMobile":
                // refreshUI reads the "groups" array as Group rows and uses direction to decide
                // between replacing and appending.
                refreshUI(xListView, adapter, dataList, direction, jsonObject, Group.class, "groups");
                break;
            case "getGameFieldsForMobile":
                addSiteList(jsonObject);
                // Requesting groups after the field list lets the first query use the default
                // field that addSiteList has just set.
                requestData();
                break;
            case "getGameRunYearForMobile":
                addYearList(jsonObject);
                // The year list also ends with a groups query, so the list is reloaded once both
                // lists have arrived.
                requestData();
                break;
        }
    }

    public void addYearList(JsonObject jsonObject){
        Gson gson = new Gson();
        // The whole response is mapped into GameRunYears, whose gameRunYears list holds one entry
        // per year.
        GameRunYears gameRunYears = gson.fromJson(jsonObject.toString(), GameRunYears.class);
        for (int i = 0; i < gameRunYears.gameRunYears.size(); i++) {
            GameRunYear course = gameRunYears.gameRunYears.get(i);
            yearList.add(course);
            yearLoad.add("第" + course.gameRunYear + "年");
        }

        opYears.setPicker(yearLoad);
        opYears.setCyclic(false);
        // Preselects the year passed in the intent. With gameRunYear "2" and labels for years 1
        // and 2, indexOf returns 1; if no label matches, indexOf returns -1 and max clamps it to
        // the first entry.
        opYears.setSelectOptions(Math.max(0, yearLoad.indexOf("第" + gameRunYear + "年")));

        opYears.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The picked year is stored as a string, the same form the intent supplies.
                gameRunYear = yearList.get(options1).gameRunYear + "";
                mSpinYears.setText("第" + yearList.get(options1).gameRunYear + "年");
                onRefresh();
            }
        });
    }

    public void addSiteList(JsonObject jsonObject) {
        Gson gson = new Gson();
        // Each element of "gameFields" is converted on its own and appended to both parallel
        // lists.
        JsonArray coursesArray = jsonObject.getAsJsonArray("gameFields");
        for (int i = 0; i < coursesArray.size(); i++) {
            JsonObject object = coursesArray.get(i).getAsJsonObject();
            GameField course = gson.fromJson(object.toString(), GameField.class);
            siteList.add(course);
            siteLoad.add(course.gameFieldName);
        }

        opSite.setPicker(siteLoad);
        opSite.setCyclic(false);
        opSite.setSelectOptions(0);

        // default to the first field, if there is one
        if (!siteList.isEmpty()) {
            gameField = siteList.get(0).gameFieldId;
        }
        opSite.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The picked index selects both the field id for the query and the name shown on
                // the button.
                gameField = siteList.get(options1).gameFieldId;
                mSpinSite.setText(siteLoad.get(options1));
                onRefresh();
            }
        });
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, so a filter or sort change never keeps an
        // old offset.
        direction = 0;
        start = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // For example, with 23 rows shown the next request asks for 10 rows starting at offset 23.
        start = dataList.size();
        // More pages are requested only after at least one full page (10) is shown; otherwise
        // pull-to-load is turned off.
        if (dataList.size() >= 10) {
            requestData();
            xListView.setPullLoadEnable(false, 0);
        } else {
            xListView.setPullLoadEnable(false, 4);
        }
    }

    @Override
    public void reload() {
        // Repeats the groups query with the current start and direction instead of resetting them.
        requestData();
    }
}
