/*
 * Shows the signed-in user's classes in a paged pull-to-refresh list and lets the user make one of
 * them the default class. The first load starts in data(). onRefresh and onLoadMore first reset or
 * advance the shared start and direction fields and then send the same getClassesForMobile
 * request. Each reply reaches successfulResponse and is handed to refreshUI together with
 * classesList, the list the adapter shows. Tapping a row opens a confirm dialog that is built once
 * and stores classId. Confirming sends submitDefaultClassForMobile and getLoginUserForMobile, and
 * a successful submit triggers a new class request so the list shows the new default.
 */
package com.jalvavio.platform;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.ClassGuanliAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.BaseCourseFragment;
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
 * 班级管理
 * <p>
 * 创建班级管理界面，展示用户所有班级的基本信息，用户可在这个界面设置默认班级
 */
public class ClassGuanliActivity extends BaseActivity implements ResponseListener, XListView.IXListViewListener, ReloadCallback, OnRecycleItemClickListener {

    @ViewInject(R.id.class_guanli_title_bar)
    private RelativeLayout class_guanli_title_bar;            // 标题栏
    @ViewInject(R.id.class_guanli_xListView)
    private XListView xListView;

    @ViewInject(R.id.class_guanli_title_bar_btn_back)
    private ImageView ivBack;                            // 标题栏返回按钮
    /**
     * Offset sent with each class request. onRefresh sets it to 0, and onLoadMore sets it to the
     * number of rows already held in classesList.
     */
    private int start = 0;                                    // start 用于加载班级数据
    /**
     * Set to 0 for a pull-down refresh and 1 for a load-more, and passed to refreshUI along with
     * the reply that the request produces.
     */
    private int direction = 0;                                // direction 用于上拉或下拉刷新
    private int isDefaultClass = 0;
    private User user;                                        // 获取用户
    private MyHttpUtils httpUtils;                            // 网络响应
    private Dialog dialog;                                    // 设置默认班级对话框
    @ViewInject(R.id.class_guanli_dialog_cancle)
    private TextView btnCancel;                                // 取消按钮
    @ViewInject(R.id.class_guanli_dialog_yes)
    private TextView btnSure;                                    // 确定按钮
    @ViewInject(R.id.class_guanli_dialog_text)
    private TextView tvDialogMsg;                                // 对话框内容
    /**
     * Set by showCancelDialog from the tapped row and read when the confirm button submits the
     * default class. It keeps the last tapped class until another row is tapped.
     */
    private String classId;
    private ClassGuanliAdapter guanliAdapter;                 // 班级管理适配器
    /**
     * The same list object is given to guanliAdapter, so whatever refreshUI puts here is what the
     * list shows. Its size is also the offset for the next load-more.
     */
    private ArrayList<Object> classesList = new ArrayList<>();    // classesList 用于储存整个列表的班级
    private ArrayList<Classes> classesLoad = new ArrayList<>();
    private Classes classes;

    @Override
    public int layoutID() {
        return R.layout.activity_class_guanli;
    }

    @Override
    public void init() {
        // Views are built before listeners are attached, so xListView already has its adapter when
        // refresh callbacks can arrive. No class request is sent here; the first one comes from
        // data().
        loading();            // 加载效果
        initView();            // 初始化视图
        initData();            // 初始化数据
        setClickListeners();   // 初始化监听器
    }

    /**
     * 初始化视图
     * <p/>
     * 设置标题栏背景颜色
     * 设置适配器
     */
    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red, class_guanli_title_bar);   // 设置标题栏颜色
        // The adapter gets this activity as its item-click listener, so row taps arrive in
        // onItemClick.
        guanliAdapter = new ClassGuanliAdapter(mActivity, classesList, this);
        xListView.setAdapter(guanliAdapter);
    }

    /**
     * 初始化数据
     * <p/>
     * 获取用户
     */
    private void initData() {
        // Caches the stored user. Each request method reloads it as well if it is still null.
        user = MyDbUtils.getUser();
    }

    /**
     * 初始化监听器
     * <p/>
     * 设置标题栏返回按钮点击监听器
     * 设置XListView监听器 实现自动刷新效果
     */
    private void setClickListeners() {
        ivBack.setOnClickListener(this);                            // 标题栏返回按钮
        xListView.setXListViewListener(this);                        // 设置刷新加载监听器
    }

    /**
     * 重写点击事件
     */
    public void onClick(View v) {
        // The two dialog cases match the buttons that showCancelDialog wires to this same
        // listener. The back case comes from setClickListeners.
        switch (v.getId()) {
            case R.id.class_guanli_title_bar_btn_back:                    // 标题栏返回按钮
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.class_guanli_dialog_cancle:
                dialog.cancel();
                break;
            case R.id.class_guanli_dialog_yes:
                // The default-class submit and the login-user request go out one after the other
                // without waiting for replies. The dialog closes at once, and the list refreshes
                // only when the submit reply reaches successfulResponse.
                getSubmitDefaultClassData();
                requestUserData();
                dialog.cancel();
                break;
        }
    }

    /**
     * 请求网络数据
     * <p/>
     * 请求班级数据
     */
    public void data() {
        // The first getClassData call uses the initial start 0 and direction 0.
        super.data();
        getClassData();
    }

    /**
     * 请求网络数据
     * <p/>
     * 提交默认班级
     */
    private void getSubmitDefaultClassData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);            // 初始化MyHttpUtils
        }
        if (user == null) {
            user = MyDbUtils.getUser();                // 初始化User
        }
        JSONObject requestParam = new JSONObject();    // 获取请求参数
        try {
            // classId is always set by this point, because the confirm button only exists after
            // showCancelDialog has stored it.
            requestParam.put("classId", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitDefaultClassForMobile", requestParam);        // 网络请求
    }

    /**
     * 请求网络数据
     * <p/>
     * 请求登录用户数据
     */
    private void requestUserData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);            // 初始化MyHttpUtils
        }
        if (user == null) {
            user = MyDbUtils.getUser();                // 初始化User
        }
        JSONObject requestParam = new JSONObject();    // 获取请求参数
        try {
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);        // 网络请求
    }

    /**
     * 请求网络数据
     * <p/>
     * 请求班级数据
     */
    private void getClassData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);            // 初始化MyHttpUtils
        }
        if (user == null) {
            user = MyDbUtils.getUser();                // 初始化User
        }
        JSONObject requestParam = new JSONObject();    // 获取请求参数
        try {
            // Each call asks for up to 10 classes from the current offset.
            requestParam.put("start", start);                  // 开始序号
            requestParam.put("limit", 10);               // 限制条数
            requestParam.put("inquireType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through successfulResponse under the same action name, or through
        // errorResponse if the request fails.
        httpUtils.getDataByJSONObject("getClassesForMobile", requestParam);        // 网络请求
    }

    /**
     * 处理请求成功的网络
     *
     * @param action 路径值
     * @param data   请求成功返回数据
     */
    public void successfulResponse(String action, JsonObject data) {
        switch (action) {
            case "submitDefaultClassForMobile":
                // Reuses the start and direction left by the last refresh or load-more. For
                // example, after a load-more at 20 rows, it asks for rows from offset 20 with
                // direction 1.
                getClassData();
                break;
            case "getClassesForMobile":                 // 班级数据
                // refreshUI receives the adapter, the shared list, the current direction and the
                // "classes" key, with entries typed as Classes.
                refreshUI(xListView, guanliAdapter, classesList, direction, data, Classes.class, "classes");
                // Runs after every class-list reply through the static instance, so
                // BaseCourseFragment.instance must be set before this activity gets a reply.
                BaseCourseFragment.instance.refreshChapters();
                break;
        }
    }

    public void reLoginResponse() {
    }

    public void errorResponse(VolleyError error) {
        // Every failed request, whatever its action, is handled the same way by error(this).
        error(this);
    }

    public void failResponse(String action, JsonObject data) {
    }

    /**
     * XListView 刷新加载重写方法
     */
    @Override
    public void onRefresh() {
        // Pull-down restarts from offset 0 with direction 0.
        direction = 0;
        start = 0;
        getClassData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // Example: with 20 rows held, the next request sends start 20 and limit 10 with direction
        // 1.
        start = classesList.size();
        getClassData();
    }

    public void showCancelDialog(Classes classes) {
        // The dialog and its three views are built only on the first tap. Later taps reuse them
        // and change only classId and the message.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Theme_CustomGameDialog);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.layout_class_guanli_dialog, null);
            btnCancel = (TextView) contentView.findViewById(R.id.class_guanli_dialog_cancle);
            btnSure = (TextView) contentView.findViewById(R.id.class_guanli_dialog_yes);
            tvDialogMsg = (TextView) contentView.findViewById(R.id.class_guanli_dialog_text);
            btnSure.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            dialog.setContentView(contentView);
        }
        classId = classes.classId;
        dialog.show();
        // The message is set on every call, so the reused dialog names the class that was just
        // tapped.
        tvDialogMsg.setText("设置" + classes.className + "为默认班级");
    }

    public void onItemClick(View view, int Position, Object object) {
        // The tapped object is cast to Classes before the view id is checked. Only the row layout
        // id opens the dialog.
        classes = (Classes) object;
        switch (view.getId()) {
            case R.id.item_class_guanli_rl:
                showCancelDialog(classes);
                break;
        }
    }

    @Override
    public void reload() {
        // Repeats the class request with the current start and direction.
        getClassData();
    }
}
