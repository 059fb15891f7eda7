/*
 * Builds a member's record detail panel from an inflated layout and fills it from a server lookup.
 * The constructor finds the widgets and hands the back and score buttons to the caller's click
 * listener. It then calls initData, which reads the logged-in user from the local database and the
 * member id from the activity's intent, and sends the request. successfulResponse parses the
 * returned users into userList, and bindView shows the first of them. The caller places the view
 * from getCreateLiveView on its screen and calls onDestroy when done, which releases the view and
 * the list.
 */
package com.jalvavio.platform.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailsView implements ResponseListener {

    Activity mActivity;
    Context context;

    View parent;

    ImageButton ibBack;
    CircularImageView iv_head;
    TextView tv_userName;
    TextView tv_studentCard;
    TextView tv_percentage;
    TextView tv_studentTime;
    TextView tv_signinDate;
    RatingBar ratingBar;
    Button btn_Score;
    ImageView iv_medal;

    private MyHttpUtils httpUtils;

    User user;
    private String memberId;
    public List<User> userList = new ArrayList<>();//人员管理人员列表
    int percentage;


    public RecordDetailsView(Context context, Activity activity, View.OnClickListener listener) {
        this.context = context;
        mActivity = activity;

        // Inflated with no parent, so the caller must attach the returned root itself, taken from
        // getCreateLiveView.
        parent = LayoutInflater.from(context).inflate(R.layout.item_record_details, null);

        ibBack = (ImageButton) parent.findViewById(R.id.score_details_title_bar_btn_back);
        iv_head = (CircularImageView) parent.findViewById(R.id.score_details_userImg);
        tv_userName = (TextView) parent.findViewById(R.id.score_details_userName);
        tv_studentCard = (TextView) parent.findViewById(R.id.score_details_studentCard);
        tv_percentage = (TextView) parent.findViewById(R.id.score_details_percentage);
        tv_studentTime = (TextView) parent.findViewById(R.id.score_details_studentTime);
        tv_signinDate = (TextView) parent.findViewById(R.id.score_details_signinDate);

        ratingBar = (RatingBar) parent.findViewById(R.id.item_personnel_guanli_ratingBar);

        btn_Score = (Button) parent.findViewById(R.id.personnel_details_btnScore);
        iv_medal = (ImageView) parent.findViewById(R.id.score_details_ivMedal);

        // Both buttons report to the caller's listener, which must tell them apart by view id.
        btn_Score.setOnClickListener(listener);
        ibBack.setOnClickListener(listener);

        // initData must run before the role check below, since it is what loads user.
        initData();

        if(user.teachingRole == 2){
            btn_Score.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Lets the hosting screen change the stars shown, independent of the value bindView sets.
     */
    public void setRatingBar(float score) {
        ratingBar.setRating(score);
    }

    /**
     * Reads back whatever rating the bar currently shows, set by bindView, setRatingBar or the
     * user.
     */
    public float getRationBar() {
        return ratingBar.getRating();
    }

    public void initData() {
        user = MyDbUtils.getUser();
        // The hosting activity must pass the member to show as the string extra memberId.
        memberId = mActivity.getIntent().getStringExtra("memberId");
        requestUserData();
    }

    private void requestUserData() {
        // Created on first use with this view as its listener, so answers arrive in
        // successfulResponse and the other callbacks of this class.
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);
        if (user == null)
            user = MyDbUtils.getUser();
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", memberId);
            requestParam.put("inquireType", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "getUsersForMobile";
        httpUtils.getDataByJSONObject(url, requestParam);
    }

    @Override
    public void successfulResponse(String url, JsonObject resultInfo) {
        switch (url) {
            case "getUsersForMobile": {
                // The answer can come after the screen is gone, when userList is released, and an
                // unknown member can come back with no users; neither has a user to show.
                if (userList == null) {
                    break;
                }
                formatUserData(resultInfo);
                if (!userList.isEmpty()) {
                    bindView();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void failResponse(String url, JsonObject resultInfo) {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    public void bindView() {

        // Builds a new loader on each bind; the head_logo image is shown when the avatar link
        // fails to load.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(iv_head, userList.get(0).getHeadLink());

        if (userList.get(0).hasQualification == 1) {
            iv_medal.setVisibility(View.VISIBLE);
        } else {
            iv_medal.setVisibility(View.INVISIBLE);
        }

        // Falls back to the nickname when the real name is null or empty.
        if (!TextUtils.isEmpty(userList.get(0).realName)) {
            tv_userName.setText(userList.get(0).realName);
        } else {
            tv_userName.setText(userList.get(0).nickname);
        }

        tv_studentCard.setText("学校: " + userList.get(0).schoolName);

        // The score is halved for the stars, so a score of 7 shows as 3.5.
        ratingBar.setRating(((float) userList.get(0).score) / 2);

        // Zero total courses shows 0 % instead of dividing by zero; otherwise the share is cut to
        // a whole number, so 3 completed of 8 gives 0.375 × 100 = 37.5, shown as 37 %.
        if (userList.get(0).allCourses != 0) {
            percentage = (int) (((float) userList.get(0).completedCourses / userList.get(0).allCourses) * 100);
            if (percentage > 0 && percentage < 1)
                percentage = 1;
        } else {
            percentage = 0;
        }


        tv_percentage.setText(percentage + " %");

        tv_studentTime.setText(cal(userList.get(0).learningSeconds));

        // Shown as signed-in tasks over all tasks, for example 3/10.
        tv_signinDate.setText(userList.get(0).hasSigninTasks + "/" + userList.get(0).allTasks);
    }

    /**
     * 时间秒转换成xx时xx分xx秒
     */
    public static String cal(int second) {
        // Splits the seconds into hours, minutes and seconds and joins them with h, ' and ". For
        // example 3725 gives 1 hour with 125 left, which is 2 minutes and 5 seconds, so 1h2'5"; 59
        // gives 0h0'59". Minutes stay below 60 when there are hours, since they come from the
        // remainder below one hour.
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        return h + "h" + d + "'" + s + "\"";
    }

    public void formatUserData(JsonObject resultInfo) {
        Gson gson = new Gson();

        // Each entry of the users array becomes a User through Gson and is appended to userList
        // without clearing it first, so a repeated answer adds to the earlier users while bindView
        // keeps showing the first one.
        JsonArray userArray = resultInfo.getAsJsonArray("users");
        for (int i = 0; i < userArray.size(); i++) {
            JsonObject object = userArray.get(i).getAsJsonObject();
            User user = gson.fromJson(object.toString(), User.class);
            userList.add(user);
        }

    }

    public void onDestroy() {
        // After this, getCreateLiveView returns null and the panel can no longer be filled.
        parent = null;
        httpUtils = null;
        userList = null;
    }

    public View getCreateLiveView() {
        return parent;
    }


}
