/*
 * Carries the settings for a native video job: input, output and temp file names, cut flag, range
 * and resulting length, scaling flag and size, key-frame snapshot flag and count, and the
 * setParamR flag with rCnt. It passes them between components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same fourteen fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package org.cyvirix.mediautils.video.jninative;

import android.os.Parcel;
import android.os.Parcelable;

public class ReverseParam implements Parcelable {

	//输入文件名
	public String inputFileName; 
	//输出文件名
	public String outputFileName;
	//是否剪切
	public  boolean isCut = false;
	//剪切开始时间
	public int startMiSec = 0;
	//剪切结束时间
	public int endMiSec   = 0;
	//裁剪后的视频 变成多长时间
	public int totalCutMs = 0;
	//是否缩放
	public boolean isScale = false;
	
	public int scaleWidth = 0;
	
	public int scaleHeight = 0;
	
	//是否按I 帧输出
	public boolean snapKeyFrame = false;
	
	// 输出 I 帧数量
	public int snapCnt = 1; 
	
	// 是否倒播
	public boolean setParamR = false;
	
	// 同时倒播视频的个数
	public int rCnt = 1; 
	
	// 中间生成的临时文件
	public String tmpFileName; 


	public ReverseParam() {
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Booleans travel as one byte,
	 * and any nonzero byte means true. If one method changes and the other does not, each later
	 * field is read from the wrong position.
	 */
	protected ReverseParam(Parcel in) {
		inputFileName = in.readString();
		outputFileName = in.readString();
		isCut = in.readByte() != 0;
		startMiSec = in.readInt();
		endMiSec = in.readInt();
		totalCutMs = in.readInt();
		isScale = in.readByte() != 0;
		scaleWidth = in.readInt();
		scaleHeight = in.readInt();
		snapKeyFrame = in.readByte() != 0;
		snapCnt = in.readInt();
		setParamR = in.readByte() != 0;
		rCnt = in.readInt();
		tmpFileName = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(inputFileName);
		dest.writeString(outputFileName);
		dest.writeByte((byte) (isCut ? 1 : 0));
		dest.writeInt(startMiSec);
		dest.writeInt(endMiSec);
		dest.writeInt(totalCutMs);
		dest.writeByte((byte) (isScale ? 1 : 0));
		dest.writeInt(scaleWidth);
		dest.writeInt(scaleHeight);
		dest.writeByte((byte) (snapKeyFrame ? 1 : 0));
		dest.writeInt(snapCnt);
		dest.writeByte((byte) (setParamR ? 1 : 0));
		dest.writeInt(rCnt);
		dest.writeString(tmpFileName);
	}

	/**
	 * Android finds a Parcelable's factory through this public static field named CREATOR, so the
	 * name must stay as it is.
	 */
	public static final Creator<ReverseParam> CREATOR = new Creator<ReverseParam>() {
		@Override
		public ReverseParam createFromParcel(Parcel in) {
			return new ReverseParam(in);
		}

		@Override
		public ReverseParam[] newArray(int size) {
			// The array is sized as asked and every slot starts as null.
			return new ReverseParam[size];
		}
	};
}
