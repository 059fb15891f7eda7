/*
 * Binds a list of games into item_basic_study_game rows for an AdapterView. getView inflates a row
 * only when no recycled view is offered, and keeps the row's child views in a ViewHolder stored as
 * the view's tag. Each bind casts the entry to Game and then sets the status image, the title, one
 * enroll-type button, the start date and an enrolled-over-capacity count. setGameEnrollType
 * handles the button. The constructor keeps a reference to the caller's list, so the caller has to
 * call notifyDataSetChanged after changing that list.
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

public class BaseStudyGameListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Every entry must be a Game: getView casts without a check, so any other type throws
     * ClassCastException.
     */
    private List<Object> gameList;

    public BaseStudyGameListAdapter(Context context, List<Object> gameList) {
        this.context = context;
        this.gameList = gameList;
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
        // The position is also the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated against parent with attachToRoot false, so the layout's own params
        // are kept and the list still attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_basic_study_game, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Game game = (Game) gameList.get(position);
        // Statuses 1, 2 and 3 share one image, 4 and 5 each have their own, and any other value
        // falls back to img_m. Every bind therefore sets an image, and a recycled row never keeps
        // the previous game's image.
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
        }
        holder.title.setText(game.getGameName());
        setGameEnrollType(holder, game.getEnrollType());
        // Utils.getDateByTimestamp formats the start timestamp with the pattern "MM-dd HH:mm".
        holder.date.setText(Utils.getDateByTimestamp(game.getGameStartDate(), "MM-dd HH:mm"));
        // The count is HTML in two font colours: the enrolled-group count, then "/" and the
        // capacity, which is group count times field count. For 3 enrolled, 4 groups and 2 fields
        // the row reads "3/8".
        holder.number.setText(Html.fromHtml("<font color='#D11518'>" + game.getEnrolledGroupCount() + "</font><font color='#999999'>/" + game.getGroupCount() * game.getGameFieldCount() + "</font>"));
        return convertView;
    }

    // Shows only the status button that matches the enroll type
    private void setGameEnrollType(ViewHolder holder, int enrollType) {
        // Types 1 to 4 make exactly one of the four buttons visible. Any other value changes none
        // of them, so the buttons keep the visibility the recycled row already had.
        switch (enrollType) {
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

    /**
     * Holds a row's child views, found once when the row is inflated, so later binds only set
     * content.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView title;
        private Button btn_z;
        private Button btn_d;
        private Button btn_j;
        private Button btn_x;
        private TextView date;
        private TextView number;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.list_item_image);
            title = (TextView) itemView.findViewById(R.id.list_item_title);
            btn_z = (Button) itemView.findViewById(R.id.list_item_status_z);
            btn_d = (Button) itemView.findViewById(R.id.list_item_status_d);
            btn_j = (Button) itemView.findViewById(R.id.list_item_status_j);
            btn_x = (Button) itemView.findViewById(R.id.list_item_status_x);
            date = (TextView) itemView.findViewById(R.id.list_item_date);
            number = (TextView) itemView.findViewById(R.id.list_item_number);
        }
    }
}
