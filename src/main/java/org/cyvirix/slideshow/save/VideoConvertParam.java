/*
 * Carries the settings for rendering a slideshow video and passes them between components as a
 * Parcelable. The settings are the project and output paths, duration, the image, GIF, effect,
 * particle and input-resource lists, the music and audio paths, cut range, rotation, speed,
 * volume, filter, image offset and scaling, and the output size, frame rate, quality, codec and
 * reverse flag. The Parcel constructor reads values in the order writeToParcel writes them, so the
 * two must change together. bitrate is not written, so a copy rebuilt from a Parcel has a bitrate
 * of 0.
 */
package org.cyvirix.slideshow.save;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.slideshow.save.LVVideoGif;
import com.videogo.videoeditor.resouce.LVInputRes;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
import org.ixtarix.slideshow.save.LVideoImage;
import org.ixtarix.slideshow.utils.LVVideoImageRes;

public class VideoConvertParam implements Parcelable {

	// 项目名称
	public String projectName;
	// 转场特效
	public int transitionType = -1;
	// 输出文件名
	public String outputPath;
	// 整个合成视频的 时长
	public int duration = 0;
	// 创建的图片输入元素
	public List<LVVideoImageRes> imageResList;
	// 背景音乐文件名
	public String musicPath;
	// 截取开始时间
	public int startTime = 0;
	// 截取结束时间
	public int endTime = 0;
	//视频的旋转角度
	public int rotation = 0;
	// 视频播放速度 默认是1
	public int speed = 1;
	// 普通音量
	public float volume = 1;
	// 自定义的滤镜
	public int filterType = 0;
	// 实时渲染时候的图片列表
	public ArrayList<LVideoImage> imageList;
	// 实时渲染时候的Gif列表
	public ArrayList<LVVideoGif> gifList;
	// 特效的列表
	public ArrayList<LVEffectRes> effectResList;
	// 粒子效果
	public ArrayList<ParticleTrack> particleTracks;

	// 普通音轨文件名
	public String audioPath;
	// 编码 比特率（不写入 Parcel）
	public int bitrate = 0;
	// 是否静音 默认是false
	public boolean isMute = false;
	// 滤镜的下标
	public int effectIndex = 0;

	// 图片移动开始的偏移
	public int offsetX = 0;
	public int offsetY = 0;
	// 图片缩放模式
	public int scaleMode = 1; 
	// 旋转角度
	public int rotateAngle = -1;
	// 是否循环
	public boolean isLoop = true;
	// 表情延时时间
	public int delay = 0;
	//背景图片 
	public String backgroundPath = null;
	// 输出图像 的宽度
	public int outputWidth = 720;
	// 输出图像 的高度
	public int outputHeight = 720;
	// 输出视频的帧率 
	public int outputFps = 25;
	// 输出视频的码率  码率等级
	public int qualityLevel = 0;
	// 编码类型
	public int codecType = 1;
	
	//用于实时渲染时候媒体文件保存信息及媒体效果处理
	public ArrayList<LVInputRes> inputResList = null;
	
	// 输出视频的 倒播控制
	public boolean isReverse = false;

	protected VideoConvertParam(Parcel in) {
		projectName = in.readString();
		transitionType = in.readInt();
		outputPath = in.readString();
		duration = in.readInt();
		// A list written as null comes back as null, and any other list comes back as a new
		// ArrayList of elements rebuilt through that type's CREATOR.
		imageResList = in.createTypedArrayList(LVVideoImageRes.CREATOR);
		musicPath = in.readString();
		startTime = in.readInt();
		endTime = in.readInt();
		rotation = in.readInt();
		speed = in.readInt();
		volume = in.readFloat();
		filterType = in.readInt();
		imageList = in.createTypedArrayList(LVideoImage.CREATOR);
		gifList = in.createTypedArrayList(LVVideoGif.CREATOR);
		effectResList = in.createTypedArrayList(LVEffectRes.CREATOR);
		particleTracks = in.createTypedArrayList(ParticleTrack.CREATOR);

		audioPath = in.readString();
		// Booleans are sent as ints. Any positive value reads as true, and writeToParcel only
		// writes 1 or 0.
		isMute = in.readInt() > 0;
		effectIndex = in.readInt();
		isLoop = in.readInt() > 0;
		
		offsetX = in.readInt();
		offsetY = in.readInt();
		
		scaleMode = in.readInt();
		rotateAngle = in.readInt();
		delay = in.readInt();
		
		backgroundPath = in.readString();

		// 读取输出视频的编码
		outputWidth = in.readInt();
		outputHeight = in.readInt();
		outputFps = in.readInt();
		qualityLevel = in.readInt();
		codecType = in.readInt();
		inputResList = in.createTypedArrayList(LVInputRes.CREATOR);
		
		// isReverse is the last value in both methods, so a new field added after it in each
		// method keeps the two orders aligned.
		isReverse = in.readInt() > 0;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(projectName);
		dest.writeInt(transitionType);
		dest.writeString(outputPath);
		dest.writeInt(duration);
		// writeTypedList writes the list size and then each element through its own writeToParcel,
		// so every element type must be Parcelable.
		dest.writeTypedList(imageResList);
		dest.writeString(musicPath);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		
		dest.writeInt(rotation);
		dest.writeInt(speed);
		dest.writeFloat(volume);
		dest.writeInt(filterType);
		dest.writeTypedList(imageList);
		
		dest.writeTypedList(gifList);
		dest.writeTypedList(effectResList);
		dest.writeTypedList(particleTracks);
		
		dest.writeString(audioPath);
		dest.writeInt(isMute ? 1 : 0);
		dest.writeInt(effectIndex);
		
		dest.writeInt(isLoop ? 1 : 0);
		dest.writeInt(offsetX);
		dest.writeInt(offsetY);
		
		dest.writeInt(scaleMode);
		dest.writeInt(rotateAngle);
		dest.writeInt(delay);
		
		dest.writeString(backgroundPath);
	
		// 输出视频的宽高等信息
		dest.writeInt(outputWidth);
		dest.writeInt(outputHeight);
		dest.writeInt(outputFps);
		dest.writeInt(qualityLevel);
		dest.writeInt(codecType);
		dest.writeTypedList(inputResList); 
		
		// 写入倒播标志
		dest.writeInt(isReverse ? 1 : 0);
	}

	/**
	 * Android looks up this field by the name CREATOR when it rebuilds objects from a Parcel.
	 */
	public static final Creator<VideoConvertParam> CREATOR = new Creator<VideoConvertParam>() {
		@Override
		public VideoConvertParam createFromParcel(Parcel in) {
			return new VideoConvertParam(in);
		}

		@Override
		public VideoConvertParam[] newArray(int size) {
			return new VideoConvertParam[size];
		}
	};

	/**
	 * Leaves every field at its declared default, for example 720 by 720 output at 25 fps,
	 * codecType 1, isLoop true, and rotateAngle and transitionType at -1.
	 */
	public VideoConvertParam() {
	}
}
