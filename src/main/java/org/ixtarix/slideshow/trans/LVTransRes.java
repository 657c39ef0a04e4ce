/*
 * Holds one slide-transition resource: its name and order, where its file lives, its timing and
 * grid values, and how it is scaled, rotated, faded and moved. It implements Parcelable so it can
 * be passed between Android components. writeToParcel and the Parcel constructor must read and
 * write the same fields in the same order. Both nested enums travel as their ordinal. getLocalPath
 * turns saveType, downloaded, dir and fileName into a usable path, and copy builds a second
 * instance that shares the same PointF objects.
 */
package org.ixtarix.slideshow.trans;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class LVTransRes implements Parcelable {
    /**
     * The order of writes here is the wire format read back by LVTransRes(Parcel). For example,
     * saveType is written after endPoint and before resType, so adding or moving a field means
     * changing both methods together. thumbnail, defaultSaveType and tag are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.order);
        dest.writeString(this.fileName);
        // Booleans go out as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeString(this.dir);
        dest.writeInt(this.sourceId);
        dest.writeInt(this.startFrame);
        dest.writeInt(this.inDuration);
        dest.writeInt(this.outDuration);
        dest.writeInt(this.gridCount);
        dest.writeInt(this.gridSize);
        dest.writeByte(this.reversed ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeFloat(this.rotation);
        dest.writeFloat(this.alpha);
        // writeParcelable records the class name before the object's own data, and a null PointF
        // is written as a null marker, so readParcelable gives null back for it.
        dest.writeParcelable(this.offset, flags);
        dest.writeParcelable(this.anchor, flags);
        dest.writeByte(this.looping ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.speedX);
        dest.writeFloat(this.speedY);
        dest.writeParcelable(this.startPoint, flags);
        dest.writeParcelable(this.endPoint, flags);
        dest.writeParcelable(this.saveType, flags);
        dest.writeParcelable(this.resType, flags);
        dest.writeInt(this.priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel stores only ordinal(), and the reader looks that number up in values(). Both
     * sides must therefore see the constants in the same order, and an int outside 0..7 throws
     * ArrayIndexOutOfBoundsException on read.
     */
    public enum ResType implements Parcelable {
        NOTRANS,
        FILTER,
        VIDEO,
        SINGLE_IMAGE,
        MUTIPLE_IMAGES,
        MUTIPLE_IMAGES_IN_ONE,
        SHADER,
        THEME_TRANS;

        public static final Creator<ResType> CREATOR = new Creator<ResType>() {
            @Override
            public ResType createFromParcel(Parcel source) {
                // For example, SHADER is written as 6 and values()[6] turns it back into SHADER.
                int index = source.readInt();
                ResType resType = ResType.values()[index];
                return resType;
            }

            @Override
            public ResType[] newArray(int size) {
                return new ResType[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }

    /**
     * Sent as an ordinal in the same way as ResType, so the three constants keep their positions
     * 0, 1 and 2.
     */
    public enum ResSaveType implements Parcelable {
        FILTER,
        ASSETS,
        ONLINE;

        public static final Creator<ResSaveType> CREATOR = new Creator<ResSaveType>() {
            @Override
            public ResSaveType createFromParcel(Parcel source) {
                return ResSaveType.values()[source.readInt()];
            }

            @Override
            public ResSaveType[] newArray(int size) {
                return new ResSaveType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }

    public String name = null;
    public int order = 0;
    public String fileName = null;
    /**
     * These defaults stay in place for an instance built with the empty constructor. A parcel
     * always overwrites resType and saveType.
     */
    public ResType resType = ResType.FILTER;
    public ResSaveType saveType = ResSaveType.ASSETS;

    public boolean downloaded = false;
    public String dir = null;

    public int sourceId = 0;
    public String thumbnail = null;
    /**
     * Never parcelled, so after a Parcel round trip it is ASSETS again. copy does carry it over.
     */
    public ResSaveType defaultSaveType = ResSaveType.ASSETS;

    public int startFrame = 0;
    public int inDuration = 0;
    public int outDuration = 0;

    public int gridCount = 0;

    public int gridSize = 0;
    public boolean reversed = false;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public PointF offset = new PointF(0, 0);
    public PointF anchor = new PointF(0, 0);
    public float rotation = 0.0f;
    public float alpha = 1.0f;
    /**
     * Starts at -1 and is written as the last int of the parcel.
     */
    public int priority = -1;

    public boolean looping = false;
    public float speedX = 1.0f;
    public float speedY = 1.0f;

    public PointF startPoint = new PointF(0, 0);
    public PointF endPoint = new PointF(0, 0);

    private boolean initialized = false;
    /**
     * Any caller object. It is copied by reference in copy and is lost when the object goes
     * through a Parcel.
     */
    public Object tag;

    public LVTransRes() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. thumbnail,
     * defaultSaveType and tag keep their field initializers, which are null, ASSETS and null.
     */
    protected LVTransRes(Parcel in) {
        this.name = in.readString();
        this.order = in.readInt();
        this.fileName = in.readString();
        this.downloaded = in.readByte() != 0;
        this.dir = in.readString();
        this.sourceId = in.readInt();
        this.startFrame = in.readInt();
        this.inDuration = in.readInt();
        this.outDuration = in.readInt();
        this.gridCount = in.readInt();
        this.gridSize = in.readInt();
        this.reversed = in.readByte() != 0;
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.rotation = in.readFloat();
        this.alpha = in.readFloat();
        // The PointF class loader is passed so readParcelable can find the CREATOR named in the
        // stored class name.
        this.offset = in.readParcelable(PointF.class.getClassLoader());
        this.anchor = in.readParcelable(PointF.class.getClassLoader());
        this.looping = in.readByte() != 0;
        this.speedX = in.readFloat();
        this.speedY = in.readFloat();
        this.startPoint = in.readParcelable(PointF.class.getClassLoader());
        this.endPoint = in.readParcelable(PointF.class.getClassLoader());
        // The stored enum CREATOR rebuilds the constant from its ordinal, and saveType is read
        // just before resType, matching the write order.
        this.saveType = in.readParcelable(ResSaveType.class.getClassLoader());
        this.resType = in.readParcelable(ResType.class.getClassLoader());
        this.priority = in.readInt();
    }

    /**
     * Android uses this to rebuild objects and arrays from a Parcel, and each object is built
     * through the protected constructor.
     */
    public static final Creator<LVTransRes> CREATOR = new Creator<LVTransRes>() {
        @Override
        public LVTransRes createFromParcel(Parcel source) {
            return new LVTransRes(source);
        }

        @Override
        public LVTransRes[] newArray(int size) {
            return new LVTransRes[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    /**
     * FILTER and ASSETS entries give back fileName unchanged, even if it is null. An ONLINE entry
     * gives a path only once it is downloaded and has a non-empty dir. For example, dir "cache"
     * and fileName "a.png" give "cache/a.png" with Android's "/" separator. An ONLINE entry that
     * is not downloaded, or has a null or empty dir, gives null.
     */
    public String getLocalPath() {
        if (saveType != ResSaveType.ONLINE) {    // FILTER, ASSETS
            return fileName;
        } else {
            if (downloaded && !TextUtils.isEmpty(dir)) {
                return dir + File.separator + fileName;
            }
        }
        return null;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getDir() {
        return dir;
    }

    public ResType getResType() {
        return resType;
    }

    public void setResType(ResType resType) {
        this.resType = resType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ResSaveType getSaveType() {
        return saveType;
    }

    public void setSaveType(ResSaveType saveType) {
        this.saveType = saveType;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getInDuration() {
        return inDuration;
    }

    public void setInDuration(int inDuration) {
        this.inDuration = inDuration;
    }

    public int getOutDuration() {
        return outDuration;
    }

    public void setOutDuration(int outDuration) {
        this.outDuration = outDuration;
    }

    public int getGridCount() {
        return gridCount;
    }

    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public boolean isReversed() {
        return reversed;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public PointF getOffset() {
        return offset;
    }

    public PointF getAnchor() {
        return anchor;
    }

    /**
     * Makes a field-by-field copy that carries over every field except initialized, including
     * thumbnail, defaultSaveType and tag, which a Parcel round trip would drop.
     */
    public LVTransRes copy() {
        LVTransRes transRes = new LVTransRes();
        transRes.name = this.name;
        transRes.order = this.order;
        transRes.fileName = this.fileName;
        transRes.resType = this.resType;
        transRes.saveType = this.saveType;
        transRes.downloaded = this.downloaded;
        transRes.dir = this.dir;
        transRes.sourceId = this.sourceId;
        transRes.thumbnail = this.thumbnail;
        transRes.defaultSaveType = this.defaultSaveType;
        transRes.startFrame = this.startFrame;
        transRes.inDuration = this.inDuration;
        transRes.outDuration = this.outDuration;
        transRes.gridCount = this.gridCount;
        transRes.gridSize = this.gridSize;
        transRes.reversed = this.reversed;
        transRes.scaleX = this.scaleX;
        transRes.scaleY = this.scaleY;
        // offset, anchor, startPoint and endPoint are assigned by reference. Changing offset.x on
        // the copy also changes the original, unless a new PointF is assigned instead.
        transRes.offset = this.offset;
        transRes.anchor = this.anchor;
        transRes.rotation = this.rotation;
        transRes.alpha = this.alpha;

        transRes.looping = this.looping;
        transRes.speedX = this.speedX;
        transRes.speedY = this.speedY;
        transRes.startPoint = this.startPoint;
        transRes.endPoint = this.endPoint;

        // tag is shared with the source object, not duplicated.
        transRes.tag = this.tag;
        transRes.priority = this.priority;

        return transRes;
    }
}
