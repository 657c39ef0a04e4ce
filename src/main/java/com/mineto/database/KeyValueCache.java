/*
 * Stores string pairs in one table of the shared QuarkDbHelper database. Key, value and the extra
 * inner text are encrypted before reaching SQLite, and values are decrypted on read. Column aa
 * holds the key, bb the value, cc a timestamp and dd the inner text. Writes go through putAsync,
 * which runs upsert on a ThreadUtil worker, while get queries synchronously on the caller's
 * thread. Because lookups compare aa with encode(key), a row is found only when its key was stored
 * through encode from the same input.
 */
package com.mineto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.util.AesUtil;
import com.mineto.util.Logger;

public class KeyValueCache {

    private Context context;
    private String tableName;

    /**
     * Protected, so instances come from subclasses that choose one of the tables QuarkDbHelper
     * creates.
     */
    protected KeyValueCache(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Empty and null pass through untouched, so decode(null) returns null and a missing row makes
     * get return null.
     */
    private String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        } else {
            return AesUtil.decrypt(data);
        }
    }

    private String encode(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return raw;
        } else {
            return AesUtil.encrypt(raw);
        }
    }

    /**
     * Returns the decrypted value of the first matching row, or null for an empty key, no match or
     * a failed query. The cursor is closed in finally on every path.
     */
    public String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String result = null;
        Cursor cursor = null;
        try {
            cursor = QuarkDbHelper.getInstance(context).query(tableName, new String[]{"aa", "bb", "cc", "dd"},
                    buildSelection("=", "aa"), new String[]{encode(key)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("bb"));
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            closeCursor(cursor);
        }
        return decode(result);
    }


    /**
     * Appends one clause per argument and trims the trailing connector. For symbol "=" and arg
     * "aa", the builder holds "aa= ? and "; deleting the last four characters leaves "aa= ? ". No
     * args gives an empty string.
     */
    public String buildSelection(String symbol, String... args) {
        StringBuilder select = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                select.append(arg).append(symbol).append(" ? and ");
            }
            select = select.delete(select.length() - 4, select.length());
        }
        return select.toString();
    }

    public void clear() {
        try {
            SQLiteDatabase sqLiteDatabase = QuarkDbHelper.getInstance(context).getReadableDatabase();
            sqLiteDatabase.delete(tableName, null, null);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void put(final String key, final String value) {
        // Uses the current time and an empty inner text, which encode leaves empty.
        putAsync(key, value, "", System.currentTimeMillis());
    }

    public void putAsync(final String key, final String value, final String inner, final long time) {
        ThreadUtil.execute(new Task2() {
            @Override
            protected void doWork() {
                // Locking on the interned key makes putAsync calls for equal keys run one at a
                // time, so two of them cannot both find no row and both insert.
                synchronized (key.intern()) {
                    upsert(key, value, inner, time);
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                Logger.logError(throwable);
            }

            @Override
            protected void onFinish() {
            }
        });
    }

    /**
     * Must run off the main thread. It looks for a row by encoded key; if one exists it updates
     * every matching row, otherwise it inserts. All four columns are rewritten either way, and
     * exceptions are logged and swallowed.
     */
    public void upsert(String key, String value, String inner, long time) {
        ThreadUtil.checkNotMainThread();
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("aa", encode(key));
            values.put("bb", encode(value));
            values.put("cc", time);
            values.put("dd", encode(inner));
            SQLiteDatabase sqLiteDatabase = QuarkDbHelper.getInstance(context).getWritableDatabase();
            cursor = QuarkDbHelper.getInstance(context).query(tableName, new String[]{"aa", "bb", "cc"},
                    buildSelection("=", "aa"), new String[]{encode(key)});
            if (cursor != null && cursor.getCount() > 0) {
                sqLiteDatabase.update(tableName, values, buildSelection("=", "aa"), new String[]{encode(key)});
            } else {
                // "bb" is the null-column hack, which lets SQLite insert a row even when values
                // would be empty.
                sqLiteDatabase.insert(tableName, "bb", values);
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            closeCursor(cursor);
        }
    }
}
