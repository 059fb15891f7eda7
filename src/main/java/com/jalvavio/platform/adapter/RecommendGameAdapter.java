/*
 * Binds a list of GameEvents into recycled rows of item_recommend_game, caching each row's child
 * views in a ViewHolder kept as the view tag. Each row shows an image loaded from the event link,
 * the title, the number of games in progress, a start-end date range, and a follow button styled
 * by the event's attention flag. Tapping the button passes that row's event to the
 * FollowGameClickListener. The listener must be set through setFollowGameClickListener before any
 * tap, because onClick calls it without a null check. Every list element must be a GameEvents,
 * since getView casts each one.
 */
package com.jalvavio.platform.adapter;

import android.app.Activity;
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
import com.jalvavio.platform.entity.GameEvents;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

/**
 * 推荐赛事
 */
public class RecommendGameAdapter extends BaseAdapter {

    private Context context;
    private List<Object> list;
    /**
     * Holder of the row being bound; getView overwrites it on every call, so it only means
     * something inside that call.
     */
    private ViewHolder holder;

    /**
     * Attention flag of the row being bound, reassigned on every getView call like holder.
     */
    private int status;
    private FollowGameClickListener listener;
    private Activity activity;

    public void setFollowGameClickListener(FollowGameClickListener l){
        this.listener = l;
    }

    /**
     * Gets the event whose button was tapped; the adapter never changes the event's attention flag
     * itself, so the text only changes after the caller updates the data and the list is redrawn.
     */
    public interface FollowGameClickListener{
        public void onItemButtonClick(GameEvents game);
    }

    /**
     * Looks up the child views once per inflated row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView list_item_game_iv;
        private TextView list_item_game_tv_title;
        private TextView list_item_game_tv_date;
        private TextView list_item_game_tv_onGameCount;
        private Button list_item_game_bt;

        public ViewHolder(View v) {
            list_item_game_iv = (ImageView) v.findViewById(R.id.list_item_game_iv);
            list_item_game_tv_title = (TextView) v.findViewById(R.id.list_item_game_tv_title);
            list_item_game_tv_date = (TextView) v.findViewById(R.id.list_item_game_tv_date);
            list_item_game_tv_onGameCount = (TextView) v
                .findViewById(R.id.list_item_game_tv_onGameCount);
            list_item_game_bt = (Button) v.findViewById(R.id.list_item_game_bt);
        }
    }

    public RecommendGameAdapter(Context context, List<Object> list) {
        this.context = context;
        // Keeps the caller's list reference, so changes to that list show up after
        // notifyDataSetChanged.
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_game, parent,
                false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Whether inflated or recycled, a row always carries its holder in the tag at this point.
        holder = (ViewHolder) convertView.getTag();
        final GameEvents game = (GameEvents) list.get(position);

        // 使用开源组件
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // A new BitmapUtils is built for every bind, and it shows a fallback mipmap when the image
        // at the event link fails to load.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.tongyong_img_702x306);
        bitmapUtils.display(holder.list_item_game_iv, game.getGameEventLink());

        holder.list_item_game_tv_title.setText(game.getGameEventTitle());
        // The count is joined to the label, so a count of 3 reads "3场进行中".
        holder.list_item_game_tv_onGameCount.setText(game.getOnGameCount() + "场进行中");

        game.getGameEventStartDate();
        game.getGameEventEndDate();

        // Both timestamps use the pattern MM.dd and are joined with a hyphen in the date view.
        String sDate = Utils.getDateByTimestamp(game.getGameEventStartDate(), "MM.dd");
        String eDate = Utils.getDateByTimestamp(game.getGameEventEndDate(), "MM.dd");

        holder.list_item_game_tv_date.setText(sDate + "-" + eDate);

        status = game.getHasBeenAttention();
        // Zero means not followed and gives a solid orange button with white text; any other value
        // gives the outlined style. Both branches set text, background and colour because a
        // recycled row may still show the other state.
        if (status == 0) {
            holder.list_item_game_bt.setText("加关注");
            holder.list_item_game_bt.setBackgroundResource(R.drawable.basic_orange_shape);
            holder.list_item_game_bt.setTextColor(context.getResources().getColor(R.color.primary_white));
        }else{
            holder.list_item_game_bt.setText("已关注");
            holder.list_item_game_bt.setBackgroundResource(R.drawable.basic_orange_frame_shape);
            holder.list_item_game_bt.setTextColor(context.getResources().getColor(R.color.primary_orange));
        }

        // The listener is replaced on every bind and captures the final local game rather than a
        // field, so a recycled button reports the event of its current row.
        holder.list_item_game_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(game);
            }
        });


        return convertView;
    }
}
