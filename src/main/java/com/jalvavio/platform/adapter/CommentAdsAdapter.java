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
import com.jalvavio.platform.CommentVoteActivity;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Votes;

import java.util.List;

/**
 * Ad carousel above the vote lists: each page shows a vote's logo and opens that vote. Every
 * element must be a Votes, and the context must be an Activity.
 */
public class CommentAdsAdapter extends PagerAdapter {

    private Context context;
    private List<Object> list;
    private Activity activity;

    public CommentAdsAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        this.activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // Near-endless, so the pager can keep scrolling; pages wrap onto the list below.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_banner_image, null);
        // With no votes the page stays empty and is not added.
        if (list.size() > 0) {
            ImageView image = (ImageView) view.findViewById(R.id.game_area_image);
            // For example, page 7 with 5 votes shows vote 2.
            final Votes vote = (Votes) list.get(position % list.size());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the vote page the same way a row of the vote list does.
                    Intent intent = new Intent(context, CommentVoteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", vote.getVoteOptionUrl());
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, 0);
                }
            });
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.tongyong_img_702x306);
            bitmapUtils.display(image, vote.getVoteLogo());
            container.addView(view);
        }
        return view;
    }
}
