/*
 * A single-method callback through which a save reports where its result went.
 */
package com.videogo.base.util.image;

import android.net.Uri;

/**
 * Result of a save: the folder written to and the saved file's uri (null when nothing was saved).
 */
public interface UriCallback {
    void onUriResult(String dirPath, Uri uri);
}
