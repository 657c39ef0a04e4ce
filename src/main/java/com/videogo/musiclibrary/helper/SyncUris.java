/*
 * Holds a content URI constant, parsed once, that sync code can use as a signal address.
 */
package com.videogo.musiclibrary.helper;

import android.net.Uri;

public class SyncUris {

    public final static Uri SYNC_SIGNAL_URI = Uri.parse("content://com.videogo.music.online/SYNC_SIGNAL");


}
