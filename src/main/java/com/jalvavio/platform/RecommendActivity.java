package com.jalvavio.platform;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.fragment.DynamicRecommendClubFragment;
import com.jalvavio.platform.fragment.DynamicRecommendEliteFragment;
import com.jalvavio.platform.fragment.DynamicRecommendGameFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 推荐: recommended games, clubs and people as three tabs; the game tab shows first.
 */
public class RecommendActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * inquireType of getClubsForMobile for the club tab: 3 is the hot-club list (FindingClubFragment).
     */
    private static final int CLUB_INQUIRE_TYPE = 3;

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton back;
    @ViewInject(R.id.recommend_radio_group)
    private RadioGroup radioGroup;

    private DynamicRecommendGameFragment gameFragment;
    private DynamicRecommendClubFragment clubFragment;
    private DynamicRecommendEliteFragment eliteFragment;

    private Fragment currentFragment;

    @Override
    public int layoutID() {
        return R.layout.activity_recommend_tabs;
    }

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        back.setOnClickListener(this);

        gameFragment = new DynamicRecommendGameFragment();
        clubFragment = new DynamicRecommendClubFragment(CLUB_INQUIRE_TYPE);
        eliteFragment = new DynamicRecommendEliteFragment();

        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.recommend_game_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.recommend_game_btn:
                setFragment(gameFragment);
                break;
            case R.id.recommend_club_btn:
                setFragment(clubFragment);
                break;
            case R.id.recommend_elite_btn:
                setFragment(eliteFragment);
                break;
        }
    }

    public void setFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.recommend_container, fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }
}
