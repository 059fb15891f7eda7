/*
 * Searches the members of one class by keyword and lets a teacher manage the member picked from
 * the results. data() sends the first getUsersForMobile query. Search, pull-to-refresh and
 * load-more call the same request with the shared keyword, start and direction fields. Every reply
 * comes back to successfulResponse, which tells the calls apart by their action name. Clicking an
 * item stores that member in users. That member is then the target of the action sheet, the
 * qualification requests, the removal dialog and the record-details screen. Any successful change
 * triggers onRefresh, so the list reloads from offset 0.
 */
package com.jalvavio.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PersonnelGuanliAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;
import com.jalvavio.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonnelSearchActivity extends BaseActivity implements
		XListView.IXListViewListener, ResponseListener, ReloadCallback ,OnRecycleItemClickListener,
		TextView.OnEditorActionListener {
	
	@ViewInject(R.id.search_title)
	private LinearLayout search_title;
	@ViewInject(R.id.search_btn_back)
	private Button btnBack;
	@ViewInject(R.id.search_et_input)
	private EditText search_et_input;
	@ViewInject(R.id.search_lv_tips)
	private XListView xListView;
	@ViewInject(R.id.search_iv_delete)
	private ImageView ivSearchDelete; 
	
	private MyHttpUtils httpUtils;
	private PersonnelGuanliAdapter mUserAdapter;
	/**
	 * Backs the adapter. It grows across load-more pages and is cleared when a first-page reply
	 * arrives.
	 */
	private ArrayList<Object> userList = new ArrayList<Object>(); // 存放查询数据的集合
	private List<User> userLoad = new ArrayList<User>(); // 接收json解析后的数据

	/**
	 * Row offset sent as "start". Load-more sets it to the number of rows already held, and
	 * refresh sets it to 0.
	 */
	private int start ;
	/**
	 * 0 marks a first-page request and 1 an appended page. successfulResponse reads it to choose
	 * between replacing and appending.
	 */
	private int direction;

	/**
	 * userId of the member chosen in the action sheet, sent by submitCert.
	 */
	private String certObjectId ;
	
	/**
	 * Sent as searchWord. It stays empty, matching every member, until a search is submitted.
	 */
	private String keyword;

	/**
	 * Field initializers have already run by the time this body executes, so these assignments
	 * restate the same defaults.
	 */
	public PersonnelSearchActivity() {
		start = 0;
		direction = 0;
		actionType = 0;
		keyword = "";
	}

	@Override
	public int layoutID() {
		return R.layout.question_searchview;
	}

	@Override
	public void init() {
		loading();
		// initData must run before initView, because initView hands the list the adapter that
		// initData creates.
		initData();
		initView();
		
	}

	@Override
	public void data() {
		super.data();
		requestUserData();
	}

	@SuppressWarnings("static-access")
	public void initView() {
		Utils.setStatusBar(this, R.color.primary_red, search_title);
		xListView.setXListViewListener(this);
		btnBack.setOnClickListener(this);
		search_et_input.setOnEditorActionListener(this);
		xListView.setAdapter(mUserAdapter);
	}

	public void initData() {
		user = MyDbUtils.getUser();
		classId =  getIntent().getStringExtra("classId");
		// classType falls back to 1 when the launching intent carries none.
		classType = getIntent().getIntExtra("classType",1);
		hasQualification = user.getHasQualification()+"";
		mUserAdapter = new PersonnelGuanliAdapter(mActivity, userList,this);
	}

	/**
	 * Asks for 10 rows from offset start. inquireType 3 and hasQualification -1 are fixed, so the
	 * hasQualification field is never sent.
	 */
	private void requestUserData() {
		if (httpUtils == null)
			httpUtils = new MyHttpUtils(this);
		if (user == null)
			user = MyDbUtils.getUser();
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("classId", classId);
			requestParam.put("classType", classType);
			requestParam.put("inquireType", 3);
			requestParam.put("searchWord", keyword);
			requestParam.put("start", start);
			requestParam.put("limit", 10);
			requestParam.put("hasQualification", -1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getUsersForMobile",
				requestParam);
	}
	
	/**
	 * Acts on users, so it only makes sense after an item click has set it. actionType 2 here is a
	 * literal, independent of the actionType field.
	 */
	private void requestSubmitTeacherOperationData() {
		if (httpUtils == null) this.httpUtils = new MyHttpUtils(this);
		if (user == null) user = MyDbUtils.getUser();
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("classId", classId);
			requestParam.put("classType", classType);
			requestParam.put("studentId", users.userId);
			requestParam.put("actionType", 2);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitTeacherOperationForMobile", requestParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These two ids belong to the removal dialog built in showRequestDialog. Confirming sends
		// the request first, then closes the dialog.
		case R.id.class_guanli_dialog_cancle:
			dialog1.cancel();
			break;
		case R.id.class_guanli_dialog_yes:
			requestSubmitTeacherOperationData();
			dialog1.cancel();
			break;
		case R.id.search_iv_delete:
			// Clears the search text when there is some. An already empty field only hides the
			// delete icon.
			if (search_et_input.getText().toString() != null&& !"".equals(search_et_input.getText().toString())) {
				ivSearchDelete.setVisibility(View.VISIBLE);
				search_et_input.setText("");
			} else {
				ivSearchDelete.setVisibility(View.GONE);
			}
			break;
		case R.id.search_btn_back:
			finish();
			overridePendingTransition(0, R.anim.right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		direction = 0;
		start = 0;
		requestUserData();
	}

	@Override
	public void onLoadMore() {
		direction = 1;
		// With 20 rows loaded, start becomes 20 and the next request asks for rows 20 to 29.
		start = userList.size();
		requestUserData();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
		// Only the keyboard's search action counts. The typed text becomes the keyword, and
		// onRefresh restarts paging at 0.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 隐藏软键盘
			hideKeyBoard();
			keyword = v.getText().toString();
			onRefresh();
		}
		// Returning false leaves the action unconsumed by this listener.
		return false;
	}
	
	private Dialog dialog1;
	private TextView btnCancel;
	private TextView btnSure;
	private TextView tvDialogMsg;
	private User user;
	private String classId;
    private int  classType;
    private String hasQualification;
    /**
     * Member from the last item click. showDialog, showRequestDialog and both submit methods read
     * it.
     */
    private User users;
    
    @Override
	public void onItemClick(View view, int Position, Object object) {
		users = (User)object;
		
	   switch (view.getId()) {

        // Tapping the row opens the management sheet. The score button opens that member's records
        // for the class stored on the member.
        case R.id.item_personnel_guanli_ll:
           showDialog();
            break;
        case R.id.personnel_guanli_bottom_btnScore:
            Intent intent=new Intent();
            intent.putExtra("memberId",users.userId);
            intent.putExtra("classId",users.classId);
            intent.setClass(getApplicationContext(), RecordDetailsActivity.class);
            startActivity(intent);

            break;

    }
		
	}
	/**
	 * Set to 1, 2 or 3 just before submitCert and read again in successfulResponse to pick the
	 * toast. A second request sent before the first reply changes which message shows.
	 */
	private int actionType = 0;
	
	public void submitCert() {
		if (httpUtils == null) this.httpUtils = new MyHttpUtils(this);
		if (user == null) user = MyDbUtils.getUser();
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("certObjectId", certObjectId);
			requestParam.put("actionType", actionType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitCertRequestForMobile", requestParam);
	}
    
	public void showRequestDialog() {
		// The dialog is built once, and later calls reuse it.
		if (dialog1 == null) {

			dialog1 = new Dialog(this, R.style.Theme_CustomGameDialog);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.layout_class_guanli_dialog, null);

			btnCancel = (TextView) layout
					.findViewById(R.id.class_guanli_dialog_cancle);
			btnSure = (TextView) layout
					.findViewById(R.id.class_guanli_dialog_yes);
			tvDialogMsg = (TextView) layout
					.findViewById(R.id.class_guanli_dialog_text);
			btnSure.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			dialog1.setContentView(layout);

		}
		dialog1.show();
        // The message is reset on every call because users may have changed since the last call.
        tvDialogMsg.setText("确定将"+users.realName+"移出入本班?");
	}

	public void showDialog() {
		String[] stringItems = { "添加认证资格", "取消认证资格", "申请官方证书", "移出班级" };
		final ActionSheetDialog dialog = new ActionSheetDialog(this,
				stringItems, null);
		dialog.isTitleShow(false).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions match the four labels. The first needs a member without qualification,
				// and the second and third need hasQualification == 1. Failed checks only show a
				// toast.
				switch (position) {
				case 0:
					if (users.hasQualification != 1) {
						actionType = 1;
						certObjectId = users.userId;
						submitCert();
					} else {
						Toast.makeText(getApplicationContext(), "已具备认证资格",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 1:
					if (users.hasQualification == 1) {
						actionType = 2;
						certObjectId = users.userId;
						submitCert();
					} else {
						Toast.makeText(getApplicationContext(), "该同学不具备认证资格",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:
					if (users.hasQualification == 1) {
						actionType = 3;
						certObjectId = users.userId;
						submitCert();
					} else {
						Toast.makeText(getApplicationContext(), "该同学不具备认证资格",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 3:
					showRequestDialog();
					break;
				}

				// The sheet closes after any choice, whether or not a request was sent.
				dialog.cancel();
			}
		});
	}

	@Override
	public void successfulResponse(String action, JsonObject jsonObject) {
		if ("getUsersForMobile".equals(action)) {
			// A first-page reply replaces the held rows, and a load-more reply appends to them.
			if (direction == 0) {
				userList.clear();
				userList.addAll(userLoad);
			} else {
				userList.addAll(userLoad);
			}
			refreshUI(xListView, mUserAdapter, userList, direction, jsonObject, User.class, "users");
		}else if ("submitCertRequestForMobile".equals(action)){
            // The list reloads from offset 0 with the current keyword, so the changed member shows
            // updated state.
            onRefresh();
			if (actionType == 1) {
				Toast.makeText(getApplicationContext(), "添加认证资格成功",
						Toast.LENGTH_SHORT).show();
			} else if (actionType == 2) {
				Toast.makeText(getApplicationContext(), "取消认证资格成功",
						Toast.LENGTH_SHORT).show();
			} else if (actionType == 3) {
				Toast.makeText(getApplicationContext(), "已提交申请",
						Toast.LENGTH_SHORT).show();
			}
		}else if("submitTeacherOperationForMobile".equals(action)){
			onRefresh();
			Toast.makeText(getApplicationContext(), "移出班级成功",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void reLoginResponse() {

	}

	@Override
	public void errorResponse(VolleyError error) {
			// The activity itself is passed as the ReloadCallback. reload() repeats the user query
			// with the current start, direction and keyword.
			error(this);
	}

	@Override
	public void failResponse(String action, JsonObject response) {

	}

	@Override
	public void reload() {
		requestUserData();
	}

}
