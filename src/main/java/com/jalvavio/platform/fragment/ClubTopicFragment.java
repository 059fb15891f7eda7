/*
 * Hosts two topic lists for one club and switches between them with a radio group. initView builds
 * each child once, with the club id and an inquireType of 1 for the hottest button or 2 for the
 * latest, then shows the hottest one. onCheckedChanged routes each later choice to setFragment,
 * which swaps the children in the child fragment manager.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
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

public class ClubTopicFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
	
	private View view;

	@ViewInject(R.id.club_topic_container)
	private RelativeLayout topic_container;
	@ViewInject(R.id.club_topic_radio_group)
	private RadioGroup radioGroup;
	@ViewInject(R.id.club_topic_hottest_radio_button)
	private RadioButton hottest_radio_button;
	@ViewInject(R.id.club_topic_latest_radio_button)
	private RadioButton latest_radio_button;
	
	private ClubTopicListFragment hottestTopicFragment;
	private ClubTopicListFragment latestTopicFragment;
	private String clubId;
	private Fragment currentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fragment_club_topic, container,false);
			ViewUtils.inject(this, view);
			getTransitiveData();
			initView();
		}
		return view;
	}
	
	private void getTransitiveData(){
		// Needs a "clubId" argument; both child lists are built with it.
		clubId = getArguments().getString("clubId");
	}
	
	private void initView(){
		radioGroup.setOnCheckedChangeListener(this);
		// Each child is made only if absent, so the same instances are reused on later switches.
		if(hottestTopicFragment == null){
			hottestTopicFragment = new ClubTopicListFragment();
			Bundle hottestBundle = new Bundle();
			hottestBundle.putString("clubId", clubId);
			hottestBundle.putInt("inquireType", 1);
			hottestTopicFragment.setArguments(hottestBundle);
		}
		if(latestTopicFragment == null){
			latestTopicFragment = new ClubTopicListFragment();
			Bundle latestBundle = new Bundle();
			latestBundle.putString("clubId", clubId);
			latestBundle.putInt("inquireType", 2);
			latestTopicFragment.setArguments(latestBundle);
		}
		setFragment(hottestTopicFragment);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.club_topic_hottest_radio_button:
			setFragment(hottestTopicFragment);
			break;
		case R.id.club_topic_latest_radio_button:
			setFragment(latestTopicFragment);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Hides the current child and shows the chosen one, or adds it on first use, so each list
	 * keeps its loaded rows instead of being rebuilt. Choosing the child already shown does
	 * nothing, and commitAllowingStateLoss lets the switch commit even after state has been saved.
	 */
	private void setFragment(Fragment fragment) {
		if (currentFragment != fragment) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			if (fragment.isAdded()) {
				transaction.show(fragment);
			} else {
				transaction.add(R.id.club_topic_container, fragment);
			}
			currentFragment = fragment;
			transaction.commitAllowingStateLoss();
		}
	}


}
