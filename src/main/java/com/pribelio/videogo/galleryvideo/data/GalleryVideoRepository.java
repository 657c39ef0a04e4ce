/*
 * Loads the device's video albums once and serves them from memory. The first request starts
 * VideoDataLoader, and requests made while it runs wait in a shared list. When the result arrives,
 * every waiting callback receives the same collection. loadItems builds on this to return one
 * bucket's items, or the first bucket's items when no id is given.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryVideoRepository {
  private VideoAlbumCollection cachedAlbums;
  private final List<GalleryDataCallback> pendingCallbacks = new ArrayList<>();

  private void ensureLoaded(@Nullable final Context context, @Nullable final GalleryDataCallback callback) {
    if (context == null || callback == null) {
      return;
    }

    // A null result is never cached, so the next request starts another load.
    if (cachedAlbums != null) {
      callback.onLoaded(cachedAlbums);
    } else {
      // A load already running hands its result to this callback too, so it is not restarted.
      pendingCallbacks.add(callback);
      // Only the first waiting callback starts the loader; later ones just wait in the list.
      if (pendingCallbacks.size() > 1) {
        return;
      }
      VideoDataLoader.initialize(context, new VideoQuery(VGalleryVideoItem.class));
      VideoDataLoader loader = VideoDataLoader.getInstance();
      loader.setCallback(new GalleryDataCallback() {
        @Override
        public void onLoaded(VideoAlbumCollection<VGalleryVideoItem> videoAlbumCollection) {
          cachedAlbums = videoAlbumCollection;
          // The list is copied and cleared before delivery, so a callback that requests again
          // cannot change the list being looped over.
          List<GalleryDataCallback> callbacks = new ArrayList<>(pendingCallbacks);
          pendingCallbacks.clear();
          for (GalleryDataCallback pending : callbacks) {
            pending.onLoaded(videoAlbumCollection);
          }
          // Releases the loader once results are delivered; the next load initializes it again.
          VideoDataLoader.release();
        }
      });
      loader.loadVideos(false);
    }
  }

  public void loadAlbums(@Nullable final Context context, @Nullable final GalleryDataCallback callback) {
    ensureLoaded(context, callback);
  }

  public void loadItems(@Nullable final String bucketId, @Nullable final ItemsCallback callback,
                        @Nullable final Context context) {
    // Unlike loadAlbums, which silently ignores a null context, this still answers the callback
    // with null.
    if (context == null) {
      if (callback != null) {
        callback.onItemsLoaded(null);
      }
      return;
    }

    ensureLoaded(context, new GalleryDataCallback() {
      @Override
      public void onLoaded(VideoAlbumCollection<VGalleryVideoItem> videoAlbumCollection) {
        if (null != videoAlbumCollection) {
          List<VGalleryVideoItem> $items = TextUtils.isEmpty(bucketId) ?
              videoAlbumCollection.getFirstBucketItems() : videoAlbumCollection.getItems(bucketId);

          if (callback != null) {
            callback.onItemsLoaded($items);
          }
        } else {
          if (callback != null) {
            callback.onItemsLoaded(null);
          }
        }
      }
    });
  }

  public void release() {
  }

  public interface ItemsCallback {
    void onItemsLoaded(@Nullable List<VGalleryVideoItem> items);
  }
}
