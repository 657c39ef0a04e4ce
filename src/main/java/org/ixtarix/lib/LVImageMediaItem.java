/*
 * Parcelable image media item with no fields of its own: the Parcel constructor, writeToParcel and
 * the Creator all hand off to VBMMediaItemRes, so the parcel layout is the parent's.
 */
package org.ixtarix.lib;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.base.resource.VBMMediaItemRes;

/**
 * 图片资源类
 */
public class LVImageMediaItem extends VBMMediaItemRes implements Parcelable {

	public LVImageMediaItem() {
	}

	protected LVImageMediaItem(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes only the parent's data, which matches the Parcel constructor reading only through
		// super.
		super.writeToParcel(out, flags);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LVImageMediaItem> CREATOR = new Creator<LVImageMediaItem>() {
		@Override
		public LVImageMediaItem createFromParcel(Parcel in) {
			return new LVImageMediaItem(in);
		}

		@Override
		public LVImageMediaItem[] newArray(int size) {
			return new LVImageMediaItem[size];
		}
	};
}
