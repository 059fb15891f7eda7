/*
 * Gives fragments the same list and placeholder helpers as BaseActivity, but each takes the view
 * to search instead of looking in an activity window. refreshUI parses a page of JSON into the
 * adapter's list and updates the XListView's refresh and load-more state. It then toggles the
 * no_content placeholder with success and empty, while loading and error show it during a wait or
 * after a failure. openActivity starts another screen with an optional slide-in animation.
 */
package com.jalvavio.platform.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseFragment extends Fragment {




    public void openActivity(Class<Activity> activityClass, @Nullable Bundle bundle, boolean hasAnim) {
        // Uses right_in as the enter animation and none for the exit.
        openActivity(activityClass, bundle, hasAnim, R.anim.right_in, 0);
    }

    public void openActivity(Class<Activity> activityClass, @Nullable Bundle bundle, boolean hasAnim, int inAnim, int outAnim) {
        Intent intent = new Intent(getActivity(), activityClass);
        // Unlike BaseActivity, the bundle is nested under the extra key bundle, so the opened
        // screen must read it with getBundleExtra("bundle") rather than from its top-level extras.
        if (bundle != null)
            intent.putExtra("bundle", bundle);
        startActivity(intent);
        // Both getActivity calls need the fragment attached; while detached it returns null.
        if (hasAnim)
            getActivity().overridePendingTransition(inAnim, outAnim);
    }

    //---------------数据赋值方法     刷新方法
    public void refreshUI(View parent, XListView xListView, BaseAdapter adapter, List<Object> object, int refresh, JsonObject dataObj, Class cls, String jsonObject) {
        // refresh 0 replaces the list with the parsed page and any other value appends to it.
        // Entries that convert to null are dropped, and a missing array counts as an empty page
        // without a log. Fewer than 10 items marks the last page and turns off load more, for
        // example 4 items on a load-more call.
        List<Object> temp = new ArrayList<Object>();
        Gson gson = new Gson();
        temp.clear();
        JsonArray jsonArray = dataObj.getAsJsonArray(jsonObject);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject tempObj = jsonArray.get(i).getAsJsonObject();
                Object object1 = Utils.jsonToObject(tempObj.toString(), cls);
                if (object1 != null) {
                    temp.add(Utils.jsonToObject(tempObj.toString(), cls));
                }
            }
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
        // parent must contain the no_content views; success hides the placeholder, and empty then
        // shows it only when a refresh returns nothing.
        success(parent);
        if (temp.size() == 0 && refresh == 0) {
            empty(parent);
        }
    }

    public void loading(View view) {
        try {
            // A view without the no_content views yields nulls, and the caught exception shows a
            // toast through getActivity instead of crashing.
            RelativeLayout r = (RelativeLayout) view.findViewById(R.id.no_content);
            ImageView i = (ImageView) view.findViewById(R.id.empty_image);
            TextView t = (TextView) view.findViewById(R.id.empty_text);
            i.setBackgroundResource(R.drawable.loading);
            t.setText(R.string.loading);
            r.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), "请在布局中include layout: empty_background @author devuser", Toast.LENGTH_LONG).show();
            Log.e("@author devuser：加载中的布局", "请在布局中include layout: empty_background @author devuser");
        }
    }

    public void empty(View view) {
        try {
            RelativeLayout r = (RelativeLayout) view.findViewById(R.id.no_content);
            ImageView i = (ImageView) view.findViewById(R.id.empty_image);
            TextView t = (TextView) view.findViewById(R.id.empty_text);
            i.setBackgroundResource(R.drawable.load_empty);
            t.setText(R.string.load_empty);
            r.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), "请在布局中include layout: empty_background @author devuserv", Toast.LENGTH_SHORT).show();
        }
    }

    public void error(final ReloadCallback reloadCallBack, View mContainer) {
        try {
            RelativeLayout r =  (RelativeLayout) mContainer.findViewById(R.id.no_content);
            ImageView i = (ImageView)  mContainer.findViewById(R.id.empty_image);
            TextView t = (TextView)  mContainer.findViewById(R.id.empty_text);
            i.setBackgroundResource(R.drawable.load_error);
            t.setText(R.string.load_error_click);
            r.setVisibility(View.VISIBLE);
            // Each call sets a new listener on the placeholder, so a tap reloads through the most
            // recent callback.
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCallBack.reload();
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), "请在布局中include layout: empty_background @author devuserv", Toast.LENGTH_SHORT).show();
        }
    }

    public void success(View view) {
        try {
            RelativeLayout r =(RelativeLayout) view.findViewById(R.id.no_content);
            // Hidden with GONE so the placeholder takes no space over the list.
            r.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), "请在布局中include layout: empty_background @author devuserv", Toast.LENGTH_SHORT).show();
        }
    }
}
