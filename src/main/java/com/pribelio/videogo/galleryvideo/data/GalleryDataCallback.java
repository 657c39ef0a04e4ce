/*
 * Receives the loaded album collection, which may be null.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.support.annotation.Nullable;

public interface GalleryDataCallback {
  void onLoaded(@Nullable VideoAlbumCollection<VGalleryVideoItem> albumCollection);
}
