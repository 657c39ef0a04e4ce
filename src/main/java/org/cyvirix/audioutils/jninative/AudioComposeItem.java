/*
 * Holds one input of a multi-file audio composition: its source and WAV file names, where it
 * starts in the mix, its volume, cut range and duration, its sample rate, channels and format, and
 * a repeat flag. The jniInterface methods are empty, and copy builds an independent item with the
 * same values.
 */
package org.cyvirix.audioutils.jninative;

public class AudioComposeItem implements jniInterface {

	public String fileName = null;// 输入文件名
	public String wavFileName = null;// wav 文件名
	public int composeStartMs = 0;// 当进行多文件合成的时候指定合成的起始时间
	public float audioVolume = 1; // 合成时背景音频文件的音量

	public int mAudioDurationMs = -1; // 乐段原始时长 以毫秒为单位
	public int mCutStartMs = 0; // 裁剪开始位置 以毫秒为单位
	public int mCutEndMs = -1; // 裁剪结束位置 以毫秒为单位

	public int sampleRate = 44100; // 采样率
	public int sampleChannels = 2; // 通道数
	public int sampleFormat = 2; // 采样格式
									
									

	// 是否重复
	public boolean isRepeat = false;

	@Override
	public void test() {

	}

	@Override
	public void test(String s) {

	}

	@Override
	public void getOther() {
	}

	@Override
	public jniInterface getSelf() {
		return null;
	}

	@Override
	public void setSelf() {
	}

	@Override
	public void setSelf(jniInterface self) {
	}

	// 复制自己
	public AudioComposeItem copy() {
		// Every public field is assigned below, so a new field must also get a line here or the
		// copy keeps that field's default value.
		AudioComposeItem src = new AudioComposeItem();
		src.fileName = fileName;
		src.wavFileName = wavFileName;
		src.composeStartMs = composeStartMs;
		src.audioVolume = audioVolume;
		src.mCutStartMs = mCutStartMs;
		src.mCutEndMs = mCutEndMs;
		src.mAudioDurationMs = mAudioDurationMs;

		src.sampleRate = sampleRate;
		src.sampleChannels = sampleChannels;
		src.sampleFormat = sampleFormat;

		src.isRepeat = isRepeat;

		return src;
	}
}
