// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlayer (not on Maven Central).
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}
