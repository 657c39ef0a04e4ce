/*
 * Adds spacing around RecyclerView cells, but only when the layout manager is a GridLayoutManager;
 * any other layout gets the default offsets.
 */
package com.pribelio.videogo.galleryvideo;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private int spacing;

  public GridSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (null != layoutManager && layoutManager instanceof GridLayoutManager) {
      // -1 means the view has no adapter position, as during removal, so such a view gets the
      // default offsets.
      if (parent.getChildAdapterPosition(view) != -1) {
        // Each cell gets spacing on its left and right, none on top, and double spacing below.
        // With spacing 4, neighbouring cells sit 8 apart and rows sit 8 apart.
        outRect.set(spacing, 0, spacing, spacing * 2);
      } else {
        super.getItemOffsets(outRect, view, parent, state);
      }
    } else {
      super.getItemOffsets(outRect, view, parent, state);
    }
  }
}
