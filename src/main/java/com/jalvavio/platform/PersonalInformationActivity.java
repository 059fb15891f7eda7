/*
 * Fetches the logged-in user's profile from the server and lists it as one text row per field.
 * init sets up the list with pull refresh and load-more switched off, and data sends the
 * getLoginUserForMobile request. The reply comes back to successfulResponse, matched by method
 * name, where Gson turns it into a User and setListView fills strList and notifies the adapter.
 * The error, failure and relogin callbacks are empty, so a failed request leaves the list blank.
 */
package com.jalvavio.platform;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PersonalInformationAdapter;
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

/**
 * @ClassName: PersonalInformationActivity
 * @Comment: 个人设置——个人信息
 */
public class PersonalInformationActivity extends BaseActivity implements
        ResponseListener, XListView.IXListViewListener {

    @ViewInject(R.id.personal_information_xListView)
    private XListView listView;
    /**
     * The backing list shared with the adapter; rows are only ever appended to it.
     */
    private List<String> strList = new ArrayList<String>();
    private PersonalInformationAdapter adapter;

    private String city;

    @ViewInject(R.id.personal_information_title_bar_btn_back)
    private ImageButton ibBack;

    @ViewInject(R.id.personal_information_title_bar)
    private RelativeLayout personal_information_title_bar;

    private User user;

    private int start = 0;
    private int direction = 0;

    private MyHttpUtils httpUtils;

    @Override
    public int layoutID() {
        return R.layout.personal_information;
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red,
                personal_information_title_bar);
        adapter = new PersonalInformationAdapter(mActivity, strList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false, 1);
        listView.setXListViewListener(this);
        // 监听
        ibBack.setOnClickListener(this);
    }

    @Override
    public void data() {
        super.data();
        requestUserData();
    }

    private void requestUserData() {
        // Created once and then reused. This activity is the listener, so replies arrive in
        // successfulResponse.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("inquireType", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.personal_information_title_bar_btn_back:
                finish();
                this.overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void successfulResponse(String methodName, JsonObject response) {
        Gson gson = new Gson();
        switch (methodName) {
            case "getLoginUserForMobile":
                // The JsonObject is turned back into a string and parsed, replacing the user
                // field.
                user = gson.fromJson(response.toString(), User.class);
                setListView();
                break;

            default:
                break;
        }
    }

    /**
     * Appends sixteen rows in a fixed order without clearing strList first, so a second successful
     * response would add another set below the first.
     */
    public void setListView() {
        strList.add(user.headLink);
        strList.add(user.userName);
        strList.add(user.nickname);
        // -1 gives 未完善, 1 gives 女, and any other value, such as 0 or 2, gives 男.
        strList.add(user.sex != -1 ? (user.sex == 1 ? "女" : "男") : "未完善");
        strList.add(user.realName);
        String birthday = Utils
                .getDateByTimesYears(user.birthday, "yyyy-MM-dd");
        strList.add(birthday);
        // Codes 1 to 6 map to education levels, for example 4 gives 本科; 0, negative values and
        // anything above 6 give 其他.
        strList.add(user.educationLevel == 1 ? "高中及以下"
                : (user.educationLevel == 2 ? "中职技校"
                : (user.educationLevel == 3 ? "大专"
                : (user.educationLevel == 4 ? "本科"
                : (user.educationLevel == 5 ? "硕士研究生"
                : user.educationLevel == 6 ? "博士及以上" : "其他")))));
        // 1 gives 学生, 2 gives 教师, and any other code gives 其他.
        strList.add(user.profession == 1 ? "学生"
                : (user.profession == 2 ? "教师" : "其他"));
        // Concatenating with an empty string turns the numeric cityId into the String that
        // Utils.getCity takes.
        city = Utils.getCity(user.cityId + "");
        strList.add(city);
        strList.add(user.schoolName);
        strList.add(user.collegeName);
        strList.add(user.grade);
        strList.add(user.studentCard);
        strList.add(user.studentID);
        strList.add(user.address);
        strList.add(user.desc);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String methodName, JsonObject response) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
