/*
 * Lists followed users: each row shows an avatar, a nickname and a follow button whose label and
 * colours reflect the relationship. getView recycles rows through a ViewHolder, reads
 * hasBeenAttention and attentionEachOther from the User, and styles the button from them. The
 * button and the row layout both report clicks to the same listener, which tells them apart only
 * by the View it receives.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

/**
 * 个人中心关注的人
 */
public class PersonalFollowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> datas;
	/**
	 * attentionEachOther is overwritten on every bind, so it only holds the value of the user
	 * bound most recently.
	 */
	private int start = 0, attentionEachOther = 0;
	OnRecycleItemClickListener listener;

	private int status;

	public PersonalFollowAdapter(Context context,
			ArrayList<Object> datas, OnRecycleItemClickListener listener) {
		this.context = context;
		this.datas = datas;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_follow, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		final User user = (User) datas.get(position);

		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
		bitmapUtils.display(holder.userImg, user.headLink);

		holder.tvUserName.setText(user.nickname);

		attentionEachOther = user.getAttentionEachOther();
		status = user.getHasBeenAttention();

		// Only status 1 counts as followed; among followed users any non-zero attentionEachOther
		// turns the label into the mutual-follow text and keeps the grey style. Example: status 1
		// with mutual 0 shows 已关注, status 1 with mutual 1 shows 相互关注, and status 0 shows the blue
		// 加关注 whatever the mutual value is.
		if (status == 1) {
			holder.btnFollow.setText("已关注");
			holder.btnFollow
					.setBackgroundResource(R.drawable.recommend_club_shape);
			holder.btnFollow.setTextColor(context.getResources().getColor(
					R.color.edit_hint));
			if (attentionEachOther != 0) {
				holder.btnFollow.setText("相互关注");
				holder.btnFollow
						.setBackgroundResource(R.drawable.recommend_club_shape);
				holder.btnFollow.setTextColor(context.getResources().getColor(
						R.color.edit_hint));
			}
		} else {
			holder.btnFollow.setText("加关注");
			holder.btnFollow
					.setBackgroundResource(R.drawable.recommend_club_shape_blue);
			holder.btnFollow.setTextColor(context.getResources().getColor(
					R.color.primary_blue));
		}

		// Both listeners are set again on each bind so a recycled row passes its current position
		// and user.
		holder.btnFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, user);
			}
		});

		holder.ll_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, user);
			}
		});

		return convertView;
	}

	/**
	 * 个人中心关注的人
	 */
	private class ViewHolder {
		private CircularImageView userImg;
		private TextView tvUserName;
		private Button btnFollow;
		private LinearLayout ll_layout;

		public ViewHolder(View itemView) {
			userImg = (CircularImageView) itemView
					.findViewById(R.id.item_personal_follow_userImg);
			tvUserName = (TextView) itemView
					.findViewById(R.id.item_personal_follow_userName);
			btnFollow = (Button) itemView
					.findViewById(R.id.item_personal_follow_bt);
			ll_layout = (LinearLayout) itemView
					.findViewById(R.id.item_personal_follow_ll);
		}
	}
}
