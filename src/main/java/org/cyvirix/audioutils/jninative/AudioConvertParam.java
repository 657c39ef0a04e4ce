/*
 * Carries the settings for one native audio call: input and output file names, cut flag and range,
 * duration, input and output sample format, rate and channels, and the list of compose items used
 * when several files are merged. copy returns a field-for-field clone whose audioList is set to
 * null.
 */
package org.cyvirix.audioutils.jninative;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：音频转码/裁剪/合成 参数类
 */
public class AudioConvertParam implements Serializable, Cloneable {
	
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
	
	//当前转码的音频文件 的时长 以毫秒为单位
	public int durationMs = 1;
	
	// 输入音频文件的音频格式
	public int inputSampleFmt = -1;
	// 输出音频文件的音频格式
	public int outputSampleFmt = -1;
	// 输入音频文件的采样率
	public  int inputSampleRate = 44100;
	// 输出音频文件的采样率
	public int outputSampleRate = 44100;
	// 输入音频文件的声道数
	public  int inputChannels = 2;
	// 输出音频文件的声道数
	public int outputChannels = 2;

	// 多文件合成时的每一个合成项
	public ArrayList<AudioComposeItem> audioList;
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so reference fields such as audioList point to the
		// same objects as in the original.
		return super.clone();
	}

	public int getSampleFormat(int sampleFmt){
		// Maps 2 to 2, 3 to 1 and 4 to 3, and any other value to -1; for example,
		// getSampleFormat(3) returns 1.
		if(sampleFmt == 2)
			return 2;
		else if(sampleFmt == 3)
			return 1;
		else if(sampleFmt == 4)
			return 3;
		else
			return -1;
	}
	
	/**
	 * Method：copy 复制一大堆参数 但是audioList 除外
	 */
	public AudioConvertParam copy(){
		AudioConvertParam src = null;
		try{
			src = (AudioConvertParam) this.clone();
			// Without this line the copy and the original would share one ArrayList, and a change
			// to either list would show in both.
			src.audioList = null;
		}catch(CloneNotSupportedException e){
			ThrowableExtension.printStackTrace(e);//print the error trace
		}
		
		
		return src;
	}
}
