/*
 * Image media item with no fields beyond VGMediaItemRes. Its parcel layout is the base's
 * unchanged, and its CREATOR rebuilds this subtype from that layout.
 */
package com.pribelio.videogo.galleryvideo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VGImageMediaItem extends VGMediaItemRes implements Parcelable {
  public static final Creator<VGImageMediaItem> CREATOR = new Creator<VGImageMediaItem>() {
    @Override
    public VGImageMediaItem createFromParcel(Parcel in) {
      return new VGImageMediaItem(in);
    }

    @Override
    public VGImageMediaItem[] newArray(int size) {
      return new VGImageMediaItem[size];
    }
  };

  public VGImageMediaItem() {
    super();
  }

  protected VGImageMediaItem(Parcel in) {
    super(in);
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public int describeContents() {
    return 0;
  }
}
