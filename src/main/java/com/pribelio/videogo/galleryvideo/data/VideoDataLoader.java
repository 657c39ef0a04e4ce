/*
 * Process-wide loader that runs a VideoQuery on a single background thread and posts the album
 * collection back through a Handler. Calls go in this order: initialize, then getInstance and
 * setCallback, then loadVideos. release shuts the thread down and drops the instance, so the next
 * initialize builds a new loader.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDataLoader {
  private Context context;
  private VideoQuery query;
  private ExecutorService executor;
  private GalleryDataCallback callback;
  private static VideoDataLoader instance;
  /**
   * Bound to the looper of the thread that constructs the loader, and the callback runs on that
   * thread.
   */
  private final Handler mainHandler = new Handler();

  private VideoDataLoader(Context context, VideoQuery query) {
    this.context = context;
    this.query = query;
  }

  public static VideoDataLoader getInstance() {
    return instance;
  }

  public static void initialize(Context context, VideoQuery query) {
    if (instance == null) {
      instance = new VideoDataLoader(context, query);
    }
    // Restarts the executor even for an existing instance. The context is assigned afterwards
    // because stopping the old executor clears it.
    instance.startExecutor();
    instance.context = context;
  }

  public void setCallback(GalleryDataCallback callback) {
    this.callback = callback;
  }

  public static void release() {
    if (instance != null) {
      instance.shutdownExecutor();
    }
    instance = null;
  }

  private void startExecutor() {
    final int corePoolSize = getDefaultPoolSize();

    if (executor != null) {
      shutdownExecutor();
    }

    executor = Executors.newFixedThreadPool(1);
  }

  private void shutdownExecutor() {
    if (this.executor != null) {
      executor.shutdown();
    }
    context = null;
  }

  public void loadVideos(final boolean fullLoad) {
    // The context is captured before submitting, since release may null the field before the task
    // runs.
    final Context loadContext = context;
    executor.submit(new Runnable() {
      @Override
      public void run() {
        final VideoAlbumCollection<VGalleryVideoItem> albumCollection = fullLoad ?
            query.queryFull(loadContext) : query.queryPartial(loadContext);

        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // The callback is read when the posted task runs, so whichever callback was set last
            // receives the result.
            if (callback != null) {
              callback.onLoaded(albumCollection);
            }
          }
        });
      }
    });
  }

  private static int getDefaultPoolSize() {
    return 18;
  }

}
