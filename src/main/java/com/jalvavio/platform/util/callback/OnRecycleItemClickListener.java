/*
 * Receives the clicked view, its position and the item object of type T.
 */
package com.jalvavio.platform.util.callback;

import android.view.View;

public interface OnRecycleItemClickListener<T> {
    void onItemClick(View v, int position, T body);
}
