/*
 * Pages an endless ad banner that reports Integer.MAX_VALUE pages and maps each page index onto
 * the ad list by modulo, so paging wraps around the ads. Each page inflates an image layout, loads
 * the ad's image, and on tap opens either a race screen or a web-detail screen, chosen by the ad's
 * goto type. The context must be an Activity because it is cast in the constructor to play
 * transition animations.
 */
package com.jalvavio.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.JobDetailActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.RaceActivity;
import com.jalvavio.platform.entity.Ads;
import com.jalvavio.platform.entity.ConstantValue;

import java.util.List;

public class GameAreaAdsAdapter extends PagerAdapter {
    private Context context;
    private List<Object> list;
    private Activity activity;

    public GameAreaAdsAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        // Throws ClassCastException if the given context is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // The huge count lets the pager scroll nearly without end. With 3 ads, page 7 shows ad 7 %
        // 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own inflated view, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = View.inflate(context, R.layout.item_banner_image, null);
        // With an empty ad list nothing is bound or added to the container, which also avoids a
        // modulo by zero.
        if (list.size() > 0) {
            ImageView home_vp_banner = (ImageView) view.findViewById(R.id.game_area_image);
            Ads ads = (Ads) list.get(position % list.size());
            final Ads ad = ads;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" opens the race screen with the ad's main id as gameEventId. Type
                    // "2" joins the configured AD_URL base with the ad's relative URL. Any other
                    // type uses the ad URL as given.
                    if (ad.getAdsGotoType().equals("1")) {
                        Intent intent = new Intent(context, RaceActivity.class);
                        intent.putExtra("gameEventId", ad.getAdsMainId());
                        intent.putExtra("title", ad.getAdsTitle());
                        context.startActivity(intent);
                        // Slides the new screen in from the right with no exit animation for the
                        // current one.
                        activity.overridePendingTransition(R.anim.right_in, 0);
                    } else {
                        Intent intent = new Intent(context, JobDetailActivity.class);
                        Bundle urlbundle = new Bundle();
                        if (ad.getAdsGotoType().equals("2")) {
                            urlbundle.putString("url", ConstantValue.getDefaultApiUrl().get("AD_URL") + ad.getAdsUrl());
                        } else {
                            urlbundle.putString("url", ad.getAdsUrl());
                        }
                        urlbundle.putString("title", ad.getAdsTitle());
                        // The detail screen reads the url and title from the bundle stored under
                        // the key "bundle".
                        intent.putExtra("bundle", urlbundle);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_in, 0);
                    }
                }
            });
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.tongyong_img_702x306);
            bitmapUtils.display(home_vp_banner, ads.getAdsImgLink());
            container.addView(view);
        }
        return view;
    }
}
