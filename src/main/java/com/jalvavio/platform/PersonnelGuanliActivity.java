/*
 * Member-management screen for one class. It lists the members page by page and shows the total
 * count. From it a teacher can change a member's certification status, remove them from the class,
 * open their score records, or move on to the search and invitation screens. Every list load goes
 * through onRefresh or onLoadMore into requestUserData, and all replies arrive in
 * successfulResponse keyed by action name. A row tap stores the chosen member in users; the action
 * sheet, the removal confirmation and both submit requests all read that field, so it must be set
 * first.
 */
package com.jalvavio.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:人员管理界面
 */

public class PersonnelGuanliActivity extends BaseActivity implements XListView.IXListViewListener, ReloadCallback, ResponseListener, OnRecycleItemClickListener {
    @ViewInject(R.id.personnel_guanli_xListView)
    private XListView xListView;
    @ViewInject(R.id.personnel_guanli_title_bar)
    private RelativeLayout personnel_guanli_title_bar;
    private PersonnelGuanliAdapter personnelGuanliAdapter;
    private MyHttpUtils httpUtils;
    private int start = 0;
    private int direction = 0;
    @ViewInject(R.id.personnel_guanli_title_bar_search)
    private ImageView ivSearch;
    @ViewInject(R.id.personnel_guanli_title_bar_btn_back)
    private ImageButton ivBack;
    @ViewInject(R.id.personnel_guanli_bottom_btnInvitation)
    private Button btnInvitation;
    @ViewInject(R.id.personnel_guanli_bottom_tvCount)
    private TextView tvMemberNum;

    private ArrayList<Object> userList = new ArrayList<>();

    private Dialog dialog1;
    private String searchWord;
    @ViewInject(R.id.class_guanli_dialog_cancle)
    private TextView btnCancel;
    @ViewInject(R.id.class_guanli_dialog_yes)
    private TextView btnSure;
    @ViewInject(R.id.class_guanli_dialog_text)
    private TextView tvDialogMsg;

    private int classType;
    private String classId;
    private User user;
    /**
     * Used only by certification requests; the removal request sends its own fixed actionType of 2
     * and leaves this field alone.
     */
    private int actionType=-1;  //1-添加认证资格；2-取消认证资格；3-申请官方证书
    /**
     * Set to the chosen member's userId just before submitCert, which sends it as the target of
     * the request.
     */
    private String certObjectId;
    /**
     * Member from the most recently tapped row; it stays null until onItemClick runs.
     */
    private User users;

    @Override
    public int layoutID() {
        return R.layout.activity_personnel_guanli;
    }

    @Override
    public void init() {
        loading();
        initData();
        initView();
        setClickListeners();
    }

    private void initData() {
        user = MyDbUtils.getUser();
        classId = getIntent().getStringExtra("classId");
        // When the caller gives no class id, this falls back to the logged-in user's own class, so
        // the screen also works when opened without extras.
        if (TextUtils.isEmpty(classId)) {
            classId = user.getClassId();
        }
        classType = getIntent().getIntExtra("classType", 1);
    }

    private void setClickListeners() {
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        xListView.setXListViewListener(this);
        btnInvitation.setOnClickListener(this);
    }

    private void initView() {
        Utils.setStatusBar(this, R.color.primary_red, personnel_guanli_title_bar);
        personnelGuanliAdapter = new PersonnelGuanliAdapter(mActivity, userList, this);
        xListView.setAdapter(personnelGuanliAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every return to this screen, for example after search or invitation,
        // reloading from the first page.
        onRefresh();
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
            // The search word is always empty and hasQualification always -1 here, so this list is
            // never narrowed by a keyword; searching happens on PersonnelSearchActivity.
            requestParam.put("searchWord","");
            requestParam.put("inquireType", 3);
            requestParam.put("hasQualification",-1);
            requestParam.put("start", start);
            requestParam.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getUsersForMobile", requestParam);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personnel_guanli_title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.personnel_guanli_title_bar_search:
                Intent intent5 = new Intent();
                intent5.putExtra("classId",classId);
                intent5.putExtra("classType",classType);
                // Passes on the resolved classId, which may be the user's own class rather than an
                // intent extra.
                intent5.setClass(getApplicationContext(), PersonnelSearchActivity.class);
                startActivity(intent5);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            case R.id.personnel_guanli_bottom_btnInvitation:
                Intent intent = new Intent();
                intent.putExtra("classId",classId);
                intent.putExtra("classType",classType);
                intent.setClass(getApplicationContext(), PersonnelInvitationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
            // These two ids belong to the removal dialog's buttons, which showRequestDialog wires
            // to this same handler.
            case R.id.class_guanli_dialog_cancle:
                dialog1.cancel();
                break;
            case R.id.class_guanli_dialog_yes:
                // The removal request goes out before the dialog closes; the member leaves the
                // list only when the reply triggers onRefresh.
                requestSubmitTeacherOperationData();
                dialog1.cancel();
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getUsersForMobile":
                success();
                // The total comes from returnCount in the reply rather than from the loaded rows,
                // so it shows the full class size even when only ten rows are on screen.
                tvMemberNum.setText("全员 "+jsonObject.get("returnCount").getAsInt());
                refreshUI(xListView, personnelGuanliAdapter, userList, direction, jsonObject, User.class, "users");
                break;
            case "submitCertRequestForMobile":
                // The list reloads from the first page before the toast; actionType 1 (adding a
                // qualification) reloads without showing any message.
                onRefresh();
                if(actionType == 2){
                    Toast.makeText(getApplicationContext(),"取消认证资格成功",Toast.LENGTH_SHORT).show();
                }else if (actionType ==3){
                    Toast.makeText(getApplicationContext(),"已提交申请",Toast.LENGTH_SHORT).show();
                }


                break;
            case "submitTeacherOperationForMobile":
                onRefresh();
                Toast.makeText(getApplicationContext(),"移出班级成功",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        error(this);
        // After a network error the list is hidden, on top of the shared error handling.
        xListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void failResponse(String action, JsonObject response) {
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
        // The next offset is the number of rows already loaded, for example 10 after the first
        // page.
        start = userList.size();
        requestUserData();
    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        // Stored before the switch so that the dialogs and requests started later act on this
        // member.
        users = (User) object;
        switch (view.getId()) {
            case R.id.item_personnel_guanli_ll:
                showDialog();
                break;
            case R.id.personnel_guanli_bottom_btnScore:
                Intent intent = new Intent();
                // Uses the classId stored on the member's own record, not this screen's classId.
                intent.putExtra("memberId",users.userId);
                intent.putExtra("classId",users.classId);
                intent.setClass(getApplicationContext(), RecordDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, 0);
                break;
        }

    }

    //移出班级网络请求
    private void requestSubmitTeacherOperationData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("classId",classId);
            requestParam.put("classType",classType);
            requestParam.put("studentId",users.userId);
            // actionType 2 here means removal from the class; it has nothing to do with the
            // certification actionType field.
            requestParam.put("actionType",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitTeacherOperationForMobile", requestParam);
    }

    //认证资格相关请求
    public void submitCert(){
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("certObjectId",certObjectId);
            // Sends 1, 2 or 3 as chosen in showDialog; successfulResponse reads the same field to
            // pick its toast.
            requestParam.put("actionType",actionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("submitCertRequestForMobile", requestParam);
    }

    //移出班级的Dialog
    public void showRequestDialog() {
        // The dialog is built once and then reused; the @ViewInject fields for its ids are
        // reassigned here to the views found in the dialog layout.
        if (dialog1 == null) {
            dialog1 = new Dialog(this, R.style.Theme_CustomGameDialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.layout_class_guanli_dialog, null);
            btnCancel = (TextView) dialogView.findViewById(R.id.class_guanli_dialog_cancle);
            btnSure = (TextView) dialogView.findViewById(R.id.class_guanli_dialog_yes);
            tvDialogMsg = (TextView) dialogView.findViewById(R.id.class_guanli_dialog_text);
            btnSure.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            dialog1.setContentView(dialogView);
        }
        dialog1.show();
        // The text is set on every call, after show, so the reused dialog always names the
        // currently selected member.
        tvDialogMsg.setText("确定将"+users.realName+"移出本班?");
    }

    public void showDialog() {
        // The switch below depends on this order: positions 0 to 2 submit certification requests
        // and position 3 opens the removal confirmation.
        String[] stringItems = new String[]{"添加认证资格", "取消认证资格", "申请官方证书", "移出班级"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Adding is allowed only when hasQualification is not 1; cancelling and
                        // applying for a certificate below require it to be 1. Otherwise a toast
                        // explains and nothing is sent.
                        if(users.hasQualification != 1){
                            actionType = 1;
                            certObjectId = users.userId;
                            submitCert();
                        }else{
                            Toast.makeText(getApplicationContext(),"已具备认证资格",Toast.LENGTH_SHORT).show();
                        }


                        break;
                    case 1:
                        if(users.hasQualification == 1){
                            actionType = 2;
                            certObjectId = users.userId;
                            submitCert();
                        }else{
                            Toast.makeText(getApplicationContext(),"该同学不具备认证资格",Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 2:
                        if(users.hasQualification == 1){
                            actionType = 3;
                            certObjectId = users.userId;
                            submitCert();
                        }else{
                            Toast.makeText(getApplicationContext(),"该同学不具备认证资格",Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 3:
                        showRequestDialog();
                        break;
                }
                // The sheet closes after any choice, including those rejected with a toast.
                dialog.cancel();
            }
        });
    }

    @Override
    public void reload() {
        // Retries with the current start and direction.
        requestUserData();
    }
}
