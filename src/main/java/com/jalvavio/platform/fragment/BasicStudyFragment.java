/*
 * Study tab container that, whenever it resumes or is shown again, shows a loading layout and asks
 * the server for the logged-in user. When the reply arrives, it swaps a child fragment into
 * basic_study_container based on the locally stored user. Training not opened shows
 * TrainingClassroomFragment. Teaching role 3, or roles 1 and 2 without a class, show the class
 * list, and roles 1 and 2 with a class show CourseFragment. refreshUserData runs the same request
 * on demand.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.view.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习页面Fragment
 */
public class BasicStudyFragment extends BaseFragment implements ResponseListener {
    /**
     * Holds the most recently created instance. It is overwritten in each onCreate.
     */
    public static BasicStudyFragment instance;

    private View view;

    // 子Fragment容器
    @ViewInject(R.id.basic_study_container)
    private RelativeLayout basic_study_container;

    // 加载中布局
    @ViewInject(R.id.basic_study_load_layout)
    private LinearLayout load_layout;

    /**
     * Re-read from MyDbUtils on every request and again when the child fragment is chosen.
     */
    private User user;
    private MyHttpUtils httpUtils;

    // 未开通培训时显示
    private TrainingClassroomFragment trainingClassroomFragment;
    // 培训班级列表
    private TrainingClassFragment trainingClassFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and injected only once per fragment instance. Later calls return
        // the same tree.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_basic_study, container, false);
            ViewUtils.inject(this, view);
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Together with onHiddenChanged, this refreshes the tab each time it becomes visible.
        requestLoginUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestLoginUser();
        }
    }

    public void refreshUserData() {
        requestLoginUser();
    }

    /**
     * 获取当前登录用户
     */
    private void requestLoginUser() {
        // The loading layout is shown before the stored user is checked. With no stored user no
        // request is sent, so the loading layout stays visible.
        load_layout.setVisibility(View.VISIBLE);
        loading(view);
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        user = MyDbUtils.getUser();

        if (user != null) {
            // 请求当前用户数据
            JSONObject requestParam = new JSONObject();
            try {
                requestParam.put("inquireType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            httpUtils.getDataByJSONObject("getLoginUserForMobile", requestParam);
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getLoginUserForMobile":
                success(view);
                // The reply body is not read. The child fragment is chosen from the user stored in
                // MyDbUtils.
                load_layout.setVisibility(View.GONE);
                // The answer can come after this fragment was removed, when it has no child
                // fragments to set.
                if (isAdded()) {
                    setStudyFragment();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // The ReloadCallback lets the error view retry by running requestLoginUser again.
        error(new ReloadCallback() {
            @Override
            public void reload() {
                requestLoginUser();
            }
        }, view);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    private void setStudyFragment() {
        user = MyDbUtils.getUser();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Log.i("BasicStudyFragment", "hasJoinClass: " + user.getHasJoinClass());
        // Only teaching roles 1, 2 and 3 get a replace. With training open and any other role, the
        // transaction commits empty and the current child stays.
        if (user.getIsOpenTraining() == 1)
            switch (user.getTeachingRole()) {
                case 3:
                    setTrainingClassFragment(transaction);
                    break;
                case 1:
                case 2:
                    if (user.getHasJoinClass() == 1) {

                        //已加入班级，显示课程
                        CourseFragment courseFragment = new CourseFragment();
                        // CourseFragment receives this fragment's own arguments unchanged.
                        courseFragment.setArguments(getArguments());

                        transaction.replace(R.id.basic_study_container, courseFragment);
                    }else
                    setTrainingClassFragment(transaction);
                    break;

            } else {
            //未开通培训
            if (trainingClassroomFragment == null) {
                trainingClassroomFragment = new TrainingClassroomFragment();
            }
            transaction.replace(R.id.basic_study_container, trainingClassroomFragment);
        }

        // commitAllowingStateLoss lets the replace go through even if the reply arrives after the
        // state was saved, where a plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }
    private void setTrainingClassFragment(FragmentTransaction transaction) {
        // Created once, so its teachingRole argument keeps the role from the first creation even
        // if the stored role changes later.
        if (trainingClassFragment == null) {
            trainingClassFragment = new TrainingClassFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("teachingRole", user.getTeachingRole());
            trainingClassFragment.setArguments(bundle);
        }

        transaction.replace(R.id.basic_study_container, trainingClassFragment);
    }
}
