/*
 * Extends the parcelable LVideoImage with a file type and an eight-float corners array. Both are
 * written after the base fields and read back in the same order, so writeToParcel and the Parcel
 * constructor must stay in step.
 */
package com.videogo.slideshow.save;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixtarix.slideshow.save.LVideoImage;

public class LVVideoGif extends LVideoImage {
    public int fileType = 1;
    public float[] corners = new float[8];

    public LVVideoGif () {
    }

    protected LVVideoGif(Parcel in) {
        super(in);
        fileType = in.readInt();
        // Fills the existing corners array in place, so the written array must also hold eight
        // values.
        in.readFloatArray(corners);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fileType);
        dest.writeFloatArray(corners);
    }

    public static final Parcelable.Creator<LVVideoGif> CREATOR = new Parcelable.Creator<LVVideoGif>() {
        @Override
        public LVVideoGif createFromParcel(Parcel in) {
            return new LVVideoGif(in);
        }

        @Override
        public LVVideoGif[] newArray(int size) {
            return new LVVideoGif[size];
        }
    };

    @Override
    public String toString() {
        return super.toString() + " fileType = " + fileType;
    }
}
