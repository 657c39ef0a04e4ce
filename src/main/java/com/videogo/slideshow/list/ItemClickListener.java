/*
 * Callbacks fired by RecyclerItemTouchListener, each given the holder and adapter position
 * recorded at the last ACTION_DOWN.
 */
package com.videogo.slideshow.list;

import android.support.v7.widget.RecyclerView;

/**
 * Touch click listener interface.
 */

public interface ItemClickListener {
    void onItemTouched(RecyclerView.ViewHolder holder);

    void onItemClick(RecyclerView.ViewHolder holder, int position);

    void onItemLongClick(RecyclerView.ViewHolder holder, int position);
}
