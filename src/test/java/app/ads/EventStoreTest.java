/*
 * Saves four lines into an EventStore through LogHelper: three of one kind, dated today, two days
 * ago and four days ago, and one of another kind. It then checks that loading filters by both kind
 * and age, and that clearing one kind leaves the other kind's lines in place.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventStoreTest {

    @Test
    public void loadsOnlyTheKindAskedForAndLinesOfTheLastThreeDays() {
        EventStore store = new EventStore(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        LogHelper.saveEvent(store, "today", ProxySettings.formatDate(now), LogHelper.KIND_EVENT);
        // 86400000 ms is one day, so these dates fall inside and outside the three-day window that
        // loadEvents keeps.
        LogHelper.saveEvent(store, "two days ago", ProxySettings.formatDate(now - 2 * 86400000L), LogHelper.KIND_EVENT);
        LogHelper.saveEvent(store, "four days ago", ProxySettings.formatDate(now - 4 * 86400000L), LogHelper.KIND_EVENT);
        LogHelper.saveEvent(store, "result", ProxySettings.formatDate(now), LogHelper.KIND_RESULT);

        assertEquals(Arrays.asList("today", "two days ago"), LogHelper.loadEvents(store, LogHelper.KIND_EVENT));
        LogHelper.clearEvents(store, LogHelper.KIND_EVENT);
        assertEquals(Arrays.asList("result"), LogHelper.loadEvents(store, LogHelper.KIND_RESULT));
    }
}
