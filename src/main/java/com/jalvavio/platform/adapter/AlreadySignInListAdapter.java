/*
 * Binds a list of sign-in records to rows of the item_already_sign_in layout. getView casts each
 * element to User, so the list must hold only User objects. Each row shows the avatar from the
 * user's head link, the name, a medal only for qualified users, the sign-in time as hours and
 * minutes, the school name and a rating bar. A ViewHolder stored as the row's tag caches the child
 * views, so recycled rows skip the lookups.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class AlreadySignInListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is untyped, and getView casts each element to User, so an element of any other type
     * fails there.
     */
    private List<Object> userList;

    public AlreadySignInListAdapter(Context context, List<Object> userList) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_already_sign_in, parent, false);
            // The holder is created once for each inflated row and reused whenever the framework
            // passes that row back as convertView.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        User user = (User) userList.get(position);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // If the avatar fails to load, the row shows the head_logo image instead.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.header_image, user.getHeadLink());

        holder.name.setText(user.getRealName());
        // INVISIBLE rather than GONE keeps the medal's space, so the name and time stay in place
        // whether or not the medal shows.
        if (user.getHasQualification() == 1) {
            holder.medal.setVisibility(View.VISIBLE);
        } else {
            holder.medal.setVisibility(View.INVISIBLE);
        }
        holder.time.setText(Utils.getDateByTimestamp(user.getSigninDate(), "HH:mm"));
        holder.school_name.setText(user.getSchoolName());
        // The score is halved onto five stars in half steps. A score of 7 becomes 3.5 stars, and
        // 10 fills all five.
        holder.rating.setMax(10);
        holder.rating.setNumStars(5);
        holder.rating.setStepSize(.5f);
        holder.rating.setRating(user.getScore() / 2.0f);

        return convertView;
    }

    private class ViewHolder {

        private CircularImageView header_image;
        private TextView name;
        private ImageView medal;
        private TextView time;
        private TextView school_name;
        private RatingBar rating;

        public ViewHolder(View itemView) {
            header_image = (CircularImageView) itemView.findViewById(R.id.item_person_header_image);
            name = (TextView) itemView.findViewById(R.id.item_person_name);
            medal = (ImageView) itemView.findViewById(R.id.item_person_medal);
            time = (TextView) itemView.findViewById(R.id.item_person_time);
            school_name = (TextView) itemView.findViewById(R.id.item_person_school_name);
            rating = (RatingBar) itemView.findViewById(R.id.item_person_rating_bar);
        }
    }
}
