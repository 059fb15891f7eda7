/*
 * Binds Messages to rows with a short date and a text line. getView handles the inflating, holder
 * reuse and date, and takes the text line from the overridable content method.
 * MessageSystemAdapter reuses the same rows and only swaps the text. The adapter stores the
 * caller's list itself.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Messages;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

/**
 * Follow messages ("<nickname> 关注了你"). Every element must be a Messages. Row clicks are left to
 * the list's own item click listener, so no view here takes clicks.
 */
public class MessageFollowAdapter extends BaseAdapter {

    private Context context;
    private List<Object> datas;

    public MessageFollowAdapter(Context context, List<Object> list) {
        this.context = context;
        this.datas = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_follow, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Messages messages = (Messages) datas.get(position);
        // The creation timestamp is shown as "MM-dd HH:mm"; a message from 5 January at 09:30
        // reads "01-05 09:30".
        holder.date.setText(Utils.getDateByTimestamp(messages.getMmCreateDate(), "MM-dd HH:mm"));
        holder.content.setText(content(messages));
        return convertView;
    }

    /** The row's text. */
    protected String content(Messages messages) {
        // The hook MessageSystemAdapter overrides. Here the creator's nickname gets " 关注了你"
        // appended, so a nickname "Ann" gives "Ann 关注了你".
        return messages.getMmCreaterNickname() + " 关注了你";
    }

    private class ViewHolder {

        private TextView date;
        private TextView content;

        public ViewHolder(View itemView) {
            date = (TextView) itemView.findViewById(R.id.item_message_follow_date);
            content = (TextView) itemView.findViewById(R.id.item_message_follow_content);
        }
    }
}
