/*
 * Hosts a search page with three result types: races, clubs and users. A radio group, hidden until
 * the first search, chooses the type. initView creates one placeholder fragment per type, shows
 * the race one and sets tag to the race type. Typing toggles the title button between cancel and
 * search. A search from the keyboard or the title button reveals the results area and calls
 * setTagFragment. That method builds a fresh fragment for the current tag with the query and swaps
 * it in through showSearchFragment. setFragment hides the fragment it last showed before showing
 * the next one, tracking it in currentFragment.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.fragment.ClubSearchClubFragment;
import com.jalvavio.platform.fragment.ClubSearchRaceFragment;
import com.jalvavio.platform.fragment.GameUserFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.CustomEditText;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ClubSearchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener {

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_cancel)
    private TextView title_bar_cancel;
    @ViewInject(R.id.club_search_edit_text)
    private CustomEditText club_search_edit_text;
    @ViewInject(R.id.find_club_rg)
    private RadioGroup find_club_rg;
    @ViewInject(R.id.find_club_race_bt)
    private RadioButton find_club_race_bt;
    @ViewInject(R.id.find_club_club_bt)
    private RadioButton find_club_club_bt;
    @ViewInject(R.id.find_club_user_bt)
    private RadioButton find_club_user_bt;

    //初始显示搜索页面
    @ViewInject(R.id.find_game_club_search_rll)
    private RelativeLayout find_game_club_search_rll;
    //点击搜索按钮之后显示搜索结果
    @ViewInject(R.id.find_game_club_search_rl)
    private RelativeLayout find_game_club_search_rl;

    //搜索竞赛Fragment
    private ClubSearchRaceFragment mClubSearchRaceFragment;
    //搜索关注亲友圈Fragment
    private ClubSearchClubFragment mClubSearchClubFragment;
    /**
     * The fragment setFragment last showed; compared by identity to skip a transaction when the
     * same fragment is requested again.
     */
    private Fragment currentFragment;
    //上一次搜索创建的Fragment
    private Fragment searchFragment;
    //搜索关注用户
    private GameUserFragment mGameUserFragment;
    //搜索关键字
    private String searchWord = "";
    //标记当前搜索类型
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_search);
        // Injection must follow setContentView and precede setStatusBar and initView, which use
        // the injected views.
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        initView();
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {

    }

    private void initView() {
        club_search_edit_text.setOnEditorActionListener(this);
        title_bar_cancel.setOnClickListener(this);
        find_club_rg.setOnCheckedChangeListener(this);
        //设置默认显示
        setGoneView();
        if (mClubSearchRaceFragment == null) {
            // Built with the empty searchWord, since no search has been made yet.
            mClubSearchRaceFragment = new ClubSearchRaceFragment(searchWord);
        }
        if (mClubSearchClubFragment == null) {
            mClubSearchClubFragment = new ClubSearchClubFragment(searchWord, 6);
        }
        if (mGameUserFragment == null) {
            mGameUserFragment = new GameUserFragment();
        }
        // The race placeholder is added to the results container now, while that container is
        // still hidden.
        setFragment(mClubSearchRaceFragment);

        //监听输入框内容，禁止表情，切换取消/搜索按钮文字
        club_search_edit_text.addTextChangedListener(new TextWatcher() {
            //输入前内容
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //输入时内容
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole text on every change, so the toast repeats on each edit while
                // an emoji remains.
                if (Utils.isEmojiCharacter(s.toString())){
                    Toast.makeText(ClubSearchActivity.this.getContext(), ClubSearchActivity.this.getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
                }

            }

            //输入后内容
            @Override
            public void afterTextChanged(Editable s) {
                // The label switches to search text whenever non-blank text is present; onClick
                // relies on the same trimmed check to decide between searching and closing.
                if (!club_search_edit_text.getText().toString().trim().equals("")) {
                    title_bar_cancel.setText("搜索");
                }else{
                    title_bar_cancel.setText("取消");
                }
            }
        });
        // Matches the race fragment shown above, so the first search builds a race result
        // fragment.
        tag = "dynamicRecommendGameFragment";
    }

    //设置默认界面
    private void setGoneView() {
        find_club_rg.setVisibility(View.GONE);
        find_game_club_search_rl.setVisibility(View.GONE);
        find_game_club_search_rll.setVisibility(View.VISIBLE);
    }

    //设置点击搜索后界面
    private void setShowView() {
        find_club_rg.setVisibility(View.VISIBLE);
        find_game_club_search_rl.setVisibility(View.VISIBLE);
        find_game_club_search_rll.setVisibility(View.GONE);
    }

    //设置加载进来的Fragment
    public void setFragment(Fragment fragment) {
        // Asking for the fragment already shown does nothing, so no transaction is committed.
        if (currentFragment != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            //判断当前页面是否存在
            if (currentFragment != null) {
                // Hidden rather than removed, so the placeholders stay attached and keep their
                // state.
                fragmentTransaction.hide(currentFragment);
            }
            //判断fragment添加到view中
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.find_game_club_search_rl, fragment);
            }
            currentFragment = fragment;
            //提交事务
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //切换搜索类型
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the current box text trimmed, not searchWord, so an edited but unsubmitted query is
        // searched when the type changes.
        String text = club_search_edit_text.getText().toString().trim();
        switch (checkedId) {
            case R.id.find_club_race_bt: //竞赛
                if (mClubSearchRaceFragment == null) {
                    mClubSearchRaceFragment = new ClubSearchRaceFragment(searchWord);
                }
                // Shows the type's placeholder briefly; setTagFragment right after replaces it
                // with a fresh result fragment.
                setFragment(mClubSearchRaceFragment);
                tag = "dynamicRecommendGameFragment";
                setTagFragment(text);
                break;
            case R.id.find_club_club_bt://亲友圈
                if (mClubSearchClubFragment == null) {
                    mClubSearchClubFragment = new ClubSearchClubFragment(searchWord, 6);
                }
                setFragment(mClubSearchClubFragment);
                tag = "mDynamicRecommendClubFragment";
                setTagFragment(text);
                break;
            case R.id.find_club_user_bt://关注用户
                if (mGameUserFragment == null) {
                    mGameUserFragment = new GameUserFragment();
                }
                setFragment(mGameUserFragment);
                tag = "mGameUserFragment";
                setTagFragment(text);
                break;
        }
    }

    //开启时进行统计
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause below to mark the page session for Umeng analytics.
        MobclickAgent.onResume(this);
    }

    //结束时进行统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //返回键监听
    @Override
    public void onBackPressed() {
        // Plays the right_out exit animation when the page closes.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    //点击键盘上搜索后
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Accepts the keyboard search action or a hardware Enter key; blank text is ignored but
        // still consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Stored untrimmed: "  ab " is searched as "  ab ", while the title button path
            // searches "ab".
            searchWord = club_search_edit_text.getText().toString();
            if (!TextUtils.isEmpty(searchWord.trim())) {
                if (Utils.isEmojiCharacter(searchWord.trim())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
                    // The keyboard is hidden on both branches, but only the second shows results.
                    Utils.hideSoftInput(this, club_search_edit_text);
                } else {
                    Utils.hideSoftInput(this, club_search_edit_text);
                    setShowView();
                    //进行搜索
                    setTagFragment(searchWord);
                }
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_cancel:
                // Trimmed text decides the action: empty closes the page, otherwise the trimmed
                // text is searched.
                String cancel = club_search_edit_text.getText().toString().trim();
                if (cancel.equals("")) { //点击取消退出此界面
                    finish();
                    overridePendingTransition(0, R.anim.right_out);

                } else { //判断搜索的字符是否含有emoji表情

                    if (Utils.isEmojiCharacter(cancel.trim())) {
                        Toast.makeText(getContext(), getResources().getString(R.string.can_not_input_emoji), Toast.LENGTH_SHORT).show();
                        Utils.hideSoftInput(this, club_search_edit_text);
                    } else {
                        Utils.hideSoftInput(this, club_search_edit_text);
                        setShowView();
                        //进行搜索
                        setTagFragment(cancel);

                    }
                }
                break;

        }
    }

    //根据Fragment的不同进行刷新，传过去的是搜索框的字符
    private void setTagFragment(String search) {
        // Each call adds a new fragment instance and removes the one the previous search added. The
        // instances in the fields above are not replaced.
        if ("dynamicRecommendGameFragment".equals(tag)) {
            // Each search makes a new instance through newFragment; the placeholder fields are not
            // updated.
            ClubSearchRaceFragment fragment = ClubSearchRaceFragment.newFragment(search);
            showSearchFragment(fragment);
        } else if ("mDynamicRecommendClubFragment".equals(tag)) {
            ClubSearchClubFragment fragment = ClubSearchClubFragment.newFragment(search);
            showSearchFragment(fragment);

        } else if ("mGameUserFragment".equals(tag)) {
            GameUserFragment fragment = GameUserFragment.newFragment(search);
            showSearchFragment(fragment);
        }
    }

    //显示新的搜索结果，并移除上一次搜索的Fragment
    private void showSearchFragment(Fragment fragment) {
        // Captured before the swap, since searchFragment is overwritten below.
        Fragment previous = searchFragment;
        // Shows the new fragment and hides whatever was current, either a placeholder or the last
        // result fragment.
        setFragment(fragment);
        searchFragment = fragment;
        // The old result fragment is removed in its own transaction after the new one is shown;
        // the guard keeps a fragment from removing itself.
        if (previous != null && previous != fragment) {
            getSupportFragmentManager().beginTransaction().remove(previous).commitAllowingStateLoss();
        }
    }
}
