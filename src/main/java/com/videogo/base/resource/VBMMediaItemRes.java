/*
 * Describes one media item (ids, local flag, file and thumbnail paths, cover URL, timestamp, tag,
 * width, index, selection) and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must visit the fields in exactly the same order,
 * because the parcel stores no field names.
 */
package com.videogo.base.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class VBMMediaItemRes implements Parcelable {
    protected String resourceId;
    protected String resourceName;
    protected boolean local;
    protected String thumbnailPath;
    protected String filePath;

    protected String coverUrl;
    protected long timestamp;
    protected String tag = null;
    protected int width;
    protected int index;

    protected boolean selected = false;
    public VBMMediaItemRes() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Reordering or adding a field on one side
     * only shifts every later value into the wrong field. Booleans travel as a single byte, and
     * any nonzero byte reads as true.
     */
    protected VBMMediaItemRes(Parcel in) {
        resourceId = in.readString();
        resourceName = in.readString();
        local = in.readByte() != 0;
        thumbnailPath = in.readString();
        filePath = in.readString();
        coverUrl = in.readString();
        timestamp = in.readLong();
        tag = in.readString();
        width = in.readInt();
        index = in.readInt();
        selected = in.readByte() != 0;
    }

    /**
     * Used by the framework to rebuild single items and arrays of items from a parcel.
     */
    public static final Creator<VBMMediaItemRes> CREATOR = new Creator<VBMMediaItemRes>() {
        @Override
        public VBMMediaItemRes createFromParcel(Parcel in) {
            return new VBMMediaItemRes(in);
        }

        @Override
        public VBMMediaItemRes[] newArray(int size) {
            return new VBMMediaItemRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
        dest.writeString(resourceName);
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeString(thumbnailPath);
        dest.writeString(filePath);
        dest.writeString(coverUrl);
        dest.writeLong(timestamp);
        dest.writeString(tag);
        dest.writeInt(width);
        dest.writeInt(index);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns filePath, not thumbnailPath.
     */
    public String getPath() {
        return filePath;
    }

    /**
     * The picture's orientation in degrees, which loaders pass on as the rotation to apply; 0 for
     * an item read from a parcel.
     */
    public int getType() {
        return type;
    }

    protected int type;
}
