/*
 * Shows the activity_score_details layout through layoutID; init and onClick are empty, so the
 * screen does nothing else.
 */
package com.jalvavio.platform;

import android.view.View;

import com.jalvavio.platform.view.base.BaseActivity;

public class ScoreDetailsActivity extends BaseActivity {
    @Override
    public int layoutID() {
        return R.layout.activity_score_details;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {

    }
}
