/*
 * Lists users who can be invited to a game, each with an avatar and a name. The name source
 * depends on platformModule, fixed when the adapter is built: the value 1 shows real names, and
 * any other value shows nicknames. Row views are reused through a ViewHolder on the tag, and every
 * bind reloads the avatar and rewrites the name. The adapter stores the caller's list itself.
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
import com.jalvavio.platform.entity.User;

import java.util.List;

/**
 * Users that can be invited to a game. In the teaching module (platformModule 1) people are
 * shown by their real name, elsewhere by nickname. Every element must be a User; the whole row is
 * the click target (the activity's onItemClick).
 */
public class GameInviteListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed at construction; only the value 1 switches names to real names.
     */
    private int platformModule;
    private List<Object> userList;

    public GameInviteListAdapter(Context context, int platformModule, List<Object> userList) {
        this.context = context;
        this.platformModule = platformModule;
        this.userList = userList;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_invite_user, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        User user = (User) userList.get(position);

        // A new BitmapUtils is made on every bind. It loads the head link into the recycled image
        // view and falls back to head_logo when loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.headerImage, user.getHeadLink());

        // Any value other than 1, including 0 or a negative value, falls through to the nickname.
        if (platformModule == 1) {
            holder.name.setText(user.getRealName());
        } else {
            holder.name.setText(user.getNickname());
        }
        return convertView;
    }

    private class ViewHolder {

        private CircularImageView headerImage;
        private TextView name;

        public ViewHolder(View itemView) {
            headerImage = (CircularImageView) itemView.findViewById(R.id.item_game_invite_header_image);
            name = (TextView) itemView.findViewById(R.id.item_game_invite_name);
        }
    }
}
