/*
 * Plays a segment of an audio asset or file, from loopStart to loopEnd, over and over. load
 * prepares the MediaPlayer. startLoop seeks to loopStart, onSeekComplete starts playback, and a
 * Handler posts startLoop again shortly before the segment ends. remainingMs can cap the total
 * play time so the last pass is shortened. All state sits on one thread's Handler and one
 * MediaPlayer, which release discards for good.
 */
package com.videogo.musiclibrary.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MusicPlayer implements MediaPlayer.OnSeekCompleteListener {

    private String dataSource;
    private float volume = 1;

    private boolean looping = true;
    private int loopStart = 0;
    private int loopEnd = -1;

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so that thread
     * needs a Looper and runs every restart.
     */
    private Handler handler = new Handler();

    /**
     * Wall-clock start of a limited run. At -1, the next startLoop records the current time as a
     * fresh start.
     */
    private long loopBeginTime;

    // Total time left to play in ms; -1 means the loop runs without limit
    private long remainingMs = -1;

    /**
     * Re-enters startLoop each time a segment ends, which seeks back to loopStart.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            startLoop();
        }
    };

    private boolean prepared = false;
    private MediaPlayer player = new MediaPlayer();

    /**
     * Stores the segment bounds, then prepares audio from either an asset path or a path or URI. A
     * loopEnd of -1 means "to the end" and is replaced by the duration once prepared. Errors are
     * printed, not thrown.
     */
    public void load(Context context, String path, boolean isAssetMusic, int loopStart, int loopEnd) {

        this.dataSource = path;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;

        try {
            // Resetting lets a player that was used before accept a new data source.
            player.reset();
            if (isAssetMusic) {
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
            } else {
                Uri uri = Uri.parse(path);
                // A bare path like /sdcard/a.mp3 has no scheme, so it is wrapped as a file URI.
                if (uri.getScheme() == null) {
                    uri = new Uri.Builder().scheme("file").path(path).build();
                }
                // create returns an already prepared player, or null on failure. The old instance
                // is released and replaced, which is why startLoop sets the seek listener again on
                // each call.
                MediaPlayer created = MediaPlayer.create(context, uri);
                if (created == null) {
                    throw new IllegalStateException("Cannot open " + path);
                }
                player.release();
                player = created;
            }
            this.prepared = true;
            player.setVolume(volume, volume);
            if (this.loopEnd == -1) {
                this.loopEnd = player.getDuration();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Afterwards player is null, so later calls throw inside their catch blocks. Even load only
     * prints the failure from reset, so this instance cannot play again.
     */
    public void release() {
        dataSource = null;
        volume = 1;
        handler.removeCallbacks(loopRunnable);
        try {
            this.player.release();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            this.player = null;
        }


    }

    /**
     * for remain time < duration, the playing audio is not the whole audio, only
     * the beginning part is played.
     */
    public void startLoop() {
        try {
            // Seeking is asynchronous; playback begins in onSeekComplete once the seek finishes.
            player.seekTo(this.loopStart);
            player.setOnSeekCompleteListener(this);

            // Drops any pending restart so only one timer is ever queued.
            handler.removeCallbacks(loopRunnable);
            if (looping) {
                if (loopBeginTime == -1) {
                    loopBeginTime = System.currentTimeMillis();
                }
                // E.g. loopStart 2000 and loopEnd 10000 give a 8000 ms segment, and the next
                // restart is posted after 7990 ms.
                long duration = this.loopEnd - this.loopStart;
                // 最后一个loop了
                if (remainingMs != -1 && (remainingMs - (System.currentTimeMillis() - loopBeginTime) < duration)) {

                    // Reached when less than one segment of the limit is left. E.g. remainingMs
                    // 20000, 15000 elapsed and duration 8000: 5000 < 8000, so the final restart
                    // comes after 4990 ms.
                    AudioLogger.logInfo("VMAudioController", "last inner loop : " + (System.currentTimeMillis() - loopBeginTime) / 1000);
                    handler.postDelayed(loopRunnable, remainingMs - (System.currentTimeMillis() - loopBeginTime) - 10);
                    // The next call therefore starts timing a new run from scratch.
                    loopBeginTime = -1; // 已经到最后一个loop了，重置
                } else {
                    handler.postDelayed(loopRunnable, loopEnd - loopStart - 10);

                    AudioLogger.logInfo("VMAudioController", "inner loop : " + (System.currentTimeMillis() - loopBeginTime) / 1000);

                    Log.i("VMAudioController", "inner loop : " + loopStart + "  " + loopEnd);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can start, and in this class only
     * load does that.
     */
    public void stop() {
        AudioLogger.logDebug("VMAudioController", "audio stop");
        this.prepared = false;
        try {
            player.stop();
            handler.removeCallbacks(loopRunnable);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Only the timer is cancelled here. A later startLoop resumes from loopStart, not from the
     * paused position.
     */
    public void pause() {
        try {
            player.pause();
            handler.removeCallbacks(loopRunnable);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Also returns false after release, when player is null.
     */
    public boolean isPlaying() {
        try {
            return this.player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the end first, so the restart inside seekLoopStart already uses the new range.
     */
    public void setLoopRange(int start, int end) {
        this.loopEnd = end;
        seekLoopStart(start);
    }

    public void seekLoopStart(int start) {
        this.loopStart = start;
        startLoop();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mp.start();
    }


}
