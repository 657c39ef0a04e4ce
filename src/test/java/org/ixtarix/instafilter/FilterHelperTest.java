/*
 * Runs GPU filters with GLES20 shadowed by RecordingGLES20, which records the programs deleted;
 * the recording is reset before each test. One test checks that FilteredBitmapResource filters its
 * photo once and hands the kept bitmap to later listeners. The other checks that applyFilter keeps
 * the size of the photo and never deletes the same program twice.
 */
package org.ixtarix.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;


import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class FilterHelperTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each time so a
     * result posted there reaches the listener.
     */
    private static void waitFor(Bitmap[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void filteredResourceFiltersItsPhotoOnceAndKeepsTheResult() throws InterruptedException {
        FilteredBitmapResource resource = new FilteredBitmapResource();
        resource.setContext(RuntimeEnvironment.getApplication());
        resource.setFilterType(GPUFilterType.HUDSON);
        resource.setSourceBitmap(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));

        Bitmap[] first = new Bitmap[1];
        resource.setListener(bitmap -> first[0] = bitmap);
        waitFor(first);
        assertNotNull(first[0]);
        assertEquals(6, first[0].getWidth());

        Bitmap[] again = new Bitmap[1];
        // The second listener is given the kept bitmap at once, with no wait, and it is the very
        // same object as the first result.
        resource.setListener(bitmap -> again[0] = bitmap);
        assertSame(first[0], again[0]);
    }

    @Test
    public void applyFilterReleasesEachProgramOnce() {
        Bitmap result = FilterHelper.applyFilter(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888), GPUFilterType.ASHBY);

        assertEquals(5, result.getWidth());
        // The set being as large as the list means no program id was deleted twice.
        assertEquals(RecordingGLES20.deletedPrograms.size(), new HashSet<>(RecordingGLES20.deletedPrograms).size());
    }
}
