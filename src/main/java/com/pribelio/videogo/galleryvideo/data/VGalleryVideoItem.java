/*
 * Video entry for the gallery and the editor. It adds frame size, rotation and a trim range to the
 * media record and parcels them after the base fields. loadMetadata fills size and rotation from
 * the file, and setTrim records the kept range. The adapters read selectedIndex and write
 * adapterPosition while binding.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;

public class VGalleryVideoItem extends VGImageMediaItem {
  public static final Creator<VGalleryVideoItem> CREATOR = new Creator<VGalleryVideoItem>() {
    @Override
    public VGalleryVideoItem createFromParcel(Parcel in) {
      return new VGalleryVideoItem(in);
    }

    @Override
    public VGalleryVideoItem[] newArray(int size) {
      return new VGalleryVideoItem[size];
    }
  };

  /**
   * adapterPosition and selectedIndex are public UI state and are not parcelled, so a restored
   * item starts at -1 and 0.
   */
  public int adapterPosition = -1;
  public int selectedIndex = 0;
  private boolean metadataLoaded = false;
  private float videoWidth;
  private float videoHeight;
  private int rotation;
  private long trimStart = 0L;
  /**
   * Stays -1 until setTrim is called.
   */
  private long trimEnd = -1;

  public VGalleryVideoItem() {
    super();
  }

  /**
   * Reads the extra fields after super(in), in the order writeToParcel appends them. The loaded
   * flag travels as an int 1 or 0 here, unlike the byte booleans in the base.
   */
  protected VGalleryVideoItem(Parcel in) {
    super(in);
    videoWidth = in.readFloat();
    videoHeight = in.readFloat();
    rotation = in.readInt();
    metadataLoaded = in.readInt() == 1;
    trimStart = in.readLong();
    trimEnd = in.readLong();
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeFloat(videoWidth);
    dest.writeFloat(videoHeight);
    dest.writeInt(rotation);
    dest.writeInt(metadataLoaded ? 1 : 0);
    dest.writeLong(trimStart);
    dest.writeLong(trimEnd);
  }

  public float getVideoWidth() {
    return videoWidth;
  }

  public void setVideoWidth(float videoWidth) {
    this.videoWidth = videoWidth;
  }

  public float getVideoHeight() {
    return videoHeight;
  }

  public void setVideoHeight(float videoHeight) {
    this.videoHeight = videoHeight;
  }

  public int getRotation() {
    return rotation;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public static void loadMetadata(String path, VGalleryVideoItem item) {
    try {
      MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
      mediaMetadataRetriever.setDataSource(path);
      // extractMetadata returns null for a missing key, which makes the parse throw, and the catch
      // below then ends the load. Values set before the failure stay; height is set first, so a
      // failure on width keeps the new height.
      item.setVideoHeight(Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
      item.setVideoWidth(Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
      int rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
      // A negative rotation is stored as 0; 90, 180 and 270 are stored unchanged.
      item.setRotation(rotation < 0 ? 0 : rotation);
      mediaMetadataRetriever.release();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The MediaStore video _ID: the last segment of the media uri, null without one.
   */
  public String getVideoId() {
    return mediaUri == null ? null : Uri.parse(mediaUri).getLastPathSegment();
  }

  public boolean getMetadataLoaded() {
    return metadataLoaded;
  }

  public long getTrimEnd() {
    return trimEnd;
  }

  public long getTrimStart() {
    return trimStart;
  }

  /**
   * The part of the video the editor keeps, in ms; from then on the trimmed length is shown.
   */
  public void setTrim(long start, long end) {
    trimStart = start;
    trimEnd = end;
    // Sets the flag that getMetadataLoaded reports; the flag survives parceling.
    metadataLoaded = true;
  }

}
