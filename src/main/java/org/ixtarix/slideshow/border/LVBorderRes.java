/*
 * Describes a clip frame as a LocalResource plus a type and four edge sizes, and carries it across
 * Parcels. For the pieces type, each piece getter loads one asset picture from the folder in
 * getPath(). getHash turns name, label, path and type into a non-negative number.
 */
package org.ixtarix.slideshow.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.base.resource.LocalResource;
import com.videogo.base.util.image.FileBitmaps;

/**
 * A clip frame. IMAGE is one whole frame picture (getBitmap through the label); PIECES is eight
 * asset pieces under the folder in path (tl, tr, bl, br, l, r, t, b .png) that BorderRenderer
 * joins, with the given edge sizes on its 2048 px canvas.
 */
public class LVBorderRes extends LocalResource implements Parcelable {

    public enum BorderType {
        IMAGE, PIECES
    }

    /**
     * New frames default to PIECES; a null type that came through a Parcel stays null.
     */
    private BorderType borderType = BorderType.PIECES;
    private int leftWidth;
    private int rightWidth;
    private int topHeight;
    private int bottomHeight;

    public LVBorderRes() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any added field must go at
     * the same place in both methods.
     */
    protected LVBorderRes(Parcel in) {
        setName(in.readString());
        setLabel(in.readString());
        setPath(in.readString());
        int type = in.readInt();
        // -1 marks a null type and other values are ordinals, so reordering BorderType changes
        // what a parcelled frame turns into.
        borderType = type < 0 ? null : BorderType.values()[type];
        String source = in.readString();
        if (source != null) {
            // Only one source name is written, so after a round trip both source and source2 are
            // set from it.
            setSource(ResourceSource.valueOf(source));
            setSource2(ResourceSource.valueOf(source));
        }
        leftWidth = in.readInt();
        rightWidth = in.readInt();
        topHeight = in.readInt();
        bottomHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getLabel());
        dest.writeString(getPath());
        dest.writeInt(borderType == null ? -1 : borderType.ordinal());
        // Writes the enum name rather than the ordinal so ResourceSource.valueOf can read it back;
        // null is written when there is no source.
        dest.writeString(getSource() == null ? null : getSource().name());
        dest.writeInt(leftWidth);
        dest.writeInt(rightWidth);
        dest.writeInt(topHeight);
        dest.writeInt(bottomHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LVBorderRes> CREATOR = new Creator<LVBorderRes>() {
        @Override
        public LVBorderRes createFromParcel(Parcel in) {
            return new LVBorderRes(in);
        }

        @Override
        public LVBorderRes[] newArray(int size) {
            return new LVBorderRes[size];
        }
    };

    public BorderType getBorderType() {
        return borderType;
    }

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }

    public void setEdges(int left, int right, int top, int bottom) {
        leftWidth = left;
        rightWidth = right;
        topHeight = top;
        bottomHeight = bottom;
    }

    /** Part of the clip's cache file name, so each frame gets its own rendered file. */
    public int getHash() {
        String key = getName() + "|" + getLabel() + "|" + getPath() + "|" + borderType;
        // Masking the sign bit keeps the result non-negative; for example, a hashCode of -5
        // becomes 2147483643. Edge sizes and source are not part of the key, so frames that differ
        // only in those share a hash.
        return key.hashCode() & 0x7fffffff;
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public int getRightWidth() {
        return rightWidth;
    }

    public int getTopHeight() {
        return topHeight;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    private Bitmap piece(Context context, String name) {
        // The asset path is the folder plus the piece name, so path frames/f1 with piece tl gives
        // frames/f1/tl.png.
        return FileBitmaps.loadAssetBitmap(context.getResources(), getPath() + "/" + name + ".png");
    }

    public Bitmap getTopLeftBitmap(Context context) {
        return piece(context, "tl");
    }

    public Bitmap getTopRightBitmap(Context context) {
        return piece(context, "tr");
    }

    public Bitmap getBottomLeftBitmap(Context context) {
        return piece(context, "bl");
    }

    public Bitmap getBottomRightBitmap(Context context) {
        return piece(context, "br");
    }

    public Bitmap getLeftBitmap(Context context) {
        return piece(context, "l");
    }

    public Bitmap getRightBitmap(Context context) {
        return piece(context, "r");
    }

    public Bitmap getTopBitmap(Context context) {
        return piece(context, "t");
    }

    public Bitmap getBottomBitmap(Context context) {
        return piece(context, "b");
    }
}
