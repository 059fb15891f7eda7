/*
 * Binds Classes entries to item_class_guanli rows showing the class name, school name, member
 * count and a default-class badge. Taps on a row go to the OnRecycleItemClickListener passed to
 * the constructor. Rows reuse their child views through a ViewHolder kept in the view's tag.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Classes;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

public class ClassGuanliAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> datas;
	OnRecycleItemClickListener listener;

	public ClassGuanliAdapter(Context context, ArrayList<Object> datas,OnRecycleItemClickListener listener) {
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
					.inflate(R.layout.item_class_guanli, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Entries are cast to Classes without a check, and their fields are read directly instead
		// of through getters.
		final Classes classes= (Classes) datas.get(position);
		holder.tvClassName.setText(classes.className);
		holder.tvSchoolName.setText(classes.schoolName);
		holder.tvStudentNum.setText("成员: "+classes.studentNum);
		// Only a value of exactly 1 shows the badge. Both branches set visibility, so a recycled
		// row never keeps the badge from an earlier class.
		if(classes.isDefaultClass==1){
			holder.ivDefaultClass.setVisibility(View.VISIBLE);
		}else{
			holder.ivDefaultClass.setVisibility(View.GONE);
		}
		// Each bind replaces the row's click listener with one that captures this call's position
		// and entry, so a tap on a recycled row reports the class it currently shows.
		holder.rlLayout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor must be given a
				// non-null one.
				listener.onItemClick(v,position,classes);
			}
		});

		return convertView;
	}

	private class ViewHolder{
		private ImageView ivDefaultClass;
		private TextView tvClassName;
		private TextView tvSchoolName;
		private TextView tvStudentNum;
		private RelativeLayout rlLayout;

		public ViewHolder(View itemView){
			ivDefaultClass= (ImageView) itemView.findViewById(R.id.item_class_guanli_default);
			tvClassName= (TextView) itemView.findViewById(R.id.item_class_guanli_className);
			tvSchoolName= (TextView) itemView.findViewById(R.id.item_class_guanli_schoolName);
			tvStudentNum= (TextView) itemView.findViewById(R.id.item_class_guanli_studentNum);
			rlLayout=(RelativeLayout) itemView.findViewById(R.id.item_class_guanli_rl);
		}



	}
}
