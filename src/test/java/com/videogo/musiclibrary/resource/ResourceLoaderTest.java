/*
 * Checks that ResourceLoader.init installs the bundled tune At_The_Fair as one row of the music
 * database, and that calling it a second time adds no copy.
 */
package com.videogo.musiclibrary.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.videogo.musiclibrary.helper.MusicDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    @Test
    public void installsTheDefaultTuneOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceLoader.init(app);
        // The second call makes the test catch any duplicate row.
        ResourceLoader.init(app);

        try (Cursor c = new MusicDbHelper(app).getReadableDatabase().query("DownloadMusic",
                new String[]{"_data", "download_state"}, "title=?", new String[]{"At_The_Fair"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(0, c.getInt(1));
            // The file named in _data must be byte-identical to the bundled asset; the path is
            // relative to the module directory as the working directory.
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/music/At_The_Fair.mp3")),
                    Files.readAllBytes(new File(c.getString(0)).toPath()));
        }
    }
}
