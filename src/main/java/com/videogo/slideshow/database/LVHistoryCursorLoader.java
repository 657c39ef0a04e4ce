/*
 * Loads a joined view of two tables for the GIF history list and reloads it when history changes.
 * loadInBackground builds its own SQL instead of the base CursorLoader's content-provider query,
 * joins the original and target tables on _data, and ties the cursor to
 * SYNC_GIF_HISTORY_SIGNAL_URI. updateHistory and deleteHistory write Gif_HistoryInfo and call
 * notifyChange on that URI when a row changed, which makes live loaders reload.
 */
package com.videogo.slideshow.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;

public class LVHistoryCursorLoader extends CursorLoader implements datInterface{

    /**
     * Table names are concatenated straight into the SQL, so they must be valid table identifiers.
     */
    private String mOriginalTable;
    private String mTargetTable;
    private String[] mTargetColumns;

    public LVHistoryCursorLoader(Context context, Uri uri, String original, String target,
                                 String[] projection, String[] targetColumns,
                                 String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mOriginalTable = original;
        mTargetTable = target;
        mTargetColumns = targetColumns;
    }

    /**
     * Used only as a notification URI; notifyChange on it reaches every cursor registered through
     * setNotificationUri below.
     */
    private static final Uri SYNC_GIF_HISTORY_SIGNAL_URI = Uri.parse("content://com.videogo.gif.history/SYNC_SIGNAL");

    final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    CancellationSignal mCancellationSignal;

    @Override
    public Cursor loadInBackground() {

        // Checked and set under the lock so that a cancel before the query starts throws
        // OperationCanceledException; the finally block clears the signal again.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            mCancellationSignal = new CancellationSignal();
        }

        Cursor cursor = null;

        try {
            try {
                SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(getContext()).getReadableDatabase();
                // With original A and target B this reads: SELECT
                // title,A._data,download_state,file_type,url,icon_url FROM A INNER JOIN B ON
                // A._data=B._data ORDER BY B.id DESC. Only _data is qualified, so the other
                // columns must exist in just one of the two tables or SQLite rejects them as
                // ambiguous.
                String targetColumn = "title," + getOriginalTable() + "._data,download_state,file_type,url,icon_url";
                String query = "SELECT " + targetColumn + " FROM " + getOriginalTable() +
                        " INNER JOIN " + getTargetTable() + " ON " + getOriginalTable() + "._data=" + getTargetTable() + "._data" +
                        " ORDER BY " + getTargetTable() + ".id DESC";

                cursor = db.rawQuery(query, null);

                if (cursor != null) {
                    // Forces the query to run and fill the cursor window here on the background
                    // thread rather than later on the UI thread.
                    cursor.getCount();
                    cursor.registerContentObserver(mObserver);
                    cursor.setNotificationUri(getContext().getContentResolver(), SYNC_GIF_HISTORY_SIGNAL_URI);
                }
            } catch (Exception e) {
                try {
                    // Closes a partly built cursor before rethrowing, so a failed load does not
                    // leak it.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception ignored) {
                }
                throw e;
            }
        } finally {
            synchronized (this) {
                mCancellationSignal = null;
            }
        }

        return cursor;
    }

    public String getOriginalTable() {
        return mOriginalTable;
    }

    public String getTargetTable() {
        return mTargetTable;
    }

    public String[] getTargetColumns() {
        return mTargetColumns;
    }

    public static void notifyChange(Context context) {
        if (context == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            cr.notifyChange(SYNC_GIF_HISTORY_SIGNAL_URI, null);
        }
    }

    public static void updateHistory(Context context, String path) {
        SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(context).getWritableDatabase();
        if (!db.isOpen()) {
            return;
        }

        ContentValues values = new ContentValues(1);
        values.put("_data", path);

        // replace returns the new row id or -1 on error, so observers are notified only when a row
        // was written.
        long result = db.replace("Gif_HistoryInfo", null, values);
        db.close();

        if (result > 0) {
            notifyChange(context);
        }
    }

    public static void deleteHistory(Context context, String path) {
        SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(context).getWritableDatabase();
        if (!db.isOpen()) {
            return;
        }

        // delete returns the number of removed rows; when nothing matched, no notification is
        // sent.
        int result = db.delete("Gif_HistoryInfo", "(_data=?)", new String[]{path});
        db.close();

        if (result > 0) {
            notifyChange(context);
        }
    }

    @Override
    public void test() {

    }

    @Override
    public void test(String url) {

    }

    @Override
    public void setSelf() {

    }

    @Override
    public void setSelf(datInterface self) {

    }

    @Override
    public datInterface getSelf() {
        return null;
    }
}
