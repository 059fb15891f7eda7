/*
 * Binds a list of EcChapter objects to rows that show each chapter's title. A ViewHolder stored as
 * the row's tag lets recycled rows skip findViewById. The adapter stores the caller's list itself,
 * so a caller that changes that list must notify the adapter.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.EcChapter;

import java.util.List;

/**
 * Chapter list of an execute course: one row per EcChapter, showing its title. Every element must
 * be an EcChapter.
 */
public class ChapterAdapter extends BaseAdapter {

    private Context context;
    private List<Object> chapters;

    public ChapterAdapter(Context context, List<Object> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
            // The holder is built once per inflated row; later binds only read it back from the
            // tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A non-EcChapter element makes this cast throw ClassCastException.
        EcChapter chapter = (EcChapter) chapters.get(position);
        holder.title.setText(chapter.getEcChapterTitle());
        return convertView;
    }

    private class ViewHolder {

        private TextView title;

        public ViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.ecChapterTitle);
        }
    }
}
