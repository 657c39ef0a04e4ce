// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.SimpleExoPlayer (not on Maven
// Central). It hands the playback on to android.media.MediaPlayer. setDataSource(String) and
// prepare() take the place of ExoPlayer's MediaSource classes: one local file at a time.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;

    protected SimpleExoPlayer(Context context) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                for (EventListener l : listeners) {
                    l.onSeekProcessed();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
    }

    public void setDataSource(String path) {
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_IDLE);
        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Prepares the source set last; playback starts at once when playWhenReady is set. */
    public void prepare() {
        try {
            setState(STATE_BUFFERING);
            // MediaPlayer prepares synchronously, so listeners see buffering and then ready within
            // this call; ExoPlayer prepares on its own thread and reports later.
            mediaPlayer.prepare();
            prepared = true;
            setState(STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        prepared = false;
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (EventListener l : listeners) {
            l.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) {
            return;
        }
        playWhenReady = play;
        if (prepared) {
            if (play) {
                // Playing again after the end rewinds to the start here; in ExoPlayer the player
                // stays ended until a seek.
                if (state == STATE_ENDED) {
                    mediaPlayer.seekTo(0);
                    state = STATE_READY;
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setState(state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek before prepare is dropped here, whereas ExoPlayer keeps the position for when it
        // prepares.
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void setVideoSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void release() {
        prepared = false;
        listeners.clear();
        mediaPlayer.release();
    }
}
