/*
 * Backs a RecyclerView of radio buttons, one per GameField, where at most one row is checked at a
 * time. The selected index lives in checked_position. A tap on an unchecked row, or a call to
 * setDefaultGameField, stores the new index and rebinds every row so each button redraws its
 * checked state from that index. setItemClickable enables or disables every button through the
 * same full rebind, and a tap only reaches OnItemClickListener while clickable is true.
 */
package com.jalvavio.platform.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jalvavio.platform.R;
import com.jalvavio.platform.entity.GameField;

import java.util.List;

public class GameFiledRecyClerAdapter extends RecyclerView.Adapter<GameFiledRecyClerAdapter.ViewHolder> {

    private Context context;
    private List<GameField> gameFieldList;

    /**
     * Index of the checked row; -1 means no row is checked, since no adapter position equals it.
     */
    private int checked_position = -1;
    private boolean clickable = true;
    private OnItemClickListener onItemClickListener;

    public GameFiledRecyClerAdapter(Context context, List<GameField> list) {
        this.context = context;
        this.gameFieldList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RadioButton field_radio_button;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_field_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.field_radio_button = (RadioButton) view.findViewById(R.id.game_field_radio_button);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GameField gameField = gameFieldList.get(position);
        holder.field_radio_button.setEnabled(clickable);
        holder.field_radio_button.setText(gameField.getGameFieldName());
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MFLiHei_Noncommercial-Regular.otf");
        holder.field_radio_button.setTypeface(typeface);

        // Set from checked_position alone, so a recycled holder drops whatever checked state its
        // previous row had.
        holder.field_radio_button.setChecked(checked_position == position);

        // The click handler is attached only if a listener is already set when the row is bound,
        // so setOnItemClickListener has to come before binding, or be followed by a rebind, for
        // taps to be reported.
        if (onItemClickListener != null) {
            holder.field_radio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 2 checked, tapping row 0 sets checked_position to 0,
                    // rebinds so row 0 shows checked and row 2 unchecked, then reports position 0;
                    // tapping row 0 again does nothing.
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
        return gameFieldList.size();
    }

    /**
     * Moves the checked row without calling the listener; passing the current index skips the
     * rebind.
     */
    public void setDefaultGameField(int position) {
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
