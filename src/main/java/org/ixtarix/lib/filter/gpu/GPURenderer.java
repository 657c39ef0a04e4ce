/*
 * Renders a bitmap through a filter synchronously. A VideoRenderer sized to the bitmap draws the
 * filter into an OffscreenRenderer, whose pixels come back as a new bitmap, and both renderers are
 * released whatever happens. release tears a filter down, optionally recycling the bitmaps found
 * in it and in any nested groups first.
 */
package org.ixtarix.lib.filter.gpu;

import android.graphics.Bitmap;

import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.params.OffscreenRenderer;
import org.ixtarix.lib.filter.gpu.params.Rotation;
import org.ixtarix.lib.filter.gpu.video.VideoRenderer;

/**
 * Filters bitmaps offscreen on the calling thread.
 */
public class GPURenderer {

    /**
     * Draws source through filter into a new bitmap of the same size; source and filter stay as
     * they are.
     */
    public static Bitmap render(Bitmap source, FilterSource filter) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Input and output sizes are both the source's, so no scaling takes place.
        VideoRenderer renderer = new VideoRenderer(null, filter, width, height, width, height);
        // The pixels are read back bottom-up, so the input is flipped to come out upright.
        renderer.setRotation(Rotation.NORMAL, false, true);
        renderer.setInput(source, false);
        OffscreenRenderer offscreen = new OffscreenRenderer(width, height);
        try {
            offscreen.render(renderer);
            return offscreen.getResult();
        } finally {
            renderer.release();
            offscreen.release();
        }
    }

    /**
     * Releases filter; with recycle also the bitmaps that it, or any filter of its group, holds.
     */
    public static void release(FilterSource filter, boolean recycle) {
        if (filter == null) {
            return;
        }
        if (recycle) {
            // Recycling is done before release runs onDestroy on the filter.
            recycleBitmaps(filter);
        }
        filter.release();
    }

    private static void recycleBitmaps(FilterSource filter) {
        // Groups are walked depth-first, so bitmaps in nested groups are reached, and null members
        // are skipped. Any other FilterSource holds no bitmap this walk knows of.
        if (filter instanceof FilterGroup) {
            for (FilterSource member : ((FilterGroup) filter).getFilters()) {
                if (member != null) {
                    recycleBitmaps(member);
                }
            }
        } else if (filter instanceof GPUBitmapFilter) {
            Bitmap bitmap = ((GPUBitmapFilter) filter).getBitmap();
            // The isRecycled check avoids recycling a bitmap twice, for example one shared by two
            // filters.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
