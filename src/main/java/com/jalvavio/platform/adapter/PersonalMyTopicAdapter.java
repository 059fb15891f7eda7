/*
 * Lists the user's own topics: each row shows the title, the HTML-stripped content, the author
 * nickname, the creation time, the like count and the comment count. getView reuses rows through a
 * ViewHolder. It sends clicks from three targets, the row layout, the like count and the comment
 * count, to one listener. The listener can tell them apart only by the View it receives.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Topic;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;

import java.util.ArrayList;

/**
 * 个人中心我的话题
 */
public class PersonalMyTopicAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> datas;
	OnRecycleItemClickListener listener;

	public PersonalMyTopicAdapter(Context context,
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
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_topic, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Elements must be Topic objects; the cast is unchecked.
		final Topic topics = (Topic) datas.get(position);

		holder.tvTopic.setText(topics.topicTitle);
		holder.tvTopicDetails.setText(
				topics.topicContentFilterHtml);
		holder.tvUserName.setText(topics.tCreaterNickname);
		// The time is formatted as month-day hour:minute, so a topic created on March 5 at 14:07
		// shows 03-05 14:07 with no year.
		holder.tvTopicTime.setText(
				Utils.getDateByTimestamp(topics.tCreateDate,
						"MM-dd HH:mm"));
		// The counts are joined with an empty string to make text, because setText with a bare int
		// is read as a string resource id.
		holder.tvZanNum.setText(topics.supportCount+"");
		holder.tvReponsNmb.setText(topics.commentCount+"");

		// All three listeners are set again on each bind so a recycled row reports the position
		// and topic it now shows.
		holder.ll_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onItemClick(view, position, topics);
			}
		});

		holder.tvZanNum.setOnClickListener(new View.OnClickListener() {
			// 话题点赞
			@Override
			public void onClick(View view) {
				listener.onItemClick(view, position, topics);
			}
		});

		holder.tvReponsNmb.setOnClickListener(new View.OnClickListener() {
			// 评论
			@Override
			public void onClick(View view) {
				listener.onItemClick(view, position, topics);
			}
		});

		return convertView;
	}



	/**
	 * 个人中心我的话题
	 */
	class ViewHolder {
		private TextView tvTopic, tvTopicDetails,tvUserName,tvTopicTime;//话题，话题详情
		private TextView tvZanNum, tvReponsNmb;//点赞，回复
		private LinearLayout ll_layout;

		public ViewHolder(View itemView) {
			tvTopic = (TextView) itemView.findViewById(R.id.item_my_topic_topic);
			tvTopicDetails = (TextView) itemView.findViewById(R.id.item_my_topic_details);
			tvUserName  = (TextView) itemView.findViewById(R.id.item_my_topic_name);
			tvTopicTime  = (TextView) itemView.findViewById(R.id.item_my_topic_time);
			tvZanNum  = (TextView) itemView.findViewById(R.id.item_my_topic_zanNumber);
			tvReponsNmb  = (TextView) itemView.findViewById(R.id.item_my_topic_reponseNumber);
			ll_layout= (LinearLayout) itemView.findViewById(R.id.item_my_topic_ll);
		}

	}
}
