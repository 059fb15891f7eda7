/*
 * Lets the user post a new question, with a title and a body, for a class. init reads the class
 * id, class type and chapter id from the launching Intent and wires the send and back buttons.
 * Pressing send checks the body for emoji and posts submitQuestionForMobile through MyHttpUtils. A
 * successful reply shows a toast, returns RESULT_OK to the caller and closes the screen; the fail,
 * error and re-login callbacks do nothing.
 */
package com.jalvavio.platform;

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

public class QuestionSendActivity extends BaseActivity implements ResponseListener 
{

	private EditText etTitle;

	@ViewInject(R.id.question_send_back)
	ImageView ivBack;

	@ViewInject(R.id.question_send_send)
	TextView question_send_send;

	@ViewInject(R.id.question_title)
	EditText question_title;
	@ViewInject(R.id.question_content)
	EditText question_content;
	String title;

	private MyHttpUtils httpUtils;

	private User user;
	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;
	
	private String classId;
	
	private int classType=1;
	
	private String chapterId="";


	@Override
	public int layoutID() 
	{
		return R.layout.question_send;
	}

	@Override
	public void init() 
	{
		Utils.setStatusBar(this, R.color.primary_red, title_bar);
		
		if (user == null) 
		{
			user = MyDbUtils.getUser();
		}
		// The title is read from this question_send_title field, and its text is what gets sent as
		// questionTitle.
		etTitle = (EditText) findViewById(R.id.question_send_title);
		
		classId = getIntent().getStringExtra("classId");
		
		// classType becomes -1 when the Intent carries no value, replacing the field's initial 1.
		classType = getIntent().getIntExtra("classType", -1);
		
		// chapterId becomes null when the extra is missing, replacing the field's initial empty
		// string.
		chapterId = getIntent().getStringExtra("chapterId");

		question_send_send.setOnClickListener(this);
		ivBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_send_back:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		case R.id.question_send_send:
			// The title is trimmed and kept in a field so that requestSendQuestionData can read
			// it; only the body goes through the emoji check.
			title = etTitle.getText().toString().trim();
			if (!Utils.isEmojiCharacter(question_content.getText().toString())) {// 不能输入表情
				requestSendQuestionData();
			}
			else {
				showToast("不能输入表情符号");
			}
			break;

		}
	}

	private void requestSendQuestionData() 
	{
		if (httpUtils == null) {
			httpUtils = new MyHttpUtils(this);
		}
		if(user==null)
		{
			user = MyDbUtils.getUser();
		}

		JSONObject requestParam = new JSONObject();
		
		try{
			requestParam.put("classId", classId);
			requestParam.put("classType", classType);
			requestParam.put("chapterId", chapterId);
			requestParam.put("questionTitle", title);
			// The body is sent exactly as typed, without trimming.
			requestParam.put("questionBodyText", question_content.getText().toString());
		} 
		catch (JSONException e){
			e.printStackTrace();
		}
		
		httpUtils.getDataByJSONObject("submitQuestionForMobile", requestParam);
	}
	
	@Override
	public void successfulResponse(String action, JsonObject jsonObject) 
	{
		switch (action) 
		{
			case "submitQuestionForMobile":
				showToast("发布成功");
				// RESULT_OK tells an activity that started this one for a result that a question
				// was posted.
				setResult(RESULT_OK);
				finish();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void failResponse(String action, JsonObject response) {
		
	}

	@Override
	public void reLoginResponse() {
		
	}
	
	@Override
	public void errorResponse(VolleyError error) {
		
	}
}
