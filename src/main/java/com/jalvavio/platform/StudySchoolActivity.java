/*
 * Shows a paged school ranking list filtered by province, city and ranking type. In data(), the
 * CityData.json asset is parsed into province objects plus matching label lists that feed a
 * two-level city picker, and the first province and city are picked as defaults. Choosing a city
 * or a sort type updates the filter fields and calls onRefresh. onRefresh and onLoadMore set
 * direction and start and call requestSchoolData, which posts getSchoolsForMobile for ten records.
 * The response goes to the base refreshUI together with direction. Tapping a school opens
 * ClassRankingActivity with its id.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.util.Log;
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
import com.jalvavio.platform.adapter.StudySchoolAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Childrens;
import com.jalvavio.platform.entity.School;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校列表排名界面
 */
public class StudySchoolActivity extends BaseActivity implements ResponseListener, ReloadCallback,
        XListView.IXListViewListener, OnRecycleItemClickListener {

    @ViewInject(R.id.study_school_title_bar_btn_back)
    private ImageButton ibBack;
    @ViewInject(R.id.study_school_city)
    private RelativeLayout study_school_city;
    @ViewInject(R.id.btn_city)
    private Button btn_city;
    @ViewInject(R.id.study_school_ranking)
    private Button btnRanking;
    @ViewInject(R.id.study_school_XlistView)
    private XListView xListView;
    @ViewInject(R.id.study_school_title_bar)
    private RelativeLayout study_school_title_bar;

    private MyHttpUtils httpUtils;
    private StudySchoolAdapter studyAdapter;
    private User user;
    private OptionsPickerView<String> optionsCity;//城市
    private OptionsPickerView<String> optionsSort;//排名类别

    /**
     * Both stay null until data() or the city picker sets them.
     */
    private String cityId;
    private String provinceId;
    private String schoolId;
    /**
     * Offset of the first record requested: 0 on refresh, the current list size on load-more.
     */
    private int start = 0;
    private int direction = 0;//0刷新；1加载更多
    private int sortType = 1;//1人数；2时长；3实训；4原创
    /**
     * The same list instance is handed to the adapter and to refreshUI, which fills it.
     */
    private ArrayList<Object> schoolList = new ArrayList<>();
    /**
     * childrenList, citysList and cityList are built together, so index i in each refers to the
     * same province.
     */
    private ArrayList<Childrens> childrenList = new ArrayList<>();//城市对象集
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();//城市汉字二维集
    private ArrayList<String> citysList = new ArrayList<>();//省份
    private ArrayList<String> sortList = new ArrayList<>();//排名类别

    @Override
    public int layoutID() {
        return R.layout.activity_study_school;
    }

    @Override
    public void init() {
        loading();
        initView();
        initData();
        setClickListeners();
    }

    private void initView() {
        // The adapter shares schoolList and reports item clicks back to onItemClick through this
        // activity.
        studyAdapter = new StudySchoolAdapter(mActivity, schoolList, this);
        optionsCity = new OptionsPickerView<>(this);
        xListView.setAdapter(studyAdapter);
        Utils.setStatusBar(this, R.color.primary_red, study_school_title_bar);
    }

    private void initData() {
        user = MyDbUtils.getUser();

        sortList.add("人数排名");
        sortList.add("学时长度");
        sortList.add("实训次数");
        sortList.add("原创数量");
        optionsSort = new OptionsPickerView<>(this);
        optionsSort.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Picker indexes 0 to 3 map to sortType 1 to 4; for example, "实训次数" at index 2
                // gives 3.
                sortType = options1 + 1;
                btnRanking.setText(sortList.get(options1));
                onRefresh();
            }
        });
        optionsSort.setPicker(sortList);
        optionsSort.setCyclic(false);
        // Preselects the first entry, which matches the default sortType of 1.
        optionsSort.setSelectOptions(0);

    }

    private void setClickListeners() {
        ibBack.setOnClickListener(this);
        xListView.setXListViewListener(this);
        study_school_city.setOnClickListener(this);
        btn_city.setOnClickListener(this);
        btnRanking.setOnClickListener(this);
    }

    @Override
    public void data() {
        super.data();
        // Parsed before setPicker, since the picker is given the lists this call fills.
        fromJson(Utils.getFromAssets("CityData.json"));
        optionsCity.setPicker(citysList, cityList, true);
        optionsCity.setCyclic(false);
        optionsCity.setSelectOptions(0, 0);
        optionsCity.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 picks the province in childrenList and option2 the city inside it,
                // matching the label lists built in the same order.
                provinceId = childrenList.get(options1).value;
                cityId = childrenList.get(options1).children.get(option2).value;
                btn_city.setText(childrenList.get(options1).children.get(option2).label);
                onRefresh();
            }
        });
        // Requires CityData.json to hold at least one province with at least one city; otherwise
        // get(0) throws.
        provinceId = childrenList.get(0).value;
        cityId = childrenList.get(0).children.get(0).value;
        btn_city.setText(childrenList.get(0).children.get(0).label);
        requestSchoolData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.study_school_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.study_school_city:
            case R.id.btn_city:
                optionsCity.show();
                break;
            case R.id.study_school_ranking:
                optionsSort.show();
                break;
        }
    }

    /**
     * 请求学校列表数据
     */
    private void requestSchoolData() {
        // Created on the first request and reused after that.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("start", start);
            // Page size is fixed at 10; after 20 schools are loaded, onLoadMore sends start 20.
            requestParam.put("limit", 10);
            requestParam.put("provinceId", provinceId);
            requestParam.put("cityId", cityId);
            requestParam.put("sortType", sortType);
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getSchoolsForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        String str = jsonObject.toString();
        Log.d("返回数据jsonObj", "successfulResponse: jsonObject:——-------" + str);
        switch (action) {
            case "getSchoolsForMobile":
                // Parses the "schools" array into School objects; direction tells refreshUI
                // whether this was a refresh (0) or a load-more (1).
                refreshUI(xListView, studyAdapter, schoolList, direction, jsonObject, School.class, "schools");
                break;
        }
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

    /**
     * 城市数据
     */
    public String fromJson(String result) {
        Gson gson = new Gson();
        JsonArray resultArray = gson.fromJson(result, JsonArray.class);
        childrenList.clear();
        if (resultArray != null) {
            // Each array element becomes one Childrens; its label is added to citysList and its
            // children's labels form one row of cityList.
            for (int i = 0; i < resultArray.size(); i++) {
                JsonObject object = resultArray.get(i).getAsJsonObject();
                Childrens en = gson.fromJson(object.toString(),
                        Childrens.class);
                citysList.add(en.label);
                ArrayList<String> option = new ArrayList<>();
                for (int n = 0; n < en.children.size(); n++) {
                    option.add(en.children.get(n).label);
                }
                cityList.add(option);
                childrenList.add(en);
            }
        }
        // Returns the input unchanged; data() ignores the return value.
        return result;
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        switch (view.getId()) {
            case R.id.item_study_school_rl:
                // Only taps on item_study_school_rl are handled, and the item object is cast to
                // School.
                schoolId = ((School) object).schoolId;
                Intent intent = new Intent();
                intent.putExtra("schoolId", schoolId);
                intent.setClass(getApplicationContext(), ClassRankingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen resumes, including on return from
        // ClassRankingActivity.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestSchoolData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // For example, with 10 schools shown the next request starts at offset 10.
        start = schoolList.size();
        requestSchoolData();
    }

    @Override
    public void reload() {
        onRefresh();
    }
}
