/*
 * Shows schools as a ranking in recycled item_study_school rows, in the order of the given list,
 * which the adapter does not sort. The first three positions get medal backgrounds and later rows
 * get a numbered badge. Each row shows course count, learning time in hours, practice count,
 * student count and school name. Learning time arrives in seconds and is turned into hours, with a
 * separate label for under one hour. Row taps go to the OnRecycleItemClickListener, which may be
 * null.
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
import com.jalvavio.platform.entity.School;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.ArrayList;

public class StudySchoolAdapter extends BaseAdapter {

    private Context context;
    OnRecycleItemClickListener listener;
    private ArrayList<Object> datas;
    /**
     * Holds the hours text for the row being bound and is overwritten on every getView call.
     */
    private String learning ;
    public StudySchoolAdapter(Context context, ArrayList<Object> datas, OnRecycleItemClickListener l) {
        this.context = context;
        this.datas = datas;
        this.listener = l;
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_school, parent,
                    false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final School schools = (School) datas.get(position);

        // 不足一小时显示为“小于1”
        if(0.0F < schools.getLearningSeconds()/3600.0F && schools.getLearningSeconds()/3600.0F < 1.0F){
            // Reached only when seconds are strictly between 0 and 3600, for example 1800, which
            // is 0.5 hours. Exactly 0 seconds fails the first test and is shown as 0.
            learning = "小于1";
        }else{
            // The division uses the type of the seconds value, so integer seconds are truncated:
            // 5400 and 7199 both give 1, and 7200 gives 2.
            learning = schools.getLearningSeconds()/3600 + "";
        }
        holder.tvCourseCount.setText(schools.getCourseCount() +" 课程");
        holder.tvLearningSeconds.setText(learning +" 小时");
        holder.tvPracticeCount.setText(schools.getPracticeCount() +" 次");
        holder.tvStudentNum.setText(schools.getStudentNum()+" 人");
        holder.tvSchoolName.setText(schools.getSchoolName());

        // The whole row layout is the tap target, and with a null listener a tap does nothing.
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, schools);
                }
            }
        });

        // Positions 0 to 2 get medal images and empty text. From position 3 on, the badge shows
        // position + 1, so position 3 shows 4. The text is cleared for the top three because a
        // recycled view may still hold a number from a lower row.
        switch (position) {
            case 0:
                holder.ivSchoolImage.setBackgroundResource(R.mipmap.ranking_icon_no1);
                holder.ivSchoolImage.setText("");
                break;
            case 1:
                holder.ivSchoolImage.setBackgroundResource(R.mipmap.ranking_icon_no2);
                holder.ivSchoolImage.setText("");
                break;
            case 2:
                holder.ivSchoolImage.setBackgroundResource(R.mipmap.ranking_icon_no3);
                holder.ivSchoolImage.setText("");
                break;
            default:
                holder.ivSchoolImage.setBackgroundResource(R.mipmap.ranking_icon_no);
                holder.ivSchoolImage.setText(String.valueOf(position + 1));
                // White text is set only in this branch, and the top three rows do not reset the
                // colour because their text is empty.
                holder.ivSchoolImage.setTextColor(context.getResources().getColor(R.color.primary_white));
                break;
        }


        return convertView;
    }

    private class ViewHolder {
        /**
         * This is the rank badge, a TextView whose background holds the medal or plain badge
         * image.
         */
        private TextView ivSchoolImage;
        private TextView tvSchoolName;
        private TextView tvStudentNum;
        private TextView tvLearningSeconds;
        private TextView tvPracticeCount;
        private TextView tvCourseCount;
        private LinearLayout ll_layout;

        public ViewHolder(View convertView) {
            ivSchoolImage = (TextView) convertView.findViewById(R.id.study_school_item_tv);
            tvSchoolName = (TextView) convertView.findViewById(R.id.study_school_item_school_name);
            tvStudentNum = (TextView) convertView.findViewById(R.id.study_school_item_studentNum);
            tvLearningSeconds = (TextView) convertView.findViewById(R.id.study_school_item_studyNumber);
            tvPracticeCount = (TextView) convertView.findViewById(R.id.study_school_item_practiceCount);
            tvCourseCount = (TextView) convertView.findViewById(R.id.study_school_item_courseCount);
            ll_layout = (LinearLayout) convertView.findViewById(R.id.item_study_school_rl);
        }
    }
}
