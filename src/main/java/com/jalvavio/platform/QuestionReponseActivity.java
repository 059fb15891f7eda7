/*
 * Lets the user write an answer to one question and send it to the server. init reads the question
 * id, class id and class type from the launching Intent, opens the keyboard on the answer box and
 * wires the back and send buttons to onClick. Sending posts a submitAnswerForMobile request
 * through MyHttpUtils, with this activity as the ResponseListener. Only a success on that action
 * is handled, by closing the screen with a slide-out animation; the fail, error and re-login
 * callbacks do nothing.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionReponseActivity extends BaseActivity implements ResponseListener {
	
	@ViewInject(R.id.reponse_content)
	private EditText etReponse;
	// 发送
	@ViewInject(R.id.question_reponse_send)
	private TextView tvSend;
	// 返回
	@ViewInject(R.id.question_send_back)
	private ImageView ivBack;
	
	private MyHttpUtils httpUtils;
	
	private User user;
	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;
	
	private String questionId;
	
	private int classType;
	
	private String classId;
	
	
	public void setIntentValues()
	{
		Intent in=getIntent();
		questionId = in.getStringExtra("questionId");
		classId = in.getStringExtra("classId");
		// classType falls back to 1 when the Intent has no such extra.
		classType = in.getIntExtra("classType", 1);

	}

	@Override
	public int layoutID() {
		return R.layout.question_reponse;
	}

	@Override
	public void init() {
		Utils.setStatusBar(this, R.color.primary_red, title_bar);
		setIntentValues();
		
		if (user == null) {
			user = MyDbUtils.getUser();
		}
		
		classId = getIntent().getStringExtra("classId");
		
		questionId = getIntent().getStringExtra("questionId");
		showKeyBoard(etReponse);
		// The back button is looked up here by the question_reponse_back id, which is the id
		// onClick matches, so this assignment has to come before setClickListeners.
		ivBack = (ImageView) findViewById(R.id.question_reponse_back);
		tvSend = (TextView) findViewById(R.id.question_reponse_send);
		
		setClickListeners();

	}
	
	private void setClickListeners() {
		ivBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
	}
	
	private void requestSendReponseData() {
		// The HTTP helper is created on the first send and reused for later sends.
		if (httpUtils == null)
			httpUtils = new MyHttpUtils(this);
		
		if(user==null)
		{
			user = MyDbUtils.getUser();
		}

		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("questionId", questionId);
			requestParam.put("classId", classId);
			requestParam.put("classType", classType);
			// The answer is sent as typed, untrimmed, even though the checks in onClick look at
			// the trimmed form.
			requestParam.put("answerBodyText", etReponse.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitAnswerForMobile", requestParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_reponse_back:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		case R.id.question_reponse_send:
			// Blank or whitespace-only input shows a toast instead of sending; for example "   "
			// trims to "" and is rejected.
			if (!TextUtils.isEmpty(etReponse.getText().toString().trim())) {
				// Text that Utils.isEmojiCharacter flags is refused with a toast, and no request
				// is made.
				if (!Utils.isEmojiCharacter(etReponse.getText().toString().trim())) {//不能输入表情
					requestSendReponseData();
				}
				else {
					showToast("不能输入表情符号");
				}
				
			} else {
				showToast("回答不能为空");
			}
			break;

		}
	}
	

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action) {
		case "submitAnswerForMobile":
			// The screen closes only after the server confirms, so after a failed send the typed
			// answer stays on screen.
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;

		default:
			break;
		}

	}

	@Override
	public void reLoginResponse() {
		
	}
	@Override
	public void failResponse(String action, JsonObject response) {
		
	}

	@Override
	public void errorResponse(VolleyError error) {
		
	}

}
