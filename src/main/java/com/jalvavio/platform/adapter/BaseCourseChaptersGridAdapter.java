/*
 * Shows chapters as radio buttons in a grid, with at most one marked as selected. The selected
 * index lives in checked_position and changes only through setCheckedChapter, which redraws the
 * grid. A tap does not change the selection by itself; it only passes the chapter and its position
 * to the ChapterClickListener, which can then call setCheckedChapter.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Chapter;

import java.util.List;

public class BaseCourseChaptersGridAdapter extends BaseAdapter {

    private Context context;
    private List<Chapter> list_chapter;

    /**
     * -1 matches no position, so no button is checked until setCheckedChapter is called.
     */
    private int checked_position = -1;

    public BaseCourseChaptersGridAdapter(Context context, List<Chapter> list_chapter) {
        this.context = context;
        this.list_chapter = list_chapter;
    }

    @Override
    public int getCount() {
        return list_chapter.size();
    }

    @Override
    public Object getItem(int position) {
        return list_chapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_grid, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final Chapter chapter = list_chapter.get(position);

        holder.chapter_radio_btn.setText(chapter.getChapterTitle());
        // The checked state is set on every bind because a recycled button keeps the state of the
        // chapter it showed before.
        holder.chapter_radio_btn.setChecked(checked_position == position);
        // The selected button is disabled, so tapping the chapter that is already selected sends
        // no second click.
        holder.chapter_radio_btn.setEnabled(checked_position == position ? false : true);
        holder.chapter_radio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChapterClick(chapter, position);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private RadioButton chapter_radio_btn;

        public ViewHolder(View itemView) {

            chapter_radio_btn = (RadioButton) itemView.findViewById(R.id.item_chapter_grid_radio_btn);
        }
    }

    public void setCheckedChapter(int position) {
        this.checked_position = position;
        // Makes every visible row rebind, so the old selection clears and the new one becomes
        // checked.
        this.notifyDataSetChanged();
    }

    private ChapterClickListener listener;

    public interface ChapterClickListener {
        /**
         * Receives the tapped chapter and its index in the list.
         */
        void onChapterClick(Chapter chapter, int position);
    }

    public void setOnChapterClickListener(ChapterClickListener listener) {
        this.listener = listener;
    }
}
