/*
 * SQLite helper that creates the music library database with two tables: downloaded tracks and
 * play history, each with a unique file path column. SQLiteOpenHelper calls onCreate for a new
 * database and onUpgrade when DB_VERSION is higher than the stored version.
 */
package com.videogo.musiclibrary.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases already created at
     * version 1.
     */
    private final static int DB_VERSION = 1;

    public final static String DB_NAME = "music_library.db";
    public final static String ID = "id";

    public final static String DOWNLOAD_STATE = "download_state";

    public final static String DOWNLOAD_TABLE = "DownloadMusic";
    public final static String HISTORY_TABLE = "HistoryMusic";

    /**
     * The database file is opened lazily, so onCreate runs on the first getReadableDatabase or
     * getWritableDatabase call when the file does not exist yet.
     */
    public MusicDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * IF NOT EXISTS lets onUpgrade call this again without failing. The UNIQUE constraints on
     * _data and unique_id reject a second download row with the same path or id, and the history
     * table keeps at most one row per path.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        //download
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + DOWNLOAD_TABLE + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_id INTEGER, "
                + "title TEXT, "
                + "album TEXT, "
                + "artist TEXT, "
                + "_data TEXT UNIQUE, "
                + "unique_id TEXT UNIQUE, "
                + "duration LONG, "
                + "is_music INTEGER DEFAULT 1, "
                + DOWNLOAD_STATE + " INTEGER DEFAULT 1, "
                + "title_key INTEGER DEFAULT 0)");

        //history
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + HISTORY_TABLE + " ("
                + "id INTEGER PRIMARY KEY, "
                + "_data TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "DownloadMusic" + " AND " + "HistoryMusic");
        onCreate(sqLiteDatabase);
    }
}
