// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlaybackException (not on Maven
// Central): the error a player reports to its listeners.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /**
     * ExoPlayer's constructors are private and also set an error type; this one keeps only the
     * cause.
     */
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
