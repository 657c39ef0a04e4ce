/*
 * Copies one bundled music asset into the app's external files directory and records it in the
 * DownloadMusic table as a ready entry. The stored file name is HashUtil.md5 of the asset path,
 * and an existing file ends the call before both the copy and the insert, so the row is written
 * only alongside a fresh copy. Any failure is printed and swallowed, and the caller is not told.
 */
package com.videogo.musiclibrary.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.musiclibrary.helper.HashUtil;
import com.videogo.musiclibrary.helper.MusicDbHelper;
import com.videogo.musiclibrary.helper.StreamFileCopier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MusicFileInstaller {
    private static final String ASSET_MUSIC = "music/At_The_Fair.mp3";
    public static void installDefaultMusic(Context context){
        String storeFileName = HashUtil.md5(ASSET_MUSIC);
        File storeFile = new File(context.getExternalFilesDir(null), storeFileName);
        if (storeFile.exists()){
            // Music already exists
            return;
        }
        InputStream inputStream = null;
        try{
            inputStream = context.getAssets().open(ASSET_MUSIC);
            StreamFileCopier.copyStreamToFile(inputStream, storeFile, inputStream.available());
            MusicDbHelper helper = new MusicDbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db.isOpen()){
                ContentValues cv = new ContentValues();
                cv.put("_id", 0);
                // Title is the text between the last '/' and the last '.', so
                // "music/At_The_Fair.mp3" gives "At_The_Fair".
                cv.put("title", ASSET_MUSIC.substring(
                        ASSET_MUSIC.lastIndexOf("/") + 1, ASSET_MUSIC.lastIndexOf(".")));
                cv.put("album", "");
                cv.put("artist", "");
                cv.put("_data", storeFile.getAbsolutePath());
                // Milliseconds, the unit getDurationText divides by 1000: 14000 reads as 00:14.
                cv.put("duration", 14 * 1000L);
                // 0 is the ready state in MusicResource's download states, so the list shows no
                // download controls for this entry.
                cv.put("download_state", 0);
                db.insert("DownloadMusic", null, cv);
                db.close();
            }
        }catch(IOException e){
            ThrowableExtension.printStackTrace(e);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }catch (Throwable t){
            ThrowableExtension.printStackTrace(t);
        }
    }
}
