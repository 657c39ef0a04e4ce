/*
 * Describes one image overlay for the slideshow video: its file, position, size and the start and
 * end times of its display. It is Parcelable so it can travel inside intents. writeToParcel and
 * the Parcel constructor handle the same seven fields in the same order, and stickerBmp is not
 * parcelled.
 */
package org.ixtarix.slideshow.save;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class LVideoImage implements Parcelable {
    // 透明模板
	public String imageFileName;

	public int i_overlayX = 0;
	public int i_overlayY = 0;

	public float i_startMSec = -1;
	public float i_endMSec = -1;
	public int i_width = 0;
	public int i_height = 0;
    // 运行时使用
	public Bitmap stickerBmp = null;
    public LVideoImage() {
        super();
    }

    /**
     * Reads must follow the writeToParcel order exactly; changing one side alone shifts every
     * later field. stickerBmp stays null in the rebuilt copy.
     */
    protected LVideoImage(Parcel in) {
        imageFileName = in.readString();
        i_overlayX = in.readInt();
        i_overlayY = in.readInt();
        i_startMSec = in.readFloat();
        i_endMSec = in.readFloat();
        i_width = in.readInt();
        i_height = in.readInt();
    }

    public static final Creator<LVideoImage> CREATOR = new Creator<LVideoImage>() {
        @Override
        public LVideoImage createFromParcel(Parcel in) {
            return new LVideoImage(in);
        }

        @Override
        public LVideoImage[] newArray(int size) {
            return new LVideoImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeInt(i_overlayX);
        dest.writeInt(i_overlayY);
        dest.writeFloat(i_startMSec);
        dest.writeFloat(i_endMSec);
        dest.writeInt(i_width);
        dest.writeInt(i_height);
    }

    /**
     * Lists the parcelled fields for logging, leaving out the bitmap.
     */
    public String toString(){
        String result = "Sticker:"+imageFileName+
                " ST:"+i_startMSec+" ET:"+i_endMSec+
                " x:"+i_overlayX+" y:"+i_overlayY+
                " w:"+i_width+" h:"+i_height;
        return result;
    }
}
