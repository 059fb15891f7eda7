/*
 * Shows one member's records within a class, with a RecordDetailsView header above an XListView.
 * The list switches between two tabs: a teach tab that lists run years and a task tab that lists
 * games. listType names the tab; onRefresh and onLoadMore use it to pick the request, setting
 * direction and start first. successfulResponse then hands each list reply to refreshUI with that
 * tab's adapter and list. A rating dialog lets the user score the member, a confirmed score is
 * written back to the header, and a click on an item opens a results screen for that run year or
 * game.
 */
package com.jalvavio.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.TaskAdapter;
import com.jalvavio.platform.adapter.TeachAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.entity.GameRunYear;
import com.jalvavio.platform.entity.GameRunYears;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.RecordDetailsView;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailsActivity extends BaseActivity implements ResponseListener, XListView.IXListViewListener, ReloadCallback, AdapterView.OnItemClickListener {
    @ViewInject(R.id.score_details_xListView)
    XListView xListView;
    @ViewInject(R.id.score_details_practical_training_teach)
    LinearLayout ly_training_teach;
    @ViewInject(R.id.score_details_practical_training_teachDivider)
    View vTeach;
    @ViewInject(R.id.score_details_practical_training_task)
    LinearLayout tv_training_task;
    @ViewInject(R.id.score_details_practical_training_taskDivider)
    View vTask;
    @ViewInject(R.id.score_details_practical_training_teachTv)
    TextView tvTeach;
    @ViewInject(R.id.rl_user_detail)
    RelativeLayout rl_user_detail;
    @ViewInject(R.id.score_details_practical_training_taskTv)
    TextView tvTask;

    MyHttpUtils httpUtils;
    User user;
    /**
     * onRefresh sets direction to 0 and onLoadMore sets it to 1; it is passed to refreshUI with
     * each list reply.
     */
    int direction = 0;
    RecordDetailsView headView;
    TeachAdapter teachAdapter;
    TaskAdapter taskAdapter;
    /**
     * Both lists are given to their adapters in initData and to refreshUI in successfulResponse;
     * their sizes set the offset used for load more.
     */
    private List<Object> teachList = new ArrayList<Object>();
    private List<Object> taskList = new ArrayList<Object>();
    /**
     * start is the paging offset for task requests: 0 on refresh, or the number of entries already
     * loaded on load more.
     */
    int start = 0;
    /**
     * listType 0 is the teach tab (run years) and 1 is the task tab (games); it starts at 0 to
     * match the teach adapter attached in initData.
     */
    private int listType = 0;
    String memberId;
    /**
     * score holds the latest star value from the dialog; it is sent to the server doubled and
     * shown in the header undoubled.
     */
    float score;
    Dialog dialog;
    RatingBar rb_student;
    String classId;
    GameRunYears gameRunYears;

    @Override
    public int layoutID() {
        return R.layout.activity_score_details;
    }

    @Override
    public void init() {
        loading();
        initData();
        initView();
    }

    public void initView() {
        Utils.setStatusBar(this, R.color.primary_red, rl_user_detail);
        ly_training_teach.setOnClickListener(this);
        tv_training_task.setOnClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
    }

    public void initData() {
        user = MyDbUtils.getUser();
        headView = new RecordDetailsView(getApplicationContext(), this, this);
        teachAdapter = new TeachAdapter(this, teachList);
        taskAdapter = new TaskAdapter(this, taskList);
        memberId = getIntent().getStringExtra("memberId");
        classId = getIntent().getStringExtra("classId");
        rl_user_detail.addView(headView.getCreateLiveView());
        // The teach adapter is attached first, matching the initial listType of 0.
        xListView.setAdapter(teachAdapter);
    }

    @Override
    public void data() {
        super.data();
        // The first load is the run-year request, for the teach tab that is selected at start.
        requestGameRunYearData();
    }

    /**
     * 获得学生总课时课表
     */
    private void requestGameRunYearData() {
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("memberId", memberId);
            requestParam.put("classId", classId);
            requestParam.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getGameRunYearForMobile", requestParam);
    }

    /**
     * 评分
     */
    private void submitScoreForMobile() {
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("scoreType", 2);
            requestParam.put("scoreObjectId", memberId);
            // The star rating is doubled before sending, e.g. 3.5 stars is sent as 7.0. score
            // starts from the bar's initial rating and then follows the rating listener.
            requestParam.put("score", score * 2);
            requestParam.put("textEvaluation", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitScoreForMobile", requestParam);
    }

    /**
     * 获得学生实训任务
     */
    private void requestWebGamesData() {
        if (httpUtils == null)
            httpUtils = new MyHttpUtils(this);
        if (user == null) {
            user = MyDbUtils.getUser();
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId", classId);
            requestParam.put("memberId", memberId);
            // Pages of 10 begin at start; for example, with 20 games loaded, onLoadMore asks for
            // start 20, limit 10.
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("inquireType", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getWebGamesForMobile", requestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_details_practical_training_teach:
                tvTeach.setTextColor(mActivity.getResources().getColor(R.color.primary_red));
                vTeach.setVisibility(View.VISIBLE);
                tvTask.setTextColor(mActivity.getResources().getColor(R.color.secondary_describe));
                vTask.setVisibility(View.INVISIBLE);
                // listType must be set before onRefresh, which reads it to choose the request; the
                // list is cleared and its adapter attached so the tab starts empty until the reply
                // arrives.
                listType = 0;
                teachList.clear();
                xListView.setAdapter(teachAdapter);
                onRefresh();
                break;
            case R.id.score_details_practical_training_task:
                tvTask.setTextColor(mActivity.getResources().getColor(R.color.primary_red));
                vTask.setVisibility(View.VISIBLE);
                tvTeach.setTextColor(mActivity.getResources().getColor(R.color.secondary_describe));
                vTeach.setVisibility(View.INVISIBLE);
                listType = 1;
                taskList.clear();
                xListView.setAdapter(taskAdapter);
                onRefresh();
                break;
            case R.id.item_student_ratingBar:
                Toast.makeText(getApplicationContext(), "rating:" + v, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit:
                // The dialog is closed before the score is sent; the outcome arrives in
                // successfulResponse or failResponse.
                dialog.cancel();
                submitScoreForMobile();
                break;
            case R.id.score_details_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.personnel_details_btnScore:
                showCancelDialog();
                break;
        }
    }

    public void showCancelDialog() {
        // The dialog and its rating bar are built once and then reused, so the header's rating is
        // read only on the first open; later opens show the last value the user picked.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Theme_CustomGameDialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_appraise_students, null);
            view.findViewById(R.id.tv_submit).setOnClickListener(this);
            rb_student = (RatingBar) view.findViewById(R.id.item_student_ratingBar);
            rb_student.setOnClickListener(this);
            rb_student.setRating(headView.getRationBar());
            // Seeding score from the bar means that submitting without touching the stars sends
            // the header's current rating.
            score = rb_student.getRating();
            rb_student.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    rb_student.setRating(rating);
                    score = rating;
                }
            });
            dialog.setContentView(view);
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (headView != null) {
            // The header view is given its own cleanup before the activity itself is torn down.
            headView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getGameRunYearForMobile":
                Gson gson = new Gson();
                // The whole reply is also parsed into gameRunYears, so its gameId is at hand when
                // a run-year row is clicked.
                gameRunYears = gson.fromJson(jsonObject.toString(), GameRunYears.class);
                refreshUI(xListView, teachAdapter, teachList, direction, jsonObject, GameRunYear.class, "gameRunYears");
                break;
            case "getWebGamesForMobile":
                refreshUI(xListView, taskAdapter, taskList, direction, jsonObject, Game.class, "games");
                break;
            case "submitScoreForMobile":
                Toast.makeText(getApplicationContext(), "评分成功", Toast.LENGTH_SHORT).show();
                // The header gets the star value as the user picked it, not the doubled value that
                // was sent.
                headView.setRatingBar(score);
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
        // A failed score submission shows no error, while failures of the two list requests go to
        // error(this).
        if (!"submitScoreForMobile".equals(action)) {
            error(this);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from offset 0 for whichever tab listType names.
        direction = 0;
        start = 0;
        if (listType == 0) {
            requestGameRunYearData();
        } else {
            requestWebGamesData();
        }
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        if (listType == 0) {
            // The next page begins after the rows already held; for example, 10 loaded rows give
            // start 10.
            start = teachList.size();
            requestGameRunYearData();
        } else {
            start = taskList.size();
            requestWebGamesData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listType == 0) {
            // Positions are taken as counting from 1 here, so position 1 reads index 0 of the
            // list. A run-year click also needs gameRunYears, which is set only after a run-year
            // reply has arrived.
            GameRunYear entity = (GameRunYear) teachList.get(position - 1);
            Intent intent = new Intent(getApplicationContext(), PracticalResultsActivity.class);
            // The run year is passed as a String, made by concatenating it with "".
            intent.putExtra("gameRunYear", "" + entity.gameRunYear);
            intent.putExtra("gameId", gameRunYears.gameId);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, 0);
        } else {
            Intent intent = new Intent(getApplicationContext(), GamesResultsActivity.class);
            Game entity = (Game) taskList.get(position - 1);
            intent.putExtra("gameName", entity.gameName);
            intent.putExtra("gameId", entity.gameId);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, 0);
        }
    }

    @Override
    public void reload() {
        // Reloads the data of the tab that is shown.
        onRefresh();
    }
}
