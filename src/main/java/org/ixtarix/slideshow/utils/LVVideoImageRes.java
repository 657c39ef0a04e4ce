/*
 * Holds the settings for one slideshow image: its source media item, timing, blur, padding and
 * background, transform, transition, border, filter and caption. It is moved between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle fields in the same order.
 * Fields that neither of them touches, such as bitmap, thumbnailPath, order and layerIndex, start
 * again at their defaults after unparcelling. getDataPath derives a cache file name from the media
 * id, the media hash and the blur state. copy() produces an instance that shares most object
 * references with the source but gets a fresh resKey.
 */
package org.ixtarix.slideshow.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.base.resource.BaseResource;

import java.io.File;
import java.util.Random;

import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.lib.LVImageMediaItem;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.slideshow.config.StoragePaths;
import org.ixtarix.slideshow.border.LVBorderRes;
import org.ixtarix.slideshow.trans.LVTransRes;

public class LVVideoImageRes implements Parcelable {

    /**
     * Built in the constructor and written to the parcel, so an unparcelled instance keeps the key
     * of the one that was written.
     */
    public String resKey = null;

    public Bitmap bitmap;

    public String sourcePath2 = null;

    public String thumbnailPath = null;

    public String cachePath = null;

    public int order = 0; // from 0

    public boolean blurEnabled = true;

    public int blurLevel = 3;

    public boolean blurAllowed = true;

    public int padding = 16;  // 界限大小

    public int backgroundColor = Color.BLACK; // 背景色

    public int durationMs = 3000; // ms

    public int startTimeMs = 0;

    public LVTransRes transition;

    public LVImageMediaItem mediaItem;

    public boolean enabled = true;

    public float scaleX = 1.0f;

    public float scaleY = 1.0f;

    /**
     * Mutable PointF objects; copy() shares these same instances, so changing the coordinates on a
     * copy also changes them on the source.
     */
    public PointF translation = new PointF(0.0f, 0.0f);
    public PointF pivot = new PointF(0.0f, 0.0f);

    public float rotation2 = 0.0f;

    public float scale = 1.0f;

    public int layerIndex = -1;

    public FilteredBitmapResource filter;

    public GPUFilterType filterType = GPUFilterType.NOFILTER;

    public boolean filterDirty = false;

    public LVBorderRes border = null;

    public String caption;


    /**
     * The key is plain decimal concatenation with no separators. For example, nanoTime 5000,
     * hashCode 77 and random 42 give "Res50007742". The random part is in the range 0 to 9999.
     */
    public LVVideoImageRes() {
        border = null;
        Random r = new Random(System.nanoTime());
        resKey = "Res" + System.nanoTime() + hashCode() + r.nextInt(10000);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one method must go in the
     * same position in the other, or every later read is misaligned.
     */
    protected LVVideoImageRes(Parcel in) {
        resKey = in.readString();
        sourcePath2 = in.readString();
        cachePath = in.readString();
        blurEnabled = in.readInt() != 0;
        blurLevel = in.readInt();
        blurAllowed = in.readInt() != 0;
        padding = in.readInt();
        backgroundColor = in.readInt();
        durationMs = in.readInt();
        startTimeMs = in.readInt();
        enabled = in.readInt() != 0;
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        rotation2 = in.readFloat();
        scale = in.readFloat();
        // A null written by writeParcelable comes back here as null, so translation and pivot can
        // be null after unparcelling even though they start non-null.
        translation = in.readParcelable(PointF.class.getClassLoader());
        pivot = in.readParcelable(PointF.class.getClassLoader());
        transition = in.readParcelable(LVTransRes.class.getClassLoader());
        border = in.readParcelable(LVBorderRes.class.getClassLoader());
        filterType = in.readParcelable(GPUFilterType.class.getClassLoader());
        // only the filter type is parcelled; the filter resource is rebuilt from it
        if (filterType != GPUFilterType.NOFILTER && filterType != null) {
            // The rebuilt resource keeps only the filter type. It gets a null context, the fixed
            // name "Filter", a null label and the FILTERED and ASSERT sources, whatever the
            // written resource had.
            FilteredBitmapResource f = new FilteredBitmapResource();
            f.setContext(null);
            f.setName("Filter");
            ((FilteredBitmapResource) f).setFilterType(filterType);
            f.setLabel(null);
            f.setSource(BaseResource.ResourceSource.FILTERED);
            f.setSource2(BaseResource.ResourceSource.ASSERT);
            filter = f;
        } else {
            filter = null;
        }
        // filterDirty is read after the filter is rebuilt, so the flag set by setFilter before
        // parcelling survives the round trip.
        filterDirty = in.readInt() != 0;
        caption = in.readString();
        mediaItem = in.readParcelable(LVImageMediaItem.class.getClassLoader());
    }

    /**
     * Field order here defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resKey);
        dest.writeString(sourcePath2);
        dest.writeString(cachePath);
        dest.writeInt(blurEnabled ? 1 : 0);
        dest.writeInt(blurLevel);
        dest.writeInt(blurAllowed ? 1 : 0);
        dest.writeInt(padding);
        dest.writeInt(backgroundColor);
        dest.writeInt(durationMs);
        dest.writeInt(startTimeMs);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(rotation2);
        dest.writeFloat(scale);
        dest.writeParcelable(translation, flags);
        dest.writeParcelable(pivot, flags);
        dest.writeParcelable(transition, flags);
        dest.writeParcelable(border, flags);
        // filterType is reassigned from the current filter before it is written. After parcelling
        // it is either filter's type or NOFILTER when filter is null, so a filterType set without
        // a filter is written as NOFILTER.
        filterType = GPUFilterType.NOFILTER;
        if (filter != null) {
            filterType = filter.getFilterType();
        }
        dest.writeParcelable(filterType, flags);
        dest.writeInt(filterDirty ? 1 : 0);
        dest.writeString(caption);
        dest.writeParcelable(mediaItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<LVVideoImageRes> CREATOR = new Creator<LVVideoImageRes>() {
        @Override
        public LVVideoImageRes createFromParcel(Parcel in) {
            return new LVVideoImageRes(in);
        }

        @Override
        public LVVideoImageRes[] newArray(int size) {
            return new LVVideoImageRes[size];
        }
    };


    public void setBlurEnabled(boolean _enabled) {
        blurEnabled = _enabled;
    }

    /**
     * Parses the media item's resource id as a long, so a non-numeric id throws
     * NumberFormatException. Returns 0 when there is no media item.
     */
    public long getMediaId() {
        if (mediaItem != null) {
            return Long.parseLong(mediaItem.getResourceId());
        }
        return 0;
    }

    public String getMediaPath() {
        if (mediaItem != null) {
            return mediaItem.getPath();
        }
        return null;
    }

    public int getMediaType() {
        if (mediaItem != null) {
            return mediaItem.getType();
        }
        return 0;
    }


    public int getDurationMs() {
        return durationMs;
    }

    public int getStartTimeMs() {
        return startTimeMs;
    }


    public LVTransRes getTransition() {
        return transition;
    }

    public void setTransition(LVTransRes trans) {
        transition = trans;
    }

    public int getTransitionDuration() {
        if (transition == null) {
            return 0;
        }
        return transition.getSourceId();
    }

    /**
     * For example, media id 12 and hash 345 with blur enabled and allowed give
     * tempDir/12_345.datablur; with blur off they give tempDir/12_345.data. Without a media item
     * the name uses id 0 and this object's own hashCode.
     */
    public String getDataPath() {

        StringBuilder filename = new StringBuilder();
        filename.append(StoragePaths.tempDir);
        filename.append(File.separator);
        filename.append(getMediaId());
        filename.append("_");
        filename.append(getMediaHash());
        filename.append(".data");
        if (blurEnabled && isBlurAllowed()) {
            filename.append("blur");
        }
        return filename.toString();
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isBlurAllowed() {
        return blurAllowed;
    }

    /**
     * Uses the media item's hashCode when present, so the file name in getDataPath follows that
     * item's identity rather than this wrapper's.
     */
    public int getMediaHash() {
        if (mediaItem != null) {
            return mediaItem.hashCode();
        }
        return hashCode();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public PointF getTranslation() {
        return translation;
    }

    public PointF getPivot() {
        return pivot;
    }

    /**
     * Field-by-field copy that assigns the same bitmap, transition, mediaItem, translation, pivot,
     * filter and border references. resKey, sourcePath2, cachePath, thumbnailPath, caption,
     * layerIndex and filterDirty are not assigned, so they hold the new instance's values.
     */
    public LVVideoImageRes copy() {
        LVVideoImageRes n = new LVVideoImageRes();
        n.order = order;
        n.bitmap = bitmap;
        n.blurAllowed = blurAllowed;
        n.backgroundColor = backgroundColor;
        n.durationMs = durationMs;
        n.startTimeMs = startTimeMs;
        n.transition = transition;
        n.mediaItem = mediaItem;
        n.enabled = enabled;
        n.scaleX = scaleX;
        n.scaleY = scaleY;
        n.translation = translation;
        n.pivot = pivot;
        n.rotation2 = rotation2;
        n.scale = scale;
        n.filter = filter;
        n.border = border;
        n.blurEnabled = blurEnabled;
        n.blurLevel = blurLevel;
        n.blurAllowed = blurAllowed;
        n.padding = padding;
        n.backgroundColor = backgroundColor;
        n.filterType = filterType;
        return n;
    }

    public FilteredBitmapResource getFilter() {
        return filter;
    }

    public void setFilter(FilteredBitmapResource patch) {
        setFilter(patch, false);
    }


    /**
     * Passing false clears filterDirty, so the one-argument overload always leaves the flag false.
     */
    public void setFilter(FilteredBitmapResource patch, boolean diry) {
        filter = patch;

        if (diry) {
            filterDirty = true;
        } else {
            filterDirty = false;
        }
    }

    public LVBorderRes getBorder() {
        return border;
    }
}
