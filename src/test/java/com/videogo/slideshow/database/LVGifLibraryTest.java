/*
 * Tests the gif library's database: seeding the asset presets, syncing a server reply, and a
 * writer closing only its own database. Before each test, the helper's static instance is cleared
 * by reflection. This makes the next getInstance build a new helper for the fresh Robolectric
 * application. The tests call LVGifLibrary.init and parseResponse, then read the Gif_ResourceInfo
 * table straight from the helper's readable database to check the rows.
 */
package com.videogo.slideshow.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.videogo.slideshow.config.DownloadConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVGifLibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The helper is a process-wide singleton; each test gets its own application and database. */
    @Before
    public void dropHelper() throws Exception {
        // The target passed to set is null because the field is static; if it were left set,
        // getInstance would return the helper built for the previous test's context.
        Field instance = LVGifSQLiteDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SQLiteDatabase db() {
        return LVGifSQLiteDBHelper.getInstance(context).getReadableDatabase();
    }

    @Test
    public void initSeedsTheAssetPresetsOnce() {
        // Calling init twice checks that seeding is not repeated: two presets give exactly two
        // rows, not four.
        LVGifLibrary.init(context);
        LVGifLibrary.init(context);

        assertEquals(2, DownloadConfig.visibleCount);
        try (Cursor c = db().rawQuery("SELECT title, _data, download_state, file_type FROM Gif_ResourceInfo ORDER BY _id", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("gif_01", c.getString(0));
            assertEquals("gif/native/gif_01.gif", c.getString(1));
            // Asset presets are stored with download_state 0 and file_type 0, unlike the online
            // rows in the next test, which have 2 and 1.
            assertEquals(0, c.getInt(2));
            assertEquals(0, c.getInt(3));
        }
    }

    /**
     * Builds one item of the server's JSON list; the uuid also names the file, and the one url
     * fills url, icon_url and image_url.
     */
    private static String reply(String uuid, String valid, String url) {
        return "{\"uuid\":\"" + uuid + "\",\"valid\":\"" + valid + "\",\"name\":\"" + uuid + ".gif\",\"url\":\"" + url
                + "\",\"icon_url\":\"" + url + "\",\"group\":\"Fun\",\"group_sort\":\"1\",\"addtime\":\"100\",\"image_url\":\"" + url + "\"}";
    }

    /** A second sync deletes an item turned invalid (then vacuums), updates a changed url and skips a new invalid one. */
    @Test
    public void onlineSyncInsertsDeletesAndUpdates() {
        assertTrue(LVGifLibrary.parseResponse(context, "{\"status\":1,\"gif_stickers_data\":["
                + reply("a", "1", "http://h/a.gif") + "," + reply("b", "1", "http://h/b.gif") + "]}"));
        // In this second reply, "a" has turned invalid and should be deleted, "b" has a new url
        // and should be updated, and "c" is new but invalid and should be skipped.
        assertTrue(LVGifLibrary.parseResponse(context, "{\"status\":1,\"gif_stickers_data\":["
                + reply("a", "0", "http://h/a.gif") + "," + reply("b", "1", "http://h/b2.gif") + "," + reply("c", "0", "http://h/c.gif") + "]}"));
        // A reply with status 0 returns false, and the query below shows it left the table holding
        // only "b".
        assertFalse(LVGifLibrary.parseResponse(context, "{\"status\":0}"));

        try (Cursor c = db().rawQuery("SELECT _uuid, url, download_state, file_type, valid FROM Gif_ResourceInfo", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
            assertEquals("http://h/b2.gif", c.getString(1));
            assertEquals(2, c.getInt(2));
            assertEquals(1, c.getInt(3));
            assertEquals(1, c.getInt(4));
        }
    }

    /** A writer closes the database it took; a reader holding the shared one goes on reading. */
    @Test
    public void aWritersCloseLeavesTheReadersDatabaseOpen() {
        // The reader takes the shared database before parseResponse writes, so the read below
        // proves the writer's close did not shut it.
        SQLiteDatabase reader = db();
        LVGifLibrary.parseResponse(context, "{\"status\":1,\"gif_stickers_data\":[" + reply("a", "1", "http://h/a.gif") + "]}");
        try (Cursor c = reader.rawQuery("SELECT * FROM Gif_ResourceInfo", null)) {
            assertEquals(1, c.getCount());
        }
    }
}
