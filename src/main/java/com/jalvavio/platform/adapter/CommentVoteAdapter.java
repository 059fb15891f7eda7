/*
 * Binds a list of Votes objects into vote rows with a logo image, a title, a start-to-end time
 * range, and one of three status buttons. setVoteStatus, called from getView, shows only the
 * button that matches status 1, 2 or 3. Rows are recycled through a ViewHolder kept in the view
 * tag.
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
import com.jalvavio.platform.entity.Votes;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

public class CommentVoteAdapter extends BaseAdapter {
    private String type;
    private Context context;
    private List<Object> votesList;

    /**
     * The parameter is called gameList, but getView casts each element to Votes, so only Votes
     * instances may go in it.
     */
    public CommentVoteAdapter(Context context, List<Object> gameList) {
        this.context = context;
        this.votesList = gameList;
    }

    @Override
    public int getCount() {
        return votesList.size();
    }

    @Override
    public Object getItem(int position) {
        return votesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_commpent,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Votes votes = (Votes) votesList.get(position);

        // A status outside 1 to 3 changes no button, so a recycled row keeps the status button of
        // the vote it showed before.
        setVoteStatus(holder,votes.getVoteStatus());
        holder.title.setText(votes.getVoteTitle());
        // Both ends use MM/dd HH:mm joined by a dash, so the range shows no year.
        holder.date.setText(Utils.getDateByTimestamp(votes.getVoteStartDate(), "MM/dd HH:mm") + "-" + Utils.getDateByTimestamp(votes.getVoteEndDate(), "MM/dd HH:mm"));

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // A new BitmapUtils is built on every bind; img_m is shown if the logo fails to load.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_m);
        bitmapUtils.display(holder.image, votes.getVoteLogo());

        return convertView;
    }

    /**
     * Status 1 shows btn_u, 2 shows btn_o and 3 shows btn_e, each hiding the other two; other
     * values return without changing any of them.
     */
    private void setVoteStatus(ViewHolder holder, int voteStatus) {
        switch (voteStatus) {
            case 1://未开始

                holder.btn_u.setVisibility(View.VISIBLE);
                holder.btn_o.setVisibility(View.GONE);
                holder.btn_e.setVisibility(View.GONE);
                break;
            case 2://进行中

                holder.btn_u.setVisibility(View.GONE);
                holder.btn_o.setVisibility(View.VISIBLE);
                holder.btn_e.setVisibility(View.GONE);
                break;
            case 3://已结束

                holder.btn_u.setVisibility(View.GONE);
                holder.btn_o.setVisibility(View.GONE);
                holder.btn_e.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the vote row's views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView title;
        private Button btn_o;
        private Button btn_u;
        private Button btn_e;
        private TextView date;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.list_item_image);
            title = (TextView) itemView.findViewById(R.id.find_comment__item_title);
            btn_o = (Button) itemView.findViewById(R.id.find_comment_outgoing);
            btn_u = (Button) itemView.findViewById(R.id.find_comment_unplayed);
            btn_e = (Button) itemView.findViewById(R.id.find_comment_end);

            date = (TextView) itemView.findViewById(R.id.find_comment_time);
        }
    }
}
