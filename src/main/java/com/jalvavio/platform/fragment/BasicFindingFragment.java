/*
 * Hosts the finding section's four tabs, switching between child fragments that are created once
 * and then reused through a RadioGroup. The code field records the selected tab and can be set
 * from outside before the view shows. initView reads code to pick the starting tab, and
 * onCheckedChanged updates it as the user switches. setFragment hides the current child and shows
 * or adds the next one in find_container through the activity's fragment manager. When this
 * fragment is shown again, onHiddenChanged reruns initView and shows the comment child again; when
 * it is hidden, only that child is hidden.
 */
package com.jalvavio.platform.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.ClubSearchActivity;
import com.jalvavio.platform.R;

/**
 * 基础教育
 * 发现
 */
public class BasicFindingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Cached root; inflation, injection and the first initView run only while it is null.
     */
    private View view;

    //    俱乐部、评论、游戏地区、成长豆
    @ViewInject(R.id.find_radio_group)
    private RadioGroup find_radio_group;

    @ViewInject(R.id.find_club_radio_btn)
    private RadioButton find_club_radio_btn;

    @ViewInject(R.id.find_comment_radio_btn)
    private RadioButton find_comment_radio_btn;

    @ViewInject(R.id.find_game_area_radio_btn)
    private RadioButton find_game_area_radio_btn;

    @ViewInject(R.id.find_job_radio_btn)
    private RadioButton find_job_radio_btn;

    @ViewInject(R.id.find_search_bt)
    private ImageButton find_search_bt;

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;

    /**
     * Each tab fragment is created on first need and then reused, so switching tabs hides and
     * re-shows the same instance.
     */
    private FindingClubFragment clubFragment;

    private GameAreaFragment gameAreaFragment;

    private CommentFragment commentFragment;

    private JobFragment jobFragment;

    /**
     * Child currently in find_container; setFragment compares against it to skip redundant
     * transactions.
     */
    private Fragment currentFragment;

    private String tag = "";

    @ViewInject(R.id.find_container)
    private RelativeLayout find_container;

    /**
     * Selects the tab: 0 club, 1 comment, 2 game area, 3 job. 4 opens comment with isNew set to 1
     * and then stays at 1.
     */
    private int code;//用于接收评论跳转

    public BasicFindingFragment() {

    }

    /**
     * Only this constructor sets tag. A fragment re-created by the system goes through the
     * no-argument constructor, so tag is empty in that case.
     */
    @SuppressLint("ValidFragment")
    public BasicFindingFragment(String tag) {

        this.tag = tag;
    }

    /**
     * Takes effect the next time initView runs, either on first view creation or when the fragment
     * is shown again.
     */
    public void setCode(int code) {

        this.code = code;
    }

    public int getCode() {

        return code;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_basic_finding, container, false);

            ViewUtils.inject(this, view);

            initView();


        }
        return view;
    }


    private void initView() {

        // Listeners are set again on each call, and each one replaces the previous one rather than
        // adding a second.
        find_search_bt.setOnClickListener(this);

        find_radio_group.setOnCheckedChangeListener(this);

        if (clubFragment == null) {
            clubFragment = new FindingClubFragment();
        }

        if (gameAreaFragment == null) {

            gameAreaFragment = new GameAreaFragment();
        }

        if (jobFragment == null) {

            jobFragment = new JobFragment("", "job");
        }
        if (commentFragment == null) {

            commentFragment = new CommentFragment();

        }

        // Code 4 always lands on the comment tab with isNew 1, because setIsNew is skipped only
        // when the value is already 1. Both branches end with code 1, so a later initView opens
        // the plain comment tab.
        if (getCode() == 4) {

            if (commentFragment.getIsNew() != 1) {

                commentFragment.setIsNew(1);

                setFragment(commentFragment);

                // The listener is already registered, so this check fires onCheckedChanged, which
                // sets code to 1. The setCode(1) that follows keeps it.
                find_comment_radio_btn.setChecked(true);

                setCode(1);

            } else {

                setFragment(commentFragment);

                find_comment_radio_btn.setChecked(true);

                setCode(1);
            }
        } else if (getCode() == 0) {

            // An untouched code is 0, so a fresh fragment opens on the club tab. setFragment runs
            // before setChecked, so the onCheckedChanged fired by the check finds this child
            // already current, and its own setFragment does nothing.
            setFragment(clubFragment);
            find_club_radio_btn.setChecked(true);

        } else if (getCode() == 2) {

            setFragment(gameAreaFragment);

            find_game_area_radio_btn.setChecked(true);

        } else if (getCode() == 3) {

            setFragment(jobFragment);

            find_job_radio_btn.setChecked(true);

        } else if (getCode() == 1) {

            // A code outside 0 to 4 selects no tab here.
            setFragment(commentFragment);
            find_comment_radio_btn.setChecked(true);

        }



    }

    /**
     * Uses the activity's fragment manager rather than a child manager, so children are placed in
     * find_container in the activity's hierarchy. Passing the current child again does nothing,
     * and commitAllowingStateLoss avoids an exception once the activity has saved its state.
     */
    public void setFragment(Fragment fragment) {

        if (currentFragment != fragment) {

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            if (currentFragment != null) {

                transaction.hide(currentFragment);
            }

            if (fragment.isAdded()) {

                transaction.show(fragment);

            } else {

                transaction.add(R.id.find_container, fragment);
            }

            currentFragment = fragment;

            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Runs for user taps and for setChecked calls from initView. Each case stores its tab's
        // code, so a later initView restores the same tab.
        switch (checkedId) {

            case R.id.find_club_radio_btn://俱乐部

                if (clubFragment == null) {

                    clubFragment = new FindingClubFragment();
                }

                setCode(0);

                setFragment(clubFragment);

                break;

            case R.id.find_game_area_radio_btn://游戏区

                if (gameAreaFragment == null) {

                    gameAreaFragment = new GameAreaFragment();
                }

                setCode(2);

                setFragment(gameAreaFragment);

                break;

            case R.id.find_comment_radio_btn://评论

                if (commentFragment == null) {

                    commentFragment = new CommentFragment();
                }

                setFragment(commentFragment);
                setCode(1);
                break;

            case R.id.find_job_radio_btn://成长豆

                if (jobFragment == null) {

                    jobFragment = new JobFragment("", "job");
                }
                setCode(3);
                setFragment(jobFragment);

                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens ClubSearchActivity whichever tab is selected.
            case R.id.find_search_bt:

                Intent intent = new Intent(getActivity(), ClubSearchActivity.class);
                startActivity(intent);

                break;
        }
    }

// 处理评论窗口的显示和隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {

        // The transaction is committed only in the branches below; if none of them applies, it is
        // dropped.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        if (!hidden){

        // initView restores the tab recorded in code, which may check the comment tab, before the
        // checked-state test below.
        initView();
            if (find_comment_radio_btn.isChecked()) {

                // The comment child is shown if it is already added or current, and added
                // otherwise. Unlike setFragment, this uses commit(), which throws if the activity
                // has already saved its state.
                if (commentFragment.isAdded() || currentFragment == commentFragment){

                    transaction.show(commentFragment).commit();
                } else {

                    transaction.add(R.id.find_container,commentFragment).commit();


                }
            }
        }

        if (hidden){

            // On hide, only the comment child is hidden, and only when it is visible; the other
            // tab children are left as they are.
            if (commentFragment.isVisible()){

                transaction.hide(commentFragment).commit();

            }
        }
    }


}
