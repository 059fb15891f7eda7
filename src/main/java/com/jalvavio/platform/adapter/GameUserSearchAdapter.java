/*
 * Lists users in rows with an avatar, a nickname, a private-message button and a follow button.
 * The id of the user stored by MyDbUtils is read once at construction, and each bind compares it
 * with the row's user to hide both buttons on the viewer's own row. The follow button's text and
 * selected state come from hasBeenAttention. A tap on either button sends the clicked view, the
 * position and the User to the OnRecycleItemClickListener, so the same callback serves both
 * buttons and only the passed view differs.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.List;

public class GameUserSearchAdapter extends BaseAdapter {

    private Context context;
    private List<Object> userList;
    private OnRecycleItemClickListener listener;
    /**
     * Stays null when no user is stored; equals then returns false for each row whose user id is
     * set, so both buttons show on those rows.
     */
    private String currentUserId;

    public GameUserSearchAdapter(Context context, List<Object> list, OnRecycleItemClickListener listener) {
        this.context = context;
        this.userList = list;
        this.listener = listener;
        // Read once here, so a later change of the stored user is not seen until a new adapter is
        // built.
        User user = MyDbUtils.getUser();
        if (user != null) {
            this.currentUserId = user.getUserId();
        }
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club_member_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final User user = (User) userList.get(position);
        // A fresh BitmapUtils is built on each bind; the fallback image is shown when loading the
        // head link fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.header_image, user.getHeadLink());
        holder.name.setText(user.getNickname());

        // 如果是自己 ，隐藏私聊按钮和关注按钮
        if (user.getUserId().equals(currentUserId)) {
            holder.private_message.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
        } else {
            holder.private_message.setVisibility(View.VISIBLE);
            holder.follow.setVisibility(View.VISIBLE);
        }

        // 1 shows the followed text in the selected state and 0 shows the add-follow text; any
        // other value only shows a toast and leaves the button as the reused row had it.
        if (user.getHasBeenAttention() == 1) {
            holder.follow.setText(context.getResources().getString(R.string.has_follow));
            holder.follow.setSelected(true);
        } else if (user.getHasBeenAttention() == 0) {
            holder.follow.setText(context.getResources().getString(R.string.add_follow));
            holder.follow.setSelected(false);
        } else {
            Toast.makeText(context, "follow error", Toast.LENGTH_SHORT).show();
        }

        // Both handlers capture the position and user of this bind, so a reused row is rewired
        // each time it is bound.
        holder.private_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, user);
            }
        });
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, user);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private CircularImageView header_image;
        private TextView name;
        private Button creator;
        private Button coach;
        private Button member;
        private Button private_message;
        private Button follow;

        public ViewHolder(View itemView) {
            header_image = (CircularImageView) itemView.findViewById(R.id.item_club_member_header_image);
            name = (TextView) itemView.findViewById(R.id.item_club_member_name);
            creator = (Button) itemView.findViewById(R.id.item_club_member_creator);
            coach = (Button) itemView.findViewById(R.id.item_club_member_coach);
            member = (Button) itemView.findViewById(R.id.item_club_member_member);
            private_message = (Button) itemView.findViewById(R.id.item_club_member_private_message);
            follow = (Button) itemView.findViewById(R.id.item_club_member_follow);
        }
    }

    public interface ClubMemberClickListener {
        void onItemButtonClick(View view, User user);
    }

}
