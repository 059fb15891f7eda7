/*
 * Shows a list of Group entries as radio buttons with single selection, tracked by the index in
 * checked_position, where -1 means none. A tap on another row, while clickable is true, stores
 * that index, rebinds every row so only it shows checked, and then reports the row's view and
 * position to OnItemClickListener. setDefaultGroup moves the selection without any report, and
 * setItemClickable toggles every button's enabled state through a full rebind.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.Group;

import java.util.List;

public class GameGroupRecyclerAdapter extends RecyclerView.Adapter<GameGroupRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<Group> groupList;

    private int checked_position = -1;
    private boolean clickable = true;
    private OnItemClickListener onItemClickListener;

    public GameGroupRecyclerAdapter(Context context, List<Group> list) {
        this.context = context;
        this.groupList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RadioButton group_radio_button;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_group_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.group_radio_button = (RadioButton) view.findViewById(R.id.game_group_radio_button);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Group group = groupList.get(position);
        holder.group_radio_button.setEnabled(clickable);
        holder.group_radio_button.setText(group.getGroupName());

        // Recomputed on each bind, so recycled holders never keep a stale checked mark.
        holder.group_radio_button.setChecked(checked_position == position);

        // Only rows bound after a listener is set get a click handler, so the listener must be set
        // before the list binds.
        if (onItemClickListener != null) {
            holder.group_radio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already checked row is ignored, so the listener fires only on a
                    // real change of selection.
                    if (position != checked_position && clickable) {
                        checked_position = position;
                        notifyDataSetChanged();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    /**
     * Example: setDefaultGroup(1) on a fresh adapter changes -1 to 1 and rebinds; a second
     * setDefaultGroup(1) returns without rebinding.
     */
    public void setDefaultGroup(int position) {
        if (position != checked_position) {
            checked_position = position;
            notifyDataSetChanged();
        }
    }

    public void setItemClickable(boolean clickable) {
        this.clickable = clickable;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

}
