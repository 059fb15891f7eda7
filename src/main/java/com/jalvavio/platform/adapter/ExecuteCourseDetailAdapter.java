/*
 * Feeds a sticky-header list whose backing list holds a course entry at index 0, a catalog row at
 * index 1, and lessons from index 2 onward. getItemViewType maps each position to one of three row
 * layouts, and getView casts the element to the type that position implies, so the list must keep
 * this order. getHeaderId groups lessons under their chapter id and gives each of the first two
 * rows its own header id. getHeaderView hides the header body for those two rows and shows the
 * chapter title for the rest. Inflated views are reused through holder objects stored as view
 * tags.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.EcLesson;
import com.jalvavio.platform.entity.ExecuteCourse;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExecuteCourseDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Mixed-type list: index 0 is cast to ExecuteCourse and indices 2 and up to EcLesson, while
     * index 1 is never cast or read.
     */
    private List<Object> list;
    private Context context;


    /**
     * These three values double as positions: getItemViewType returns the position itself for rows
     * 0 and 1, so the constants must stay 0, 1 and 2.
     */
    public static final int ITEM_COURSE = 0;

    public static final int ITEM_CATALOG = 1;

    public static final int ITEM_LESSON = 2;

    public ExecuteCourseDetailAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);

            convertView.setTag(headerViewHolder);

        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Rows 0 and 1 are not lessons, so their header body is hidden. On a reused header view
        // only the visibility changes, and any earlier title text stays behind the hidden layout.
        if (position<2){
            headerViewHolder.chapterBack.setVisibility(View.GONE);
        }else {
            headerViewHolder.chapterBack.setVisibility(View.VISIBLE);
            // Reads the chapter title from the lesson at this position, so every row from index 2
            // on must be an EcLesson.
            headerViewHolder.chapterTitle.setText(((EcLesson) list.get(position)).ecChapterTitle);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Lessons share a header when their numeric chapter id is equal, and a non-numeric id
        // throws NumberFormatException. Rows 0 and 1 get "0999999" parsed to 999999 and "1999999"
        // parsed to 1999999, so each gets a distinct header id.
        return position>1?Long.parseLong(((EcLesson) list.get(position)).ecChapterId):Long.parseLong(position+"999999");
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
    public int getItemViewType(int position) {
        // Position 0 gives ITEM_COURSE, position 1 gives ITEM_CATALOG, and any position 2 or
        // above, for example 5, gives ITEM_LESSON.
        return position>=2?ITEM_LESSON:position;
    }

    @Override
    public int getViewTypeCount() {
        // The list view requires every type returned by getItemViewType to be below this count, so
        // it must cover the values 0, 1 and 2.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The list only hands back a convertView built for the same view type, so the tag cast in
        // each branch matches the holder class stored there.
        switch (type) {
            case ITEM_COURSE:
                ExecuteCourseViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_execute_course_detail_header, parent, false);
                    holder = new ExecuteCourseViewHolder(convertView);
                    convertView.setTag(holder);
                    ExecuteCourse course = (ExecuteCourse)list.get(position);
                    holder.ecTitle.setText(course.ecTitle);
                    holder.pcDesc.setText(course.pcDesc);
                } else {
                    holder = (ExecuteCourseViewHolder) convertView.getTag();
                    ExecuteCourse course = (ExecuteCourse)list.get(position);
                    holder.ecTitle.setText(course.ecTitle);
                    holder.pcDesc.setText(course.pcDesc);
                }
                break;
            case ITEM_CATALOG:
                CatalogViewHolder catalogViewHolder = null;
                // The catalog row binds no data; its layout is shown as inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_execute_course_detail_catalog, parent, false);
                    catalogViewHolder = new CatalogViewHolder(convertView);
                    convertView.setTag(catalogViewHolder);
                } else {
                    catalogViewHolder = (CatalogViewHolder) convertView.getTag();
                }
                break;
            case ITEM_LESSON:
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_eclesson, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);

                    EcLesson ecLesson = (EcLesson)list.get(position);

                    // A lesson with no id collapses its row to GONE. Visibility is set on both
                    // paths, so a recycled row that was hidden becomes visible again for a real
                    // lesson.
                    if (ecLesson.ecLessonId == null) {
                        convertView.setVisibility(View.GONE);
                    } else {

                        convertView.setVisibility(View.VISIBLE);
                        viewHolder.ecLessonTitle.setText(ecLesson.ecLessonTitle);
                    }
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();

                    EcLesson ecLesson = (EcLesson)list.get(position);

                    if (ecLesson.ecLessonId == null) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                        viewHolder.ecLessonTitle.setText(ecLesson.ecLessonTitle);
                    }
                }
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * Caches the course title and description views so a reused header row skips repeated
     * findViewById lookups.
     */
    class ExecuteCourseViewHolder {
        //课程名称
        private TextView ecTitle;
        //课程描述
        private TextView pcDesc;

        public ExecuteCourseViewHolder (View view) {
            ecTitle = (TextView) view.findViewById(R.id.ecTitle);
            pcDesc = (TextView)view.findViewById(R.id.pcDesc);
        }
    }

    class CatalogViewHolder {
        //课程目录
        public CatalogViewHolder(View view) {

        }
    }

    /**
     * 课时
     */
    class ViewHolder {
        //课时名称
        private TextView ecLessonTitle;

        public ViewHolder(View view) {
            ecLessonTitle = (TextView) view.findViewById(R.id.ecLessonTitle);
        }
    }

    /**
     * chapterBack is the header container whose visibility getHeaderView toggles, and chapterTitle
     * sits inside it.
     */
    class HeaderViewHolder {
        //章节名称
        private TextView chapterTitle;
        //章节目录
        private RelativeLayout chapterBack;
        public HeaderViewHolder(View view){
            chapterTitle = (TextView) view.findViewById(R.id.ecChapterTitle);
            chapterBack = (RelativeLayout) view.findViewById(R.id.item_chapter);
        }
    }



}
