/*
 * Lists recommended clubs with logo, name, description, member count and a follow button. The
 * button's label and colour show whether the user already follows the club. A tap on the button
 * hands the Club to the FollowClubClickListener set through setFollowClubClickListener. The
 * adapter itself does not change the club's follow state. The label therefore changes only after
 * the data changes and the list binds the row again.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Club;

import java.util.List;

/**
 * 推荐俱乐部---适配器
 */
public class RecommendClubAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference; every element is cast to Club in getView.
     */
    private List<Object> list;

    /**
     * Assigned only by setFollowClubClickListener and left null by the constructor, so the setter
     * must run before any follow button is tapped.
     */
    private FollowClubClickListener listener;


    public RecommendClubAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_club, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();


        // Cast without checking, so each element must be a Club.
        final Club club = (Club) list.get(position);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // Club logos fall back to img_m rather than to the head image used for people.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(holder.list_item_club_image, club.getClubLogoLink());

        //俱乐部名称
        holder.list_item_club_tv_name.setText(club.getClubName());

        //俱乐部介绍
        holder.list_item_club_tv_content.setText(club.getClubDesc());

        //xx人已加入
        holder.list_item_club_tv_count.setText(club.getClubMember() + "人已加入");

        // 0 means not followed, and every other value counts as followed. Both branches set text
        // and colour so that a recycled button never keeps the previous club's look.
        int status = club.getHasBeenAttention();
        if (status == 0) {
            holder.list_item_club_bt.setText("加关注");
            holder.list_item_club_bt.setTextColor(context.getResources().getColor(R.color.primary_blue));
        } else {
            holder.list_item_club_bt.setText("已关注");
            holder.list_item_club_bt.setTextColor(context.getResources().getColor(R.color.normal_title));
        }


        // Replaced on each bind so that the captured club is the row's current one.
        holder.list_item_club_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(club);
            }
        });

        return convertView;
    }

    /**
     * set方法
     *
     * @param listener 按钮回调接口
     */
    public void setFollowClubClickListener(FollowClubClickListener listener) {
        // Can be called at any time: click handlers read the field when tapped, so rows bound
        // earlier also use the new listener.
        this.listener = listener;
    }

    /**
     * 关注俱乐部点击事件
     */
    public interface FollowClubClickListener {
        /**
         * Receives the Club object of the row whose button was tapped.
         */
        public void onItemButtonClick(Club club);
    }

    class ViewHolder {
        private ImageView list_item_club_image;//俱乐部图标
        private TextView list_item_club_tv_name;//俱乐部名字
        private TextView list_item_club_tv_content;//俱乐部介绍
        private TextView list_item_club_tv_count;//xx人已加入
        private Button list_item_club_bt;//关注按钮

        public ViewHolder(View itemView) {
            list_item_club_image = (ImageView) itemView.findViewById(R.id.list_item_club_image);
            list_item_club_tv_name = (TextView) itemView.findViewById(R.id.list_item_club_tv_name);
            list_item_club_tv_content = (TextView) itemView.findViewById(R.id.list_item_club_tv_content);
            list_item_club_tv_count = (TextView) itemView.findViewById(R.id.list_item_club_tv_count);
            list_item_club_bt = (Button) itemView.findViewById(R.id.list_item_club_bt);
        }
    }
}
