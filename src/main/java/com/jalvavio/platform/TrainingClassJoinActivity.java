/*
 * Shows one training class's details and lets the user join it. init reads the class id from the
 * launching intent and sends the detail request through MyHttpUtils. Both that request and the
 * join request report back through the ResponseListener callbacks, which branch on the action
 * name. For a paid class, the join button first asks for confirmation in an AlertView, whose
 * choice arrives in onItemClick. A successful join notifies the two fragments' static instances
 * when they exist, closes this screen and opens TrainingClassActivity for the same class.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.fragment.ClubDynamicFragment;
import com.jalvavio.platform.fragment.TrainingClassFragment;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingClassJoinActivity extends BaseActivity implements ResponseListener,OnItemClickListener {
    @ViewInject(R.id.back)
    private ImageButton back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.join)
    private Button join;
    @ViewInject(R.id.logo)
    private CircularImageView logo;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.coach_name)
    private TextView coachName;
    @ViewInject(R.id.flevel_account)
    private TextView flevelAccount;
    @ViewInject(R.id.desc)
    private TextView desc;
    @ViewInject(R.id.course_count)
    private TextView courseCount;
    @ViewInject(R.id.student_num)
    private TextView studentNum;
    // 训练班id
    private String classId;
    /**
     * Stays null until the detail response holds at least one class, and it is also set back to
     * null when that list is empty.
     */
    private Classes _class ;
    private JSONObject classRequest;
    private Gson gson = new Gson();
    /**
     * Created only inside joinClass, so errorResponse reads a null here as a failed detail request
     * rather than a failed join.
     */
    private SVProgressHUD joinLoading;
    private JSONObject joinRequest;
    @Override
    public int layoutID() {
        return R.layout.activity_training_class_join;
    }

    @Override
    public void before() {
        super.before();
    }

    @Override
    public void init() {
        Utils.setStatusBar(this);
        title.setText("培训班");
        back.setOnClickListener(this);
        // getStringExtra gives null when the launching intent has no "classId" extra, and that
        // null is then sent in both requests.
        classId = getIntent().getStringExtra("classId");
        requestData();
        join.setOnClickListener(this);
    }

    private void requestData() {
        classRequest = new JSONObject();
        try {
            classRequest.put("classId", classId);
            // The detail and join requests both send classType 2 for the same class id.
            classRequest.put("classType", 2);
            classRequest.put("inquireType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new MyHttpUtils(this).getDataByJSONObject("getClassesForMobile", classRequest);
    }

    private void joinClass(){
        joinLoading = new SVProgressHUD(TrainingClassJoinActivity.this);
        joinLoading.showWithStatus("正在加入...");
        joinRequest = new JSONObject();
        try {
            joinRequest.put("classId", classId);
            joinRequest.put("classType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new MyHttpUtils(this).getDataByJSONObject("joinClassForMobile", joinRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.join:
                // A needToPay of "1" marks a paid class: the dialog shows the fee followed by the
                // currency string, and the join waits for onItemClick.
                if(_class.needToPay.equals("1")){
                    new AlertView("提示", "加入培训班需要"+_class.fLevelAccount+getResources().getString(R.string.seen_tao_coin), "取消", null, new String[]{"立即加入"},
                            TrainingClassJoinActivity.this, AlertView.Style.Alert, this).show();
                }else {
                    joinClass();
                }
                // Disabled in both branches so repeated taps cannot send a second request. It is
                // enabled again on cancel, on failResponse, or on errorResponse once a join has
                // started.
                join.setClickable(false);
                break;
        }
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        if (action.equals("getClassesForMobile")) {
            // Only the first entry of the "classes" array is used. An empty array leaves _class
            // null and shows a toast instead of filling the views.
            _class = jsonObject.getAsJsonArray("classes").size() > 0
                    ? gson.fromJson(jsonObject.getAsJsonArray("classes").get(0), Classes.class) : null;
            if(_class != null){
                setData();
            }else {
                Toast.makeText(this,"未获取到培训班信息",Toast.LENGTH_SHORT).show();
            }
        }else if(action.equals("joinClassForMobile")){
            // The same HUD is dismissed and then reused to show the success status.
            joinLoading.dismiss();
            joinLoading.showSuccessWithStatus("加入成功");
            join.setVisibility(View.GONE);
            if (TrainingClassFragment.instance != null){
                TrainingClassFragment.instance.setClassJoin();
            }
            if (ClubDynamicFragment.instance != null){
                ClubDynamicFragment.instance.updateDynamicData(classId);
            }
            // finish only schedules closing, so the intent built after it still reads _class and
            // starts the class screen.
            finish();
            Intent intent = new Intent(TrainingClassJoinActivity.this,TrainingClassActivity.class);
            intent.putExtra("classId",classId);
            intent.putExtra("className",_class.getClassName());
            startActivity(intent);
        }
    }

    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {
        // A non-null joinLoading means a join was attempted, so the failure is reported as a
        // failed join and the button is enabled again.
        if (joinLoading != null) {
            joinLoading.dismiss();
            joinLoading.showErrorWithStatus("加入失败");
            join.setClickable(true);
        } else {
            Toast.makeText(this,"未获取到培训班信息",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failResponse(String action, JsonObject response) {
        // A failed detail request has no branch here, so it shows no message.
        if(action.equals("joinClassForMobile")){
            joinLoading.dismiss();
            joinLoading.showErrorWithStatus("加入失败");
            join.setClickable(true);
        }
    }

    private void setData(){
        new BitmapUtils(this).display(logo,_class.classLogoLink);
        name.setText(_class.className);
        coachName.setText(_class.teacherName);
        // The same "1" check as onClick. Free classes instead get a green background and the free
        // label.
        if(_class.needToPay.equals("1")){
            flevelAccount.setText(_class.fLevelAccount+getResources().getString(R.string.seen_tao_coin));
        }else{
            flevelAccount.setBackgroundColor(getResources().getColor(R.color.primary_green));
            flevelAccount.setText("免费");
        }
        desc.setText(_class.getClassDesc());
        // Joining with a string turns the count into text; passing the int alone would pick
        // setText's resource-id overload.
        courseCount.setText(""+_class.getClubCourseCount());
        studentNum.setText(_class.getStudentNum()+"人");
        // An already-joined class ("1") hides the join button; any other value shows it.
        if(_class.getHasJoinClass().equals("1")){
            join.setVisibility(View.GONE);
        }else {
            join.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onItemClick(Object o, int position) {
        // Any button other than cancel starts the join. Cancel only enables the button again,
        // which onClick had disabled.
        if(position != AlertView.CANCELPOSITION){
            joinClass();
        }else {
            join.setClickable(true);
        }
    }
}
