package com.jalvavio.platform;

import com.jalvavio.platform.fragment.DynamicRecommendClubFragment;
import com.jalvavio.platform.fragment.DynamicRecommendEliteFragment;
import com.jalvavio.platform.fragment.DynamicRecommendGameFragment;
import com.jalvavio.platform.view.base.TabsActivity;

/**
 * 推荐: recommended games, clubs and people as three tabs; the game tab shows first.
 */
public class RecommendActivity extends TabsActivity {

    /**
     * inquireType of getClubsForMobile for the club tab: 3 is the hot-club list (FindingClubFragment).
     */
    private static final int CLUB_INQUIRE_TYPE = 3;

    @Override
    public int layoutID() {
        return R.layout.activity_recommend_tabs;
    }

    @Override
    protected int radioGroupId() {
        return R.id.recommend_radio_group;
    }

    @Override
    protected int containerId() {
        return R.id.recommend_container;
    }

    @Override
    protected int addTabs() {
        tabs.put(R.id.recommend_game_btn, new DynamicRecommendGameFragment());
        tabs.put(R.id.recommend_club_btn, new DynamicRecommendClubFragment(CLUB_INQUIRE_TYPE));
        tabs.put(R.id.recommend_elite_btn, new DynamicRecommendEliteFragment());
        return R.id.recommend_game_btn;
    }
}
