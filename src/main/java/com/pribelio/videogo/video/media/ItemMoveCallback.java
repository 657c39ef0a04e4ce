/*
 * Adapts ItemTouchHelper to a RecyclerView so items can be dragged sideways and reordered, with
 * swiping turned off. Each move the helper reports is passed as a pair of adapter positions to the
 * ItemMoveListener given to setListener, and the listener's answer decides whether the move
 * counts.
 */
package com.pribelio.videogo.video.media;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener listener;
    /**
     * False by default, so a long press starts no drag until setLongPressDragEnabled(true) is
     * called.
     */
    boolean longPressDragEnabled = false;

    public ItemMoveCallback() {
    }

    public void setListener(ItemMoveListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enable) {
        longPressDragEnabled = enable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView aRecyclerView, RecyclerView.ViewHolder aViewHolder) {
        // items of view type 3 cannot be dragged
        if (aViewHolder.getItemViewType() == 3) {
            return 0;
        }
        // Drag directions only; the 0 swipe flags match isItemViewSwipeEnabled returning false.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.START | ItemTouchHelper.END, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (listener != null) {
            return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Without a listener every move is reported as not done, so items stay where they are.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface ItemMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);
    }
}
