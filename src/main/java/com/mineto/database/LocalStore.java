/*
 * Gives one process-wide KeyValueCache over the table st_table, created on first use with the
 * application context.
 */
package com.mineto.database;

import android.content.Context;

/**
 * The strategy's store in quark.db.
 */
public class LocalStore extends KeyValueCache {
    private static volatile LocalStore instance;

    private LocalStore(Context context) {
        super(context, "st_table");
    }

    public static LocalStore getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock keeps concurrent first calls from creating two
            // stores; volatile lets later callers see the finished instance without locking.
            synchronized (LocalStore.class) {
                if (instance == null) {
                    instance = new LocalStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
