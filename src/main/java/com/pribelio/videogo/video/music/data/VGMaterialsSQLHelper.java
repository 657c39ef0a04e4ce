/*
 * Defines the music database schema on top of MusicDbHelper: DownloadMusic holds one row per track
 * of the music library and HistoryMusic holds one row per file path. Both statements use IF NOT
 * EXISTS, so running onCreate on a database that already has the tables leaves them untouched.
 */
package com.pribelio.videogo.video.music.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.videogo.musiclibrary.helper.MusicDbHelper;

public class VGMaterialsSQLHelper extends MusicDbHelper {
    /**
     * Column for the remote catalogue id; it is UNIQUE in the schema, and VGRemoteDataSource looks
     * it up before each insert.
     */
    public static final String UNIQUE="unique_id";

    public VGMaterialsSQLHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "id" is the table's own autoincrement key, separate from the MediaStore _id column; an
        // insert that repeats an existing _data or unique_id breaks the constraint and adds no
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "DownloadMusic" + " (" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MediaStore.Audio.Media._ID + " INTEGER, " +
                MediaStore.Audio.Media.TITLE + " TEXT, " +
                MediaStore.Audio.Media.ALBUM + " TEXT, " +
                MediaStore.Audio.Media.ARTIST + " TEXT, " +
                MediaStore.Audio.Media.DATA + " TEXT UNIQUE, " +
                VGMaterialsSQLHelper.UNIQUE + " TEXT UNIQUE, " +//唯一ID，用于标识曲库中的歌曲
                MediaStore.Audio.Media.DURATION + " LONG, " +
                "is_music" + " INTEGER DEFAULT 1, " +
                "download_state" + " INTEGER DEFAULT 1, " +
                "title_key" + " INTEGER DEFAULT 0)");//排序字段

        //本地音乐的历史记录
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "HistoryMusic" + " (" +
                "id" + " INTEGER PRIMARY KEY, " +
                MediaStore.Audio.Media.DATA + " TEXT UNIQUE)");
    }
}
