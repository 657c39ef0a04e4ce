/*
 * Queries MediaStore once with a fixed projection, newest first. It makes one item per row by
 * reflection, fills the item from the cursor columns, adds it to a VideoAlbumCollection, and sorts
 * the buckets only after all rows are in. queryFull and queryPartial differ only in whether each
 * row's thumbnail path is looked up inside the loop.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pribelio.videogo.video.media.VideoFrameUtils;

/**
 * Reads the device's videos from MediaStore, newest first, into items of the given class grouped
 * by album bucket, "camera" first. Returns null when MediaStore gives no cursor (e.g. no storage
 * permission).
 */
public class VideoQuery<T extends VGImageMediaItem> {
  /**
   * The cursor is read by column index, so this column order must match the getLong and getString
   * indexes 0 to 5 in query.
   */
  private static final String[] PROJECTION = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.DATA,
      MediaStore.Video.Media.BUCKET_ID,
      MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
      MediaStore.Video.Media.DATE_ADDED,
      MediaStore.Video.Media.DURATION};

  /**
   * The class needs a public no-argument constructor, since items are made with newInstance.
   */
  private final Class<T> itemClass;

  public VideoQuery(Class<T> itemClass) {
    this.itemClass = itemClass;
  }

  /**
   * Every video, each with its MediaStore thumbnail path looked up now.
   */
  public VideoAlbumCollection<T> queryFull(Context context) {
    return query(context, true);
  }

  /**
   * Every video, thumbnails left for the adapters to look up when a row shows.
   */
  public VideoAlbumCollection<T> queryPartial(Context context) {
    return query(context, false);
  }

  private VideoAlbumCollection<T> query(Context context, boolean withThumbnails) {
    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    if (cursor == null) {
      return null;
    }
    VideoAlbumCollection<T> collection = new VideoAlbumCollection<>();
    try {
      while (cursor.moveToNext()) {
        // A failing newInstance is turned into an IllegalStateException, which ends the query.
        T item = itemClass.newInstance();
        long id = cursor.getLong(0);
        item.setPath(cursor.getString(1));
        item.setBucketId(cursor.getString(2));
        item.setBucketName(cursor.getString(3));
        // The content URI is built from the row id; id 42, for example, becomes
        // EXTERNAL_CONTENT_URI followed by /42.
        item.setMediaUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString());
        item.setDateAdded(cursor.getLong(4));
        item.setDuration(cursor.getLong(5));
        if (withThumbnails) {
          // The lookup runs for every row inside the loop, keyed by the row id as text.
          item.setThumbnailPath(VideoFrameUtils.getThumbnailPath(context, String.valueOf(id)));
        }
        collection.addItem(item);
      }
    } catch (InstantiationException | IllegalAccessException e) {
      throw new IllegalStateException(e);
    } finally {
      // finally closes the cursor even when an item cannot be made.
      cursor.close();
    }
    // Buckets are ordered only after every item has been added.
    collection.sortBuckets();
    return collection;
  }
}
