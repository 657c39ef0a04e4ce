package org.ixtarix.lib.filter.callback;

import android.graphics.Bitmap;

/**
 * Callback that receives a bitmap.
 */
public interface FilterCallback {

    /**
     * Receives the resulting bitmap once it is ready.
     */
    void onBitmapReady(Bitmap bitmap);

}
