/*
 * Binds Messages items into private-message rows showing the creator's avatar, a nickname, the
 * main title and a formatted date. getView reuses the cached ViewHolder from the row tag, reads
 * most values through public fields and the date through its getter, and sets no click handling.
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
import com.jalvavio.platform.entity.Messages;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class MessagePrivateListAdapter extends BaseAdapter {

    private Context context;
    private List<Object> datas;

    public MessagePrivateListAdapter(Context context, List<Object> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_private, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The cast requires every list item to be a Messages.
        Messages messages = (Messages) datas.get(position);
        // A new BitmapUtils per bind loads mmCreaterHeadLink and shows head_logo if loading fails.
        BitmapUtils utils = new BitmapUtils(context);
        utils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        utils.display(holder.header_image, messages.mmCreaterHeadLink);
        // The name comes from pmObjectNickname while the avatar comes from the creator's head
        // link, so the two are read from different fields.
        holder.user_name.setText(messages.pmObjectNickname);
        holder.dynamic.setText(messages.messageMainTitle);
        holder.date.setText(Utils.getDateByTimestamp(messages.getMmCreateDate(),"MM-dd HH:mm"));
        return convertView;
    }

    private class ViewHolder {

        private CircularImageView header_image;
        private TextView user_name;
        private TextView dynamic;
        private TextView date;


        public ViewHolder(View itemView) {
            // The private-message layout is read through the item_club_dynamic view ids, so its
            // views must carry those ids.
            header_image = (CircularImageView) itemView.findViewById(R.id.item_club_dynamic_header_image);
            user_name = (TextView) itemView.findViewById(R.id.item_club_dynamic_user_name);
            dynamic = (TextView) itemView.findViewById(R.id.item_club_dynamic_dynamic);
            date = (TextView) itemView.findViewById(R.id.item_club_dynamic_date);
        }
    }

}
