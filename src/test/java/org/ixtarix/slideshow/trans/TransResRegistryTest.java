/*
 * Checks that the per-application TransResRegistry finds transitions by key, with their type, path
 * and source id, and returns null for an unknown key. It also checks that LVTransRes.copy carries
 * the looping, speed and point fields across.
 */
package org.ixtarix.slideshow.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransResRegistryTest {

    @Test
    public void themeCopiesARegistryTransitionWithItsMotion() {
        TransResRegistry registry = TransResRegistry.getInstance(RuntimeEnvironment.getApplication());
        LVTransRes fence = registry.findTrans("trans_fence");
        assertEquals(LVTransRes.ResType.MUTIPLE_IMAGES_IN_ONE, fence.getResType());
        assertEquals("trans/fence.jpg", fence.getLocalPath());
        assertEquals(1000, fence.getSourceId());
        assertNull(registry.findTrans("trans_missing"));

        // Set on a copy, so the shared registry entry stays as it is.
        LVTransRes blinds = registry.findTrans("trans_blinds_3").copy();
        blinds.looping = true;
        blinds.speedX = 2f;
        blinds.speedY = 3f;
        blinds.startPoint = new PointF(0.1f, 0.2f);
        blinds.endPoint = new PointF(0.9f, 0.8f);

        // The copy shares the very same PointF objects, as assertSame shows, so changing a point
        // through the copy also changes it in the original.
        LVTransRes copy = blinds.copy();

        // The file name and the out duration come from the registry entry, not from the fields set
        // above.
        assertEquals("Blind", copy.getFileName());
        assertEquals(3, copy.getOutDuration());
        assertTrue(copy.looping);
        assertEquals(2f, copy.speedX, 0f);
        assertEquals(3f, copy.speedY, 0f);
        assertSame(blinds.startPoint, copy.startPoint);
        assertSame(blinds.endPoint, copy.endPoint);
    }
}
