/*
 * Lays out every adapter item side by side, left to right, shifted by scrollOffset, and rebuilds
 * all child views on each layout pass. Horizontal drags from the GestureDetector change
 * scrollOffset and request a new layout. The offset is clamped to the content width measured in
 * the last layout. Taps are hit-tested against child bounds, and adapter data changes trigger the
 * same relayout through the observer.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's views out in one row and scrolls sideways with the finger. A tap
 * on a cell reports it to the OnItemClickListener.
 */
public class VGHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; scrollTo keeps it within 0..max(0, contentWidth -
     * width).
     */
    private int scrollOffset = 0;
    /**
     * Total width of all children at the last layout. It is 0 before the first layout, so
     * scrolling is clamped to 0 until then.
     */
    private int contentWidth = 0;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    public VGHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content follows the finger.
                scrollTo((int) (scrollOffset + distanceX));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Every adapter item is a child, added in adapter order, so child index i is also
                // the adapter position.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Detaches the observer from the old adapter so its changes no longer relayout this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Resets the scroll and drops the old children; the next onLayout builds views from the
        // new adapter.
        scrollOffset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, so this is always null.
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // The child's left edge already has the offset subtracted, so adding it back gives the
            // absolute x. For example, left 200 at offset 100 scrolls to 300, which puts that
            // child at the left edge, subject to the scroll range clamp.
            scrollTo(getChildAt(position).getLeft() + scrollOffset);
        }
    }

    private void scrollTo(int offset) {
        // For example, content 1000 px wide in a 400 px view allows offsets 0..600; content
        // narrower than the view gives a max of 0.
        int max = Math.max(0, contentWidth - getWidth());
        scrollOffset = Math.max(0, Math.min(max, offset));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are recreated from scratch on each pass with no convertView, so adapter views
        // are never reused.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // The width is unconstrained so each child takes its natural width; the height is
            // forced to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int w = child.getMeasuredWidth();
            // Each child sits at its absolute x minus the scroll offset; children off screen are
            // still laid out.
            child.layout(x - scrollOffset, 0, x - scrollOffset + w, height);
            x += w;
        }
        contentWidth = x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector consumes the events it handles; anything else gets the default
        // handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
