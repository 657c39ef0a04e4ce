/*
 * Holds read-only parameter values for a particle effect and moves them across Android Parcel
 * boundaries or copies them through clone. Effect classes read them through getters such as
 * getCenterX and getFrameCount. No setters exist, so values enter only through the Parcel
 * constructor or through direct field access from subclasses or this package.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MagicBean implements Parcelable, Cloneable {

    /**
     * Parcel uses CREATOR to rebuild beans; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<MagicBean> CREATOR = new Creator<MagicBean>() {
        @Override
        public MagicBean createFromParcel(Parcel parcel) {
            return new MagicBean(parcel);
        }

        @Override
        public MagicBean[] newArray(int i) {
            return new MagicBean[i];
        }
    };

    protected String name;
    protected String iconPath;
    protected String configPath;
    protected int width;
    protected int height;
    protected int frameCount;
    protected int duration;
    protected long timestamp;
    protected float speed;
    protected float spread;
    protected float centerX;//中心点X
    protected float centerY;//中心点Y
    protected float radiusX;
    protected float radiusY;
    protected float angle;
    protected float alpha;
    protected int particleCount;
    /**
     * Stays 1 for beans made by the private constructor, but the Parcel constructor overwrites it
     * with whatever value was written.
     */
    private int version = 1;

    /**
     * A shallow Object.clone. Every field is a primitive or an immutable String, so the copy
     * shares no mutable state with the original.
     */
    protected MagicBean cloneBean() throws CloneNotSupportedException {
        return (MagicBean) super.clone();
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public float getSpeed() {
        return speed;
    }

    public float getSpread() {
        return spread;
    }

    public float getAngle() {
        return angle;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getVersion() {
        return version;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return this.cloneBean();
    }

    private MagicBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value.
     */
    protected MagicBean(Parcel in) {
        name = in.readString();
        iconPath = in.readString();
        configPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        frameCount = in.readInt();
        duration = in.readInt();
        timestamp = in.readLong();
        speed = in.readFloat();
        spread = in.readFloat();
        centerX = in.readFloat();
        centerY = in.readFloat();
        radiusX = in.readFloat();
        radiusY = in.readFloat();
        angle = in.readFloat();
        alpha = in.readFloat();
        particleCount = in.readInt();
        version = in.readInt();
    }


    @Override
    public int describeContents() {
        // 0 declares that the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(iconPath);
        parcel.writeString(configPath);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(frameCount);
        parcel.writeInt(duration);
        parcel.writeLong(timestamp);
        parcel.writeFloat(speed);
        parcel.writeFloat(spread);
        parcel.writeFloat(centerX);
        parcel.writeFloat(centerY);
        parcel.writeFloat(radiusX);
        parcel.writeFloat(radiusY);
        parcel.writeFloat(angle);
        parcel.writeFloat(alpha);
        parcel.writeInt(particleCount);
        parcel.writeInt(version);
    }
}
