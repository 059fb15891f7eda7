/*
 * Binds a list of User objects into member management rows that show the avatar, the nickname with
 * a sex icon, a role tag and the school. When isApply is set, the role tag is hidden and a reject
 * and agree button group is shown; its taps go to an OnRecycleItemClickListener with the row
 * position. Otherwise the group is hidden. The two-argument constructor leaves isApply false and
 * the listener null, so in that case the buttons are never wired. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.util.callback.OnRecycleItemClickListener;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class ClubMemberManageListAdapter extends BaseAdapter {

    /**
     * Set only at construction and applied to every row: it decides whether the apply buttons
     * replace the role tag.
     */
    private boolean isApply = false;

    private Context context;
    /**
     * getView casts each element to User, so only User instances may go in it.
     */
    private List<Object> userList;
    private OnRecycleItemClickListener listener;

    public ClubMemberManageListAdapter(Context context, List<Object> userList) {
        this.context = context;
        this.userList = userList;
    }

    public ClubMemberManageListAdapter(Context context, List<Object> userList, boolean isApply,
                                       OnRecycleItemClickListener listener) {
        this.context = context;
        this.userList = userList;
        this.isApply = isApply;
        this.listener = listener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club_member_manage, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A final copy, so the anonymous listeners below can capture the position of this bind.
        final int mposition = position;
        final User user = (User) userList.get(position);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.header_image, user.getHeadLink());
        holder.name.setText(user.getNickname());
        // Starts as the boy icon. Sex 1 switches it to the girl icon, sex -1 removes the icon
        // below, and any other value keeps this default.
        Drawable sex = context.getResources().getDrawable(R.mipmap.huiyuan_icon_boy);
        if (user.getSex() == 0) {
            sex = context.getResources().getDrawable(R.mipmap.huiyuan_icon_boy);
        } else if (user.getSex() == 1) {
            sex = context.getResources().getDrawable(R.mipmap.huiyuan_icon_girl);
        }
        // Drawables passed to setCompoundDrawables need explicit bounds; here they are a 12dp
        // square converted by Utils.dip2px.
        Rect rect = new Rect(0, 0, Utils.dip2px(context, 12), Utils.dip2px(context, 12));
        sex.setBounds(rect);
        // Only a right-hand drawable is set; passing null clears any icon a recycled row still
        // has.
        holder.name.setCompoundDrawables(null, null, user.getSex() == -1 ? null : sex, null);

        // Roles 1 to 3 each get a fixed label, text style and background colour, and role 4 hides
        // the tag; other values leave the recycled row's tag as it was.
        switch (user.getClubRole()) {
            case 1:
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("会长");
                holder.role.setTextAppearance(context, R.style.president_tag);
                holder.role.setBackgroundColor(context.getResources().getColor(R.color.primary_orange_20));
                break;
            case 2:
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("教练");
                holder.role.setTextAppearance(context, R.style.coach_tag);
                holder.role.setBackgroundColor(context.getResources().getColor(R.color.primary_blue_20));
                break;
            case 3:
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("会员");
                holder.role.setTextAppearance(context, R.style.member_tag);
                holder.role.setBackgroundColor(context.getResources().getColor(R.color.secondary_describe_20));
                break;
            case 4:
                holder.role.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        holder.school.setText(user.getSchoolName());
        // In apply mode the tag that the switch may have made visible is hidden again, so the
        // switch only matters outside apply mode.
        if (isApply) {
            holder.role.setVisibility(View.GONE);
            holder.apply.setVisibility(View.VISIBLE);
            // Reject and agree make the same call with null data, so the clicked view is the only
            // thing that tells the two apart.
            holder.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, mposition, null);
                }
            });
            holder.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, mposition, null);
                }
            });
        } else {
            holder.apply.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {

        private CircularImageView header_image;
        private TextView name;
        private TextView school;
        private TextView role;
        private LinearLayout apply;
        private TextView reject;
        private TextView agree;

        public ViewHolder(View itemView) {
            header_image = (CircularImageView) itemView.findViewById(R.id.headLink);
            name = (TextView) itemView.findViewById(R.id.name);
            school = (TextView) itemView.findViewById(R.id.school);
            role = (TextView) itemView.findViewById(R.id.role);
            apply = (LinearLayout) itemView.findViewById(R.id.apply_button);
            reject = (TextView) itemView.findViewById(R.id.reject);
            agree = (TextView) itemView.findViewById(R.id.agree);
        }
    }
}
