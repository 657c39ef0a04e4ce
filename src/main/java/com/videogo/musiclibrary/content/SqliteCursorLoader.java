/*
 * Reuses CursorLoader's threading, caching and cancellation but queries a SQLiteOpenHelper's
 * database directly instead of going through a ContentResolver. The cursor carries the loader's
 * force-load observer and, when one is given, a notification URI. A change reported through either
 * path makes the loader reload.
 */
package com.videogo.musiclibrary.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.os.OperationCanceledException;

/**
 * Loads a query on one table of a SQLite database, and reloads when notifyChange signals the
 * notify URI.
 */
public class SqliteCursorLoader extends CursorLoader {

    private final String table;
    private final String groupBy;
    private final Uri notifyUri;
    private final SQLiteOpenHelper helper;

    /**
     * Forces a reload when the cursor it is registered on reports a change.
     */
    final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public SqliteCursorLoader(Context context, String table, String[] projection, String selection,
                              String[] selectionArgs, String groupBy, String sortOrder, Uri notifyUri,
                              SQLiteOpenHelper helper) {
        // The uri is null because loading bypasses the ContentResolver and queries the table
        // directly.
        super(context, null, projection, selection, selectionArgs, sortOrder);
        this.table = table;
        this.groupBy = groupBy;
        this.notifyUri = notifyUri;
        this.helper = helper;
    }

    @Override
    public Cursor loadInBackground() {
        if (isLoadInBackgroundCanceled()) {
            // Throwing here lets CursorLoader treat the load as cancelled before any query runs.
            throw new OperationCanceledException();
        }
        Cursor cursor = helper.getReadableDatabase().query(table, getProjection(), getSelection(),
                getSelectionArgs(), groupBy, null, getSortOrder());
        try {
            cursor.registerContentObserver(mObserver);
            if (notifyUri != null) {
                cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);
            }
            // Runs the query here on the loader's thread, not on first use. The observers come
            // first, so a change signalled while the query runs reloads it.
            cursor.getCount();
        } catch (RuntimeException e) {
            // Closes the cursor on failure so it doesn't stay open once this method throws.
            cursor.close();
            throw e;
        }
        return cursor;
    }
}
