/*
 * Adds the same pixel spacing on all four sides of every item. Adjacent items therefore end up
 * twice the spacing apart, while edge items sit one spacing from the RecyclerView's bounds; with
 * spacing 8, items are 16 pixels apart.
 */
package com.videogo.slideshow.list;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView spacing decoration.
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
