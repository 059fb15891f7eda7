package com.jalvavio.platform.view.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jalvavio.platform.R;
import com.jalvavio.platform.utils.Utils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * A screen of tabs: a title bar with a back button and a radio group whose buttons each show
 * their fragment in one container. Each tab keeps its fragment, so it keeps its list.
 */
public abstract class TabsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton back;

    /** Each radio button's fragment, by the button's id. */
    protected final SparseArray<Fragment> tabs = new SparseArray<>();
    private Fragment currentFragment;

    /** The radio group of the tabs. */
    protected abstract int radioGroupId();

    /** The container the tabs' fragments show in. */
    protected abstract int containerId();

    /** Puts each button's fragment into tabs and returns the button of the tab shown first. */
    protected abstract int addTabs();

    @Override
    public void init() {
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        back.setOnClickListener(this);
        int first = addTabs();
        RadioGroup radioGroup = (RadioGroup) findViewById(radioGroupId());
        radioGroup.setOnCheckedChangeListener(this);
        // No button is checked in the layouts, so this check always reaches onCheckedChanged.
        radioGroup.check(first);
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
        Fragment fragment = tabs.get(checkedId);
        if (fragment != null && currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId(), fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }
}
