/*
 * Binds a list of Comment objects into comment rows showing the author's avatar and nickname, the
 * body, the creation time as MM-dd HH:mm, and the support count. Taps on the avatar or nickname
 * report the author id, and taps on the support area report the whole comment, through a
 * ClubTopicDetailClickListener passed to setSupportListener after construction. The listeners read
 * that field when a tap happens, not when the row is bound, so a listener set later still reaches
 * rows already on screen.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Comment;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class ClubTopicDetailListAdapter extends BaseAdapter {

    private Context context;
    /**
     * getView casts each element to Comment, so only Comment instances may go in it.
     */
    private List<Object> commentsList;
    private ClubTopicDetailClickListener listener;

    private static final int VIEW_TYPE_COUNT = 2;

    private static final int HEADER = 0;
    private static final int ITEM = 1;

    public ClubTopicDetailListAdapter(Context context, List<Object> commentsList) {
        this.context = context;
        this.commentsList = commentsList;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is made together with a new row and stored in its tag; recycled rows read it
        // back from the tag.
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club_topic_comment_layout, parent, false);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // A final local, captured by the click listeners below, so a recycled row always reports
        // the comment it shows now.
        final Comment comment = (Comment) commentsList.get(position);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(itemViewHolder.comment_header_image, comment.getCreaterHeadLink());

        itemViewHolder.comment_user_name.setText(comment.getCreaterNickname());
        itemViewHolder.item_club_topic_topic_content.setText(comment.getCommentBody());
        // The format has no year, so comments from different years with the same month, day and
        // time look the same.
        itemViewHolder.comment_date.setText(Utils.getDateByTimestamp(comment.getcCreateDate(), "MM-dd HH:mm"));
        itemViewHolder.comment_support_count.setText(String.valueOf(comment.getSupportCount()));

        // Both the avatar and the nickname report the same author id, so the two tap targets
        // behave the same.
        itemViewHolder.comment_header_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(comment.getCreaterId());
            }
        });
        itemViewHolder.comment_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(comment.getCreaterId());
            }
        });

        // The whole Comment is passed on, so the listener gets the comment's id and current count
        // from one object.
        itemViewHolder.comment_support_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSupportClick(comment);
            }
        });

        return convertView;
    }

    /**
     * Must be called before any tap on a row, because the click handlers call this field directly;
     * replacing it affects every row at once.
     */
    public void setSupportListener(ClubTopicDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * onUserClick gets the comment author's id; onSupportClick gets the tapped Comment.
     */
    public interface ClubTopicDetailClickListener {

        void onSupportClick(Comment comment);

        void onUserClick(String userId);
    }

    /**
     * Holds the comment row's child views so they are looked up only once per inflated row.
     */
    private class ItemViewHolder {

        private CircularImageView comment_header_image;
        private TextView comment_user_name;
        private TextView comment_date;
        private TextView item_club_topic_topic_content;
        private LinearLayout comment_support_layout;
        private ImageView comment_support_image;
        private TextView comment_support_count;

        public ItemViewHolder(View itemView) {
            comment_header_image = (CircularImageView) itemView.findViewById(R.id.item_club_topic_comment_header_image);
            comment_user_name = (TextView) itemView.findViewById(R.id.item_club_topic_comment_user_name);
            comment_date = (TextView) itemView.findViewById(R.id.item_club_topic_comment_date);
            item_club_topic_topic_content = (TextView) itemView.findViewById(R.id.item_club_topic_topic_content);
            comment_support_layout = (LinearLayout) itemView.findViewById(R.id.club_topic_comment_support_layout);
            comment_support_image = (ImageView) itemView.findViewById(R.id.club_topic_comment_support_image);
            comment_support_count = (TextView) itemView.findViewById(R.id.club_topic_comment_support_count);
        }
    }
}
