/*
 * Lists a member's training tasks from Game objects: name, start time and score. Each row keeps
 * its three TextViews in a ViewHolder on the tag, and every bind rewrites all three, so recycled
 * rows never show stale values. The adapter stores the caller's list itself, so changes need a
 * notify.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Game;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

/**
 * A member's training tasks: one row per game with its name, start date and score. Every element
 * must be a Game.
 */
public class TaskAdapter extends BaseAdapter {

    private Context context;
    private List<Object> datas;

    public TaskAdapter(Context context, List<Object> datas) {
        this.context = context;
        this.datas = datas;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_task, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A non-Game element makes this cast throw ClassCastException.
        Game game = (Game) datas.get(position);

        holder.name.setText(game.getGameName());
        // The start timestamp is formatted as "MM-dd HH:mm"; a game starting on 12 October at
        // 18:00 shows "10-12 18:00".
        holder.date.setText(Utils.getDateByTimestamp(game.getGameStartDate(), "MM-dd HH:mm"));
        // The score is appended after "得分 ", so a score of 85 reads "得分 85".
        holder.score.setText("得分 " + game.getScore());
        return convertView;
    }

    private class ViewHolder {

        private TextView name;
        private TextView date;
        private TextView score;

        public ViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.item_record_task_name);
            date = (TextView) itemView.findViewById(R.id.item_record_task_date);
            score = (TextView) itemView.findViewById(R.id.item_record_task_score);
        }
    }
}
