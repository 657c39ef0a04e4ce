/*
 * Horizontal strip of video clips from a VideoPreviewAdapter that converts between scroll pixels
 * and playback time. Every clip takes one slot of getItemSize() plus the CenteredItemDecoration
 * spacing in pixels; getScrollOffsetX derives the pixel offset from the first visible child,
 * getScrollTime turns that offset into time by summing clip lengths, and scrollToPixelOffset goes
 * the other way from a time to a scrollBy. ScrollListener records whether a finger drag is under
 * way and reports start, progress and end to a FingerMovedListener, and while the finger drives,
 * scrollToItemOffset only records its target. The adapter must be a VideoPreviewAdapter and a
 * CenteredItemDecoration must be added before the offset methods run, since both are cast or
 * dereferenced without checks.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.video.CenteredItemDecoration;
import com.pribelio.videogo.video.preview.VideoPreviewAdapter;
import com.videogo.base.util.DisplayUtil;
import com.videogo.videoeditor.controller.ResourceManager;

public class VGRecyclerView extends RecyclerView {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    private boolean scrollByFinger = false;
    /**
     * Screen width in pixels; half of it is added as a fixed lead in getScrollOffsetX.
     */
    int edgePadding = 0;
    private int targetPosition = 0;
    private int pendingDx = 0;//之前未平滑滚动完的dx
    private int pendingDy = 0;//之前未平滑滚动完的dy
    private FingerMovedListener fingerMovedListener;
    private CenteredItemDecoration previewItemDecoration;
    ResourceManager inputPath = null;

    public VGRecyclerView(Context context) {
        super(context);
        edgePadding = DisplayUtil.getScreenWidth(context);
    }

    public VGRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgePadding = DisplayUtil.getScreenWidth(context);
    }

    public VGRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollByFinger() {
        return scrollByFinger;
    }

    public void setScrollByFinger(boolean scrollByFinger) {
        this.scrollByFinger = scrollByFinger;
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        super.addItemDecoration(decor);
        if (decor instanceof CenteredItemDecoration) {
            previewItemDecoration = (CenteredItemDecoration) decor;
        }
    }

    public CenteredItemDecoration getPreviewItemDecoration() {
        return previewItemDecoration;
    }

    /**
     * The position argument is used as the time target of scrollToPixelOffset; during a finger
     * drag nothing scrolls, so playback updates cannot fight the user, and only targetPosition is
     * updated.
     */
    public void scrollToItemOffset(int position, int offset) {
        if (!isScrollByFinger()) {
            scrollToPixelOffset(position, offset);
            targetPosition = position;
        } else if (targetPosition != position) {
            targetPosition = position;
        }
    }

    /**
     * dtx is a time, because getItemWidth returns clip durations; the scroll distance is computed
     * from the current offset, so repeated calls with the same dtx leave the view in place.
     */
    public void scrollToPixelOffset(int dtx, int dty) {
        int widthOffset = getScrollOffsetX();
        int currentViewDuration = 0;
        int itemWidth = 0;

        //找到其持续时间大于目标像素的位置
        int viewDuration = getAdapter().getItemCount() - 1;
        for (int i = 0; i < getAdapter().getItemCount() - 1; i++) {
            itemWidth = getItemWidth(i);
            currentViewDuration += itemWidth;
            if (dtx < currentViewDuration) {
                viewDuration = i;
                break;
            }
        }

        // Time already played inside the chosen clip: 3000 - (7000 - 5000) = 1000 in the example,
        // which with slot width W gives totalItemWidth W and pixels W/3.
        int currentViewRemainingDuration = itemWidth - (currentViewDuration - dtx);
        int totalItemWidth = viewDuration > 0 ? (viewDuration * getItemWidthWithDecoration()) : 0;

        if (currentViewRemainingDuration > itemWidth) {
            currentViewRemainingDuration = itemWidth;
        }

        int remainingDuration = currentViewRemainingDuration;
        float percent = remainingDuration * 1.0f / itemWidth;
        int pixels = (int) (percent * getItemWidthWithDecoration());
        int dx2Target = totalItemWidth + pixels - widthOffset;

        int diff = itemWidth - currentViewRemainingDuration;
        //接近item末尾时，连同剩余部分一起滚动
        if (currentViewRemainingDuration + 150 > itemWidth && itemWidth >= currentViewRemainingDuration) {
            scrollBy((int) (dx2Target + (diff * 1.0f / itemWidth) * getItemWidthWithDecoration()), 0);
        } else {
            scrollBy(dx2Target, 0);
        }

        pendingDx = 0;
        pendingDy = 0;
    }

    //判断偏移量
    private int getOffset() {
        LinearLayoutManager layoutmanager = (LinearLayoutManager) getLayoutManager();
        if (layoutmanager == null) {
            return 0;
        }

        int totalItemCount = layoutmanager.findFirstVisibleItemPosition();
        View lastView = getChildAt(0);
        if (lastView == null) {
            return 0;
        }
        int childWidth = lastView.getWidth();
        int right = layoutmanager.getDecoratedRight(lastView);
        int totalWidth = getAdapter().getItemCount() * childWidth;//recycleview总宽度
        int passedWidth = (totalItemCount + 2) * childWidth;//已经划过宽度
        return totalWidth - passedWidth + right;
    }

    //获取输入偏移量
    private float getItemDecorationDtx() {
        return 1000f / previewItemDecoration.getSpacing();
    }

    /**
     * Returns the clip's duration truncated to int, not a pixel width; scrollToPixelOffset treats
     * it as the clip's time width.
     */
    public int getItemWidth(int position) {
        return (int) ((VideoPreviewAdapter) getAdapter()).getVideo(position).getDuration();
    }

    /**
     * Pixel width of one clip slot, the unit used by every offset and time conversion in this
     * class.
     */
    private int getItemWidthWithDecoration() {
        return ((VideoPreviewAdapter) getAdapter()).getItemSize() + previewItemDecoration.getSpacing();
    }

    public void setInputOperator(ResourceManager input) {
        this.inputPath = input;
    }

    public FingerMovedListener getFingerMovedListener() {
        return fingerMovedListener;
    }

    public void setFingerMovedListener(FingerMovedListener fingerMovedListener) {
        this.fingerMovedListener = fingerMovedListener;
    }

    public interface FingerMovedListener {
        void onScrollStart();

        void onScrollProgress(int overalDuration, int scrollState);

        void onScrollEnd();
    }

    /**
     * With slot width 100 and offset 250, clips 0 and 1 add their full lengths and clip 2 adds
     * half of its own; a clip counts its trimmed span once metadata is loaded, else its full
     * duration, and the fractional sum is truncated back to int.
     */
    public int getScrollTime() {
        VideoPreviewAdapter adapter = (VideoPreviewAdapter) getAdapter();
        int offsetX = getScrollOffsetX();

        if (offsetX <= 0) {
            return 0;
        }

        int itemWidth = getItemWidthWithDecoration();
        int currentPosition = offsetX % itemWidth;
        int leadingOffset = offsetX / itemWidth;

        int playTime = 0;
        for (int i = 0; i < leadingOffset; i++) {
            VGalleryVideoItem video = adapter.getVideo(i);
            //计算目标时间
            if (video.getMetadataLoaded()) {
                playTime += (video.getTrimEnd() - video.getTrimStart());
            } else {
                playTime += video.getDuration();
            }
        }

        if (currentPosition != 0) {
            VGalleryVideoItem video = adapter.getVideo(leadingOffset);
            if (video != null) {
                //计算当前时间
                if (video.getMetadataLoaded()) {
                    playTime += (video.getTrimEnd() - video.getTrimStart()) * currentPosition * 1.0f / itemWidth;
                } else {
                    playTime += video.getDuration() * currentPosition * 1.0f / itemWidth;
                }
            }
        }
        return playTime;
    }

    public int getCenterItemPosition() {
        int offsetX = getScrollOffsetX();
        // Rounds the offset up to whole slots, forces at least 1, clamps to count - 1 and then
        // subtracts one: with slot 100, offset 250 gives ceil(2.5) = 3 and returns 2, while offset
        // 0 returns 0.
        int position = (int) Math.ceil(offsetX * 1.0f / getItemWidthWithDecoration());
        position = position == 0 ? 1 : position;
        int visualPosition = (position > getAdapter().getItemCount() - 1 ? getAdapter().getItemCount() - 1 : position) - 1;
        return visualPosition;
    }

    /**
     * Built from the first visible child: with first position 2, slot 100, decorated right edge 40
     * and edgePadding 1080 the else branch gives 200 + 60 + 540 = 800, and a right edge wider than
     * one slot takes the negated formula instead.
     */
    public int getScrollOffsetX() {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getLayoutManager();
        if (mLinearLayoutManager != null) {
            int itemCounts = mLinearLayoutManager.findFirstVisibleItemPosition();
            View firstView = getChildAt(0);
            if (firstView != null) {
                int offsetLength;
                int itemLength = getItemWidthWithDecoration();
                int right = mLinearLayoutManager.getDecoratedRight(firstView);
                int len = itemCounts * itemLength;
                if (right > itemLength) {
                    offsetLength = (len + right - (edgePadding / 2 + itemLength)) * -1;
                } else {
                    offsetLength = len + (itemLength - right) + edgePadding / 2;
                }
                return offsetLength;
            }
        }

        // With no layout manager or no child laid out, the offset is estimated from the scroll
        // fraction times count - 1 slots.
        float scrolledRate = getScrollPercent();
        int total = getAdapter().getItemCount() - 1;
        int currentOffsetLength = (int) (total * getItemWidthWithDecoration() * scrolledRate);
        return currentOffsetLength;
    }

    public float getScrollPercent() {
        float expected = computeHorizontalScrollOffset() * 1.0f / (computeHorizontalScrollRange() - computeHorizontalScrollExtent());
        return expected;
    }

    /**
     * Only clears the adapter's thumbnail cache; no notify call is made here.
     */
    public void refreshAdapter() {
        VideoPreviewAdapter adapter = (VideoPreviewAdapter) getAdapter();
        if (adapter != null) {
            adapter.clearThumbnailCache();
        }
    }

    /**
     * Must be registered on a VGRecyclerView, since both callbacks cast to it; the drag flag is
     * set on DRAGGING and cleared only on IDLE, so a fling after release (SETTLING) still counts
     * as finger-driven.
     */
    public static class ScrollListener extends OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            VGRecyclerView vrv = (VGRecyclerView) recyclerView;
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    vrv.setScrollByFinger(false);
                    if (vrv.getFingerMovedListener() != null) {
                        vrv.getFingerMovedListener().onScrollEnd();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    vrv.setScrollByFinger(true);
                    if (vrv.getFingerMovedListener() != null) {
                        vrv.getFingerMovedListener().onScrollStart();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            VGRecyclerView vrv = (VGRecyclerView) recyclerView;
            // Progress is reported only while the finger drives, so the scrollBy calls from
            // scrollToPixelOffset are not echoed back to the listener.
            if (vrv.isScrollByFinger()) {
                if (vrv.getFingerMovedListener() != null) {
                    vrv.getFingerMovedListener().onScrollProgress(vrv.getScrollTime(), recyclerView.getScrollState());
                }
            }
        }
    }
}
