/*
 * Binds Game objects into ListView rows that show a status image, the title, a start date, an
 * enrolled-over-total count and a set of badge buttons. getView reuses the ViewHolder stored in
 * the row's tag and casts each list item to Game, so the list must hold only Game objects. The
 * enrollment badge shown depends on the game's enroll type, while whether the pay badges show
 * depends on the type string given to the constructor. Badge visibility changes only for
 * recognised values, so a reused row keeps its earlier badges for any other value.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class GameRaceAdapter extends BaseAdapter {
    // 跳转位置
    private String type;

    private Context context;
    private List<Object> gameList;

    /**
     * type is matched against two fixed strings in setGameNeedToPay; any other value leaves the
     * pay badges untouched.
     */
    public GameRaceAdapter(String type,Context context, List<Object> list) {
        this.type = type;
        this.context = context;
        this.gameList = list;
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when ListView offers none to recycle; its holder is kept in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_game_race, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Game game = (Game) gameList.get(position);
        // Statuses 1, 2 and 3 share one image, 4 and 5 each get their own, and any other value
        // falls back to a default image.
        switch (game.getGameStatus()) {
            case 1:
            case 2:
            case 3:
                holder.image.setImageResource(R.mipmap.study_img_kaishi);
                break;
            case 4:
                holder.image.setImageResource(R.mipmap.study_img_jingxing);
                break;
            case 5:
                holder.image.setImageResource(R.mipmap.study_img_jieshu);
                break;
            default:
                holder.image.setImageResource(R.mipmap.img_m);
                break;
        }
        holder.title.setText(game.getGameName());
        setGameEnrollType(holder, game.getEnrollType());
        setGameNeedToPay(holder,game.getNeedToPay());
        holder.date.setText(Utils.getDateByTimestamp(game.getGameStartDate(), "MM-dd HH:mm"));
        int showCount = game.getEnrolledGroupCount();
        // Capacity is groups times fields: a game with 4 groups on 2 fields gives 8, and with 3
        // groups enrolled the text reads 3/8.
        int totalCount = game.getGroupCount() * game.getGameFieldCount();
        // Html.fromHtml lets one TextView show the enrolled count and the slash-and-total in two
        // different colors.
        holder.number.setText(Html.fromHtml(
                "<font color=\'#D11518\'>" + showCount + "</font>" + "<font color=\'#999999\'>/" + totalCount + "</font>"));
        return convertView;
    }

    private void setGameNeedToPay(ViewHolder holder, int needToPay) {
        // For the first type string both pay badges are hidden; for the second, needToPay 1 shows
        // btn_s and any other value shows btn_m.
        switch (type){
            case "竞技场":
                holder.btn_m.setVisibility(View.GONE);
                holder.btn_s.setVisibility(View.GONE);
                break;
            case "俱乐部":
                // 0 and every value other than 1 land in the same branch, so only exactly 1
                // selects btn_s.
                switch (needToPay){
                    case 1:
                        holder.btn_m.setVisibility(View.GONE);
                        holder.btn_s.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                    default:
                        holder.btn_m.setVisibility(View.VISIBLE);
                        holder.btn_s.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * Caches a row's views once per inflated row; btn_d to btn_x follow the enroll type and btn_m
     * and btn_s follow payment.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView title;
        private Button btn_d;
        private Button btn_z;
        private Button btn_j;
        private Button btn_x;
        private Button btn_m;
        private Button btn_s;
        private TextView date;
        private TextView number;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.list_item_image);
            title = (TextView) itemView.findViewById(R.id.list_item_title);
            btn_d = (Button) itemView.findViewById(R.id.list_item_status_d);
            btn_z = (Button) itemView.findViewById(R.id.list_item_status_z);
            btn_j = (Button) itemView.findViewById(R.id.list_item_status_j);
            btn_x = (Button) itemView.findViewById(R.id.list_item_status_x);
            btn_m = (Button) itemView.findViewById(R.id.list_item_status_m);
            btn_s = (Button) itemView.findViewById(R.id.list_item_status_s);
            date = (TextView) itemView.findViewById(R.id.list_item_date);
            number = (TextView) itemView.findViewById(R.id.list_item_number);
        }
    }

    /**
     * Shows exactly one of btn_d, btn_z, btn_j and btn_x for enroll types 1 to 4; a value outside
     * 1 to 4 changes nothing, leaving the reused row's previous badge state.
     */
    private void setGameEnrollType(ViewHolder holder, int status) {
        switch (status) {
            case 1:
                holder.btn_d.setVisibility(View.VISIBLE);
                holder.btn_z.setVisibility(View.GONE);
                holder.btn_j.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.GONE);
                break;
            case 2:
                holder.btn_d.setVisibility(View.GONE);
                holder.btn_z.setVisibility(View.VISIBLE);
                holder.btn_j.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.GONE);
                break;
            case 3:
                holder.btn_d.setVisibility(View.GONE);
                holder.btn_z.setVisibility(View.GONE);
                holder.btn_j.setVisibility(View.VISIBLE);
                holder.btn_x.setVisibility(View.GONE);
                break;
            case 4:
                holder.btn_d.setVisibility(View.GONE);
                holder.btn_z.setVisibility(View.GONE);
                holder.btn_j.setVisibility(View.GONE);
                holder.btn_x.setVisibility(View.VISIBLE);
                break;
        }

    }
}
