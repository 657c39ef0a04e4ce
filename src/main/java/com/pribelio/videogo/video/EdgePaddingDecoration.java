/*
 * Gives each item left and right offsets by position. The first item gets its own left padding.
 * The last gets the shared left padding plus a closing right padding. Every other item gets only
 * the shared left padding. In a one-item list, the position-0 case wins, so that item gets no
 * right padding.
 */
package com.pribelio.videogo.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EdgePaddingDecoration extends RecyclerView.ItemDecoration {
  private int firstLeftPadding, lastRightPadding,leftPadding;

  public EdgePaddingDecoration(int firstLeftPadding, int lastRightPadding, int leftPadding) {
    this.firstLeftPadding = firstLeftPadding;
    this.lastRightPadding = lastRightPadding;
    this.leftPadding = leftPadding;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (position == RecyclerView.NO_POSITION){
      return;
    }
    if (position == 0) {
      outRect.set(firstLeftPadding, 0, 0, 0);
    } else if (position == parent.getAdapter().getItemCount() - 1) {
      outRect.set(leftPadding, 0, lastRightPadding, 0);
    } else {
        outRect.set(leftPadding, 0, 0, 0);
    }
  }
}
