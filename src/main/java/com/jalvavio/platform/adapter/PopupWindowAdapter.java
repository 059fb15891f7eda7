/*
 * Draws each Colors entry as one line of text in that entry's own colour, reusing rows through a
 * ViewHolder on the tag. Because text and colour are reapplied on every bind, a caller changes the
 * selection by editing an entry's colour and calling notifyDataSetChanged.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Colors;

import java.util.List;

/**
 * Filter choices in the race list's popup: each row is a Colors entry's text drawn in its colour,
 * so the caller marks the chosen row by changing that colour and notifying.
 */
public class PopupWindowAdapter extends BaseAdapter {

    /**
     * Typed as List<Colors>, so unlike the Object-list adapters, getView needs no cast.
     */
    private List<Colors> list;
    private Context context;

    public PopupWindowAdapter(List<Colors> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_window, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Colors colors = list.get(position);
        holder.text.setText(colors.getText());
        // The colour is set on every bind. Otherwise a recycled row would keep the previous
        // entry's colour and show the wrong row as chosen.
        holder.text.setTextColor(colors.getColors());
        return convertView;
    }

    private class ViewHolder {

        private TextView text;

        public ViewHolder(View itemView) {
            text = (TextView) itemView.findViewById(R.id.item_popup_window_text);
        }
    }
}
