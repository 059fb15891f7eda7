/*
 * Lists recommended elite users with avatar, nickname, club name and a follow button. The button
 * is labelled by whether the elite user is already followed. A tap hands the Elite to the
 * FollowEliteClickListener set through setFollowEliteClickListener. Each bind looks up a recycled
 * row's views through its ViewHolder and sets every field again.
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
import com.jalvavio.platform.entity.Elite;

import java.util.List;

/**
 * 推荐精英---适配器
 */
public class RecommendEliteAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference; every element is cast to Elite in getView.
     */
    private List<Object> list;

    /**
     * Overwritten on every getView call, so it holds only the holder of the most recently bound
     * row and says nothing about any other position.
     */
    private ViewHolder holder;

    /**
     * Null until setFollowEliteClickListener runs; the click handler reads it only at tap time.
     */
    private FollowEliteClickListener listener;

    /**
     * Likewise overwritten on each bind, so it holds the follow flag of the last elite bound.
     */
    private int status;


    public RecommendEliteAdapter(Context context, List<Object> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_elite, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        holder = (ViewHolder) convertView.getTag();

        final Elite elite = (Elite) list.get(position);

        //加载头像
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // Set before display so that a failed avatar load shows the default head image.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_logo);
        bitmapUtils.display(holder.list_item_elite_image, elite.getHeadLink());

        //加载精英名字
        holder.list_item_elite_tv_name.setText(elite.getNickname());
        //加载精英所在俱乐部名字
        holder.list_item_elite_tv_content.setText(elite.getClubName());

        status = elite.getHasBeenAttention();
        // 0 shows the follow label in the primary blue, and any other value shows the followed
        // label. Both branches set text and colour because the row may be recycled.
        if (status == 0) {
            holder.list_item_elite_bt.setText("加关注");
            holder.list_item_elite_bt.setTextColor(context.getResources().getColor(R.color.primary_blue));
        } else {
            holder.list_item_elite_bt.setText("已关注");
            holder.list_item_elite_bt.setTextColor(context.getResources().getColor(R.color.normal_title));
        }


        // The captured elite is a final local of this bind, so a tap reports the row's current
        // item rather than the shared fields above.
        holder.list_item_elite_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(elite);
            }
        });

        return convertView;
    }

    /**
     * set方法
     *
     * @param listener 按钮回调接口
     */
    public void setFollowEliteClickListener(FollowEliteClickListener listener) {
        // Replaces the listener for all rows, including rows already bound.
        this.listener = listener;
    }

    /**
     * 关注精英点击事件
     */
    public interface FollowEliteClickListener {
        public void onItemButtonClick(Elite elite);
    }

    class ViewHolder {
        private ImageView list_item_elite_image;//精英头像
        private TextView list_item_elite_tv_name;//精英名字
        private TextView list_item_elite_tv_content;//所在俱乐部名字
        private Button list_item_elite_bt;//关注按钮

        public ViewHolder(View itemView) {
            list_item_elite_image = (ImageView) itemView.findViewById(R.id.list_item_elite_image);
            list_item_elite_tv_name = (TextView) itemView.findViewById(R.id.list_item_elite_tv_name);
            list_item_elite_tv_content = (TextView) itemView.findViewById(R.id.list_item_elite_tv_content);
            list_item_elite_bt = (Button) itemView.findViewById(R.id.list_item_elite_bt);
        }
    }
}
