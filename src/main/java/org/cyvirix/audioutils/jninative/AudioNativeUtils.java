package org.cyvirix.audioutils.jninative;

import android.content.Context;

/**
 * composeAudio is synchronized on this instance, so only compose calls on the same object run one
 * at a time. convertAudio and stopRun take no lock.
 */
public class AudioNativeUtils implements jniInterface{
	private AudioNativeUtilsListener mListener;

	static {
		System.loadLibrary("CyvirixFfmpeg");
		System.loadLibrary("CyvirixUtils");
	}
	
	/**
	 * 设置接口监听
	 * @param listener
	 * @return void
	 */
	public void setAudioNativeUtilsListener(AudioNativeUtilsListener listener){
		mListener = listener;
	}
	
	/**
	 * 处理音频转码的进度回调接口
	 * @param ID
	 * @param progress
	 * @return void
	 */
	@SuppressWarnings("unused")
	public void dealPercent(int ID, int progress){
		// ID comes first and progress second, as in ReverseUtils.dealPercent. If no listener is
		// set, the progress is dropped.
		if(mListener != null)
			mListener.onAudioNativeUtilsProcessing(ID, progress);
	}
	
	/**
	 *  判断是否支持该文件格式
	 * @param inputFile
	 * @return int
	 */
	public native int isSupportFileFormat(String inputFile);
	
	/**
	 * 加载JNI文件时 的初始化操作
	 * @param dir
	 * @return boolean
	 */
	public static native boolean initConfig(Context dir);
	
	/**
	 * 音频转码
	 * @param params
	 * @return int
	 */
	public native int convertAudio(AudioConvertParam params);
	
	
	/**
	 * 音频合成 线程安全
	 * @param params
	 * @return int
	 */
	public synchronized native int composeAudio(AudioConvertParam params);
	
	/**
	 * 停止音频转码/合成
	 * @param typeId
	 * @return int
	 */
	public native int stopRun(int typeId);
	
	//转码/合成进度监听器
	public static interface AudioNativeUtilsListener{
		public void onAudioNativeUtilsProcessing(int ID, int progress);
	}
	
	/*
	 * 获取文件音频信息
	 */
	public static native AudioInfo getAudioInfo(String inputFile);

	/*
	 * 获取文件音频信息 以字符串返回
	 */
	public static native String getAudioInfo2(String inputFile);
	
	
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
}
