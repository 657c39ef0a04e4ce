/*
 * Loads its asset picture on demand, scaled when a size is given.
 */
package org.ixtarix.instatextview.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.videogo.base.util.image.FileBitmaps;

/**
 * A picture that stands in a text for the character "人", from the assets.
 */
public class ImageRes {
    private final Context context;
    private final String assetPath;

    public ImageRes(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /** The picture at width x height; at its own size when either is not positive. */
    public Bitmap getBitmap(int width, int height) {
        // Decoded afresh on every call; nothing is cached here.
        Bitmap bitmap = FileBitmaps.loadAssetBitmap(context.getResources(), assetPath);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Filtered scaling: asking for 40 x 40 gives a 40 x 40 bitmap whatever the source size.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
