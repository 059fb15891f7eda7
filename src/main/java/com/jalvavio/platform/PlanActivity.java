/*
 * Shows a month calendar of class tasks, plus the task for the selected day with its sign-in
 * status. A ViewPager cycles three MonthView instances. On every page change all three shift one
 * month, and the tasks for the newly selected month are requested. The getTasksForMobile reply
 * replaces tasksList, marks the days that have tasks and fills the panel through setTodayStatus.
 * Signing in posts submitAttitudeForMobile with the taskId of the shown day, and on success the
 * tasks are fetched again to refresh counts and the button. monthView always points to the
 * instance under the current page, and every request reads its selected year and month.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.adapter.CalendarViewAdapter;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.Task;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;
import com.jalvavio.platform.view.calendar.MonthView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表页面
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener,
        MonthView.DateClickListener,ResponseListener {
	private static final String TAG = "MonthView";
	
	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton title_bar_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    @ViewInject(R.id.plan_calendar_left)
    private ImageButton calendar_left;
    @ViewInject(R.id.plan_calendar_right)
    private ImageButton calendar_right;
    @ViewInject(R.id.plan_calendar_month_text)
    private TextView calendar_month_text;
    @ViewInject(R.id.plan_calendar_year_text)
    private TextView calendar_year_text;
    @ViewInject(R.id.plan_calendar_view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.plan_task_text)
    private TextView task_text;
    @ViewInject(R.id.plan_target_text)
    private TextView target_text;
    @ViewInject(R.id.plan_bottom_number)
    private TextView number;
    @ViewInject(R.id.plan_bottom_look)
    private Button btn_look;
    @ViewInject(R.id.plan_bottom_sign_in)
    private Button btn_sign_in;
    @ViewInject(R.id.plan_task_layout)
    private LinearLayout task_layout;
    @ViewInject(R.id.plan_target_layout)
    private LinearLayout target_layout;
    @ViewInject(R.id.plan_empty_text)
    private TextView empty_text;
    @ViewInject(R.id.plan_bottom_layout)
    private RelativeLayout bottom_layout;

    private User user;

    /**
     * 552 % 3 is 0, so the starting page maps to views[0].
     */
    private int defaultItem = 552;
    /**
     * Last selected pager position. onPageSelected compares the new position with it to tell
     * forward moves from backward ones.
     */
    private int currentPosition = defaultItem;
    
    private MyHttpUtils httpUtils;
    private List<Task> tasksList = new ArrayList<Task>();
    private MonthView monthView;
    /**
     * Task of the last day setTodayStatus matched. It is not cleared when a day without a task is
     * chosen, but the sign-in bar is hidden then.
     */
    private String taskId;
    private SVProgressHUD loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
		initView();
		// initView must come first: setMonthView assigns monthView, which requestTasksData reads
		// for the year and month.
		requestTasksData();
		loading();
    }

    private void initView() {
    	title_bar_back.setOnClickListener(this);
        title.setText(getResources().getText(R.string.study_course_plan));
        calendar_left.setOnClickListener(this);
        calendar_right.setOnClickListener(this);
        btn_look.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
        setMonthView();
        loading = new SVProgressHUD(this);
    }

    /**
     * 日历界面开始
     */
    @SuppressWarnings("unchecked")
	private void setMonthView() {
        // Only three views exist. The adapter receives the array, and position % 3 picks the view
        // for any page.
        final MonthView[] views = new MonthView[3];
        for (int i = 0; i < views.length; i++) {
            views[i] = new MonthView(this);
            views[i].setTextView(calendar_month_text, calendar_year_text);
            views[i].setOnDateClick(this);
        }

        CalendarViewAdapter<MonthView> calendarViewAdapter = new CalendarViewAdapter<MonthView>(views);
        viewPager.setAdapter(calendarViewAdapter);
        viewPager.setCurrentItem(defaultItem);
        monthView = views[defaultItem % views.length];

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                monthView = views[position % views.length];
                // Example: moving from 552 to 553 calls onRightClick on all three views and makes
                // views[1] current. A move back calls onLeftClick on each view.
                if (position > currentPosition) {
                    for (MonthView view : views) {
                        view.onRightClick();
                    }
                } else if (position < currentPosition) {
                    for (MonthView view : views) {
                        view.onLeftClick();
                    }
                }
                currentPosition = position;
                // Each page change fetches only the newly shown month, because requests cover one
                // month.
                requestTasksData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_btn_back:
            finish();
    		overridePendingTransition(0, R.anim.right_out);
            break;
        case R.id.plan_calendar_left:
            // Arrows move the pager one page with animation, so onPageSelected does the month
            // shift and the fetch.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            break;
        case R.id.plan_calendar_right:
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            break;
        case R.id.plan_bottom_look:
            Intent intent = new Intent(this, AlreadySignInActivity.class);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
    		overridePendingTransition(R.anim.right_in, 0);
            break;
        case R.id.plan_bottom_sign_in:
            // The HUD shows "signing in" until successfulResponse or failResponse replaces it with
            // a result.
            submitAttitudeData();
            loading.showWithStatus("签到中");
            break;
        }
    }

    public void onDateClick() {
        // The month is zero-based in MonthView, which is why 1 is added here and in every request.
        Log.i(TAG, "onDateClick: " + monthView.getmSelYear() + "-" + (monthView.getmSelMonth() + 1) +  "-" + monthView.getmSelDay());
        setTodayStatus(monthView.getmSelDay());
    }
    
    /**
     * 日历界面结束
     */

	@Override
	public int layoutID() {
		// onCreate sets the layout and injects views itself, so these hooks return 0 and do
		// nothing.
		return 0;
	}

	@Override
	public void init() {
		
	}
	
	public void successfulResponse(String action, JsonObject jsonObject) {
		switch (action )
		{
		case "getTasksForMobile":
			success();
			// The list is rebuilt before the day marks and the panel, since both read tasksList.
			formatTasks(jsonObject);
			monthView.setDaysHasThingList(getDaysHasThing());
			setTodayStatus(monthView.getmSelDay());
			break;
		case "submitAttitudeForMobile":
			loading.showSuccessWithStatus("签到成功");
			// Re-fetching updates the signed count and turns the button into its signed state.
			requestTasksData();
			break;
		}
	}
	
	public void reLoginResponse() {
	}
	
	public void errorResponse(VolleyError error) {
		// The retry re-requests the current month and shows the loading view again. Any open
		// sign-in HUD is dismissed.
		error(new ReloadCallback() {
			@Override
			public void reload() {
				requestTasksData();
				loading();
			}
		});
		if (loading != null && loading.isShowing()) loading.dismiss();
	}
	
	public void failResponse(String action, JsonObject response) {
		switch(action){
		case "submitAttitudeForMobile":
			// Only sign-in failures get a message. A failed task fetch shows nothing here.
			loading.showErrorWithStatus("签到失败");
			break;
		}
	}
	
	private void requestTasksData() {
		if (httpUtils == null)
			this.httpUtils = new MyHttpUtils(this);
		if (user == null)
			user = MyDbUtils.getUser();
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("classId", user.getClassId());
			// Start and end use the same year and month, so the range is exactly the selected
			// month. March, index 2, is sent as 3 for both.
			requestParam.put("startYear", monthView.getmSelYear());
			requestParam.put("startMonth", monthView.getmSelMonth() + 1);
			requestParam.put("endYear", monthView.getmSelYear());
			requestParam.put("endMonth", monthView.getmSelMonth() + 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("getTasksForMobile", requestParam);
	}
	
	private void submitAttitudeData() {
		if (httpUtils == null)
			this.httpUtils = new MyHttpUtils(this);
		if (user == null)
			user = MyDbUtils.getUser();
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("attiMainType", 3);
			// taskId comes from the last setTodayStatus call, so this signs in to the task of the
			// selected day.
			requestParam.put("attiMainId", taskId);
			requestParam.put("platformModule", 1);
			requestParam.put("actionType", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.getDataByJSONObject("submitAttitudeForMobile", requestParam);
	}
	
	private List<Integer> getDaysHasThing() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < tasksList.size(); i++) {
			// Only tasks in the selected month count. Two tasks on one day add that day twice.
			if (tasksList.get(i).getTaskYear() == monthView.getmSelYear() && tasksList.get(i).getTaskMonth() == monthView.getmSelMonth() + 1) {
				list.add(tasksList.get(i).getTaskDay());
			}
		}
		return list;
	}
	
	/**
	 * Matches on the selected year, month and day, so tasks of another month are not shown.
	 * If several tasks share a day, the last one fills the panel and sets taskId.
	 */
	private void setTodayStatus(int day) {
		boolean hasthing = false;
		for (int i = 0; i < tasksList.size(); i++) {
			if (tasksList.get(i).getTaskDay() == day && tasksList.get(i).getTaskYear() == monthView.getmSelYear()
					&& tasksList.get(i).getTaskMonth() == monthView.getmSelMonth() + 1) {
				hasthing = true;
				
				Task task = tasksList.get(i);
				taskId = task.getTaskId();
				task_text.setText(task.getTaskContent());
				target_text.setText(task.getTargetContent());
				// The signed count appears in red, followed by "/total" in grey. For example, 3 of
				// 10 reads "3/10".
				number.setText(Html.fromHtml("<font color='#D11518'>" + task.getHasSignedCount() + "</font>" + "<font color='#999999'>" + "/" + task.getNeedSignCount() + "</font>"));
				task_layout.setVisibility(View.VISIBLE);
				target_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.VISIBLE);
				empty_text.setVisibility(View.GONE);
				//如果是需要签到的
				if (task.getNeedSign() == 1) {
					bottom_layout.setVisibility(View.VISIBLE);
					//是老师就不显示按钮。
					if (user.getTeachingRole() == 1) {
						btn_sign_in.setVisibility(View.GONE);
					} else {//不是老师
						btn_sign_in.setVisibility(View.VISIBLE);
						if (task.getHasSigned() == 1) {//已签到的
							btn_sign_in.setClickable(false);
							btn_sign_in.setText("已签到");
							btn_sign_in.setBackgroundResource(R.drawable.basic_gray_shape);
						} else {//没有签到
							btn_sign_in.setClickable(true);
							btn_sign_in.setText("签到");
							btn_sign_in.setBackgroundResource(R.drawable.basic_red_shape);
						}
					}
				} else {//如果这一天不需要签到就不显示底部的按钮
					bottom_layout.setVisibility(View.GONE);
				}
				
			}
		}
		// With no match for this day, only the empty text is shown.
		if (hasthing == false) {
			task_layout.setVisibility(View.GONE);
			target_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			empty_text.setVisibility(View.VISIBLE);
		}
	}
	
	private void formatTasks(JsonObject response) {
		// Clearing first means each reply replaces the list instead of adding to it. Each array
		// element is mapped to a Task by Gson.
		tasksList.clear();
		Gson gson = new Gson();
		JsonArray tasksArray = response.getAsJsonArray("tasks");
		for (int i = 0; i < tasksArray.size(); i++) {
			JsonObject object = tasksArray.get(i).getAsJsonObject();
			Task task = gson.fromJson(object.toString(), Task.class);
			tasksList.add(task);
		}
	}

}
