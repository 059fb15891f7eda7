/*
 * Shows a paged, sortable list of group results for one game, filtered by game field. init builds
 * the score-sort picker, the adapter and the list listeners. data() fetches the game fields; their
 * response fills the site picker, selects the first field and then requests groups. Choosing a
 * picker option or pulling to refresh resets paging and calls requestData, while load-more uses
 * the list size as the offset. Group responses go to refreshUI with direction 0 for a fresh page
 * and 1 for an appended one.
 */
package com.jalvavio.platform;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PracticalResultsAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.GameField;
import com.jalvavio.platform.entity.Group;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesResultsActivity extends BaseActivity implements ResponseListener, XListView.IXListViewListener {
    @ViewInject(R.id.study_school_title_bar_title)
    private TextView study_school_title_bar_title;
    @ViewInject(R.id.study_school_title_bar_btn_back)
    private ImageButton ibBack;
    @ViewInject(R.id.ry_years)
    private RelativeLayout ry_years;
    @ViewInject(R.id.study_school_title_bar)
    private RelativeLayout study_school_title_bar;
    @ViewInject(R.id.sp_site)
    private Button mSpinSite;
    @ViewInject(R.id.sp_score)
    private Button mSpinScore;
    @ViewInject(R.id.practical_results_XlistView)
    XListView xListView;

    PracticalResultsAdapter adapter;
    MyHttpUtils httpUtils;
    User user;

    OptionsPickerView<String> opSite;
    OptionsPickerView<String> opScore;

    /**
     * siteList and siteLoad are parallel: the same index is the same field, and the site picker
     * index is used against both.
     */
    private ArrayList<GameField> siteList = new ArrayList<>();
    private ArrayList<String> siteLoad = new ArrayList<>();
    private ArrayList<String> scoreList = new ArrayList<>();
    /**
     * Shared with the adapter and handed to refreshUI; its size is the offset for the next page.
     */
    private List<Object> dataList = new ArrayList<Object>();

    private String gameId;
    private String gameName;
    /**
     * 场次id
     */
    private String gameField;
    /**
     * 0 for refresh or a filter change, 1 for load-more; passed to refreshUI with each group
     * response.
     */
    int direction = 0;
    /**
     * 1-based picker index: 分数 is 1, 利润 is 2, 权益 is 3.
     */
    private int sortType = 1;
    //    从多少条开始获取
    private int start = 0;

    @Override
    public int layoutID() {
        return R.layout.activity_practical_results;
    }

    @Override
    public void init() {
        // initData must come first, because initView uses the pickers, scoreList and adapter it
        // creates.
        initData();
        initView();
    }

    public void initView() {
        opScore.setPicker(scoreList);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        mSpinScore.setOnClickListener(this);
        mSpinSite.setOnClickListener(this);
        // Hides the years row.
        ry_years.setVisibility(View.GONE);
        opScore.setCyclic(false);
        opScore.setSelectOptions(0);
        study_school_title_bar_title.setText(gameName);
        ibBack.setOnClickListener(this);
        Utils.setStatusBar(this, R.color.primary_red, study_school_title_bar);
    }

    public void initData() {
        user = MyDbUtils.getUser();
        gameId = getIntent().getStringExtra("gameId");
        gameName = getIntent().getStringExtra("gameName");
        scoreList.add("分数");
        scoreList.add("利润");
        scoreList.add("权益");
        adapter = new PracticalResultsAdapter(GamesResultsActivity.this, dataList);
        opSite = new OptionsPickerView<>(GamesResultsActivity.this);
        opScore = new OptionsPickerView<>(GamesResultsActivity.this);
        opScore.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Example: choosing 利润 at index 1 gives sortType 2, and paging restarts at 0.
                sortType = options1+1;
                direction = 0;
                start = 0;
                mSpinScore.setText(scoreList.get(options1));
                requestData();
            }
        });
    }

    @Override
    public void data() {
        super.data();
        // Groups are requested only after the field list arrives, in successfulResponse, so
        // gameField is set first.
        getGameFieldsForMobile();
    }

    private void requestData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            // The class id comes from the intent's "memberId" extra on every call.
            requestParam.put("classId", getIntent().getStringExtra("memberId"));
            requestParam.put("start", start);
            requestParam.put("sortType", sortType);
            // Stays null if the field list came back empty.
            requestParam.put("gameField", gameField);
            requestParam.put("gameRunYear", -1);
            // Page size 10, matching the threshold in onLoadMore.
            requestParam.put("limit", 10);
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
            // Uses the same start field as group paging, which is 0 when data() runs.
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getGameFieldsForMobile", requestParam);
    }

    /**
     * 加载下拉菜单对象
     *
     * @param jsonObject
     */
    public void addSiteList(JsonObject jsonObject) {
        Gson gson = new Gson();
        // Appends each returned field's object and its name to the two parallel lists.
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
        // Defaults to the first field when any are returned.
        if (!siteList.isEmpty()) {
            gameField = siteList.get(0).gameFieldId;
        }
        opSite.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Looks up the picked index in siteList; siteLoad holds the same index's label.
                gameField = siteList.get(options1).gameFieldId;
                direction = 0;
                start = 0;
                mSpinSite.setText(siteLoad.get(options1));
                requestData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_school_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.sp_site:
                opSite.show();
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
                refreshUI(xListView, adapter, dataList, direction, jsonObject, Group.class, "groups");
                break;
            case "getGameFieldsForMobile":
                addSiteList(jsonObject);
                // Runs the first group request once the default field is known.
                requestData();
                break;
        }
    }

    @Override
    public void reLoginResponse() {
    }

    @Override
    public void errorResponse(VolleyError error) {
    }

    @Override
    public void failResponse(String action, JsonObject response) {
    }

    @Override
    public void onRefresh() {
        // Resets to the first page in replace mode.
        direction = 0;
        start = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Example: 10 items loaded gives start 10 and a request for the next page; 7 items skips
        // the request. Pull-up loading is switched off in both branches.
        direction = 1;
        start = dataList.size();
        // A further page is requested only when at least 10 items are loaded; otherwise pull-up
        // loading is turned off.
        if(dataList.size()>=10) {
            requestData();
            xListView.setPullLoadEnable(false, 0);
        }else{
            xListView.setPullLoadEnable(false, 4);
        }
    }
}
