package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.view.base.BaseFragment;

/**
 * Study tab content while the user's training is not open (isOpenTraining != 1). Refresh asks
 * BasicStudyFragment, its host, to load the user again and pick the page anew.
 */
public class TrainingClassroomFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.training_classroom_refresh)
    private TextView refresh;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_training_classroom, container, false);
            ViewUtils.inject(this, view);
            refresh.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.training_classroom_refresh:
                BasicStudyFragment.instance.refreshUserData();
                break;
        }
    }
}
