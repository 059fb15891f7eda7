/*
 * Binds a list of run-year records to list rows. getView inflates the row layout only when no
 * recycled view is passed, and keeps the row's four text views in a ViewHolder stored as the
 * view's tag. It then fills the year, start time, duration and score from the GameRunYear at that
 * position. The list passed in is held as given, not copied, and any element that is not a
 * GameRunYear fails the cast in getView.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.GameRunYear;
import com.jalvavio.platform.utils.Utils;

import java.util.List;

/**
 * A member's teaching sessions: one row per run year with its start, length and score. Every
 * element must be a GameRunYear.
 */
public class TeachAdapter extends BaseAdapter {

    private Context context;
    private List<Object> datas;

    public TeachAdapter(Context context, List<Object> datas) {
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
        // The position serves as the id, so an id names the same record only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and given a holder; a recycled convertView already carries
        // its holder in its tag, which the cast below reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_teach, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        GameRunYear runYear = (GameRunYear) datas.get(position);

        // The year number is shown in Chinese numerals, e.g. 2 gives "第二年".
        holder.year.setText("第" + Utils.getChineseByArabicNumerals(runYear.getGameRunYear()) + "年");
        // The start is shown as month, day and time only, so records from different years can show
        // the same text.
        holder.date.setText(Utils.getDateByTimestamp(runYear.getGameRunYearStartDate(), "MM-dd HH:mm"));
        // 125 seconds reads "2分钟5秒"; under a minute only the seconds show.
        int time = runYear.getGameRunYearSeconds();
        // Integer division splits the total: 59 seconds gives 0 minutes and shows "用时 59秒", while
        // 60 gives "用时 1分钟0秒".
        if (time / 60 == 0) {
            holder.time.setText("用时 " + time + "秒");
        } else {
            holder.time.setText("用时 " + time / 60 + "分钟" + time % 60 + "秒");
        }
        holder.score.setText("得分 " + runYear.getScore());
        return convertView;
    }

    private class ViewHolder {

        private TextView year;
        private TextView date;
        private TextView time;
        private TextView score;

        public ViewHolder(View itemView) {
            year = (TextView) itemView.findViewById(R.id.item_record_teach_year);
            date = (TextView) itemView.findViewById(R.id.item_record_teach_date);
            time = (TextView) itemView.findViewById(R.id.item_record_teach_time);
            score = (TextView) itemView.findViewById(R.id.item_record_teach_score);
        }
    }
}
