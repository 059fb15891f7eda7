/*
 * Binds a list of User objects into club member rows: each row shows the avatar, the nickname, one
 * role tag chosen by clubRole, and message and follow buttons whose taps go to a
 * ClubMemberClickListener given at construction. The constructor reads the locally stored user's
 * id once, and getView compares each row against it to hide both buttons on that user's own row.
 * Rows are recycled through a ViewHolder kept in the view tag, so anything a previous user set on
 * a row stays unless getView sets it again.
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

import java.util.List;

public class ClubMemberListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Declared as Object, but getView casts each element to User, so only User instances may go in
     * it; the constructor stores the caller's list reference itself.
     */
    private List<Object> userList;

    private ClubMemberClickListener listener;

    /**
     * Stays null when MyDbUtils.getUser() returns null; equals(null) is then false for every row,
     * so the buttons show on all rows.
     */
    private String currentUserId;

    public ClubMemberListAdapter(Context context, List<Object> userList, ClubMemberClickListener listener) {
        this.context = context;
        this.userList = userList;
        this.listener = listener;
        User user = MyDbUtils.getUser();
        if (user != null) {
            currentUserId = user.getUserId();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once, when a row is first inflated; recycled rows take the
        // same holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club_member_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final User user = (User) userList.get(position);

        // A new BitmapUtils is built on every bind; head_logo is shown in the avatar if the link
        // fails to load.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.header_image, user.getHeadLink());

        holder.name.setText(user.getNickname());

        // Roles 1 to 3 each show exactly one tag and role 4 shows none; any other value leaves the
        // tags as the recycled row last had them.
        switch (user.getClubRole()) {
            case 1:
                holder.creator.setVisibility(View.VISIBLE);
                holder.coach.setVisibility(View.GONE);
                holder.member.setVisibility(View.GONE);
                break;
            case 2:
                holder.creator.setVisibility(View.GONE);
                holder.coach.setVisibility(View.VISIBLE);
                holder.member.setVisibility(View.GONE);
                break;
            case 3:
                holder.creator.setVisibility(View.GONE);
                holder.coach.setVisibility(View.GONE);
                holder.member.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.creator.setVisibility(View.GONE);
                holder.coach.setVisibility(View.GONE);
                holder.member.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // No messaging or following yourself; recycled rows must get the buttons back
        if (user.getUserId().equals(currentUserId)) {
            holder.private_message.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
        } else {
            holder.private_message.setVisibility(View.VISIBLE);
            holder.follow.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so a recycled row reports the user it now shows;
        // passing the tapped button lets one callback serve both actions.
        holder.private_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(holder.private_message, user);
            }
        });

        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(holder.follow, user);
            }
        });

        // A value of 1 marks the user as followed, with has_follow text and the selected state; 0
        // gives add_follow and unselected. Any other value keeps the recycled text and state and
        // shows a short toast on each bind.
        if (user.getHasBeenAttention() == 1) {
            holder.follow.setText(context.getResources().getString(R.string.has_follow));
            holder.follow.setSelected(true);
        } else if (user.getHasBeenAttention() == 0) {
            holder.follow.setText(context.getResources().getString(R.string.add_follow));
            holder.follow.setSelected(false);
        } else {
            Toast.makeText(context, "follow error", Toast.LENGTH_SHORT).show();
        }

        return convertView;
    }

    /**
     * The view argument is either the private message button or the follow button of the tapped
     * row, and user is that row's User.
     */
    public interface ClubMemberClickListener {

        void onItemButtonClick(View view, User user);
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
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
}
