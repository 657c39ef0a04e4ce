/*
 * Turns touches on a RecyclerView into item touch, click and long-press callbacks. ACTION_DOWN
 * records the adapter position and holder under the finger, and a TapGestureDetector reports its
 * taps against that record. A move onto a different item is fed to the detector as a cancel, so a
 * drag across items does not end as a click.
 */
package com.videogo.slideshow.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView touch listener
 */

public class RecyclerItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    /**
     * Stays RecyclerView.NO_POSITION until the first ACTION_DOWN is recorded.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private RecyclerView.ViewHolder selectedHolder;
    private TapGestureDetector gestureDetector;
    public RecyclerItemTouchListener(Context context, final ItemClickListener listener) {
        gestureDetector = new TapGestureDetector(context, new EmptyGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Holder and position come from the last ACTION_DOWN, not from the event passed
                // here.
                listener.onItemClick(selectedHolder, selectedPosition);
                return super.onSingleTapUp(e);
            }

            @Override
            public void onSingleTap(MotionEvent e) {
                listener.onItemTouched(selectedHolder);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onItemLongClick(selectedHolder, selectedPosition);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                // Recorded on every down, so the later tap or long-press callbacks name the item
                // first pressed.
                selectedPosition = rv.getChildAdapterPosition(childView);
                selectedHolder = rv.findViewHolderForAdapterPosition(selectedPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                childView = rv.findChildViewUnder(e.getX(), e.getY());
                int currentPosition = rv.getChildAdapterPosition(childView);
                // For example, after a down on position 4, a move over position 5 reaches the
                // detector as ACTION_CANCEL.
                if (currentPosition != selectedPosition) {
                    e = MotionEvent.obtain(e.getDownTime(),
                            e.getEventTime(),
                            MotionEvent.ACTION_CANCEL,
                            e.getX(), e.getY(),
                            e.getMetaState());
                }
                break;
        }
        // The detector's result is returned as the intercept decision; true makes the RecyclerView
        // take the rest of the gesture from its children.
        return gestureDetector.onTouchEvent(e);
    }

}
