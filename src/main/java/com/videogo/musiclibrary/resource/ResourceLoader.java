/*
 * Runs the music library's start-up resource setup.
 */
package com.videogo.musiclibrary.resource;

import android.content.Context;

/**
 * Prepares the music library's own resources when the application starts.
 */
public class ResourceLoader {

    /**
     * Uses the application context, whatever context the caller passes.
     */
    public static void init(Context context) {
        // The bundled default tune is copied out and recorded once; later starts find it in place.
        MusicFileInstaller.installDefaultMusic(context.getApplicationContext());
    }
}
