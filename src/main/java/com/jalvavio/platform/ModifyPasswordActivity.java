package com.jalvavio.platform;

import android.content.Intent;
import android.view.View;

import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 修改密码: the password change is SignActivity's reset mode (isSign false: phone, SMS code and
 * the new password twice, sent as registForMobile with registType 2). This screen only hands
 * on to it and closes, so the user comes back to the settings page afterwards.
 */
public class ModifyPasswordActivity extends BaseActivity {

    @Override
    public int layoutID() {
        // No layout of its own.
        return 0;
    }

    @Override
    public void init() {
        Intent intent = new Intent(this, SignActivity.class);
        intent.putExtra("isSign", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
