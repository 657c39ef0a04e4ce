/*
 * Test helpers: one polls a condition while draining the main looper, and the other clears two
 * static fields by reflection so that each test builds fresh singletons against its own
 * application.
 */
package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Waits for the work of background threads, and forgets the singletons an earlier test's
 * application made.
 */
final class AdsTestSupport {

    static void until(BooleanSupplier done) {
        // Gives up after 500 rounds of about 20 ms, roughly ten seconds, without failing, so
        // callers must assert the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void resetStatistics() throws Exception {
        for (Field field : new Field[]{UploadManager.class.getDeclaredField("singleton"),
                StatisticsAlarmReceiver.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
