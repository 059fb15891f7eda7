/*
 * Renders a feed of Dynamics entries: each row shows the creator's avatar, a timestamp and a
 * sentence made of a name, a verb, a title and a suffix. getView reuses rows through a ViewHolder
 * kept in the tag. It loads the avatar with xUtils BitmapUtils, with head_logo as the failure
 * image, then picks the sentence text by the entry's type code. No click handling is attached to
 * these rows.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Dynamics;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class PersonGroupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every element must be a Dynamics; getView casts without checking.
	 */
	private List<Object> list;

	public PersonGroupAdapter(Context context, List<Object> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person_group, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		Dynamics dynamics = (Dynamics) list.get(position);

		holder.item_dynamic_tv_time.setText(Utils.getDateByTimestamp(dynamics.getDmCreateDate(), "MM-dd HH:mm"));

		// A new BitmapUtils is built for each bind, and the failure image is configured before
		// display so a missing or broken head link shows head_logo.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
		bitmapUtils.display(holder.item_dynamic_icon, dynamics.getDmCreaterHeadLink());

		// A switch on a String compares with equals, so a null type throws NullPointerException.
		// Types 11 and 15 use the main title, 12 and 14 the club name, and 13 the receiver's
		// nickname with no suffix. Any other code sets none of the four text views, so a recycled
		// row keeps the name and sentence of the entry it last showed while only its time and
		// avatar change.
		switch (dynamics.getDynamicType()) {
		case "11":
			holder.item_dynamic_tv_name.setText(dynamics.getDmCreaterNickname());
			holder.item_dynamic_tv_attention.setText(" 关注了 ");
			holder.item_dynamic_tv_dynamicMainTitle.setText(dynamics.getDynamicMainTitle());
			holder.item_dynamic_tv_attentions.setText(" 企业的岗位");
			break;
		case "12":
			holder.item_dynamic_tv_name.setText(dynamics.getDmCreaterNickname());
			holder.item_dynamic_tv_attention.setText(" 关注了 ");
			holder.item_dynamic_tv_dynamicMainTitle.setText(dynamics.getClubName());
			holder.item_dynamic_tv_attentions.setText(" 俱乐部");
			break;
		case "13":
			holder.item_dynamic_tv_name.setText(dynamics.getDmCreaterNickname());
			holder.item_dynamic_tv_attention.setText(" 关注了 ");
			holder.item_dynamic_tv_dynamicMainTitle.setText(dynamics.getDmReceiverNickname());
			// The suffix is cleared explicitly because the row may be recycled from a club or
			// title entry that set one.
			holder.item_dynamic_tv_attentions.setText("");
			break;
		case "14":
			holder.item_dynamic_tv_name.setText(dynamics.getDmCreaterNickname());
			holder.item_dynamic_tv_attention.setText(" 加入了 ");
			holder.item_dynamic_tv_dynamicMainTitle.setText(dynamics.getClubName());
			holder.item_dynamic_tv_attentions.setText(" 俱乐部");
			break;
		case "15":
			holder.item_dynamic_tv_name.setText(dynamics.getDmCreaterNickname());
			holder.item_dynamic_tv_attention.setText(" 参加了 ");
			holder.item_dynamic_tv_dynamicMainTitle.setText(dynamics.getDynamicMainTitle());
			holder.item_dynamic_tv_attentions.setText(" 比赛");
			break;
		}

		return convertView;
	}

	class ViewHolder {
		private TextView item_dynamic_tv_name, item_dynamic_tv_attention, item_dynamic_tv_attentions,
				item_dynamic_tv_dynamicMainTitle, item_dynamic_tv_time;
		private CircularImageView item_dynamic_icon;

		public ViewHolder(View itemView) {
			item_dynamic_icon = (CircularImageView) itemView.findViewById(R.id.item_dynamic_icon);
			item_dynamic_tv_dynamicMainTitle = (TextView) itemView.findViewById(R.id.item_dynamic_tv_dynamicMainTitle);
			item_dynamic_tv_time = (TextView) itemView.findViewById(R.id.item_dynamic_tv_time);

			item_dynamic_tv_name = (TextView) itemView.findViewById(R.id.item_dynamic_tv_name);
			item_dynamic_tv_attention = (TextView) itemView.findViewById(R.id.item_dynamic_tv_attention);
			item_dynamic_tv_attentions = (TextView) itemView.findViewById(R.id.item_dynamic_tv_attentions);
		}
	}

}
