/*
 * Plain record for one gallery media entry that can travel in a Parcel. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. Subclasses append their own fields after
 * these, so any change to the order here shifts theirs too.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VGMediaItemRes implements Parcelable {
  public static final Creator<VGMediaItemRes> CREATOR = new Creator<VGMediaItemRes>() {
    @Override
    public VGMediaItemRes createFromParcel(Parcel in) {
      return new VGMediaItemRes(in);
    }

    @Override
    public VGMediaItemRes[] newArray(int size) {
      return new VGMediaItemRes[size];
    }
  };

  protected String thumbnailPath = null;
  protected String path;
  protected String displayName;
  /**
   * When true, VideoAlbumCollection.addItem makes this item's bucket the default bucket.
   */
  protected boolean current;
  protected String bucketId;
  protected String bucketName;
  protected String mediaUri;
  protected long dateAdded;
  protected int orientation;
  protected int sourceType;
  protected boolean playable = false;
  /**
   * Length in milliseconds; the gallery cells format it as mm:ss.
   */
  protected long duration;

  public VGMediaItemRes() {
    // Required empty constructor
  }

  /**
   * Reads in exactly the order writeToParcel writes. thumbnailPath comes after dateAdded here, not
   * first as it is declared, and moving it in only one of the two methods would misread every
   * later field.
   */
  protected VGMediaItemRes(Parcel in) {
    path = in.readString();
    displayName = in.readString();
    // Booleans travel as one byte: 1 for true, 0 for false.
    current = in.readByte() != 0;
    bucketId = in.readString();
    bucketName = in.readString();
    mediaUri = in.readString();
    dateAdded = in.readLong();
    thumbnailPath = in.readString();
    orientation = in.readInt();
    sourceType = in.readInt();
    playable = in.readByte() != 0;
    duration = in.readLong();
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
    dest.writeString(displayName);
    dest.writeByte((byte) (current ? 1 : 0));
    dest.writeString(bucketId);
    dest.writeString(bucketName);
    dest.writeString(mediaUri);
    dest.writeLong(dateAdded);
    dest.writeString(thumbnailPath);
    dest.writeInt(orientation);
    dest.writeInt(sourceType);
    dest.writeByte((byte) (playable ? 1 : 0));
    dest.writeLong(this.duration);
  }

  public int describeContents() {
    return 0;
  }

  public String getThumbnailPath() {
    return thumbnailPath;
  }

  public void setThumbnailPath(String thumbnailPath) {
    this.thumbnailPath = thumbnailPath;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean getCurrent() {
    return current;
  }

  public String getBucketName() {
    return bucketName;
  }

  public void setBucketName(String bucketName) {
    this.bucketName = bucketName;
  }

  public String getBucketId() {
    return bucketId;
  }

  public void setBucketId(String bucketId) {
    this.bucketId = bucketId;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public String getMediaUri() {
    return mediaUri;
  }

  public void setMediaUri(String mediaUri) {
    this.mediaUri = mediaUri;
  }

  public void setDateAdded(long dateAdded) {
    this.dateAdded = dateAdded;
  }

  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long msec) {
    this.duration = msec;
  }

}
