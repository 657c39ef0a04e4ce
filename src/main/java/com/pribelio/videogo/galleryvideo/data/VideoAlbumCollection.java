/*
 * Groups media items by bucket id. addItem files each item into its bucket's list and records each
 * new bucket once, in first-seen order; sortBuckets then reorders that record. Lookups go either
 * by bucket id or by position in the bucket order. getFirstBucketItems returns the camera bucket
 * only if sortBuckets has been called first.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class VideoAlbumCollection<T extends VGImageMediaItem> {
  private HashMap<String, List<T>> itemsByBucket = new HashMap();
  private List<Bucket> buckets = new ArrayList();
  String defaultBucket;

  public void sortBuckets() {
    if (buckets != null) {
      Collections.sort(buckets, new Comparator<Bucket>() {
        public int compare(Bucket b1, Bucket b2) {
          // Camera, in any case, sorts before every other bucket, and the rest sort by name
          // ignoring case. So Movies, Camera, downloads becomes Camera, downloads, Movies.
          if (b1.bucketName.equalsIgnoreCase("camera")) {
            return b2.bucketName.equalsIgnoreCase("camera") ? 0 : -1;
          } else if (b2.bucketName.equalsIgnoreCase("camera")) {
            return 1;
          } else {
            return b1.bucketName.compareToIgnoreCase(b2.bucketName);
          }
        }
      });
    }
  }

  public void addItem(T item) {
    String bucketId = item.getBucketId();

    if (itemsByBucket.get(bucketId) == null) {
      ArrayList images = new ArrayList();
      itemsByBucket.put(bucketId, images);
      images.add(item);
      buckets.add(new Bucket(bucketId, item.getBucketName()));
    } else {
      itemsByBucket.get(bucketId).add(item);
    }

    // Each item marked current overwrites this, so the last such item added wins.
    if (item.getCurrent()) {
      defaultBucket = item.getBucketId();
    }
  }

  public int getBucketCount() {
    return itemsByBucket != null ? itemsByBucket.size() : 0;
  }

  public String getBucketIdAt(int position) {
    String bucketId = null;
    if (buckets != null && position >= 0 && position < buckets.size()) {
      bucketId = buckets.get(position).bucketId;
    }
    return bucketId;
  }

  public List<T> getItems(String bucketId) {
    // An empty or null id gives null, not the first bucket; callers wanting the first bucket use
    // getFirstBucketItems.
    if (!TextUtils.isEmpty(bucketId) && itemsByBucket != null) {
      return itemsByBucket.get(bucketId);
    }
    return null;
  }

  public List<T> getFirstBucketItems() {
    if (buckets != null && buckets.size() > 0) {
      return itemsByBucket.get(buckets.get(0).bucketId);
    }
    return null;
  }

  class Bucket {
    String bucketId;
    String bucketName;

    public Bucket(String bucketId, String bucketName) {
      this.bucketId = bucketId;
      this.bucketName = bucketName;
    }
  }
}
