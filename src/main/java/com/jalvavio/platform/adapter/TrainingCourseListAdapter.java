/*
 * Lists courses in recycled item_training_course rows with an image loaded from the course link, a
 * fallback image, the title and the description. A duration label appears only for courses whose
 * source is 1 and that have at least one video file. The duration is the first video file's
 * attachment seconds, formatted by Utils.getTimeFromSeconds. Each list element must be a Course.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Course;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class TrainingCourseListAdapter extends BaseAdapter {

    private Context context;
    private List<Object> courses;

    public TrainingCourseListAdapter(Context context, List<Object> courses) {
        this.context = context;
        this.courses = courses;
    }

    public int getCount() {
        return courses.size();
    }

    public Object getItem(int position) {
        return courses.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_training_course,
                    parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Course course = (Course) courses.get(position);

        // A new BitmapUtils is built for every row bind, with the img_m mipmap as the failure
        // image.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(holder.image, course.getCourseLink());
        holder.title.setText(course.getCourseTitle());
        holder.desc.setText(course.getCourseDesc());
        // Every path sets the time view's visibility, so a recycled row that showed a duration is
        // cleared when the new course has none.
        if (course.getCourseSource() == 1) {
            // An empty video list skips setting the duration, and the time view is hidden.
            if (course.getVideoFiles().size() != 0) {
                // Only the first video entry is read, and it is cast to Files, so the video list
                // must hold Files objects.
                holder.time
                        .setText(Utils.getTimeFromSeconds(((Files) course.getVideoFiles().get(0)).getAttachmentSeconds()));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        } else {
            // Courses from any source other than 1 never show a duration, even if they have video
            // files.
            holder.time.setVisibility(View.GONE);
        }

        return convertView;

    }

    private class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView desc;
        private TextView time;

        public ViewHolder(View convertView) {
            // The IDs here differ from the list_item_* IDs used by the class adapter, so this
            // holder only fits the item_training_course layout.
            image = (ImageView) convertView.findViewById(R.id.courseLink);
            title = (TextView) convertView.findViewById(R.id.courseTitle);
            desc = (TextView) convertView.findViewById(R.id.courseDesc);
            time = (TextView) convertView.findViewById(R.id.video_time);
        }
    }
}
