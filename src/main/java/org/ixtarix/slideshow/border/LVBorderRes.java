package org.ixtarix.slideshow.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.image.FileBitmaps;

/**
 * A frame around a picture. An IMAGE border is one whole bitmap (getBitmap, from its label);
 * any other is put together by BorderRenderer from eight asset pieces in the folder dir: tl, tr,
 * bl, br (corners), l, r, t, b (edges), each a .png. The widths and heights are those of the
 * frame's sides on BorderRenderer's 2048-pixel canvas.
 */
public class LVBorderRes extends BaseResource implements Parcelable {

    public enum BorderType {
        IMAGE
    }

    private BorderType borderType;
    private String dir;
    private int leftWidth;
    private int topHeight;
    private int rightWidth;
    private int bottomHeight;

    public LVBorderRes(String dir, int leftWidth, int topHeight, int rightWidth, int bottomHeight) {
        this.dir = dir;
        this.leftWidth = leftWidth;
        this.topHeight = topHeight;
        this.rightWidth = rightWidth;
        this.bottomHeight = bottomHeight;
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected LVBorderRes(Parcel in) {
        setName(in.readString());
        setLabel(in.readString());
        int source = in.readInt();
        setSource(source < 0 ? null : ResourceSource.values()[source]);
        int type = in.readInt();
        borderType = type < 0 ? null : BorderType.values()[type];
        dir = in.readString();
        leftWidth = in.readInt();
        topHeight = in.readInt();
        rightWidth = in.readInt();
        bottomHeight = in.readInt();
    }

    public BorderType getBorderType() {
        return borderType;
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public int getTopHeight() {
        return topHeight;
    }

    public int getRightWidth() {
        return rightWidth;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    private Bitmap piece(Context context, String name) {
        return FileBitmaps.loadAssetBitmap(context.getResources(), dir + "/" + name + ".png");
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getLabel());
        dest.writeInt(getSource() == null ? -1 : getSource().ordinal());
        dest.writeInt(borderType == null ? -1 : borderType.ordinal());
        dest.writeString(dir);
        dest.writeInt(leftWidth);
        dest.writeInt(topHeight);
        dest.writeInt(rightWidth);
        dest.writeInt(bottomHeight);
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
}
