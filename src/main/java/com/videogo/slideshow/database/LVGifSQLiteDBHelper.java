/*
 * Keeps one process-wide helper for the GIF library database, built on the application context. It
 * creates a resource table and a history table whose file path is unique. On any version change it
 * drops both tables and recreates them, losing the stored rows. Each database it hands out carries
 * an extra reference, so a caller's close releases only that caller's reference.
 */
package com.videogo.slideshow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * GIF library database: Gif_ResourceInfo (presets, online and downloaded GIFs) and Gif_HistoryInfo.
 */
public class LVGifSQLiteDBHelper extends SQLiteOpenHelper {

    private final static int DB_VERSION = 1;

    public final static String DB_NAME = "gif_library.db";

    public static final Uri SYNC_ONLINE_GIF_SIGNAL_URI = Uri.parse("content://com.videogo.gif.online/SYNC_SIGNAL");

    /**
     * Set lazily, under the class lock, by getInstance.
     */
    private static LVGifSQLiteDBHelper instance;

    private LVGifSQLiteDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized LVGifSQLiteDBHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton does not hold on to the first
            // caller's activity.
            instance = new LVGifSQLiteDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Callers close the database they are handed while other threads may still use it, so each
     * caller gets a reference of its own and its close never shuts the database under another.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        // Each close a caller makes pairs with this acquire; the database closes only when its
        // reference count falls to zero.
        db.acquireReference();
        return db;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * download_state: 0 downloaded, 1 downloading, 2 not downloaded. file_type: 0 asset path, 1 file path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Gif_ResourceInfo ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, "
                + "_data TEXT, "
                + "download_state INTEGER DEFAULT 2, "
                + "file_type INTEGER DEFAULT 1, "
                + "url TEXT, "
                + "icon_url TEXT, "
                + "_group TEXT, "
                + "group_sort INTEGER DEFAULT 0, "
                + "add_time INTEGER DEFAULT 0, "
                + "valid INTEGER DEFAULT 1, "
                + "_uuid TEXT, "
                + "image_url TEXT)");

        // _data is UNIQUE, so inserting a path that is already stored conflicts; with REPLACE, the
        // old row is removed and the path gets a new id.
        db.execSQL("CREATE TABLE IF NOT EXISTS Gif_HistoryInfo ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_data TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade throws away all stored rows and rebuilds the empty tables through onCreate.
        db.execSQL("DROP TABLE IF EXISTS Gif_ResourceInfo");
        db.execSQL("DROP TABLE IF EXISTS Gif_HistoryInfo");
        onCreate(db);
    }
}
