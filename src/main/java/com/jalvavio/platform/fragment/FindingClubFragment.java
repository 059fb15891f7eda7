/*
 * Hosts two child list fragments in one container and swaps between them when the radio group's
 * checked button changes. The layout is inflated and injected only once, then initView creates
 * both children, registers this fragment as the radio listener and shows the first child. Every
 * later switch goes through setFragment, which hides the visible child and shows or adds the
 * chosen one, so both children stay alive in the child fragment manager and keep their state
 * between switches. currentFragment is the only record of which child is visible.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.view.base.BaseFragment;

public class FindingClubFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.find_club_radio_group)
    private RadioGroup find_club_radio_group;
    @ViewInject(R.id.find_club_container)
    private RelativeLayout find_club_container;
    @ViewInject(R.id.find_job_hot_radio_btn)
    private RadioButton find_job_hot_radio_btn ;
    @ViewInject(R.id.find_job_new_radio_btn)
    private RadioButton  find_job_new_radio_btn;

    /**
     * Despite its name this holds a FindClubNewFragment built with argument 3; the other field
     * holds one built with 4.
     */
    private FindClubNewFragment findClubHotFragment;
    private FindClubNewFragment findClubNewFragment;

    private View view;


    /**
     * The child last passed to setFragment; null until initView shows the first one.
     */
    private Fragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is recreated the same
        // view is returned and injection and initView are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_finding_club, container, false);
            ViewUtils.inject(this, view);
            initView();
        }
        return view;
    }

    private void initView() {
        find_club_radio_group.setOnCheckedChangeListener(this);
        // The null checks let initView and onCheckedChanged share one instance per tab, so the
        // children are never duplicated in the container.
        if (findClubHotFragment == null) {
            findClubHotFragment = new FindClubNewFragment(3);
        }

        if (findClubNewFragment == null) {
            findClubNewFragment = new FindClubNewFragment(4);
        }

        setFragment(findClubHotFragment);
    }

    public void setFragment(Fragment fragment) {
        // Selecting the already visible child does nothing, which avoids an empty transaction and
        // a second add of the same fragment.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            // A child is added on its first display only; afterwards it is just shown, so its
            // views and loaded data are reused.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.find_club_container, fragment);
            }
            currentFragment = fragment;
            // commitAllowingStateLoss lets the switch go through even after the activity has saved
            // its state, at the cost of the change being lost if the state is restored.
            transaction.commitAllowingStateLoss();
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two known buttons are ignored, leaving the current child visible.
        switch (checkedId) {
            case R.id.find_job_hot_radio_btn:
                if (findClubHotFragment == null) {
                    findClubHotFragment = new FindClubNewFragment(3);
                }
                setFragment(findClubHotFragment);
                break;
            case R.id.find_job_new_radio_btn:
                if (findClubNewFragment == null) {
                    findClubNewFragment = new FindClubNewFragment(4);
                }
                setFragment(findClubNewFragment);
                break;
        }
    }

}
