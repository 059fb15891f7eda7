/*
 * Shows user search results, each with an avatar, nickname, school name and an invite button.
 * getView binds the User at each position and attaches a fresh click listener to the row's button.
 * That listener passes the button, the position and the user to the OnRecycleItemClickListener
 * given at construction. Rows are reused through a ViewHolder on the tag.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;

import java.util.List;

/**
 * 用户列表: user search results, each with an invite button. Every element must be a User. A tap
 * on the button calls the listener with the button, the position and the user.
 */
public class SearchUserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Receives the invite-button taps; set once in the constructor.
     */
    private OnRecycleItemClickListener listener;
    private List<Object> datas;

    public SearchUserAdapter(Context context, List<Object> datas, OnRecycleItemClickListener l) {
        this.context = context;
        this.datas = datas;
        this.listener = l;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use the item_question_push layout, whose ids are the invitation_* views read by
            // the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_push, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final User user = (User) datas.get(position);

        // A new BitmapUtils per bind loads the user's head link, with head_logo as the fallback
        // image on failure.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.userImage, user.getHeadLink());
        holder.userName.setText(user.getNickname());
        // The school name goes into the view whose id is invitation_answer_tv.
        holder.schoolName.setText(user.getSchoolName());
        // Set on every bind so a recycled row reports its current user.
        holder.invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and user are captured as final values at bind time, so a tap
                // reports the row as it was last bound.
                listener.onItemClick(v, position, user);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private CircularImageView userImage;
        private TextView userName;
        private TextView schoolName;
        private Button invitation;

        public ViewHolder(View itemView) {
            userImage = (CircularImageView) itemView.findViewById(R.id.invitation_userImage);
            userName = (TextView) itemView.findViewById(R.id.invitation_userName);
            schoolName = (TextView) itemView.findViewById(R.id.invitation_answer_tv);
            invitation = (Button) itemView.findViewById(R.id.invitation_invitation_btn);
        }
    }
}
