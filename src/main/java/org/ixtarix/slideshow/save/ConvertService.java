/*
 * Runs a slideshow video conversion as a foreground service and reports its progress and outcome
 * through broadcasts with action ACTION_INTENT_RECEIVER. onStartCommand reads a VideoConvertParam
 * from the "param" extra and records the output size and its aspect ratio. setartDeal then builds
 * a VideoUtils with a listener and starts it. Progress callbacks become "step" broadcasts; finish,
 * stop and unsupported-format callbacks become a terminal "state" broadcast followed by stopSelf,
 * posted through mHanler. A decoder-creation failure instead shrinks the output size and restarts
 * the conversion, and onDestroy sends SERVER_FINISH only if isStopService shows no terminal state
 * went out.
 */
package org.ixtarix.slideshow.save;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import org.cyvirix.audioutils.jninative.AudioNativeUtils;
import org.cyvirix.slideshow.save.VideoConvertParam;
import org.ixtarix.lib.filter.gpu.codec.VideoUtils;

public class ConvertService extends Service {
	private static final String TAG = "SlideShow";
	/**
	 * Receivers filter on this action; every broadcast carries an int "state" extra holding one of
	 * the values below.
	 */
	public static String ACTION_INTENT_RECEIVER = "org.ixtarix.slideshow.convertservice";
	public static int INTENT_RECEIVER_STATE_FINISHED = 1;
	public static int INTENT_RECEIVER_STATE_STOPED = 2;
	public static int INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY = 3;
	public static int INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY = 4;
	public static int INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC = 5;
	public static int INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC = 6;
	public static int INTENT_RECEIVER_STATE_SERVER_FINISH = 7;
	public static int INTENT_RECEIVER_STATE_DOING = 0;
	/**
	 * Set to true each time a terminal state is broadcast and stopSelf is called, and cleared when
	 * a valid start command arrives.
	 */
	boolean isStopService = false;

	@Override
	public void onLowMemory() {
		Log.e(TAG, "onLowMemory !!!!!!");
		super.onLowMemory();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	VideoConvertParam param = null;
	VideoUtils videoUtils3 = null;
	/**
	 * Last whole percent seen from the listener, used to skip callbacks that do not change it.
	 */
	int scaleType = 0;
	int curProc = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system delivers a null intent when it restarts the service after its process was
		// killed; with no parameters to convert, it reports STOPED and stops.
		if (intent == null) {
			Intent bcIntent = new Intent(ACTION_INTENT_RECEIVER);
			bcIntent.putExtra("state", INTENT_RECEIVER_STATE_STOPED);
			sendBroadcast(bcIntent);
			releaseWakeLock();
			isStopService = true;
			stopSelf();
			return super.onStartCommand(intent, START_NOT_STICKY, startId);
		}
		isStopService = false;
		bcIntent = new Intent(ACTION_INTENT_RECEIVER);
		// Lets the extras bundle unmarshal the custom VideoConvertParam parcelable.
		intent.setExtrasClassLoader(VideoConvertParam.class.getClassLoader());
		param = intent.getParcelableExtra("param");
		if (param == null) {
			bcIntent.putExtra("state", INTENT_RECEIVER_STATE_STOPED);
			sendBroadcast(bcIntent);
			releaseWakeLock();
			isStopService = true;
			stopSelf();
		} else {
			scaleType = 0;
			mOutputWidth = param.outputWidth;
			mOutputHeight = param.outputHeight;
			// Computed once from the requested size, so every retry keeps this aspect ratio; for
			// example 1080x1920 gives 0.5625.
			videoWidthHeightRate = (mOutputWidth * 1.0f) / (mOutputHeight);
			setartDeal();
		}
		return super.onStartCommand(intent, START_NOT_STICKY, startId);
	}

	/**
	 * Created along with the service on the main thread, so terminal broadcasts and retries posted
	 * here run on that thread.
	 */
	Handler mHanler = new Handler();

	/**
	 * Builds a fresh VideoUtils from param on every attempt, retries included, attaches the
	 * listener, starts it and then initialises the native audio config.
	 */
	private void setartDeal() {
		videoUtils3 = new VideoUtils(getApplicationContext(), param);
		videoUtils3.setScaleType(scaleType);
		videoUtils3.setListener(new VideoUtils.ProcessListener() {

			@Override
			public void onMyRecorderProcessing(float proc) {
				// proc is scaled as a fraction, so 0.567 becomes 56; values of 1.0 or more are
				// held at 99, so 100 never goes out as a step and completion comes only through
				// the FINISHED state.
				int procn = (int) (proc * 100);
				if (procn < 0) {
					procn = 0;
				}
				if (procn >= 100) {
					procn = 99;
				}
				if (procn != curProc) {
					curProc = procn;
					processing(curProc);
				}
			}

			@Override
			public void onMyRecorderProcessFinish() {
				// Terminal callbacks release the converter and clear the field, so onDestroy finds
				// nothing left to release.
				if (videoUtils3 != null) {
					videoUtils3.release();
					videoUtils3 = null;
				}
				procFinish();
			}

			@Override
			public void onMyRecorderProcessStoped() {
				if (videoUtils3 != null) {
					videoUtils3.release();
					videoUtils3 = null;
				}
				procStop();
			}

			public void onMyRecorderNotSupportVideoFormat() {
				if (videoUtils3 != null) {
					videoUtils3.release();
					videoUtils3 = null;
				}
				notSupportVideoFormat();
			}

			public void onMyRecorderNotSupportAudioFormat() {
				if (videoUtils3 != null) {
					videoUtils3.release();
					videoUtils3 = null;
				}
				notSupportAudioFormat();
			}

			@Override
			public void notSupportMimeType(String type) {

			}

			public void onMyRecorderNoAudioTrack() {

			}

			public void onMyRecorderNoVideoTrack() {
				if (videoUtils3 != null) {
					videoUtils3.release();
					videoUtils3 = null;
				}
				mHanler.post(new Runnable() {

					@Override
					public void run() {
						if (bcIntent == null)
							bcIntent = new Intent(ACTION_INTENT_RECEIVER);
						// A missing video track is reported to receivers as VIDEO_DESTROY.
						bcIntent.putExtra("state", INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY);
						sendBroadcast(bcIntent);
						releaseWakeLock();
						isStopService = true;
						stopSelf();
					}
				});
			}

			@Override
			public void onMyRecorderCreateDecoderFailure() {
				// retry with the next smaller output size
				getNextWidthHeight();
				// Once the longer side is 640 or less, getNextWidthHeight yields 0x0, so the retry
				// chain ends here with a STOPED broadcast.
				if (mOutputWidth > 10 && mOutputHeight > 10) {
					param.outputWidth = mOutputWidth;
					param.outputHeight = mOutputHeight;
					if (videoUtils3 != null) {
						videoUtils3.release();
					}
					// The restart is posted with a 100 ms delay instead of re-entering setartDeal
					// from inside the listener callback.
					mHanler.postDelayed(new Runnable() {

						@Override
						public void run() {
							setartDeal();
						}
					}, 100);
				} else {
					procStop();
				}
			}
		});
		if (videoUtils3 != null) {
			videoUtils3.start();
		}

		// 初始化音频的配置
		AudioNativeUtils.initConfig(this);
	}

	public ConvertService() {

	}

	float videoWidthHeightRate = 1f;
	int mOutputWidth = 0, mOutputHeight = 0;

	/**
	 * Picks the next size tier strictly below the current longer side (1920, 1280, 720, 640,
	 * otherwise 0), fits the other side by videoWidthHeightRate and rounds both down to even. For
	 * 1080x1920 at rate 0.5625, the tier is 1280; the height would be 1280/0.5625 = 2275, which
	 * exceeds 1280, so the height becomes 1280 and the width 720.
	 */
	private void getNextWidthHeight() {
		int type0;
		if (mOutputWidth > mOutputHeight) {
			type0 = mOutputWidth;
		} else {
			type0 = mOutputHeight;
		}
		int type = 0;
		if (type0 > 1920) {
			type = 1920;
		} else if (type0 > 1280) {
			type = 1280;
		} else if (type0 > 720) {
			type = 720;
		} else if (type0 > 640) {
			type = 640;
		}
		int newWidth0 = type;
		int newHeight0 = (int) ((1.0f * newWidth0) / videoWidthHeightRate);
		// For portrait ratios the fitted height would exceed the tier, so the tier is applied to
		// the height instead.
		if (newHeight0 > newWidth0) {
			newHeight0 = type;
			newWidth0 = (int) (newHeight0 * videoWidthHeightRate);
		}
		int newWidth = newWidth0;
		int newHeight = newHeight0;
		// Odd sizes drop by one, for example 721 becomes 720.
		if (newHeight % 2 == 1) {
			newHeight -= 1;
		}

		if (newWidth % 2 == 1) {
			newWidth -= 1;
		}
		mOutputWidth = newWidth;
		mOutputHeight = newHeight;
	}

	private void notSupportVideoFormat() {
		mHanler.post(new Runnable() {

			@Override
			public void run() {
				if (bcIntent == null)
					bcIntent = new Intent(ACTION_INTENT_RECEIVER);
				if (bcIntent != null) {
					bcIntent.putExtra("state", INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC);
					sendBroadcast(bcIntent);
					releaseWakeLock();
					isStopService = true;
					stopSelf();
				}
			}
		});
	}

	private void notSupportAudioFormat() {
		mHanler.post(new Runnable() {

			@Override
			public void run() {
				if (bcIntent == null)
					bcIntent = new Intent(ACTION_INTENT_RECEIVER);
				if (bcIntent != null) {
					bcIntent.putExtra("state", INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC);
					sendBroadcast(bcIntent);
					releaseWakeLock();
					isStopService = true;
					stopSelf();
				}
			}
		});
	}

	int procBak = -1;
	private static final boolean isShowDebug = false;

	/**
	 * procBak keeps "step" broadcasts strictly increasing. The same bcIntent is reused for every
	 * send, so later terminal broadcasts still carry the last "step" extra.
	 */
	private void processing(int procn) {
		if (procn > procBak) {
			procBak = procn;
			if (bcIntent == null)
				bcIntent = new Intent(ACTION_INTENT_RECEIVER);
			if (bcIntent != null) {
				bcIntent.putExtra("step", procn);
				bcIntent.putExtra("state", INTENT_RECEIVER_STATE_DOING);
				sendBroadcast(bcIntent);
			}
		}
	}

	private void procFinish() {
		mHanler.post(new Runnable() {

			@Override
			public void run() {
				if (bcIntent == null)
					bcIntent = new Intent(ACTION_INTENT_RECEIVER);
				if (bcIntent != null) {
					bcIntent.putExtra("state", INTENT_RECEIVER_STATE_FINISHED);
					sendBroadcast(bcIntent);
					releaseWakeLock();
					isStopService = true;
					stopSelf();
				}
			}
		});
	}

	/**
	 * Used both for a stop reported by the converter and for retries that ran out of sizes.
	 */
	private void procStop() {
		mHanler.post(new Runnable() {

			@Override
			public void run() {
				if (bcIntent == null)
					bcIntent = new Intent(ACTION_INTENT_RECEIVER);
				if (bcIntent != null) {
					bcIntent.putExtra("state", INTENT_RECEIVER_STATE_STOPED);
					sendBroadcast(bcIntent);
					releaseWakeLock();
					isStopService = true;
					stopSelf();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		scaleType = 0;
		// Stops and releases a converter that is still running when the service is destroyed
		// mid-conversion.
		if (videoUtils3 != null) {
			videoUtils3.stop();
			videoUtils3.release();
		}
		if (bcIntent == null)
			bcIntent = new Intent(ACTION_INTENT_RECEIVER);
		// If no terminal state was sent, receivers get SERVER_FINISH so they still learn that the
		// service ended.
		if (isStopService) {

		} else {
			if (bcIntent == null)
				bcIntent = new Intent(ACTION_INTENT_RECEIVER);
			bcIntent.putExtra("state", INTENT_RECEIVER_STATE_SERVER_FINISH);
			sendBroadcast(bcIntent);
		}

		stopForeground(true);
		super.onDestroy();
		// 在程序自己的 onDestroy中加上这句，让程序杀死自己的进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 将当前Service设置为前端service
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// Id 1 with a bare Notification carrying the ongoing and no-clear flags.
		startForeground(1, notification);

	}

	/**
	 * Shared broadcast intent, created in onStartCommand or lazily wherever it may still be null;
	 * extras put on it persist across sends.
	 */
	Intent bcIntent;

	private void releaseWakeLock() {

	}
}
