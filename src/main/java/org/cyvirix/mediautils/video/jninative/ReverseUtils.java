package org.cyvirix.mediautils.video.jninative;

import android.content.Context;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ReverseUtils implements mjniInterface {

	// 从原生的 组件获取处理 进度的监听器
	public OnReverseUtilsListener mListener = null;
	
	static {
		// The libraries load once, when the class is initialized, and CyvirixFfmpeg is loaded
		// before CyvirixUtils. If the first load fails, the second is skipped and the error is only
		// logged. A later native call then throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("CyvirixFfmpeg");
			System.loadLibrary("CyvirixUtils");
		} catch (UnsatisfiedLinkError e) {
			ThrowableExtension.printStackTrace(e);
			Log.e("ReverseUtils",
					"WARNING : Could not load library libxxx.so!");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	//绑定监听器
	public ReverseUtils(OnReverseUtilsListener listener){
		mListener = listener;
	}
	
	/**
	 * After this call, native progress callbacks are only logged.
	 */
	public void setNullL(){
		mListener = null;
	}
	
    // 原生层回调，第二个参数为进度
    public void dealPercent(int ID, int persent){
    	// The ID argument is not used, and only the percentage reaches the listener.
    	Log.i("AudioUtils", "----------CallBack:"+persent+"----------!");
    	if(mListener != null)
    	    mListener.onReverseUtilsProcessing(persent);
    }
   
    public native int startProc3(ReverseParam param);
    public native int startProc4(ReverseParam param);
    public native int startProc(ReverseParam param);
    
    public native boolean initConfig(Context dir);

	
	public static interface OnReverseUtilsListener {
		public void onReverseUtilsProcessing(int procent);
	}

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
    public mjniInterface getSelf() {
        return null;
    }
    @Override
    public void setSelf() {
    }

	public native int stopProc(int id);
	
	
}
