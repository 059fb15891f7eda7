/*
 * Binds Dynamic entries to item_club_dynamic_layout rows. Each row shows the creator's avatar
 * loaded through xUtils BitmapUtils, the creator's nickname, the main title with a type label in
 * front, and the creation date. Rows reuse their child views through a ViewHolder kept in the
 * view's tag. The list given to the constructor is read on every bind, so changes to it appear
 * after notifyDataSetChanged.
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
import com.jalvavio.platform.entity.Dynamic;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class ClubDynamicListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Every entry must be a Dynamic, because getView casts without a check.
     */
    private List<Object> dynamicList;

    public ClubDynamicListAdapter(Context context, List<Object> dynamicList) {
        this.context = context;
        this.dynamicList = dynamicList;
    }

    @Override
    public int getCount() {
        return dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_club_dynamic_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Dynamic dynamic = (Dynamic) dynamicList.get(position);
        // A new BitmapUtils is built on every bind and set to show head_logo when the avatar link
        // fails to load.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.header_image, dynamic.getDmCreaterHeadLink());
        holder.user_name.setText(dynamic.getDmCreaterNickname());
        StringBuilder builder = new StringBuilder();
        // Prefix the title with a label for the dynamic type
        switch (dynamic.getDynamicType()) {
            case "1":
                builder.append(context.getResources().getString(R.string.club_dynamic_topic));
                break;
            case "2":
                builder.append(context.getResources().getString(R.string.club_dynamic_contest));
                break;
            case "3":
                builder.append(context.getResources().getString(R.string.club_dynamic_training));
                break;
            case "4":
                builder.append(context.getResources().getString(R.string.club_dynamic_remind));
                break;
            case "5":
                builder.append(context.getResources().getString(R.string.club_dynamic_notice));
                break;
            case "6":
                builder.append(context.getResources().getString(R.string.club_dynamic_red_pack));
                break;
            case "7":
                builder.append(context.getResources().getString(R.string.club_dynamic_invite_answer));
                break;
        }
        // The title is appended directly after the label with no separator, and the builder is
        // passed to setText as a CharSequence.
        builder.append(dynamic.getDynamicMainTitle());
        holder.dynamic.setText(builder);
        // The creation timestamp uses the same Utils.getDateByTimestamp pattern, "MM-dd HH:mm".
        holder.date.setText(Utils.getDateByTimestamp(dynamic.getDmCreateDate(), "MM-dd HH:mm"));
        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated, so rebinding only sets
     * content.
     */
    private class ViewHolder {
        private CircularImageView header_image;
        private TextView user_name;
        private TextView dynamic;
        private TextView date;

        public ViewHolder(View itemView) {
            header_image = (CircularImageView) itemView.findViewById(R.id.item_club_dynamic_header_image);
            user_name = (TextView) itemView.findViewById(R.id.item_club_dynamic_user_name);
            dynamic = (TextView) itemView.findViewById(R.id.item_club_dynamic_dynamic);
            date = (TextView) itemView.findViewById(R.id.item_club_dynamic_date);
        }
    }
}
