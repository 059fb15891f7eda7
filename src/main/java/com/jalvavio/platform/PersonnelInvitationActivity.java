/*
 * Lets a teacher search the users of their school and invite one of them into a class. The class
 * id and type come from the launching intent. data() loads the first page with an empty keyword,
 * and the keyboard's search action stores the typed text and reloads from the top. Tapping a row's
 * state view stores that user in myUser and opens a confirmation dialog, whose confirm button
 * sends the invitation. A successful invitation closes this screen and returns to the management
 * screen, whose onResume reloads its own list.
 */
package com.jalvavio.platform;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.PersonnelInvitationAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:邀请人员加入班级
 */
public class PersonnelInvitationActivity extends BaseActivity implements OnRecycleItemClickListener,
        XListView.IXListViewListener,
        ReloadCallback,
        ResponseListener,
        TextView.OnEditorActionListener {

    //标题栏
    @ViewInject(R.id.search_btn_back)
    private Button btnBack;
    @ViewInject(R.id.search_title)
    private LinearLayout search_title;
    @ViewInject(R.id.search_iv_delete)
    private ImageView ivSearchCancle;
    @ViewInject(R.id.search_et_input)
    private EditText etSearch;

    private String classId;//班级编号
    private int classType;//班级类型

    /**
     * Kept until the next keyboard search; clearing the input field does not reset it, so later
     * pages and reloads still use the old keyword.
     */
    private String keyword = "";//查询内容
    private int start = 0;
    private int direction = 0;

    private MyHttpUtils httpUtils;
    private User user;

    @ViewInject(R.id.search_lv_tips)
    private XListView xListView;
    private PersonnelInvitationAdapter personnelInvitationAdapter;
    private ArrayList<Object> userList = new ArrayList<>();
    private ArrayList<User> userLoad = new ArrayList<>();

    //dialog
    @ViewInject(R.id.class_guanli_dialog_cancle)
    private TextView btnCancel;
    @ViewInject(R.id.class_guanli_dialog_yes)
    private TextView btnSure;
    @ViewInject(R.id.class_guanli_dialog_text)
    private TextView tvDialogMsg;
    private Dialog dialog;

    /**
     * Target of the pending invitation; it is set in onItemClick before the dialog shows and read
     * when confirm is pressed.
     */
    private User myUser;

    @Override
    public int layoutID() {
        return R.layout.question_searchview;
    }

    @Override
    public void init() {
        loading();
        classId = getIntent().getStringExtra("classId");
        classType = getIntent().getIntExtra("classType", 1);
        initView();
        initData();
    }

    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red, search_title);
        personnelInvitationAdapter = new PersonnelInvitationAdapter(mActivity, userList, this);
        xListView.setAdapter(personnelInvitationAdapter);
    }

    private void initData() {
        user = MyDbUtils.getUser();
        btnBack.setOnClickListener(this);
        ivSearchCancle.setOnClickListener(this);
        xListView.setXListViewListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    @Override
    public void data() {
        super.data();
        requestUserData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.class_guanli_dialog_cancle:
                dialog.cancel();
                personnelInvitationAdapter.setEmpty(false);
                break;
            case R.id.class_guanli_dialog_yes:
                dialog.cancel();
                // The dialog closes first and the invitation for myUser is sent afterwards.
                requestSubmitTeacherOperationData();
                break;
            case R.id.search_iv_delete:
                // Only empties the field; no new request is made until the search action fires.
                etSearch.clearAnimation();
                etSearch.setText("");
                break;
            case R.id.search_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    //邀请请求
    private void requestSubmitTeacherOperationData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId",classId);
            requestParam.put("classType",classType);
            // actionType 1 invites; the management screen sends 2 on the same action to remove a
            // member.
            requestParam.put("studentId",myUser.userId);
            requestParam.put("actionType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitTeacherOperationForMobile", requestParam);
    }


    private void requestUserData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId", classId);
            requestParam.put("classType", classType);
            // Limits the candidates to the logged-in user's school; inquireType 4 selects this
            // invitation search.
            requestParam.put("schoolId", user.schoolId);
            requestParam.put("inquireType", 4);
            requestParam.put("searchWord", keyword);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyBoard();
            // The search text is captured only here, so every later page and reload uses this
            // value.
            keyword = v.getText().toString();
            onRefresh();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        switch (view.getId()){
            // Only taps on the state view start an invitation; other row clicks are ignored.
            case R.id.item_personnel_invitation_state:
                myUser = (User) object;
                showCancelDialog();
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getUsersForMobile":
                // A refresh (direction 0) empties the list before refreshUI receives it, so
                // earlier search results are not kept; a load-more keeps them.
                if (direction == 0) {
                    userList.clear();
                    userList.addAll(userLoad);
                } else {
                    userList.addAll(userLoad);
                }
                refreshUI(xListView, personnelInvitationAdapter, userList, direction, jsonObject, User.class, "users");
                break;
            case "submitTeacherOperationForMobile":
                // A reload is issued just before finish(); the screen closes whatever that reply
                // turns out to be.
                requestUserData();

                showToast("邀请成功");
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this);
    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    public void showCancelDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Theme_CustomGameDialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.layout_class_guanli_dialog, null);
            btnCancel = (TextView) dialogView.findViewById(R.id.class_guanli_dialog_cancle);
            btnSure = (TextView) dialogView.findViewById(R.id.class_guanli_dialog_yes);
            tvDialogMsg = (TextView) dialogView.findViewById(R.id.class_guanli_dialog_text);
            btnSure.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            dialog.setContentView(dialogView);
            // Touching outside does not close the dialog; its cancel and confirm buttons do.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        // The message is set on every show, so the reused dialog names the current myUser.
        tvDialogMsg.setText("邀请"+myUser.realName+"同学加入我班");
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
        // For example, with 10 rows shown the next request asks from offset 10 with the same
        // keyword.
        start = userList.size();
        requestUserData();
    }

    @Override
    public void reload() {
        requestUserData();
    }
}
