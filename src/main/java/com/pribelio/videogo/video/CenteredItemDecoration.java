package com.pribelio.videogo.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenteredItemDecoration extends RecyclerView.ItemDecoration {
  private int spacing, gap;
  private int centerOffset;
  private int lastPosition;

  public CenteredItemDecoration(int spacing, int gap) {
    this.spacing = spacing;
    this.gap = gap;
  }

  public int getSpacing() {
    return spacing;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (position == RecyclerView.NO_POSITION){
      return;
    }
    // Read on every call, so items added or removed later move the end offset to the new last
    // position.
    lastPosition = parent.getAdapter().getItemCount() - 1;
    // Half the list width, read on every call so a resized list keeps its ends centred, lets the
    // first and last items reach the center.
    centerOffset = parent.getWidth() / 2;
    if (position == 0) {
      outRect.set(centerOffset, 0, spacing, 0);
    } else if (position == lastPosition) {
      // Example: width 1080, gap 20 and spacing 10 give a right offset of 540 - 20 - 10 = 510. A
      // one-item list takes the first branch instead.
      outRect.set(spacing, 0, centerOffset - gap - spacing, 0);
    } else {
        outRect.set(0, 0, spacing, 0);
    }
  }
}
