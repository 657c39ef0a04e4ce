/*
 * Owns the statistics.db file at schema version 1 and offers thin insert, query and delete calls
 * that open the database on demand.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the statistics lines waiting for upload (table ninety).
 */
public class StatsDbHelper extends SQLiteOpenHelper {

    public StatsDbHelper(Context context) {
        super(context, "statistics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row holds one encoded line in data, with its protocol and function ids and a time
        // text. _id grows with every insert, so ordering by it returns the rows in insertion
        // order.
        db.execSQL("CREATE TABLE ninety (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " protocolId INTEGER, funId INTEGER, data TEXT, time TEXT)");
    }

    /**
     * Empty, so a later version number would keep the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertRow(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return getWritableDatabase().insert(table, null, values);
    }

    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs,
                            String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        // Returns the number of deleted rows; a null whereClause deletes every row.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
