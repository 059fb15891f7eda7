/*
 * Shows classes as a ranking list in item_study_school rows, each with a rank badge, course count,
 * learning hours, practice count, student count and class name. The list order is the ranking: the
 * badge comes only from the row position, not from any field of the entry. Taps on a row go to the
 * OnRecycleItemClickListener, which may be null.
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
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

public class ClassRankingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> datas;
	OnRecycleItemClickListener listener;
	/**
	 * A scratch value that each getView call rewrites before reading it, so nothing carries over
	 * between rows.
	 */
	private String learning;
	public ClassRankingAdapter(Context context, ArrayList<Object> datas, OnRecycleItemClickListener listener) {
		this.context = context;
		this.datas = datas;
		this.listener=listener;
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
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_study_school, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final Classes data= (Classes) datas.get(position);
		//不足1小时显示小于1，否则正常显示

		if((0<(data.getLearningSeconds()/3600f))&&((data.getLearningSeconds()/3600f)<1)){
			 learning="小于1";
		}else{
			learning=""+data.getLearningSeconds()/3600;
		}

		holder.tvCourseCount.setText(data.getCourseCount()+" 课程");
		holder.tvLearningSeconds.setText(learning+" 小时");
		holder.tvPracticeCount.setText(data.getPracticeCount()+" 次");
		holder.tvStudentNum.setText(data.getStudentNum()+" 人");
		holder.tvClassName.setText(data.className);

		holder.ll_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; taps on the row then do nothing.
				if(listener!=null){
					listener.onItemClick(v,position,data);
				}
			}
		});
		// Positions 0, 1 and 2 get their own badge backgrounds with the text cleared, so a
		// recycled row that last showed a number shows none. From position 3 on, the generic badge
		// shows the 1-based rank, so position 3 reads "4".
		switch (position){
			case 0:
				holder.ivClassImage.setBackgroundResource(R.mipmap.ranking_icon_no1);
				holder.ivClassImage.setText("");
				break;
			case 1:
				holder.ivClassImage.setBackgroundResource(R.mipmap.ranking_icon_no2);
				holder.ivClassImage.setText("");
				break;
			case 2:
				holder.ivClassImage.setBackgroundResource(R.mipmap.ranking_icon_no3);
				holder.ivClassImage.setText("");
				break;
			default:
				holder.ivClassImage.setBackgroundResource(R.mipmap.ranking_icon_no);
				holder.ivClassImage.setText(String.valueOf(position+1));
				break;
		}

		return convertView;
	}

	private class ViewHolder{
		/**
		 * A TextView: its background carries the badge image and its text the rank number.
		 */
		private TextView ivClassImage;
		private TextView tvClassName;
		private TextView tvStudentNum;
		private TextView tvLearningSeconds;
		private TextView tvPracticeCount;
		private TextView tvCourseCount;
		private LinearLayout ll_layout;

		public ViewHolder(View itemView){
			ivClassImage= (TextView) itemView.findViewById(R.id.study_school_item_tv);
			tvClassName= (TextView) itemView.findViewById(R.id.study_school_item_school_name);
			tvStudentNum= (TextView) itemView.findViewById(R.id.study_school_item_studentNum);
			tvLearningSeconds= (TextView) itemView.findViewById(R.id.study_school_item_studyNumber);
			tvPracticeCount= (TextView) itemView.findViewById(R.id.study_school_item_practiceCount);
			tvCourseCount= (TextView) itemView.findViewById(R.id.study_school_item_courseCount);
			ll_layout= (LinearLayout) itemView.findViewById(R.id.item_study_school_rl);
		}
	}
}
