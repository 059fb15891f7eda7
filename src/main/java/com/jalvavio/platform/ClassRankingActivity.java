/*
 * Lists a school's classes ranked by one of four criteria, ten per page, and opens a class's
 * personnel screen when a row is tapped. init reads schoolId from the launching intent and then
 * builds the adapter, the sort picker and the listeners; data() sends the first request. Every
 * request is built from shared fields: schoolId, inquireType, start, sortType and limit. Picking a
 * sort option, pulling down or loading more only change those fields before calling
 * requestClassData. Replies arrive in successfulResponse, which parses the page into classLoad and
 * passes the shared classList to refreshUI.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ClassRankingAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Classes;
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
 * 班级排名
 * <p>
 * 班级排名，按人数、学时长度、实训次数和原创数量排名
 */
public class ClassRankingActivity extends BaseActivity implements ResponseListener, ReloadCallback, OnRecycleItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.class_ranking_title_bar_btn_back)
    private ImageView btnBack;                            // 标题栏返回按钮

    @ViewInject(R.id.class_ranking_change)
    private Button btnRanking;                            // 排序

    /**
     * Taken from the "schoolId" intent extra in init and sent unchanged with every request.
     */
    private String schoolId;
    private String classId;                               // 班级id
    private int classType;
    private MyHttpUtils httpUtils;                        // 网络请求
    private User user;                                    // 保存用户信息
    /**
     * Ranking order as a code starting at 1. The picker maps option index i to i + 1, so the four
     * sortList entries give codes 1 to 4.
     */
    private int sortType = 1;                             // 排序方式
    private int start = 0;                                // start 用于加载数据
    /**
     * Sent with every request and never changed in this class.
     */
    private int inquireType = 3;                             // 查询类型
    private int direction = 0;                            // direction 用于上拉刷新和下拉刷新

    private OptionsPickerView<String> optionsSort;        // 排序选择器
    private ArrayList<String> sortList = new ArrayList<>();                   // 排序选项
    /**
     * The same list object is given to classRankingAdapter. Its size is the offset onLoadMore
     * requests next.
     */
    private ArrayList<Object> classList = new ArrayList<>();               // classList 用于加载相对应的班级

    @ViewInject(R.id.class_ranking_xListView)
    private XListView xListView;                          // 班级列表
    private ClassRankingAdapter classRankingAdapter;      // 班级列表adapter
    @ViewInject(R.id.class_ranking_title_bar)
    private RelativeLayout class_ranking_title_bar;
    /**
     * Refilled by formatClassData on each reply, so it holds only the classes from the most recent
     * page.
     */
    private ArrayList<Classes> classLoad = new ArrayList<>();

    @Override
    public int layoutID() {
        return R.layout.activity_class_ranking;
    }

    @Override
    public void init() {
        loading();            // 加载效果
        schoolId = getIntent().getStringExtra("schoolId");
        initView();
        initData();
        setClickListeners();
    }

    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red, class_ranking_title_bar);   // 设置标题栏颜色
        // Binds the @ViewInject fields to this activity's views.
        ViewUtils.inject(this);
        classRankingAdapter = new ClassRankingAdapter(mActivity, classList, this);
        xListView.setAdapter(classRankingAdapter);
    }

    private void initData() {
        user = MyDbUtils.getUser();                           // 保存用户信息

        // The order of these labels matters, because a label's position in this list becomes
        // sortType - 1.
        sortList.add("人数排名");
        sortList.add("学时长度");
        sortList.add("实训次数");
        sortList.add("原创数量");

        optionsSort = new OptionsPickerView<>(this);        // 排序选择器初始化
        optionsSort.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Example: picking 学时长度 at index 1 sets sortType 2 and relabels the button.
                // onRefresh then reloads from offset 0, so the new ranking starts at the top.
                sortType = options1 + 1;
                btnRanking.setText(sortList.get(options1));
                onRefresh();
            }
        });
        optionsSort.setPicker(sortList);                  // 设置选项
        optionsSort.setCyclic(false);                     // 不循环滚动
        // Preselects the entry that matches the current sortType: index 0 for the initial value 1.
        optionsSort.setSelectOptions(sortType - 1);
    }

    private void setClickListeners() {
        btnBack.setOnClickListener(this);
        xListView.setXListViewListener(this);
        btnRanking.setOnClickListener(this);
    }

    @Override
    public void data() {
        super.data();
        requestClassData();
    }

    /**
     * 请求网络数据
     * <p/>
     * 请求班级数据
     */
    private void requestClassData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);            // 初始化MyHttpUtils
        }
        if (user == null) {
            user = MyDbUtils.getUser();                // 初始化User
        }
        JSONObject requestParam = new JSONObject();    // 获取请求参数
        try {
            // Example for a first load ranked by head count: the intent's schoolId, inquireType 3,
            // start 0, sortType 1, limit 10.
            requestParam.put("schoolId", schoolId);        // 学校id
            requestParam.put("inquireType", inquireType);  // 查询条件
            requestParam.put("start", start);              // 开始序号
            requestParam.put("sortType", sortType);        // 排序方式type
            requestParam.put("limit", 10);                 // 加载限制条数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getClassesForMobile", requestParam);        // 网络请求
    }

    /**
     * 解析班级数据
     *
     * @param data JsonObject
     */
    public void formatClassData(JsonObject data) {
        Gson gson = new Gson();                                            // 解析json 数据
        // Clearing first means each call replaces the previous page rather than appending to it. A
        // reply with an empty "classes" array leaves classLoad empty.
        classLoad.clear();                                                 // 清空数据
        JsonArray classArray = data.getAsJsonArray("classes");    // 班级列表
        if (classArray.size() > 0) {
            for (int i = 0; i < classArray.size(); i++) {
                JsonObject object = classArray.get(i).getAsJsonObject();
                // Each array element is turned back into a string and parsed by Gson into a
                // Classes object.
                Classes classes = gson.fromJson(object.toString(), Classes.class);        // 新建Classes 对象存储json 解析出来的数据
                classLoad.add(classes);                                                            // 将数据保存到classLoad
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_ranking_title_bar_btn_back:            // 后退按钮
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.class_ranking_change:
                // Opens the picker. The chosen option is handled in onOptionsSelect in initData.
                optionsSort.show();
                break;
        }
    }

    /**
     * 处理请求成功的网络
     *
     * @param action 网络标识
     * @param data   JsonObject
     */
    public void successfulResponse(String action, JsonObject data) {
        switch (action) {
            case "getClassesForMobile":                 // 班级数据
                // formatClassData runs before refreshUI on the same reply data. The rows the list
                // shows come from classList, which refreshUI receives.
                formatClassData(data);
                refreshUI(xListView, classRankingAdapter, classList, direction, data, Classes.class, "classes");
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
    public void failResponse(String action, JsonObject data) {

    }

    public void onItemClick(View view, int Position, Object object) {
        switch (view.getId()) {
            case R.id.item_study_school_rl:
                // The row's classId and classType are copied into fields and passed to
                // PersonnelActivity as intent extras with the same names.
                classId = ((Classes) object).classId;
                classType = ((Classes) object).classType;
                Intent intent = new Intent();
                intent.putExtra("classId", classId);
                intent.putExtra("classType", classType);
                intent.setClass(getApplicationContext(), PersonnelActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts from offset 0 with direction 0 and keeps the current sortType.
        direction = 0;
        start = 0;
        requestClassData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // Example: with 30 rows held, the next request sends start 30 and limit 10 with direction
        // 1.
        start = classList.size();
        requestClassData();
    }

    @Override
    public void reload() {
        // Repeats the request with the current offset and sort order.
        requestClassData();
    }
}
