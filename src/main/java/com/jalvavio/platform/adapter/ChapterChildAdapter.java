/*
 * Drives an expandable list where each EcChapterChild is a group, and the group's type decides how
 * it is drawn. getGroupType returns that type. Type 1 groups use a header row with an expand arrow
 * and list their EcLesson children. Type 2 groups are drawn as a single lesson-style row and
 * report no children. Two pieces of state shape the rows: expandPos (from setExpandPos) picks the
 * header with the up arrow, and the selected group and child (from setSelection) pick the
 * highlighted lesson row. Both holders read these fields only when a row is bound.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.EcChapterChild;
import com.jalvavio.platform.entity.EcLesson;
import com.jalvavio.platform.utils.Utils;

import java.util.ArrayList;

public class ChapterChildAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	private ArrayList<EcChapterChild> mChilds;
	/**
	 * -1 matches no group, so until setExpandPos is called every header shows the down arrow.
	 */
	private int expandPos = -1;
	/**
	 * Group rows are bound with child position -1, so only setSelection(groupPos, -1) highlights a
	 * type 2 group row. A real child index is needed to highlight a lesson.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	
	public ChapterChildAdapter(Context context, ArrayList<EcChapterChild> childs) {
		mContext = context;
		mChilds = childs;
	}
	
	@Override
	public Object getChild(int groupPos, int childPos) {
		// Only type 1 groups have children. For any other type this returns null, which matches
		// the zero count from getChildrenCount.
		Object o = null;
		EcChapterChild child = mChilds.get(groupPos);
		if(child.getEcChapterChildType() == 1) {
			o = child.getEcLessons().get(childPos);
		}
		return o;
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		return childPos;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// ExpandableListView asks for children only up to getChildrenCount, which is zero unless
		// the type is 1, so this lesson lookup runs only for type 1 groups.
		final EcLesson lesson = (EcLesson) mChilds.get(groupPos).getEcLessons().get(childPos);
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.execute_course_task_list_item, null);
			LessonHolder lessonHolder = new LessonHolder(convertView);
			convertView.setTag(lessonHolder);
			// The last argument, 1, marks a child row, which LessonHolder.update indents by 32dp.
			lessonHolder.update(lesson.getEcLessonTitle(), groupPos, childPos, 1);
		} else {
			LessonHolder lessonHolder = (LessonHolder)convertView.getTag();
			lessonHolder.update(lesson.getEcLessonTitle(), groupPos, childPos, 1);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPos) {
		int count = 0;
		EcChapterChild child = mChilds.get(groupPos);
		if(child.getEcChapterChildType() == 1) {
			count = mChilds.get(groupPos).getEcLessons().size();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPos) {
		return mChilds.get(groupPos);
	}

	@Override
	public int getGroupCount() {
		return mChilds.size();
	}
	
	@Override
	public long getGroupId(int groupPos) {
		return groupPos;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View convertView,
			ViewGroup parent) {
		final EcChapterChild child = mChilds.get(groupPos);
		if(convertView == null) {
			// The holder class in the tag depends on the layout inflated here. The casts in the
			// else branch therefore rely on convertView having been built for the same group type.
			switch(getGroupType(groupPos)) {
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.execute_course_task_list_header, null);
				Holder holder = new Holder(convertView);
				convertView.setTag(holder);
				holder.update(child, groupPos);
				break;
			case 2:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.execute_course_task_list_item, null);
				LessonHolder lessonHolder = new LessonHolder(convertView);
				convertView.setTag(lessonHolder);
				// Group rows pass child position -1 and flag 0, so they get no indent and are
				// highlighted only by a selection whose child is -1.
				lessonHolder.update(child.getEcChapterChildTitle(), groupPos, -1, 0);
				break;
			}
		} else {
			switch(getGroupType(groupPos)) {
			case 1:
				Holder holder = (Holder)convertView.getTag();
				holder.update(child, groupPos);
				break;
			case 2:
				LessonHolder lessonHolder = (LessonHolder)convertView.getTag();
				lessonHolder.update(child.getEcChapterChildTitle(), groupPos, -1, 0);
				break;
			}
		}
		return convertView;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		EcChapterChild child = mChilds.get(groupPosition);
		// The entry's type value is returned unchanged as the view type.
		return child.getEcChapterChildType();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}

	public void setSelection(int groupPos, int childPos) {
		this.selectedGroup = groupPos;
		this.selectedChild = childPos;
		// notifyDataSetChanged rebinds the visible rows, which clears the old highlight and draws
		// the new one.
		notifyDataSetChanged();
	}

	public void setExpandPos(int groupPos) {
		// No notify is sent here, so the arrow images change only when rows are next bound.
		this.expandPos = groupPos;
	}

	private class Holder {
		private ImageView arrow;
		private TextView title;
		
		private Holder(View v) {
			arrow = (ImageView) v.findViewById(R.id.arrow);
			title = (TextView) v.findViewById(R.id.ecChapterChildTitle);
		}
		
		public void update(EcChapterChild chapterChild, int groupPos) {
			title.setText(chapterChild.getEcChapterChildTitle());
			if(groupPos == expandPos) {
				arrow.setImageResource(R.mipmap.ec_up);
			} else {
				arrow.setImageResource(R.mipmap.ec_down);
			}
		}
	}
	
	private class LessonHolder {
		private ImageView videoTag;
		private TextView title;
		
		private LessonHolder(View v) {
			videoTag = (ImageView) v.findViewById(R.id.video_tag);
			title = (TextView) v.findViewById(R.id.title);
		}
		
		public void update(String lessonTitle, int groupPos, int childPos, int groupOrChild) {
			title.setText(lessonTitle);
			// Both indices must match. For example, after setSelection(2, 0) only the first lesson
			// of group 2 gets video_s and R.color.red; every other row gets video and
			// secondary_describe.
			if(selectedGroup == groupPos && selectedChild == childPos) {
				videoTag.setBackgroundResource(R.mipmap.video_s);
				title.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				videoTag.setBackgroundResource(R.mipmap.video);
				title.setTextColor(mContext.getResources().getColor(R.color.secondary_describe));
			}
			// The params are rebuilt from the current ones on every bind, so a recycled row never
			// keeps the margin from its earlier use. Child rows get 32dp converted to pixels by
			// Utils.dip2px; group rows get no margin.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoTag.getLayoutParams());
			if(groupOrChild == 0) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(Utils.dip2px(mContext, 32f), 0, 0, 0);
			}
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			videoTag.setLayoutParams(lp);
		}
	}
}
