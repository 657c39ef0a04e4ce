/*
 * Runs one reverse job at a time. onStartCommand starts a worker thread that calls the blocking
 * startProc, and the volatile running flag decides which side announces the end. If the worker
 * finishes first, it broadcasts the mapped result and stops the service. If the service is
 * destroyed first, onDestroy stops the process and broadcasts STATE_STOPPED, and the worker then
 * stays silent.
 */
package com.videogo.mediautils.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.cyvirix.mediautils.video.jninative.ReverseParam;
import org.cyvirix.mediautils.video.jninative.ReverseUtils;

/**
 * Reverses the clip of the ReverseParam extra "param" with ReverseUtils on a worker thread. While
 * it runs it broadcasts ACTION_REVERSE with "state" STATE_PROGRESS and "step" (percent); the outcome
 * goes out as ACTION_REVERSE_STATE with its "state", and the service stops itself.
 */
public class ReverseService extends Service {
    public static final String ACTION_REVERSE = "com.videogo.mediautils.video.action.REVERSE";
    public static final String ACTION_REVERSE_STATE = "com.videogo.mediautils.video.action.REVERSE_STATE";
    public static final int STATE_PROGRESS = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_ERROR_CODE_2 = 5;
    public static final int STATE_ERROR_CODE_3 = 6;
    public static final int STATE_RESET = 7;

    private ReverseUtils utils;
    /**
     * Read and written by both the worker thread and the main thread, hence volatile.
     */
    private volatile boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (running) {
            // A start request that arrives while a job runs is dropped with no broadcast.
            return START_NOT_STICKY;
        }
        final ReverseParam param = intent == null ? null : (ReverseParam) intent.getParcelableExtra("param");
        if (param == null) {
            // restarted without work: receivers only reset
            broadcast(ACTION_REVERSE_STATE, STATE_RESET, 0);
            stopSelf();
            return START_NOT_STICKY;
        }
        running = true;
        utils = new ReverseUtils(new ReverseUtils.OnReverseUtilsListener() {
            @Override
            public void onReverseUtilsProcessing(int percent) {
                // Called from whichever thread ReverseUtils reports progress on; each report
                // becomes one broadcast.
                broadcast(ACTION_REVERSE, STATE_PROGRESS, percent);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state;
                try {
                    // 0 is done; -2: ffmpeg could not be started; -3: stopped by stopProc
                    int ret = utils.startProc(param);
                    // For example, -3 maps to STATE_ERROR_CODE_3; any other nonzero return becomes
                    // STATE_FAILED.
                    state = ret == 0 ? STATE_COMPLETE : ret == -2 ? STATE_ERROR_CODE_2 : ret == -3 ? STATE_ERROR_CODE_3 : STATE_FAILED;
                } catch (Throwable e) {
                    // Any throwable, errors included, ends the job as STATE_ERROR instead of
                    // killing the thread.
                    state = STATE_ERROR;
                }
                // False here means onDestroy already reported STATE_STOPPED, so no second outcome
                // is sent.
                if (running) {
                    running = false;
                    broadcast(ACTION_REVERSE_STATE, state, 100);
                    stopSelf();
                }
            }
        }, "ReverseService").start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running) {
            running = false;
            // utils is always set when running is true, since both are set before the worker
            // starts.
            utils.stopProc(0);
            broadcast(ACTION_REVERSE_STATE, STATE_STOPPED, 0);
        }
        super.onDestroy();
    }

    private void broadcast(String action, int state, int step) {
        Intent intent = new Intent(action);
        intent.putExtra("state", state);
        intent.putExtra("step", step);
        // Sent as a system-wide broadcast carrying the state and step extras.
        sendBroadcast(intent);
    }
}
