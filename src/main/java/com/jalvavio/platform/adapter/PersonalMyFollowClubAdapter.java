/*
 * Lists the clubs the user follows: each row shows the club logo, creator name, description,
 * member count and a follow button. getView recycles rows through a ViewHolder and loads the logo
 * with BitmapUtils, with img_m as the failure image. It styles the button from the club's
 * hasBeenAttention flag and sends button clicks with the Club to the listener. The row itself gets
 * no click listener here.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Club;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

/**
 * 个人中心关注的俱乐部
 */
public class PersonalMyFollowClubAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> datas;
	private int attentionEachOther = 0;
	OnRecycleItemClickListener listener;

	/**
	 * status is overwritten on each bind and holds only the flag of the row bound last.
	 */
	private int status;

	public PersonalMyFollowClubAdapter(Context context,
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
					R.layout.item_recommend_club, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Elements are cast to Club without a check, so any other type throws ClassCastException.
		final Club club = (Club) datas.get(position);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
		bitmapUtils.display(holder.list_item_club_image, club.getClubLogoLink());

		holder.list_item_club_tv_name.setText(club.getClubCreaterName());// 作者
		holder.list_item_club_tv_content.setText(club.getClubDesc());// 内容
		// The member count is appended as plain text: 12 members gives 12人已加入.
		holder.list_item_club_tv_count.setText(club.getClubMember() + "人已加入");// 已经加入

		status = club.getHasBeenAttention();

		// Only status 1 shows the grey 已关注 style; any other value, including 0, shows the blue 加关注
		// style.
		if (status == 1) {
			holder.list_item_club_bt.setText("已关注");
			holder.list_item_club_bt
					.setBackgroundResource(R.drawable.recommend_club_shape);
			holder.list_item_club_bt.setTextColor(context.getResources()
					.getColor(R.color.edit_hint));
			if (attentionEachOther != 0) {
				holder.list_item_club_bt.setText("相互关注");
				holder.list_item_club_bt
						.setBackgroundResource(R.drawable.recommend_club_shape);
				holder.list_item_club_bt.setTextColor(context.getResources()
						.getColor(R.color.edit_hint));
			}
		} else {
			holder.list_item_club_bt.setText("加关注");
			holder.list_item_club_bt
					.setBackgroundResource(R.drawable.recommend_club_shape_blue);
			holder.list_item_club_bt.setTextColor(context.getResources()
					.getColor(R.color.primary_blue));
		}

		// The listener is set again on each bind so a recycled row passes its current position and
		// club. The call is the same whether the button reads follow or followed; the Club's
		// hasBeenAttention carries that state.
		holder.list_item_club_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, club);// 添加关注
			}
		});

		return convertView;
	}

	/**
	 * 个人中心关注的俱乐部
	 */
	class ViewHolder {
		private ImageView list_item_club_image;
		private TextView list_item_club_tv_name, list_item_club_tv_content,
				list_item_club_tv_count;
		private Button list_item_club_bt;// 加关注按钮

		public ViewHolder(View itemView) {
			list_item_club_image = (ImageView) itemView
					.findViewById(R.id.list_item_club_image);
			list_item_club_tv_name = (TextView) itemView
					.findViewById(R.id.list_item_club_tv_name);// 作者
			list_item_club_tv_content = (TextView) itemView
					.findViewById(R.id.list_item_club_tv_content);// 内容
			list_item_club_tv_count = (TextView) itemView
					.findViewById(R.id.list_item_club_tv_count);// 已经加入
			list_item_club_bt = (Button) itemView
					.findViewById(R.id.list_item_club_bt);// 加关注按钮
		}
	}

}
