/*
 * Hosts two question-list fragments for a class, one with all questions and one with only essence
 * questions, and switches between them from two title buttons. init sets the status bar, then
 * reads classId, classType and chapterId from the intent, falling back to the stored user's
 * classId. It then builds both fragments and shows the "all" one first. A switch hides the current
 * fragment and shows or adds the target, so each fragment is added once and keeps its state. A
 * send button opens the question-sending screen with the same class and chapter values.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.fragment.AnsweringAllFragment;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

public class AnswerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Tracks which fragment is meant to be shown; onClick also passes it as the first constructor
	 * argument when it builds a fragment.
	 */
	private int isEssence=0;  //0-所有问题，1-精华问题
	private AnsweringAllFragment answeringAllFragment;
	private AnsweringAllFragment answeringEssenceFragment;
	private String classId;
	private int classType=1;
	private String chapterId="";
	private User user;
    /**
     * Fragment now visible in details_container; setFragment compares against it to skip a
     * transaction that would change nothing.
     */
    private Fragment currentFragment;

	@ViewInject(R.id.question_title)
	private RelativeLayout titleBar;
	@ViewInject(R.id.question_jinghua_btn)
	private RadioButton essenceBtn;// 精华
	@ViewInject(R.id.question_all_btn)
	private RadioButton allBtn;// 全部
	@ViewInject(R.id.question_title_back)
	private ImageView ivBack;
	@ViewInject(R.id.question_send_btn)//发送问题
	private Button btnSendQuestion;
	@ViewInject(R.id.question_title)
	RelativeLayout question_title;
	@ViewInject(R.id.details_container)
	RelativeLayout rl_layout;

	@Override
	public int layoutID() {
		return R.layout.answering_question;
	}

	@Override
	public void init() {
		Utils.setStatusBar(this,R.color.primary_red,this.titleBar);
		initView();
		initData();
		setOnClickListeners();
		initFragment();
	}

	/**
	 * Must run before initFragment, because the fragments are built with classId, classType and
	 * chapterId.
	 */
	public void initData() {
		user=MyDbUtils.getUser();
		if(!TextUtils.isEmpty(getIntent().getStringExtra("classId"))){
				classId=getIntent().getStringExtra("classId");
		}else{
			// With no classId extra, or an empty one, the logged-in user's class is used.
			classId=user.classId;
		}
		if (!TextUtils.isEmpty(getIntent().getIntExtra("classType",1)+"") ){
			classType=getIntent().getIntExtra("classType",1);
		}
		// chapterId stays "" when no extra is given, so the fragments and the send screen never
		// receive null from this field.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("chapterId"))){
			chapterId=getIntent().getStringExtra("chapterId");
		}
	}

	public void initView() {
		Utils.setStatusBar(this,R.color.primary_red,this.question_title);
	}
    private void initFragment(){
        if (answeringAllFragment == null) {
            answeringAllFragment = new AnsweringAllFragment(0,classId,classType,chapterId);
        }
        if (answeringEssenceFragment == null) {
            answeringEssenceFragment = new AnsweringAllFragment(1,classId,classType,chapterId);
        }
        setFragment(answeringAllFragment);
    }
    /**
     * Example: on the first switch from "all" to "essence", the transaction hides "all" and adds
     * "essence". Switching back hides "essence" and only shows "all" again, since it is already
     * added. Choosing the fragment already on screen does nothing.
     */
    public void setFragment(Fragment fragment) {
        if (currentFragment!=fragment){
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            if (currentFragment!=null){
                fragmentTransaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.details_container, fragment);
            }
            currentFragment=fragment;
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved; the transaction may then be lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    private void setOnClickListeners(){
		allBtn.setOnClickListener(this);
		essenceBtn.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btnSendQuestion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_title_back:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		case R.id.question_all_btn:// 全部
			allBtn.setBackgroundResource(R.drawable.public_title_radio_left_selector);
			essenceBtn.setBackgroundResource(R.drawable.public_title_radio_right_selector);
			isEssence = 0;
			// initFragment normally builds both fragments already; this check creates one only if
			// it is still null.
			if (answeringAllFragment == null) {
                answeringAllFragment = new AnsweringAllFragment(isEssence,classId,classType,chapterId);
            }
            setFragment(answeringAllFragment);
			break;

		case R.id.question_jinghua_btn:// 精华
			allBtn.setBackgroundResource(R.drawable.public_title_radio_left_selector);
			essenceBtn.setBackgroundResource(R.drawable.public_title_radio_right_selector);
			isEssence = 1;
			if (answeringEssenceFragment == null) {
                answeringEssenceFragment = new AnsweringAllFragment(isEssence,classId,classType,chapterId);
            }
            setFragment(answeringEssenceFragment);
			break;
		case R.id.question_send_btn:// 发送问题
		{
			Intent intent = new Intent(this.getApplicationContext(), QuestionSendActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("classType", classType);
			intent.putExtra("chapterId", chapterId);
			this.startActivity(intent);
			overridePendingTransition(R.anim.right_in, 0);
		}
			break;

		default:
			break;
		}
	}

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }
}
