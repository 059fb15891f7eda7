// Stand-in for com.bigkoo.alertview.OnItemClickListener (not served by any registry): the choice
// made in an AlertView, by position (AlertView.CANCELPOSITION for the cancel button).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
