/*
 * Seeds the music library with one bundled track. initDataSource copies the MP3 from the app
 * assets into the app's external files directory, naming the file with HashUtil.md5 of the asset
 * path, and inserts a matching row into the DownloadMusic table of VGMaterialsSQLHelper. The
 * file's existence is the only guard, so the copy and the insert run only while that file is
 * absent.
 */
package com.pribelio.videogo.video.music.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.videogo.musiclibrary.helper.HashUtil;
import com.videogo.musiclibrary.helper.StreamFileCopier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VGLocalDataSource {
    public static final String ASSETS_MUSIC = "music/Lukewarm_Banjo.mp3";
    /**
     * Track length in milliseconds, written unchanged into the duration column.
     */
    private static final long ASSETS_MUSIC_DURATION = 14000;

    public static void initDataSource(Context context) {
        // copy mp3 file from assets only if it does not exist yet
        File musicFile = new File(context.getExternalFilesDir(null), HashUtil.md5(ASSETS_MUSIC));

        if (!musicFile.exists()) {

            try {
                // copy the asset stream into the file
                InputStream inputStream = context.getAssets().open(ASSETS_MUSIC);
                StreamFileCopier.copyStreamToFile(inputStream, musicFile, inputStream.available());
                // initializing only this one music asset in local database
                VGMaterialsSQLHelper databaseHelper = new VGMaterialsSQLHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                if (db.isOpen()) {
                    ContentValues values = new ContentValues();
                    // The local track gets _id 0; its title is the asset name between the last "/"
                    // and the last ".", here "Lukewarm_Banjo".
                    values.put(MediaStore.Audio.Media._ID, 0);
                    values.put(MediaStore.Audio.Media.TITLE, ASSETS_MUSIC.substring(ASSETS_MUSIC.lastIndexOf("/") + 1, ASSETS_MUSIC.lastIndexOf(".")));
                    values.put(MediaStore.Audio.Media.ALBUM, "");
                    values.put(MediaStore.Audio.Media.ARTIST, "");
                    values.put(MediaStore.Audio.Media.DATA, musicFile.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.DURATION, ASSETS_MUSIC_DURATION);
                    // Set to 0, where the table default is 1.
                    values.put("download_state", 0);

                    db.insert("DownloadMusic", null, values);
                    db.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
