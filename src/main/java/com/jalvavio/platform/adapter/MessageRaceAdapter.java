/*
 * Renders invitation messages in a list: each row shows the message time as MM-dd HH:mm and a
 * sentence naming the creator and the invited title. A row view is inflated only when none is
 * offered for reuse, and its ViewHolder is kept in the view tag so child lookups happen once. A
 * click on the row layout passes the position and the Messages object to the listener given at
 * construction.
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
import com.jalvavio.platform.entity.Messages;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class MessageRaceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Elements are cast to Messages when drawn, so any other type throws ClassCastException at
	 * that row.
	 */
	private List<Object> datas;
	private OnRecycleItemClickListener<Messages> listener;

	public MessageRaceAdapter(Context context, List<Object> datas, OnRecycleItemClickListener<Messages> listener) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_follow, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		final Messages messages = (Messages) datas.get(position);

		holder.date.setText(Utils.getDateByTimestamp(messages.getMmCreateDate(), "MM-dd HH:mm"));
		// The sentence is built by concatenation: creator A and title B give A 邀请你参加 “B”.
		holder.content.setText(messages.getMmCreaterNickname()+" 邀请你参加 “"+messages.messageMainTitle+"”");

		// The listener is set again on every bind so a recycled row reports the position and
		// message it now shows, not the ones it was inflated for.
		holder.lLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, messages);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView content, date;

		private LinearLayout lLayout;

		public ViewHolder(View itemView) {
			date = (TextView) itemView.findViewById(R.id.item_message_follow_date);
			content = (TextView) itemView.findViewById(R.id.item_message_follow_content);
			lLayout = (LinearLayout) itemView.findViewById(R.id.item_message_follow_rLayout);

		}
	}
}
