/*
 * Hosts a game event's screen with four tabbed fragments: information, competition, arena and
 * chat. They share one container and are switched by a radio group. onCreate sets the layout and
 * injects the views itself; initView then reads the title, event id and game id from the Intent,
 * creates every fragment up front and shows the information tab. Each switch goes through
 * setFragment, which hides the current fragment and shows or adds the next one, so a fragment is
 * added once and then kept. currentFragment is the shared state that tracks which fragment is on
 * screen.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.fragment.ChatFragment;
import com.jalvavio.platform.fragment.GameCompetitionFragment;
import com.jalvavio.platform.fragment.GameInformationFragment;
import com.jalvavio.platform.fragment.GameRaceFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class RaceActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.find_game_chat_radio_btn)
	private RadioButton find_game_chat_radio_btn;

    @ViewInject(R.id.find_game_competition_radio_btn)
    private RadioButton find_game_competition_radio_btn;

    @ViewInject(R.id.find_game_information_radio_btn)
    public RadioButton find_game_information_radio_btn;

	@ViewInject(R.id.find_game_race_radio_btn)
    private RadioButton find_game_race_radio_btn;

	@ViewInject(R.id.find_game_race_radio_group)
    private RadioGroup find_game_race_radio_group;

	@ViewInject(R.id.find_search_bt)
	private Button find_search_bt;

	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;

	@ViewInject(R.id.title_bar_btn_back)
	private ImageButton title_bar_back;

	@ViewInject(R.id.title_bar_title)
	private TextView title;

	@ViewInject(R.id.fin_game_race_container)
	private RelativeLayout fin_game_race_container;

	private GameCompetitionFragment gameCompetitionFragment;

	private GameInformationFragment gameInformationFragment;

	private ChatFragment chatFragment;

	private GameRaceFragment gameRaceFragment;

	private Fragment currentFragment;

	private String title_text;

	private String gameEventId;

	private String gameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_race);
		// Views must be injected before initView runs, because it uses them directly.
		ViewUtils.inject(this);
		Utils.setStatusBar(this);

		initView();
	}

	@Override
	public int layoutID() {
		// The layout comes from setContentView in onCreate, so this returns 0 and init is left
		// empty.
		return 0;
	}

	@Override
	public void init() {

	}

	private void initView() {
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title");
		gameEventId=intent.getStringExtra("gameEventId");
		gameId=intent.getStringExtra("gameId");
		title_bar_back.setOnClickListener(this);
		title.setText(title_text);
		// The listener is set before any radio button is checked below, so the setChecked calls in
		// this class go through onCheckedChanged.
		find_game_race_radio_group.setOnCheckedChangeListener(this);
		if(chatFragment==null){
			chatFragment=new ChatFragment(gameEventId);
		}
		if(gameCompetitionFragment==null){
			gameCompetitionFragment = new GameCompetitionFragment(gameEventId,title_text,gameId);
		}
		if(gameInformationFragment==null){
			gameInformationFragment=new GameInformationFragment(gameEventId);
		}
		if(gameRaceFragment==null){
			gameRaceFragment=new GameRaceFragment("竞技场",gameEventId);
		}

		// When the "competition" extra equals "competition", the information fragment is added
		// first; checking the competition button then fires onCheckedChanged, which switches to
		// the competition fragment. Any other value, or no extra, leaves the information tab
		// showing.
		if (getIntent() != null && "competition".equals(getIntent().getStringExtra("competition")))
		{
            setFragment(gameInformationFragment);
            find_game_competition_radio_btn.setChecked(true);
		}
		else
		{
			setFragment(gameInformationFragment);
		}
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

	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, finish and the right_out exit animation give the same
		// exit as the title bar's back button.
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	/**
	 * 切换Fragment
	 * @param to
	 */
	public void setFragment(Fragment to) {
		// Choosing the fragment already on screen does nothing, so no empty transaction is
		// committed.
		if(currentFragment!=to){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (currentFragment != null) {
				// Hiding instead of removing keeps the previous fragment and its views for when
				// its tab is picked again.
				ft.hide(currentFragment);
			}
			if (to.isAdded()) {
				ft.show(to);
			} else {
				ft.add(R.id.fin_game_race_container, to);
			}
			currentFragment = to;
			// Allowing state loss lets a switch go through even after the activity's state has
			// been saved, but that change is then not restored with the saved state.
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.find_game_information_radio_btn:
                // The fragments are normally created already in initView; these checks build one
                // only if the field is still null.
                if(gameInformationFragment==null){
                    gameInformationFragment=new GameInformationFragment(gameEventId);
                }
                setFragment(gameInformationFragment);
			break;
			case R.id.find_game_race_radio_btn://竞技场
				if(gameRaceFragment==null){
					gameRaceFragment=new GameRaceFragment("竞技场",gameEventId);
				}
				setFragment(gameRaceFragment);
			break;

            case R.id.find_game_competition_radio_btn:
                if(gameCompetitionFragment==null){
                    gameCompetitionFragment = new GameCompetitionFragment(gameEventId,title_text,gameId);
                }
                setFragment(gameCompetitionFragment);
                break;
			case R.id.find_game_chat_radio_btn://讨论
				if(chatFragment==null){
					chatFragment=new ChatFragment(gameEventId);
				}
				setFragment(chatFragment);
			break;
		}
	}

	public void goGameRace(){
		// Replaces the arena fragment with one built with extra arguments, shows it, then checks
		// the arena button. The onCheckedChanged call this triggers finds gameRaceFragment already
		// current, so setFragment does nothing more.
		gameRaceFragment=new GameRaceFragment("竞技场",gameEventId,2,2,1);
		setFragment(gameRaceFragment);
		find_game_race_radio_btn.setChecked(true);
	}
}
