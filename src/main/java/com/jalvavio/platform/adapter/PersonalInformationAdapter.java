/*
 * Fills the personal profile screen with a fixed set of rows, one for each label in states. Row 0
 * shows the avatar loaded from the first string. Every other row shows the string at the same
 * index in stringList, or a placeholder when that string is empty. The row count comes from
 * states, not from the data list.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;

import java.util.ArrayList;
import java.util.List;

/**需要按情况显示布局
 */
public class PersonalInformationAdapter extends BaseAdapter{

	/**
	 * Labels are in display order and stringList holds values at the same indexes, so once it is
	 * non-empty it needs at least 16 entries or get(position) throws IndexOutOfBoundsException.
	 */
	private String[]states={"头像","用户名","昵称","性别","真实姓名","出生日期","教育程度","职业","所在城市","学校","院系","专业/班级","学生证号","学籍号","现住址","个人介绍"};
	private Context context;
	private List<String>stringList=new ArrayList<String>();

	public PersonalInformationAdapter(Context context,List<String> stringList){
		this.context=context;
		this.stringList=stringList;
	}

	@Override
	public int getCount() {
		return states.length;
	}

	@Override
	public Object getItem(int i) {
		return states[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_personal_information,parent,false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder= (ViewHolder) convertView.getTag();
		//如果是头像设置头像的image，否则设置显示内容的textview
		if(position==0){//头像
			holder.ivPhoto.setVisibility(View.VISIBLE);
			holder.tvInformation.setVisibility(View.GONE);
		}else{
			holder.ivPhoto.setVisibility(View.GONE);
			holder.tvInformation.setVisibility(View.VISIBLE);
		}

		holder.tvState.setText(states[position]);
		// With an empty list only the labels are set, so a recycled row can keep the value text it
		// showed before.
		if(stringList.size()>0){//显示信息
			if(position==0){
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
				bitmapUtils.display(holder.ivPhoto, stringList.get(0));
			}else{
				// Null and empty values both show 未填写, since TextUtils.isEmpty treats them alike.
				if (!TextUtils.isEmpty(stringList.get(position))){
					holder.tvInformation.setText(stringList.get(position));
				} else {
					holder.tvInformation.setText("未填写");
				}
			}
		}
		return convertView;
	}
	class ViewHolder {
		private TextView  tvState,tvInformation;
		private CircularImageView ivPhoto;

		public ViewHolder(View viewItem) {
			tvState= (TextView) viewItem.findViewById(R.id.item_personal_information_tvState);
			tvInformation= (TextView) viewItem.findViewById(R.id.item_personal_information_tvInformation);
			ivPhoto= (CircularImageView) viewItem.findViewById(R.id.item_personal_information_ivPhoto);
		}

	}

}
