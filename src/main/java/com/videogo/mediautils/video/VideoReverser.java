/*
 * Runs video reversal in a background service. The constructor stores the file names and an
 * optional cut range in a ReverseParam. start probes the input with MediaMetadataRetriever to fill
 * in scaling and cut length, then registers a broadcast receiver and launches ReverseService with
 * those parameters. ReverseReceiver turns the service's state broadcasts into ReverseListener
 * calls and clears the reversing flag when a run ends. cancel is the teardown: it stops a running
 * service, drops keep-screen-on, unregisters the receiver and forgets the listener.
 */
package com.videogo.mediautils.video;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.util.LogUtil;

import java.io.File;
import java.util.List;

import org.cyvirix.mediautils.video.jninative.ReverseParam;
import org.cyvirix.mediautils.video.jninative.ReverseUtils;

public class VideoReverser {
    public ReverseListener listener = null;
    ReverseParam params = null;
    Activity activity = null;
    /**
     * Set when the service launch fires and cleared by the receiver on completion, stop, failure
     * or reset, and by cancel. stop and cancel only act on the service while it is true.
     */
    boolean reversing = false;
    /**
     * When true, the activity window keeps the screen on from service launch until cancel.
     */
    boolean keepScreenOn = false;
    ReverseUtils utils = null;
    private int lastState = -111;
    private int step = 0;
    Handler handler = new Handler();
    private ReverseReceiver receiver = null ;

    /**
     * startMiSec and endMiSec are milliseconds. A cut is requested when either is positive, unless
     * a positive end is not after the start. For example, start 1000 with end 0 cuts from one
     * second to the end, while start 2000 with end 1000 disables cutting. maxSize is the largest
     * width or height allowed before scaling.
     */
    public VideoReverser(Activity activity, String inputFileName, String outputFileName, int startMiSec, int endMiSec, boolean keepScreenOn, int maxSize) {
        this.activity = activity;
        this.maxSize = maxSize;
        params = new ReverseParam();

        params.inputFileName = inputFileName;
        params.outputFileName = outputFileName;
        params.startMiSec = startMiSec;
        params.endMiSec = endMiSec;

        if ((params.startMiSec > 0 || params.endMiSec > 0) && !(params.endMiSec > 0 && params.endMiSec <= params.startMiSec)) {
            params.isCut = true;
        } else {
            params.isCut = false;
        }
        this.keepScreenOn = keepScreenOn;
    }

    public void setListener(ReverseListener l) {
        this.listener = l;
    }

    /**
     * 开始倒放
     */
    public int start() {
        // Returns 0 once the launch is scheduled. Returns -1 when the activity is missing, the
        // input file is missing, width, height or duration is absent, or the metadata cannot be
        // read or parsed. On -1 nothing is registered and no service is started.
        if (params == null || activity == null) {
            return -1;
        }
        try {
            File file = new File(params.inputFileName);
            if (!file.exists()) {
                return -1;
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(params.inputFileName);

            String s_width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int width = 0;
            if (!TextUtils.isEmpty(s_width)) {
                width = Integer.parseInt(s_width);
            }
            String s_height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = 0;
            if (!TextUtils.isEmpty(s_height)) {
                height = Integer.parseInt(s_height);
            }
            String s_duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration = 0;
            if (!TextUtils.isEmpty(s_duration)) {
                duration = Integer.parseInt(s_duration);
            }

            String s_rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotation = 0;
            if (!TextUtils.isEmpty(s_rotation)) {
                rotation = Integer.parseInt(s_rotation);
            }
            // Brings negative rotations into range so the 90 and 270 checks below can match; for
            // example, -90 becomes 270.
            while(rotation < 0){
                rotation += 360;
            }
            while(rotation > 360){
                rotation -= 360;
            }
            mmr.release();

            // A zero here means the metadata value was absent or empty, so the file is not treated
            // as a video.
            if (height == 0 || width == 0 || duration == 0) {
                return -1;
            }

            int jpegStandardWH = maxSize;
            // Scaling keeps the aspect ratio and sets the longer displayed side to maxSize. With
            // maxSize 1280, a 1920x1080 clip at rotation 0 becomes 1280x720. At rotation 90 the
            // sides are first swapped, giving 720x1280.
            if (width > jpegStandardWH || height > jpegStandardWH) {
                // 视频尺寸超过上限时，对视频进行缩放
                int dstHeight = 0;
                int dstWidth = 0;
                if(rotation == 90 || rotation == 270){
                    // XOR swap of width and height, so the math below works on the displayed
                    // orientation of a rotated clip.
                    height = height^width;
                    width = height^width;
                    height = height^width;
                }
                int simpleWidth = height;
                int simpleHeight = width;
                if (simpleHeight >= simpleWidth) {
                    dstWidth = jpegStandardWH;
                    dstHeight = (int) ((jpegStandardWH * simpleWidth * 1.0f) / simpleHeight);
                    // An odd result is rounded up to even; for example, 1280*1080/1900 gives 727,
                    // which becomes 728.
                    if (dstHeight%2 != 0) {
                        dstHeight += 1;
                    }
                } else {
                    dstHeight = jpegStandardWH;
                    dstWidth = (int) ((jpegStandardWH * simpleHeight * 1.0f) / simpleWidth);
                    if (dstWidth%2 != 0) {
                        dstWidth += 1;
                    }
                }
                params.isScale = true;
                params.scaleWidth = dstWidth;
                params.scaleHeight = dstHeight;
            }

            // A cut that spans exactly the whole clip is turned off, so the service processes the
            // full file.
            if (params.isCut) {
                //判断是否要裁剪
                if (params.startMiSec == 0 && params.endMiSec == duration) {
                    params.isCut = false;
                }
            }

            if (params.isCut) {
                // Clamps the range: a missing or too large end becomes the duration, and a
                // negative start becomes 0. For example, start 1000 with end 0 on a 5000 ms clip
                // gives totalCutMs 4000.
                if (params.endMiSec <= 0 || params.endMiSec > duration) {
                    params.endMiSec = duration;
                }

                if (params.startMiSec < 0) {
                    params.startMiSec = 0;
                }
                params.totalCutMs = params.endMiSec - params.startMiSec;
            } else {
                params.totalCutMs = duration;
            }
            // The receiver is registered before the delayed launch, so it is listening when the
            // service starts broadcasting.
            registerReceiver();
            // The launch runs 100 ms later on the calling thread's Looper, so start returns 0
            // before the service is asked to run. reversing only becomes true when this runnable
            // fires, and ReverseParam travels to the service as the parcelable extra named param.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reversing = true;
                    Intent intent = new Intent(activity.getApplicationContext(), ReverseService.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("param", params);
                    intent.putExtras(bundle);
                    setKeepScreenOn();
                    activity.getApplicationContext().startService(intent);
                }
            }, 100);
            return 0;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return -1;
        }
    }

    /**
     * 停止倒放服务
     */
    public void stop() {
        // Does nothing unless a run is under way and ReverseService is among the running services;
        // a stopService failure is only printed.
        if (reversing == false) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (!isReverseServiceRunning()) {
            return;
        }
        Intent intent = null;
        try {
            intent = new Intent(activity, ReverseService.class);
            activity.stopService(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 倒放服务是否正在运行
     */
    private boolean isReverseServiceRunning() {
        if (activity == null) {
            return false;
        } else {
            return isServiceRunning(activity.getApplicationContext(), ReverseService.class.getName());
        }
    }

    /**
     * Scans every running service that ActivityManager reports and matches on the fully qualified
     * class name; an empty list means not running.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * 取消倒放并释放监听
     */
    public void cancel() {
        // reversing is cleared here instead of waiting for a state broadcast, which this object no
        // longer receives after unregisterReceiver.
        if (reversing == true) {
            stop();
            reversing = false;
        }
        clearKeepScreenOn();
        unregisterReceiver();
        this.listener = null;
    }

    /**
     * Upper limit for the scaled width or height; set by the constructor and read by start.
     */
    int maxSize ;

    private void registerReceiver() {
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            receiver = new ReverseReceiver();
            filter.addAction(ReverseService.ACTION_REVERSE);
            filter.addAction(ReverseService.ACTION_REVERSE_STATE);
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Guarded and caught so cancel can run when nothing was registered or the receiver was already
     * removed. Clearing the field turns a second call into a no-op.
     */
    private void unregisterReceiver() {
        try {
            if (receiver != null && activity != null) {
                activity.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            LogUtil.d("SlideShow", e.toString());
        }
    }

    private void setKeepScreenOn() {
        if (keepScreenOn && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void clearKeepScreenOn() {
        if (keepScreenOn && activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    class ReverseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("SlideShow", intent.getAction());
            LogUtil.d("SlideShow", "onReceive");
            // Once cancel has cleared the listener, broadcasts are ignored and reversing is not
            // updated either.
            if (listener == null) {
                return;
            }
            // The service sends its state in the int extra state and progress in the int extra
            // step; a missing state reads as -1.
            int state = intent.getIntExtra("state", -1);
            if (state == ReverseService.STATE_PROGRESS) {
                int percent = intent.getIntExtra("step", 0);
                // Progress is held between 0 and 99, so onProgress never reports 100; the end of a
                // run is signalled only through onComplete.
                percent = percent < 0 ? 0 : percent;
                percent = percent >= 100 ? 99 : percent;
                LogUtil.d("SlideShow", "onReceive" + String.valueOf(percent));
                listener.onProgress(percent);
            } else if (state == ReverseService.STATE_COMPLETE) {
                reversing = false;
                listener.onComplete();
            } else if (state == ReverseService.STATE_STOPPED || state == ReverseService.STATE_FAILED ||
                    state == ReverseService.STATE_ERROR || state == ReverseService.STATE_ERROR_CODE_2 ||
                    state == ReverseService.STATE_ERROR_CODE_3) {
                reversing = false;
                LogUtil.d("onReceive", "stop");
                // Maps end states to onStopped codes: FAILED and ERROR give 1, ERROR_CODE_2 gives
                // 2, ERROR_CODE_3 gives 3, and STOPPED gives 0.
                if (state == ReverseService.STATE_FAILED) {
                    listener.onStopped(1);
                } else if (state == ReverseService.STATE_ERROR) {
                    listener.onStopped(1);
                } else if (state == ReverseService.STATE_ERROR_CODE_2) {
                    listener.onStopped(2);
                } else if (state == ReverseService.STATE_ERROR_CODE_3) {
                    listener.onStopped(3);
                } else {
                    listener.onStopped(0);
                }
            } else if (state == ReverseService.STATE_RESET) {
                // RESET only clears the running flag and calls no listener method.
                reversing = false;
            }

        }
    }

    /**
     * 倒放监听
     */
    public interface ReverseListener {
        void onProgress(int percent);

        void onComplete();

        void onStopped(int state);
    }
}
