/*
 * Wraps an ExoPlayer supplied through setPlayer with null-guarded play, pause, seek and volume
 * calls, and relays player state changes to optional end and idle callbacks. The relaying happens
 * in the inner listener returned by getEventListener, so the callbacks fire only once that
 * listener receives player events. Every control method does nothing until a player has been set.
 */
package com.videogo.videoeditor.controller;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * 播放控制类
 *
 */
public class PlayerController {

    /**
     * Created once with the controller, so every getEventListener call returns the same instance.
     */
    private PlayerEventListener eventListener = new PlayerEventListener();
    private ExoPlayer player;
    private PlayerEndListener endListener;
    private PlayerIdleListener idleListener;

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public void setEndListener(PlayerEndListener endListener) {
        this.endListener = endListener;
    }

    public void setIdleListener(PlayerIdleListener idleListener) {
        this.idleListener = idleListener;
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    /**
     * Only STATE_ENDED and STATE_IDLE reach the callbacks; buffering and ready changes are passed
     * to the superclass and nothing else.
     */
    final class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            if (playbackState == Player.STATE_ENDED) {
                if (endListener != null) {
                    endListener.onEnded();
                }
            }


            if (playbackState == Player.STATE_IDLE) {
                if (idleListener != null) {
                    idleListener.onIdle();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
        }

        @Override
        public void onSeekProcessed() {
            super.onSeekProcessed();
        }

    }

    public void play() {
        if (player != null) {
            // Sets playWhenReady instead of starting directly, so playback begins as soon as the
            // player is ready.
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void seekTo(long seekTo) {
        if (player != null) {
            // The position is in milliseconds, as ExoPlayer's seekTo expects.
            player.seekTo(seekTo);
        }
    }

    public void setVolume2(float rate) {
        // Only SimpleExoPlayer exposes setVolume, so any other ExoPlayer implementation keeps its
        // current volume.
        if (player != null && player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVolume(rate);
        }
    }

    public boolean isPlaying() {
        // True only while playWhenReady is set and the state is neither ended nor idle. For
        // example, a paused player reports false, and so does a player that has reached the end
        // even if playWhenReady is still set.
        return player != null
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }

    public interface PlayerEndListener {
        void onEnded();
    }

    public interface PlayerIdleListener {
        void onIdle();
    }
}
