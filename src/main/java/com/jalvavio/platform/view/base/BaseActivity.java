/*
 * Gives each subclass one lifecycle template and shared helpers for the keyboard, toasts,
 * navigation and paged lists. onCreate runs before, sets the layout, then runs after, init and
 * data in that order, and finally registers the activity with the app-wide ContextUtils list,
 * which onDestroy leaves and closeAllActivity relies on. refreshAlone merges a page of JSON into a
 * list adapter, then drives the XListView and the no_content placeholder that loading, empty,
 * error and success toggle, so a layout using these needs the empty_background include. onResume
 * runs the update check each time a screen comes back.
 */
package com.jalvavio.platform.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.Update;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
    private MyHttpUtils httpUtils;
    public boolean isNeedGoneNavigationBar;//是否需要隐藏底部虚拟键盘
    public Context mActivity;
    public int[] mColors = new int[]{-497265, -49023, -657931};
    public boolean isNeedAdapterPhone = true;


    /**
     * Layout resource set in onCreate; returning 0 skips setContentView and leaves the subclass to
     * set its own content.
     */
    public abstract int layoutID();

    /**
     * Called after the layout is set and views are injected, so subclasses can use their injected
     * fields here.
     */
    public abstract void init();

    /**
     * 关闭整个应用的所有窗口
     */
    public void closeAllActivity(){
        ContextUtils.getInstance().closeAllActivity();
    }
    /**
     * 重载onCreat方法  利用父类统一生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in MainActivity, the saved fragments are not restored: each screen builds its own
        // from the intent in onCreate, most of them through constructors the system cannot call.
        if (savedInstanceState != null)
            savedInstanceState.putParcelable("android:support:fragments", null);
        super.onCreate(savedInstanceState);
        // before sets mActivity first, so showToast and the other helpers work from init on.
        before();
        if (layoutID() != 0) {
            setContentView(layoutID());
        }
        // after injects annotated views with ViewUtils, which needs the content view set above; a
        // subclass that overrides it should call super to keep the injection.
        after();
        init();
        data();
        // Registered last, so closeAllActivity only reaches screens whose onCreate has finished.
        ContextUtils.getInstance().addActivity(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the shared list keeps closeAllActivity from holding destroyed screens.
        ContextUtils.getInstance().removeActivity(this);
    }

    public void before() {
        mActivity = this;
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//亮屏状态
    }


    /**
     * Empty hook run after init, for subclasses to start loading data.
     */
    public void data() {

    }

    /**
     * 初始化后 重载 方法
     */
    protected void after() {
        ViewUtils.inject(this);
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        try {
            InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null; the exception is caught and
            // printed, so the call does nothing.
            input.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyBoard(View view) {
        try {
            InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input.showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示默认提示框
     */
    public void showToast(String info) {
        // Uses mActivity, which is only set in before, as the toast's context.
        Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示默认提示框
     */
    public void showToast(int arg) {
        showToast(getString(arg));
    }


    /**
     * 打开新的activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass
     * @param pBundle
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        // The bundle's entries are copied into the intent's extras, so the new screen reads them
        // directly from its intent.
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    protected void openActivity(String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 打开新Activity 且可以制定进入退出动画
     *
     * @param pClass
     * @param pBundle
     * @param enterAnim
     * @param exitAnim
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, int enterAnim,
                             int exitAnim) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
        // Must follow startActivity for the given enter and exit animations to apply to this
        // transition.
        overridePendingTransition(enterAnim, exitAnim);
    }
    public Context getContext(){
        return this;
    }


    @Override
    protected void onResume() {
        super.onResume();
        //设置app更新
        Update update = new Update();
        // Runs on every resume of every subclass, so the update check repeats each time a screen
        // returns to the foreground.
        update.checkUpdate(false, BaseActivity.this);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Finishes and then plays the given animations for leaving this screen.
     */
    public void finish(int arg1, int arg2) {
        super.finish();
        overridePendingTransition(arg1, arg2);
    }


    public void defaultFinish() {
        super.finish();
    }

    //---------------数据赋值方法     刷新方法
    public User getCurrentUser() {
        return MyDbUtils.getUser();
    }

    /**
     * 刷新ui
     *
     * @param xListView  listView
     * @param adapter    adapter
     * @param object     数据
     * @param refresh    0为下拉刷新  其他为加载更多
     * @param data       json数据
     * @param cls        解析json的bean类
     * @param jsonObject json本条目的类名
     */
    public void refreshUI(XListView xListView, BaseAdapter adapter, List<Object> object, int refresh, JsonObject data, Class cls, String jsonObject) {
        // Forwards to refreshAlone with isSingle false.
        refreshAlone(xListView, adapter, object, refresh, data, cls, jsonObject, false);
    }

    /**
     * 刷新ui
     *
     * @param xListView  listView
     * @param adapter    adapter
     * @param object     数据
     * @param refresh    0为下拉刷新  其他为加载更多
     * @param data       json数据
     * @param cls        解析json的bean类
     * @param jsonObject json本条目的类名
     */
    public void refreshUI(XListView xListView, BaseAdapter adapter, List<Object> object, int refresh, JsonObject data, Class cls, String jsonObject, boolean isSingle) {
        refreshAlone(xListView, adapter, object, refresh, data, cls, jsonObject, isSingle);
    }

    /**
     * 刷新独立方法
     *
     * @param xListView  listView
     * @param adapter    adapter
     * @param object     数据
     * @param refresh    0为下拉刷新  其他为加载更多
     * @param data       json数据
     * @param cls        解析json的bean类
     * @param jsonObject json本条目的类名
     */
    private void refreshAlone(XListView xListView, BaseAdapter adapter, List<Object> object, int refresh, JsonObject data, Class cls, String jsonObject, boolean isSingle) {
        // Parses the array named jsonObject from data with cls, skipping entries that convert to
        // null. On refresh 0 the list is replaced, otherwise it is appended to. A missing array is
        // logged and treated as an empty page. A page with fewer than 10 items is taken as the
        // last one and turns off load more, so 7 items after a pull-to-refresh disable it while 10
        // keep it on.
        List<Object> temp = new ArrayList<Object>();
        temp.clear();
        JsonArray jsonArray = data.getAsJsonArray(jsonObject);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject tempObj = jsonArray.get(i).getAsJsonObject();
                Object object1 = Utils.jsonToObject(tempObj.toString(), cls);

                if (object1 != null) {
                    temp.add(Utils.jsonToObject(tempObj.toString(), cls));
                }
            }
        } else {
            Log.e("BaseActivity refreshAlone", "dataArray is null");
        }

        if (refresh == 0) {
            //下拉刷新
            object.clear();

            object.addAll(temp);
        } else {
            //加载更多
            object.addAll(temp);
        }
        xListView.setVisibility(View.VISIBLE);

        if (refresh == 0) {
            //普通刷新
            xListView.stopRefresh();
        } else {
            //加载控件
            xListView.stopLoadMore();
        }
        // Passes the current time, formatted by Utils.getTime, to the list as its refresh time.
        xListView.setRefreshTime(Utils.getTime(new Date()));
        adapter.notifyDataSetChanged();
        //判断是不是最后一页
        if (temp.size() < 10) {
            if (refresh == 0) {
                //取消刷新控件
                xListView.setPullLoadEnable(false, 4);

            } else {
                //取消底部加载更多控件
                xListView.setPullLoadEnable(false, 0);
            }
        } else {
            xListView.setPullLoadEnable(true, 0);
        }
        // success hides the placeholder first, so empty below shows it only for a first page with
        // no items; an empty load-more page leaves the existing list visible.
        success();
        if (temp.size() == 0 && refresh == 0) {
            empty();
        }
    }




    public void loading() {
        try {
            // If the layout lacks the no_content views, findViewById returns null and the caught
            // exception shows a toast asking to include empty_background instead of crashing.
            RelativeLayout r = (RelativeLayout) findViewById(R.id.no_content);
            ImageView i = (ImageView) findViewById(R.id.empty_image);
            TextView t = (TextView) findViewById(R.id.empty_text);
            i.setBackgroundResource(R.drawable.loading);
            t.setText(R.string.loading);
            r.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            Toast.makeText(BaseActivity.this, "请在布局中include layout: empty_background @author devuser", Toast.LENGTH_LONG).show();
            Log.e("@author devuser：加载中的布局", "请在布局中include layout: empty_background @author devuser");
        }
    }

    public void empty() {
        try {
            RelativeLayout r = (RelativeLayout) findViewById(R.id.no_content);
            ImageView i = (ImageView) findViewById(R.id.empty_image);
            TextView t = (TextView) findViewById(R.id.empty_text);
            i.setBackgroundResource(R.drawable.load_empty);
            t.setText(R.string.load_empty);
            r.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            Toast.makeText(BaseActivity.this, "请在布局中include layout: empty_background @author devuserv", Toast.LENGTH_SHORT).show();
        }
    }

    public void error(final ReloadCallback reloadCallBack) {
        try {
            RelativeLayout r = (RelativeLayout) findViewById(R.id.no_content);
            ImageView i = (ImageView) findViewById(R.id.empty_image);
            TextView t = (TextView) findViewById(R.id.empty_text);
            i.setBackgroundResource(R.drawable.load_error);
            t.setText(R.string.load_error_click);
            r.setVisibility(View.VISIBLE);
            // Tapping the error placeholder calls reload; the listener stays set after success
            // hides it.
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCallBack.reload();
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(BaseActivity.this, "请在布局中include layout: empty_background @author devuserv", Toast.LENGTH_SHORT).show();
        }
    }

    public void success() {
        try {
            RelativeLayout r = (RelativeLayout) findViewById(R.id.no_content);
            r.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            Toast.makeText(BaseActivity.this, "请在布局中include layout: empty_background @author devuserv", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays right_out as the exit animation once the back press has closed the screen.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

}
