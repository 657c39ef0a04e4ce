/*
 * Opens the single SQLite file quark.db at schema version 1 and creates three tables with the same
 * layout: an autoincrement _id plus text columns aa, bb, dd and integer cc, which KeyValueCache
 * uses for key, value, inner text and time. A double-checked singleton gives every caller the same
 * helper. The query methods hide failures by returning null.
 */
package com.mineto.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mineto.util.Logger;

public class QuarkDbHelper extends SQLiteOpenHelper {

    private static volatile QuarkDbHelper instance;

    private QuarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The volatile field and the second null check inside the lock keep two threads from each
     * creating a helper; the Context from the first caller is the one kept.
     */
    public static QuarkDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (QuarkDbHelper.class) {
                if (instance == null) {
                    instance = new QuarkDbHelper(context, "quark.db", null, 1);
                }
            }
        }
        return instance;
    }

    /**
     * IF NOT EXISTS lets this run against a file that already holds some of the tables.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS qua_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "aa TEXT," +
                "bb TEXT," +
                "dd TEXT," +
                "cc INTEGER" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS st_table (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "aa TEXT," +
                "bb TEXT," +
                "dd TEXT," +
                "cc INTEGER" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS pr_table (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "aa TEXT," +
                "bb TEXT," +
                "dd TEXT," +
                "cc INTEGER" +
                ")");
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return queryOrdered(table, columns, selection, selectionArgs, null);
    }

    /**
     * Any exception, including failure to open the database, yields null instead of a cursor, so
     * callers must null-check and close what they receive.
     */
    public Cursor queryOrdered(String table, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            return db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        Logger.logInfo("database upgrade from:" + i + " to:" + i1);
    }
}
