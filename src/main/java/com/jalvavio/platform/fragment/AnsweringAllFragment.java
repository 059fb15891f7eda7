/*
 * Shows a paged list of forum questions for one class: all questions or only the essence ones,
 * depending on the flag given to the constructor. Pull-down and pull-up callbacks set start and
 * direction, then requestAnswerData sends getQuestionsForMobile. successfulResponse passes the
 * reply, with the same direction and list, to refreshUI from BaseFragment. Tapping a question row
 * opens AnswerDetailsActivity for it. On a network error this fragment itself is handed to error()
 * as the retry callback, so a retry comes back through reload().
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.AnswerDetailsActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.QuestionAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Question;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 问答论坛itemFragment
 */
public class AnsweringAllFragment extends BaseFragment implements ResponseListener, XListView.IXListViewListener, ReloadCallback, OnRecycleItemClickListener {

    @ViewInject(R.id.case_course_list_view)
    private XListView listView;
    /**
     * Root view is cached across onCreateView calls, so injection, the HTTP helper and the first
     * request happen once per fragment instance.
     */
    private View view;
    private MyHttpUtils httpUtils;
    //课程列表的数据源
    private ArrayList<Object> questionList = new ArrayList<>();
    private QuestionAdapter adapter;
    //上拉、下拉请求时的起始位置
    private int start = 0;
    /*
    0 下拉刷新
    1 上拉加载
     */
    private int direction = 0;
    private User user;
    private int classType = 1;
    //问答精华固定传1    问答全部固定传0
    private int isEssence = 0;
    private String questionId;
    private String chapterId;
    private String classId;


    /**
     * Settings come through the constructor, not arguments. isEssence is sent as isExcellent, and
     * classType goes both to the request and to the adapter.
     */
    public AnsweringAllFragment(int isEssence,String classId,int classType,String chapterId) {
        super();
        this.isEssence=isEssence;
        this.classId=classId;
        this.classType=classType;
        this.chapterId=chapterId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_case_course, container, false);
            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            //发送请求
            loading(view);
            requestAnswerData(isEssence);
        }
        //初始化视图
        initView();
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Resets to the first page whenever the fragment resumes. On first display this request
        // follows the one already sent from onCreateView.
        onRefresh();
    }


    private void initView() {
        listView.setXListViewListener(this);
        adapter = new QuestionAdapter(getContext(), questionList,this,classType);
        listView.setAdapter(adapter);
    }

    /**
     * @describe 发送问答论坛列表请求
     */
    private void requestAnswerData(int isEssence) {
        // Built lazily so the request can be sent from any caller. The user is likewise loaded
        // once from the local database.
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user==null){
            user= MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId",classId);
            requestParam.put("chapterId", "");
            requestParam.put("classType",classType);
            requestParam.put("inquireType", 1);
            requestParam.put("isExcellent",isEssence);
            // start is 0 on refresh and the current row count on load-more. With limit 10, a list
            // holding 20 rows asks for rows 20 to 29.
            requestParam.put("start", start);
            requestParam.put("limit", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getQuestionsForMobile", requestParam);
    }

    @Override
    public void onRefresh() {
        direction = 0;
        start = 0;
        requestAnswerData(isEssence);
    }

    @Override
    public void onLoadMore() {
        direction = 1;
        // The next page starts after the rows already held; for example, 10 loaded rows give start
        // 10.
        start = questionList.size();
        requestAnswerData(isEssence);
    }

    /**
     * @describe 解析返回数据
     * @param action 执行的动作
     * @param jsonObject 成功的数据
     */
    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getQuestionsForMobile":
                // direction tells refreshUI whether these rows come from a refresh or a load-more,
                // and the "questions" array is parsed into Question objects.
                refreshUI(view, listView, adapter, questionList, direction, jsonObject, Question.class, "questions");
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError volleyError) {
        error(this, view);
        // The list is hidden after the error view is shown so it does not sit over that view.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject jsonObject) {

    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        // Only clicks on the tl_layout view open details; other view ids are ignored. The clicked
        // row's classId overwrites the field, so later requests use that question's class.
        Question entity = (Question) object;
        switch (view.getId()) {
            case R.id.tl_layout:
                questionId = entity.questionId;
                classId = entity.classId;
                Intent intent = new Intent();
                intent.putExtra("classId", classId);
                intent.putExtra("questionId", questionId);
                intent.putExtra("classType",classType);
                intent.setClass(getContext(), AnswerDetailsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }
    /**
     * @describe 重新连接时的回调
     */
    @Override
    public void reload() {
        // Re-sends with the current start and direction, so a failed load-more retries the same
        // page.
        requestAnswerData(isEssence);
    }
}
