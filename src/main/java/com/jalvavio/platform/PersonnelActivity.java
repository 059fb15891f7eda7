/*
 * Shows the members of one class in a pull-to-refresh list, ten rows per page. data() requests the
 * first page, and the list's refresh and load-more callbacks request later ones. Each request
 * posts the launching intent's class id and class type to getUsersForMobile. The reply comes back
 * through successfulResponse, which hands it to refreshUI along with the paging direction. start
 * and direction are the shared paging state, and they are set just before each request so the
 * reply is merged at the right place.
 */
package com.jalvavio.platform;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PersonnelAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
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
 * Description:把某班级所有人员展示出来的View
 */
public class PersonnelActivity extends BaseActivity implements ResponseListener, OnRecycleItemClickListener,ReloadCallback,XListView.IXListViewListener {
    @ViewInject(R.id.class_guanli_xListView)
    private XListView xListView;
    private PersonnelAdapter personnelAdapter;
    /**
     * Backing list handed to the adapter; its size is the offset used when the next page is
     * requested.
     */
    private ArrayList<Object> userList = new ArrayList<>();
    private ArrayList<User> userLoad = new ArrayList<>();
    private MyHttpUtils httpUtils;
    private User user;
    private int start = 0;
    /**
     * 0 means the pending request is a refresh from the top and 1 means a load-more; it is read
     * again when the reply arrives, so it must be set before requestUserData runs.
     */
    private int direction = 0;
    //标题栏
    @ViewInject(R.id.class_guanli_title_bar_btn_back)
    private ImageButton ibBack;
    @ViewInject(R.id.class_guanli_title_bar)
    private RelativeLayout class_guanli_title_bar;
    @ViewInject(R.id.class_guanli_title_bar_title)
    private TextView tvTitle;

    private int classType;

    @Override
    public int layoutID() {
        return R.layout.activity_class_guanli;
    }

    @Override
    public void init() {
        loading();
        initView();
        //初始化点击事件
        ibBack.setOnClickListener(this);
    }

    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red, class_guanli_title_bar);
        user = MyDbUtils.getUser();
        personnelAdapter = new PersonnelAdapter(mActivity, userList, this);
        xListView.setAdapter(personnelAdapter);
        xListView.setXListViewListener(this);
        tvTitle.setText("人员");
        // Defaults to 1 when the caller passes no classType; the value is sent unchanged with
        // every list request.
        classType = getIntent().getIntExtra("classType", 1);
    }

    @Override
    public void data() {
        super.data();
        requestUserData();
    }

    private void requestUserData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            // classId is read from the intent on every request; when the extra is absent
            // getStringExtra yields null and JSONObject.put drops the key, so the request goes out
            // without a classId.
            requestParam.put("classId", getIntent().getStringExtra("classId"));
            requestParam.put("classType", classType);
            // inquireType 5 is this plain member listing; the management and invitation screens
            // send 3 and 4 to the same action.
            requestParam.put("inquireType", 5);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_guanli_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getUsersForMobile":
                refreshUI(xListView, personnelAdapter, userList, direction, jsonObject, User.class, "users");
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

    @Override
    public void onItemClick(View view, int Position, Object object) {

    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestUserData();
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The offset equals the rows already shown: after two full pages start is 20, so the
        // server is asked for rows 20 to 29.
        start = userList.size();
        requestUserData();
    }

    @Override
    public void reload() {
        // Repeats the request with the current start and direction, so a retry after a failed
        // load-more still appends rather than replacing.
        requestUserData();
    }
}
