/*
 * Shows an auto-scrolling ad banner above three child list fragments chosen with a radio group.
 * onCreateView inflates once, requests ads through MyHttpUtils, creates the three
 * GameAreaNewFragment children and starts the handler loop that moves the banner one page every
 * 2000 ms. When "getAdsForMobile" succeeds, the ads are parsed with Gson into adsList, a new pager
 * adapter is installed and one indicator dot is built per ad. onPageSelected then highlights the
 * dot for the page position modulo the ad count. Children call back through onSetting to hide or
 * show the banner and through notifyAdapter to request the ads again. onDestroy removes every
 * pending handler message, which is what ends the loop.
 */
package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.R;
import com.jalvavio.platform.adapter.GameAreaAdsAdapter;
import com.jalvavio.platform.entity.Ads;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;
import com.jalvavio.platform.util.callback.SettingListener;
import com.jalvavio.platform.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAreaFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, ResponseListener, SettingListener, GameAreaNewFragment.Notify {
    @ViewInject(R.id.find_game_area_radio_group)
    private RadioGroup find_game_area_radio_group;
    @ViewInject(R.id.find_game_area_new_radio_btn)
    private RadioButton find_game_area_new_radio_btn;
    @ViewInject(R.id.find_game_area_hot_radio_btn)
    private RadioButton find_game_area_hot_radio_btn;
    @ViewInject(R.id.find_game_area_attention_radio_btn)
    private RadioButton find_game_area_attention_radio_btn;
    @ViewInject(R.id.find_game_area_container)
    private RelativeLayout find_game_area_container;
    @ViewInject(R.id.find_game_area_ll)
    private LinearLayout find_game_area_ll;
    @ViewInject(R.id.find_game_area_vp)
    private ViewPager find_game_area_vp;
    @ViewInject(R.id.view_pager_layout)
    private FrameLayout viewPagerLayout;
    private GameAreaNewFragment gameAreaHotFragment;
    private GameAreaNewFragment gameAreaNewFragment;
    private GameAreaNewFragment gameAreaAttentionFragment;
    private GameAreaAdsAdapter gameAreaAdsAdapter;
    private View view;
    private MyHttpUtils httpUtils;
    /**
     * Offset sent with each ad request; nothing here changes it from 0, so every request asks for
     * the first 10 ads.
     */
    private int start = 0;
    private List<Object> adsList = new ArrayList<>();
    /**
     * One dot per ad, in ad order; its index matches the ad index that onPageSelected computes.
     */
    private List<ImageView> imageList;
    private Fragment currentFragment;
    /**
     * Scratch value for the handler: the pager's current page plus one.
     */
    private int currentItem = 0;

    /**
     * Auto-advance loop: each message 1 moves the pager one page and posts the next message 2000
     * ms later, so once started the loop keeps running until onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Reading the pager's current page each time, rather than counting alone, keeps
                // the step right after a manual swipe.
                currentItem = find_game_area_vp.getCurrentItem();
                currentItem++;
                find_game_area_vp.setCurrentItem(currentItem);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_game_area_finding, container, false);
            ViewUtils.inject(this, view);
            httpUtils = new MyHttpUtils(this);
            requestAdsData();
            initView();

            // The loop starts with the first inflation, before any ads have arrived.
            handler.sendEmptyMessageDelayed(1, 2000);

        }
        return view;
    }

    private void initImageDot() {
        // Clearing both the list and the container lets a repeated ad response rebuild the dots
        // without leaving old ones behind.
        imageList.clear();
        find_game_area_ll.removeAllViews();
        for (int i = 0; i < adsList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.drawable.game_area_normal_shape);//选中
            } else {
                imageView.setImageResource(R.drawable.game_area_select_shape);//未选中
            }
            imageList.add(imageView);
            // Each dot is 12 by 12 pixels with 6 pixels on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.setMargins(6, 0, 6, 0);
            find_game_area_ll.addView(imageView, params);
        }
    }

    private void initView() {
        find_game_area_radio_group.setOnCheckedChangeListener(this);
        find_game_area_vp.setOnPageChangeListener(this);
        imageList = new ArrayList<>();

        if (gameAreaNewFragment == null) {
            // The children are built with the arguments 3, 2 and 4 and each gets this fragment as
            // its setting listener and as its Notify target.
            gameAreaNewFragment = new GameAreaNewFragment(3, this);
        }
        gameAreaNewFragment.NotifyAdapter(this);
        if (gameAreaHotFragment == null) {
            gameAreaHotFragment = new GameAreaNewFragment(2, this);
        }
        gameAreaHotFragment.NotifyAdapter(this);

        if (gameAreaAttentionFragment == null) {
            gameAreaAttentionFragment = new GameAreaNewFragment(4, this);
        }
        gameAreaAttentionFragment.NotifyAdapter(this);
        // The hot child is shown first, whatever button the layout marks as checked.
        setFragment(gameAreaHotFragment);
    }

    /**
     * Hides the visible child and shows or adds the chosen one, so all three children keep their
     * state; choosing the visible child again does nothing.
     */
    public void setFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.find_game_area_container, fragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }

    private void requestAdsData() {
        if (httpUtils == null) {
            httpUtils = new MyHttpUtils(this);
        }
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("start", start);
            requestParam.put("limit", 10);
            requestParam.put("adsType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.getDataByJSONObject("getAdsForMobile", requestParam);
    }

    @Override
    public void successfulResponse(String action, JsonObject jsonObject) {
        switch (action) {
            case "getAdsForMobile":
                Gson gson = new Gson();
                // The list is emptied before parsing, so each response replaces the ads and never
                // appends to them.
                adsList.clear();
                JsonArray dataArray = jsonObject.getAsJsonArray("ads");
                Log.v("ads", dataArray.toString());
                for (int i = 0; i < dataArray.size(); i++) {
                    JsonObject jo = dataArray.get(i).getAsJsonObject();
                    Object object = gson.fromJson(jo.toString(), Ads.class);
                    adsList.add(object);
                }
                // An empty response keeps any adapter and dots from an earlier response.
                if (adsList.size() != 0) {
                    gameAreaAdsAdapter = new GameAreaAdsAdapter(getActivity(), adsList);
                    find_game_area_vp.setAdapter(gameAreaAdsAdapter);
                    // Starting at size × 1000 puts the pager far from position 0 on a page whose
                    // index is a multiple of the ad count, so it can be swiped backward too and
                    // maps to dot 0, which initImageDot highlights. Example: with 4 ads the pager
                    // starts at 4000 and 4000 % 4 = 0.
                    find_game_area_vp.setCurrentItem(adsList.size() * 1000, false);
                    initImageDot();
                }
                break;
        }
    }


    @Override
    public void reLoginResponse() {

    }

    @Override
    public void errorResponse(VolleyError error) {

    }

    @Override
    public void failResponse(String action, JsonObject response) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three known buttons are ignored; NotifyAdapter runs again before each
        // switch.
        switch (checkedId) {
            case R.id.find_game_area_hot_radio_btn:
                if (gameAreaHotFragment == null) {
                    gameAreaHotFragment = new GameAreaNewFragment(2, this);
                }
                gameAreaHotFragment.NotifyAdapter(this);
                setFragment(gameAreaHotFragment);
                break;
            case R.id.find_game_area_new_radio_btn:
                if (gameAreaNewFragment == null) {
                    gameAreaNewFragment = new GameAreaNewFragment(3, this);
                }
                gameAreaNewFragment.NotifyAdapter(this);
                setFragment(gameAreaNewFragment);
                break;
            case R.id.find_game_area_attention_radio_btn:
                if (gameAreaAttentionFragment == null) {
                    gameAreaAttentionFragment = new GameAreaNewFragment(4, this);
                }
                gameAreaAttentionFragment.NotifyAdapter(this);
                setFragment(gameAreaAttentionFragment);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: with 3 dots, position 3001 gives 3001 % 3 = 2, so only the third dot gets the
        // selected shape; with no dots the loop does not run, so no modulo by zero takes place.
        for (int i = 0; i < imageList.size(); i++) {
            if (i == position % (imageList.size())) {
                //选中的view
                imageList.get(i).setImageResource(R.drawable.game_area_normal_shape);
            } else {
                //未被选中的view
                imageList.get(i).setImageResource(R.drawable.game_area_select_shape);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSetting(String name) {
        // "hide" collapses the banner with GONE, and any other name shows it again; name must not
        // be null.
        if (name.equals("hide")) {
            if (viewPagerLayout.getVisibility() == View.VISIBLE) {
                viewPagerLayout.setVisibility(View.GONE);
            }
        } else {
            if (viewPagerLayout.getVisibility() == View.GONE) {
                viewPagerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyAdapter() {
        requestAdsData();
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks and messages stops the auto-advance loop; without this the
        // handler would keep reposting message 1 after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
