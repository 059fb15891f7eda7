/*
 * Shows a class group's notices from Comment objects: the poster's avatar and name, a short date,
 * and the body text. Each row keeps its four views in a ViewHolder on the tag, and every bind
 * refreshes all of them, so recycled rows don't show the previous notice. The adapter stores the
 * caller's list itself, so changes need a notify.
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
import com.jalvavio.platform.entity.Comment;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

/**
 * Notices of a class group: who posted, when, and the text. Every element must be a Comment.
 */
public class GroupNoticeListAdapter extends BaseAdapter {

    private Context context;
    private List<Object> noticeList;

    public GroupNoticeListAdapter(Context context, List<Object> noticeList) {
        this.context = context;
        this.noticeList = noticeList;
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_notice, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Comment comment = (Comment) noticeList.get(position);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        // A fresh BitmapUtils per bind loads the poster's head link and shows head_logo if loading
        // fails.
        bitmapUtils.display(holder.headerImage, comment.getCreaterHeadLink());
        holder.name.setText(comment.getCreaterName());
        // The creation timestamp is formatted as month-day and 24-hour time with no year; for
        // example, a notice from 7 March at 14:05 reads "03-07 14:05".
        holder.date.setText(Utils.getDateByTimestamp(comment.getcCreateDate(), "MM-dd HH:mm"));
        // The text comes from the comment body, so the notice is the Comment's own text.
        holder.content.setText(comment.getCommentBody());
        return convertView;
    }

    private class ViewHolder {

        private CircularImageView headerImage;
        private TextView name;
        private TextView date;
        private TextView content;

        public ViewHolder(View itemView) {
            headerImage = (CircularImageView) itemView.findViewById(R.id.item_group_notice_header_image);
            name = (TextView) itemView.findViewById(R.id.item_group_notice_name);
            date = (TextView) itemView.findViewById(R.id.item_group_notice_date);
            content = (TextView) itemView.findViewById(R.id.item_group_notice_content);
        }
    }
}
