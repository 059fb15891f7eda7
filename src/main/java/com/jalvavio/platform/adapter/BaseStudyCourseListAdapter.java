/*
 * Shows courses as rows with a cover image, a title, a status line, badge buttons and a count of
 * learning sessions. setCourseStatus builds the status line. For a course whose source is 1, it
 * shows a clock icon, the btn_g badge and the first video's length in minutes and seconds; for any
 * other source, it shows a teacher icon and the teacher's name. The course's show type then
 * decides which of btn_b and btn_x is visible. getView casts each element to Course, and rows are
 * recycled through a ViewHolder kept as the tag.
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
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Files;

import java.util.List;

public class BaseStudyCourseListAdapter extends BaseAdapter {

    private Context context;
    private List<Object> courseList;

    public BaseStudyCourseListAdapter(Context context, List<Object> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_basic_study_course, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Course course = (Course) courseList.get(position);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // If the cover fails to load, the row shows img_m instead.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(holder.image, course.getCourseLink());

        holder.title.setText(course.getCourseTitle());
        setCourseStatus(holder, course);
        // The count is followed by a fixed suffix label.
        holder.number.setText(course.getLearningNum() + "学习人次");

        return convertView;
    }

    /**
     * Both branches set every view they touch, so a recycled row keeps nothing from the course it
     * showed before.
     */
    private void setCourseStatus(ViewHolder holder, Course course) {
        if (course.getCourseSource() == 1) {
            holder.btn_g.setVisibility(View.VISIBLE);
            holder.text_img.setImageResource(R.mipmap.time);

            List<Files> videoFiles = course.getVideoFiles();
            // Only the first video file's length is shown; with no video files the line is blank.
            if (videoFiles.size() > 0) {
                int time = videoFiles.get(0).getAttachmentSeconds();
                // Under a minute shows seconds alone, so 45 gives "45秒". Otherwise it shows
                // minutes and the remaining seconds: 125 gives 125 / 60 = 2 and 125 % 60 = 5, so
                // "2分钟5秒".
                if (time / 60 == 0) {
                    holder.teacher.setText(time + "秒");
                } else {
                    holder.teacher.setText(time / 60 + "分钟" + time % 60 + "秒");
                }
            } else {
                holder.teacher.setText("");
            }
        } else {
            // GONE removes the badge's space, so the other row contents close the gap.
            holder.btn_g.setVisibility(View.GONE);
            holder.text_img.setImageResource(R.mipmap.study_icon_teacher_img);
            holder.teacher.setText(course.getTeacherName());
        }

        // Show type 1 shows only btn_b and type 2 shows only btn_x; types 3 and 4, and any other
        // value, hide both.
        switch (course.getCourseShowType()) {
            case 1:
                holder.btn_b.setVisibility(View.VISIBLE);
                holder.btn_x.setVisibility(View.GONE);
                break;
            case 2:
                holder.btn_b.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.btn_b.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.GONE);
                break;
            case 4:
                holder.btn_b.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.GONE);
                break;
            default:
                holder.btn_b.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.GONE);
                break;
        }
    }

    private class ViewHolder {

        private ImageView image;
        private TextView title;
        private Button btn_b, btn_g, btn_x;
        private ImageView text_img;
        private TextView teacher;
        private TextView number;

        public ViewHolder(View itemView) {

            image = (ImageView) itemView.findViewById(R.id.list_item_image);
            title = (TextView) itemView.findViewById(R.id.list_item_title);
            btn_b = (Button) itemView.findViewById(R.id.list_item_status_b);
            btn_x = (Button) itemView.findViewById(R.id.list_item_status_x);
            btn_g = (Button) itemView.findViewById(R.id.list_item_status_g);
            text_img = (ImageView) itemView.findViewById(R.id.list_item_text_img);
            teacher = (TextView) itemView.findViewById(R.id.list_item_teacher);
            number = (TextView) itemView.findViewById(R.id.list_item_number);
        }
    }
}
