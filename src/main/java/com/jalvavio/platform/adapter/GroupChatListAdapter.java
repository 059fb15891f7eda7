/*
 * Renders a chat-style list of either Comment or PrivateMessage items, chosen by the type passed
 * to the constructor, with the current user's own entries on the right and everyone else's on the
 * left. getItemViewType decides the side by comparing the item's creator id with currentUserId,
 * and getView calls it again to pick and inflate the matching layout. Because two view types are
 * declared, ListView only hands back a recycled row of the same side, so the holder in its tag
 * fits that layout. Filling the holder then branches on type again to read the right entity's
 * fields.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Comment;
import com.jalvavio.platform.entity.PrivateMessage;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class GroupChatListAdapter extends BaseAdapter {

    private static final String TAG = "GroupChatListAdapter";

    /**
     * These values double as view type ids, so they must stay within 0 to VIEW_TYPE_COUNT - 1 as
     * ListView requires.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    // false：左边 true:右边
    private boolean isSelf = false;
    // 列表进入类型
    private int type;

    private Context context;
    private String currentUserId;
    private List<Object> chatList;

    // type 1 ：留言（Comment），2：私聊消息（PrivateMessage）
    public GroupChatListAdapter(int type, Context context, String id, List<Object> list) {
        this.type = type;
        this.context = context;
        this.currentUserId = id;
        this.chatList = list;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For a type other than 1 or 2 neither case runs and isSelf keeps whatever the previous
        // call left, since it is a field rather than a local.
        switch (type) {
            case 1:
                // Example: with currentUserId "u1", a Comment whose creator id is "u1" yields
                // RIGHT and one from "u2" yields LEFT.
                isSelf = currentUserId.equals(((Comment) chatList.get(position)).getCreaterId());
                break;
            case 2:
                isSelf = currentUserId.equals(((PrivateMessage) chatList.get(position)).getPmCreaterId());
                break;
        }
        return isSelf ? RIGHT : LEFT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null only if the view type is neither LEFT nor RIGHT, and the null checks below
        // then log instead of binding.
        ViewHolder holder = null;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case LEFT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_left_layout, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            case RIGHT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_right_layout, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            default:
                Log.e(TAG, "itemViewType error");
                break;
        }
        // Items are cast by type, so every entry must be a Comment when type is 1 and a
        // PrivateMessage when type is 2.
        switch (type) {
            case 1:
                if (holder != null) {
                    Comment comment = (Comment) chatList.get(position);
                    // A new BitmapUtils per bind loads the avatar and falls back to the default
                    // head image on failure.
                    BitmapUtils commentBitmapUtils = new BitmapUtils(context);
                    commentBitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
                    commentBitmapUtils.display(holder.header_image, comment.getCreaterHeadLink());
                    holder.user_name.setText(comment.getCreaterName());
                    holder.send_date.setText(Utils.getDateByTimestamp(comment.getcCreateDate(), "MM-dd HH:mm"));
                    holder.chat_content.setText(comment.getCommentBody());
                } else {
                    Log.e(TAG, "holder error");
                }
                break;
            case 2:
                if (holder != null) {
                    PrivateMessage privateMessage = (PrivateMessage) chatList.get(position);
                    BitmapUtils privateMessageBitmapUtils = new BitmapUtils(context);
                    privateMessageBitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
                    privateMessageBitmapUtils.display(holder.header_image, privateMessage.getPmCreaterHeadLink());
                    holder.user_name.setText(privateMessage.getPmCreaterNickname());
                    // Private messages hide the sender name, while comments leave its visibility
                    // as the layout sets it.
                    holder.user_name.setVisibility(View.GONE);
                    holder.send_date.setText(Utils.getDateByTimestamp(privateMessage.getPmCreateDate(), "MM-dd HH:mm"));
                    holder.chat_content.setText(privateMessage.getPmContent());
                } else {
                    Log.e(TAG, "holder error");
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {

        private CircularImageView header_image;
        private TextView user_name;
        private TextView send_date;
        private TextView chat_content;

        public ViewHolder(View itemView) {
            header_image = (CircularImageView) itemView.findViewById(R.id.item_header_image);
            user_name = (TextView) itemView.findViewById(R.id.item_user_name);
            send_date = (TextView) itemView.findViewById(R.id.item_send_date);
            chat_content = (TextView) itemView.findViewById(R.id.item_chat_content);
        }
    }

}
