/*
 * Looks up the MediaStore audio row whose file path matches the given path and builds a content
 * Uri from that row's id. It returns null when there is no match or the query throws. The cursor
 * is closed in every case.
 */
package com.pribelio.videogo.baseutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class AudioUriHelper {

    public static Uri findAudioUri(Context context, String path) {
        Cursor cursor = null;
        try {
            // The path is passed as the LIKE pattern itself, so any % or _ characters in it act as
            // wildcards.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, "(_DATA LIKE ?)", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + cursor.getLong(0));
            } else {
                return null;
            }
        } catch (Exception exception) {
            return null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
