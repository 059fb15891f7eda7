/*
 * Course page with two tabs, base and case courses, whose child fragments are swapped into
 * course_container when the radio group changes. A title-bar button toggles a dropdown menu of
 * links to other activities. The first onCreateView injects views, shows the base child with this
 * fragment's arguments passed on, and builds the popup once. Which menu rows appear depends on the
 * stored user's teaching role. Opening the menu dims the window to half opacity, and any dismissal
 * restores it.
 */
package com.jalvavio.platform.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.AnswerActivity;
import com.jalvavio.platform.ClassGuanliActivity;
import com.jalvavio.platform.GroupActivity;
import com.jalvavio.platform.PersonnelGuanliActivity;
import com.jalvavio.platform.PlanActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.StudySchoolActivity;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.view.base.BaseFragment;

/**
 * 课程页
 */

public class CourseFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Cached root; later onCreateView calls return it without rebuilding the children or the
     * popup.
     */
    private View view;
    @ViewInject(R.id.base_radio_btn)
    private RadioButton base_course;
    @ViewInject(R.id.case_radio_btn)
    private RadioButton case_course;
    @ViewInject(R.id.course_radio_group)
    private RadioGroup course_group;
    @ViewInject(R.id.course_container)
    private RelativeLayout course_container;
    @ViewInject(R.id.title_bar_image_btn)
    private ImageButton buttonMore;

    private BaseCourseFragment baseCourseFragment;
    private CaseCourseFragment caseCourseFragment;
    private Fragment currentFragment;
    /**
     * Created once in initPopupWindow, which onCreateView calls before the title button's click
     * listener can fire.
     */
    private PopupWindow popupWindow;
    private User user;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course, container, false);
            ViewUtils.inject(this, view);
            initView();
            initPopupWindow();
        }
        return view;
    }

    /**
     * Only the base child gets getArguments(). Both children are created only when missing, and
     * the base one is shown first whatever the radio group starts with.
     */
    private void initView() {
        course_group.setOnCheckedChangeListener(this);
        buttonMore.setOnClickListener(this);
        if (baseCourseFragment == null) {
            baseCourseFragment = new BaseCourseFragment();
            baseCourseFragment.setArguments(getArguments());
        }
        if (caseCourseFragment == null) {
            caseCourseFragment = new CaseCourseFragment();
        }
        setFragment(baseCourseFragment);
    }

    private void initPopupWindow() {
        // Inflated with no parent, so the root's own layout parameters are not applied; the size
        // comes from the PopupWindow constructor below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_more_popupwindow, null);
        // Every menu row reports to onClick; course_menu_layout only closes the menu.
        view.findViewById(R.id.course_menu_layout).setOnClickListener(this);
        view.findViewById(R.id.course_menu_plan).setOnClickListener(this);
        view.findViewById(R.id.course_menu_mentor).setOnClickListener(this);
        view.findViewById(R.id.course_menu_group).setOnClickListener(this);
        view.findViewById(R.id.course_menu_school).setOnClickListener(this);
        LinearLayout class_layout = (LinearLayout) view.findViewById(R.id.course_menu_class);
        LinearLayout people_layout = (LinearLayout) view.findViewById(R.id.course_menu_people);
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        // The assert is checked only when assertions are enabled; otherwise a null user fails at
        // getTeachingRole.
        assert user != null;
        // Teaching role 1 shows and wires the class and people rows. Any other role hides those
        // rows and two dividers, leaving the rows without click listeners.
        if (user.getTeachingRole() == 1) {
            class_layout.setVisibility(View.VISIBLE);
            class_layout.setOnClickListener(this);
            people_layout.setVisibility(View.VISIBLE);
            people_layout.setOnClickListener(this);
        } else {
            class_layout.setVisibility(View.GONE);
            people_layout.setVisibility(View.GONE);
            view.findViewById(R.id.course_menu_school_divider).setVisibility(View.GONE);
            view.findViewById(R.id.course_menu_class_divider).setVisibility(View.GONE);
        }
        // Sized to wrap its content and created unfocused, then made focusable below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable plus outside touch lets a tap outside the popup dismiss it, and
        // the transparent color keeps the layout's own look.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Runs on every dismissal, whether by outside tap, back key or menu choice, and puts the
        // window alpha back to 1 after showPopupWindow set it to 0.5.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f; // 0.0 ~~1.0
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Dims the window first, then anchors the menu directly below the title button with no offset.
     */
    private void showPopupWindow() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f; // 0.0 ~~1.0
        getActivity().getWindow().setAttributes(lp);
        popupWindow.showAsDropDown(buttonMore, 0, 0);
    }

    /**
     * One handler serves the title button and every menu row, chosen by view id. The button
     * toggles the menu. Each row opens an activity that slides in with right_in and has no exit
     * animation, then closes the menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_image_btn:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.course_menu_layout:
                popupWindow.dismiss();
                break;
            case R.id.course_menu_plan:
                startActivity(new Intent(getActivity(), PlanActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                setPopupWindowDismiss();
                break;
            case R.id.course_menu_mentor:
                Intent intent = new Intent(getActivity(), AnswerActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                setPopupWindowDismiss();
                break;
            case R.id.course_menu_group:
                Intent intent1 = new Intent(getActivity(), GroupActivity.class);
                intent1.putExtra("isDynamic", 0);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                setPopupWindowDismiss();
                break;
            case R.id.course_menu_school:
                startActivity(new Intent(getActivity(), StudySchoolActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                setPopupWindowDismiss();
                break;
            case R.id.course_menu_class:
                startActivity(new Intent(getActivity(), ClassGuanliActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                setPopupWindowDismiss();
                break;
            case R.id.course_menu_people:
                startActivity(new Intent(getActivity(), PersonnelGuanliActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, 0);
                setPopupWindowDismiss();
                break;
        }
    }

    /**
     * Dismisses only when showing, so a menu that is already closed is left alone.
     */
    private void setPopupWindowDismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Each branch creates its child if missing and shows it. A base child made here gets no
     * arguments, unlike the one from initView.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.base_radio_btn:
                Log.i("CourseFragment", "onCheckedChanged: 基础");
                if (baseCourseFragment == null) {
                    baseCourseFragment = new BaseCourseFragment();
                }
                setFragment(baseCourseFragment);
                break;
            case R.id.case_radio_btn:
                Log.i("CourseFragment", "onCheckedChanged: 案例");
                if (caseCourseFragment == null) {
                    caseCourseFragment = new CaseCourseFragment();
                }
                setFragment(caseCourseFragment);
                break;
        }
    }

    /**
     * A repeated selection of the current child is ignored. The previous child is hidden rather
     * than removed, and a child is added to course_container only on first use and afterwards just
     * shown. commitAllowingStateLoss means a commit after state is saved can be dropped instead of
     * throwing.
     */
    private void setFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) transaction.hide(currentFragment);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.course_container, fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }
}
