/*
 * Hosts a training class screen with three tabs, course, Q&A and chat, switched through a
 * RadioGroup. The class id and name come from intent extras; each fragment is built once with the
 * class id and shown by setFragment. setFragment hides the current fragment and shows or adds the
 * new one, so tabs keep their state. The title button opens TrainingClassJoinActivity for the same
 * class.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.fragment.AnsweringAllFragment;
import com.jalvavio.platform.fragment.ChatFragment;
import com.jalvavio.platform.fragment.TrainingCourseFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 实训班（社群）详情
 */
public class TrainingClassActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tab)
    private RadioGroup tab;
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.button)
    private ImageButton button;
    private String classId;
    private String className;

    private TrainingCourseFragment trainingCourseFragment;
    private AnsweringAllFragment answeringAllFragment;
    private ChatFragment chatFragment;
    /**
     * The fragment now on screen; setFragment compares against it and hides it on each switch.
     */
    private Fragment currentFragment;//当前的界面


    @Override
    public int layoutID() {
        return R.layout.activity_training_class;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this);
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");

        tab.setOnCheckedChangeListener(this);
        // If this fires onCheckedChanged, the fragment fields are still null, so setFragment gets
        // null while currentFragment is also null and does nothing; initFragment below then shows
        // the course tab.
        tab.check(tab.getChildAt(0).getId());

        title.setText(className);

        button.setImageResource(R.mipmap.home);
        button.setOnClickListener(this);
        back.setOnClickListener(this);
        initFragment();
    }

    private void initFragment() {
        if (trainingCourseFragment == null) {
            trainingCourseFragment = new TrainingCourseFragment();
            // The course fragment gets classId through an arguments bundle, while the other two
            // take it through their constructors.
            Bundle mBundle = new Bundle();
            mBundle.putString("classId", classId);
            trainingCourseFragment.setArguments(mBundle);
        }
        if (chatFragment == null) {
            chatFragment = new ChatFragment(classId, 2);
        }
        if (answeringAllFragment == null) {
            answeringAllFragment = new AnsweringAllFragment(0, classId, 2,"");
        }
        setFragment(trainingCourseFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;

            case R.id.button:

                Intent intent = new Intent(this,TrainingClassJoinActivity.class);
                intent.putExtra("classId",classId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.radio0:
                setFragment(trainingCourseFragment);
                break;
            case R.id.radio1:
                setFragment(answeringAllFragment);
                break;
            case R.id.radio2:
                setFragment(chatFragment);
                break;
        }

    }

    public void setFragment(Fragment fragment) {
        // Selecting the fragment already shown does nothing.
        if (currentFragment != fragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (currentFragment != null)
                transaction.hide(currentFragment);
            // A fragment added earlier is only shown again, keeping its views; the first time, it
            // is added into R.id.container.
            if (fragment.isAdded())
                transaction.show(fragment);
            else
                transaction.add(R.id.container, fragment);
            currentFragment = fragment;
            // commitAllowingStateLoss lets the switch run even after the activity state is saved,
            // at the cost that the change may not survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
