/*
 * Shows game results with one row per Group: the name, the score, rights and profit as labelled
 * text, and the group's players joined into one line. Rows are recycled through a ViewHolder kept
 * in each view's tag, so every text is set again on each bind.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Group;

import java.util.List;

/**
 * 游戏成绩适配器
 */
public class PracticalResultsAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference; every element is cast to Group when its row is drawn.
     */
    private List<Object> dataList;

    public PracticalResultsAdapter(Context context, List<Object> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groups, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Cast without checking, so each element must be a Group.
        Group entity = (Group) dataList.get(i);

        holder.tv_groups_name.setText(entity.groupName);
        // Each value is joined to its label by string concatenation, so whatever the field
        // converts to as text appears after the label.
        holder.tv_groups_score.setText("分数 " + entity.groupScore);
        holder.tv_groups_qy.setText("权益 " + entity.groupRights);
        holder.tv_groups_profit.setText("· 利润 " + entity.groupProfit);

        // Each name is followed by "、", the last one included, so players A and B give "· A、B、".
        StringBuffer sb = new StringBuffer();
        // When the group has no gamers list, the line shows only "· ".
        if (entity.gamers != null) {
            for (int j = 0; j < entity.gamers.size(); j++) {
                sb.append(entity.gamers.get(j).realName + "、");
            }
        }
        holder.tv_groups_username.setText("· " + sb.toString());
        return convertView;
    }

    private class ViewHolder {

        private TextView tv_groups_name;//组名
        private TextView tv_groups_score;//分数
        private TextView tv_groups_qy;//权益
        private TextView tv_groups_profit;//利润
        private TextView tv_groups_username;//用户名

        public ViewHolder(View itemView) {
            tv_groups_name = (TextView) itemView.findViewById(R.id.tv_groups_name);
            tv_groups_score = (TextView) itemView.findViewById(R.id.tv_groups_score);
            tv_groups_qy = (TextView) itemView.findViewById(R.id.tv_groups_qy);
            tv_groups_profit = (TextView) itemView.findViewById(R.id.tv_groups_profit);
            tv_groups_username = (TextView) itemView.findViewById(R.id.tv_groups_username);
        }
    }
}
