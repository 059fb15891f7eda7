/*
 * Binds a list of Topic objects into display-only topic rows: the title, the text from
 * getTopicContentFilterHtml, the author's nickname, the creation time as MM-dd HH:mm, and the
 * support and comment counts. No click handling is set here. Rows are recycled through a
 * ViewHolder kept in the view tag, and every field is written again on each bind, so nothing from
 * an earlier topic stays on a row.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Topic;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class ClubTopicListAdapter extends BaseAdapter {

    private Context context;
    /**
     * getView casts each element to Topic, so only Topic instances may go in it.
     */
    private List<Object> topicList;

    public ClubTopicListAdapter(Context context, List<Object> topicList) {
        this.context = context;
        this.topicList = topicList;
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder stored in the tag only when there is no view to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club_topic_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Topic topic = (Topic) topicList.get(position);

        holder.title.setText(topic.getTopicTitle());
        // The text comes from getTopicContentFilterHtml rather than from raw content.
        holder.content.setText(topic.getTopicContentFilterHtml());
        holder.user_name.setText(topic.gettCreaterNickname());
        holder.date.setText(Utils.getDateByTimestamp(topic.gettCreateDate(), "MM-dd HH:mm"));
        // The counts go through String.valueOf because setText with a bare int would be read as a
        // string resource id.
        holder.support_count.setText(String.valueOf(topic.getSupportCount()));
        holder.comment_count.setText(String.valueOf(topic.getCommentCount()));

        return convertView;
    }

    /**
     * Holds the topic row's six text views so they are looked up only once per inflated row.
     */
    private class ViewHolder {

        private TextView title;
        private TextView content;
        private TextView user_name;
        private TextView date;
        private TextView support_count;
        private TextView comment_count;

        public ViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.item_club_topic_title);
            content = (TextView) itemView.findViewById(R.id.item_club_topic_content);
            user_name = (TextView) itemView.findViewById(R.id.item_club_topic_user_name);
            date = (TextView) itemView.findViewById(R.id.item_club_topic_date);
            support_count = (TextView) itemView.findViewById(R.id.item_club_topic_support_count);
            comment_count = (TextView) itemView.findViewById(R.id.item_club_topic_comment_count);
        }
    }
}
