/*
 * Binds the user's enrolled ExecuteCourse list to rows showing title, teacher, learner count and
 * lessons done out of total. Each row's four TextViews are found once and kept in a ViewHolder on
 * the view's tag, and every bind rewrites all four. The caller's list is stored itself, so changes
 * to it need a notify.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.ExecuteCourse;

import java.util.List;

/**
 * Courses the user has enrolled in: title, teacher, learners and lesson progress. Every element
 * must be an ExecuteCourse.
 */
public class ExecuteCourseAdapter extends BaseAdapter {

    private Context context;
    private List<Object> courseList;

    public ExecuteCourseAdapter(Context context, List<Object> courseList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_execute_course, parent, false);
            // Only freshly inflated rows get a new holder; recycled rows reuse the one in their
            // tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ExecuteCourse course = (ExecuteCourse) courseList.get(position);

        holder.title.setText(course.getEcTitle());
        // Prefixes the teacher's name with "讲师：".
        holder.teacher.setText("讲师：" + course.getTeacherName());
        // A student count of 25 reads "25人学习".
        holder.number.setText(course.getStudentNum() + "人学习");
        // Reads as "已学 3/12 课时".
        holder.progress.setText("已学 " + course.getCompletedEcLessonCount() + "/" + course.getAllEcLessonCount() + " 课时");
        return convertView;
    }

    private class ViewHolder {

        private TextView title;
        private TextView teacher;
        private TextView number;
        private TextView progress;

        public ViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.item_execute_course_title);
            teacher = (TextView) itemView.findViewById(R.id.item_execute_course_teacher);
            number = (TextView) itemView.findViewById(R.id.item_execute_course_number);
            progress = (TextView) itemView.findViewById(R.id.item_execute_course_progress);
        }
    }
}
