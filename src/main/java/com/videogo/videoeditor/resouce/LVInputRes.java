/*
 * Describes one input clip on the editing timeline: its source, trim range, speed, fades, rotation
 * and flips. buildDataPath turns the clip key and the settings that change its rendered output
 * into a cache file name under the temp directory, so clips with equal settings map to the same
 * name. getDataPath, getFilteredPath, getFullPath and getExportPath each call it with fixed flags.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order.
 * computeTotalLength stores and returns the clip length plus its transition time.
 */
package com.videogo.videoeditor.resouce;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.main.R;
import org.ixtarix.slideshow.config.StoragePaths;
import org.ixtarix.slideshow.trans.LVTransRes;
import org.ixtarix.slideshow.utils.LVVideoImageRes;

public class LVInputRes extends LVVideoImageRes implements Parcelable {

    public String sourcePath = null;//源文件路径,可能为视频图片音频等,任何存在的路径
    /**
     * Only types 0 and 2 get special handling in buildDataPath. Type 1 follows the general branch.
     */
    public int resType = 0;	//0 视频,1 图片,2 临时图片
	public String extraName = null;
	//起始时间戳
	public long startTime = 0;
	//截止时间戳
	public long endTime = -1;
	public long startOffset = 0;

	public float speed = 1;
	public int fadeIn = 0;
	public int fadeOut =0;
	public int alpha = 0;
	public int rotation = 0;
	public boolean flipHorizontal = false;
	public boolean flipVertical = false;

	public int totalLength = 0;
	public boolean reversed = false;
	public Object extraData = null;

	public boolean keepRatio = false;
    public int index = -1;

	// cache keys and files of BitmapCache and ResourceManager; not parceled
	public String cacheKey = null;
	public String previewPath = null;
	public String lastPath = null;
	public String filteredCachePath = null;
	public String fullCachePath = null;
	public int fitMode = 0;

	public LVInputRes(){
		super();
	}

	public String getIconPath(){
        if (resType == 2) {
            // The background colour is written in hex, so a colour change gives a new icon file.
            // For example, 0xFF000000 appears in the name as cff000000.
            return StoragePaths.tempDir + File.separator + resKey + "c" + String.format("%x", this.backgroundColor) + "_icon.data";
        }
        return StoragePaths.tempDir + File.separator + resKey + "_icon.data";
	}

	public String getAlternatePath(){
		return null;
	}
	
	@Override
	public String getDataPath(){
		return buildDataPath(false, false, false);
	}

	public String getFilteredPath() {
		return buildDataPath(false, true, false);
	}

    public String getFullPath(){
        return buildDataPath(false, true, true);
    }

    public String getExportPath(){
        return buildDataPath(false, true, true);
    }

	/**
	 * Every caller here passes isExport false. Example: a video with key k, startTime 1500, no
	 * border, blurLevel 0, rotation 90, no flips, blurAllowed set, isFull true and hasFilter false
	 * gives tempDir/k_s1500_f0_r90_b.data.
	 */
	public String buildDataPath(boolean isExport, boolean isFull, boolean hasFilter){

        String shortPath = StoragePaths.tempDir + File.separator + this.resKey;

		// Only videos put a time in the name. A non-export path appends the start time; an export
		// path appends the end time, or _en when the end is -1.
		if(this.resType == 0){
			if(!isExport)
				shortPath += "_s" + this.startTime;
			else if(this.endTime == -1)
				shortPath += "_en";
			else
				shortPath += "_e" + this.endTime;
		}

        // Type 2 names depend on the key and colour alone. Border, transform and filter suffixes
        // are never added for them.
        if (this.resType == 2) {
            shortPath += "_c" + String.format("%x", this.backgroundColor);
        }else {
            //file name
            if (this.border != null) {
                shortPath += "_B" + this.border.getHash();
            }

            // The transform suffix is added only for full paths, and only when blurLevel is above
            // 1, rotation is non-zero or a flip is set. The background is then coded as _b when
            // blurAllowed is true, or as _b plus the colour in hex otherwise.
            if (isFull && (this.blurLevel > 1 || this.rotation != 0 || (this.flipVertical || this.flipHorizontal))) {
                shortPath += "_f" + this.blurLevel + "_r" + this.rotation;
                if (this.flipHorizontal)
                    shortPath += "_fh";
                if (this.flipVertical)
                    shortPath += "_fv";
                if (this.blurAllowed)
                    shortPath += "_b";
                else
                    shortPath += "_b" + String.format("%x", this.backgroundColor);
            }
            // Appends the filter type's string form. NOFILTER adds nothing, so an unfiltered full
            // path equals the path built with hasFilter false.
            if (hasFilter && this.filter != null && (this.filter.getFilterType() != GPUFilterType.NOFILTER))
                shortPath += "_" + this.filter.getFilterType();
        }
        return shortPath + ".data";
	}

	/**
	 * Copies by plain assignment, so bitmap, transition, filter, border, mediaItem, extraData and
	 * the other object fields are shared with the original rather than cloned. extraName, fitMode
	 * and the cache fields keep their defaults in the copy.
	 */
	public LVInputRes duplicate(){
		super.copy();

		LVInputRes res = new LVInputRes();
		res.sourcePath = this.sourcePath;
		res.resType = this.resType;
		res.startTime = this.startTime;
		res.endTime = this.endTime;
		res.startOffset = this.startOffset;
		res.speed = this.speed;
		res.fadeIn = this.fadeIn;
		res.fadeOut = this.fadeOut;
		res.alpha = this.alpha;
		res.rotation = this.rotation;
		res.flipHorizontal = this.flipHorizontal;
		res.flipVertical = this.flipVertical;
		res.totalLength = this.totalLength;
		res.order = this.order;
		res.bitmap = this.bitmap;
		res.blurAllowed = this.blurAllowed;
		res.backgroundColor = this.backgroundColor;
		res.durationMs = this.durationMs;
		res.startTimeMs = this.startTimeMs;
		res.transition = this.transition;
		res.mediaItem = this.mediaItem;
		res.enabled = this.enabled;
		res.scaleX = this.scaleX;
		res.scaleY = this.scaleY;
		res.translation = this.translation;
		res.pivot = this.pivot;
		res.rotation2 = this.rotation2;
		res.scale = this.scale;
		res.filter = this.filter;
		res.border = this.border;
		res.extraData = this.extraData;
        res.index = this.index;
        res.reversed = this.reversed;
        res.keepRatio = this.keepRatio;
        res.blurEnabled = this.blurEnabled;
        res.blurLevel = this.blurLevel;
        res.blurAllowed = this.blurAllowed;
        res.padding = this.padding;
        res.backgroundColor = this.backgroundColor;
        res.filterType = this.filterType;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, after the superclass part. A
	 * new parceled field must be added at the same position in both methods. Fields that are not
	 * read, such as extraName, extraData, fitMode and the cache paths, keep their initializer
	 * values.
	 */
	protected LVInputRes(Parcel in) {
        super(in);
		sourcePath = in.readString();
		resType = in.readInt();
		startTime = in.readLong();
		endTime = in.readLong();
		fadeIn = in.readInt();
		fadeOut = in.readInt();
		alpha = in.readInt();
		startOffset = in.readLong();
		rotation = in.readInt();
		// Each boolean is stored as one byte, and any non-zero value reads back as true.
		flipHorizontal = in.readByte() != 0;
		flipVertical = in.readByte() != 0;
		totalLength = in.readInt();
		speed = in.readFloat();
		reversed = in.readByte() != 0;
        keepRatio = in.readByte() != 0;
        index = in.readInt();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(sourcePath);
		dest.writeInt(resType);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(fadeIn);
		dest.writeInt(fadeOut);
		dest.writeInt(alpha);
		dest.writeLong(startOffset);
		dest.writeInt(rotation);
		dest.writeByte((byte) (flipHorizontal ? 1 : 0));
		dest.writeByte((byte) (flipVertical ? 1 : 0));
		dest.writeInt(totalLength);
		dest.writeFloat(speed);
		dest.writeByte((byte) (reversed ? 1 : 0));
        dest.writeByte((byte) (keepRatio ? 1 : 0));
        dest.writeInt(index);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel. newArray only allocates the array.
	 */
	public static final Parcelable.Creator<LVInputRes> CREATOR = new Parcelable.Creator<LVInputRes>() {
		@Override
		public LVInputRes createFromParcel(Parcel in) {
			return new LVInputRes(in);
		}

		@Override
		public LVInputRes[] newArray(int size) {
			return new LVInputRes[size];
		}
	};

	@Override
	public LVTransRes getTransition() {
		if(transition != null){
			return transition;
		}else{
			return null;
		}
	}

	@Override
	public int getTransitionDuration(){
		// A transition whose order equals trans_none counts as no transition and adds 0. Otherwise
		// the transition's getSourceId value is used as its duration.
		if(transition != null && transition.getOrder() != R.string.trans_none){
			return transition.getSourceId();
		}
		return 0;
	}

	/**
	 * Resets the stored total, then recomputes it. A video uses endTime minus startTime cast to
	 * int; any other type uses its duration plus its start time in ms. The transition duration is
	 * added in both cases. Example: a video trimmed from 1000 to 4000 with a transition value of
	 * 500 gives 3000 + 500 = 3500.
	 */
	public int computeTotalLength(){
		totalLength = 0;
		// 视频按截取区间计算时长
		if( resType == 0 )
			totalLength += (int)(endTime - startTime);
		else
			totalLength += getDurationMs()+ getStartTimeMs();

		int dur = getTransitionDuration();
		totalLength += dur;
		return totalLength;
	}

}
