/*
 * Runs the statistics check against a local AdServer on the port named in the app's
 * stats_server_url metadata, then checks what it uploaded and when it schedules the next run.
 * Singletons are reset first, so the receiver and the upload manager bind to this test's
 * application. A second check inside the interval must send nothing.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import app.ads.server.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsAlarmReceiverTest {

    private Application app;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetStatistics();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app, false);
        server = new AdServer(Uri.parse(ProxySettings.getMetaData(app, "stats_server_url")).getPort(),
                "unused", "unused-secret", "upload-key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstCheckFetchesConfigUploadsStatisticsAndArmsTheNextCheck() throws Exception {
        long before = System.currentTimeMillis();
        StatisticsAlarmReceiver.getInstance(app).checkSafely();
        // The check's uploads arrive asynchronously, so the test polls until the server has
        // received both lines.
        AdsTestSupport.until(() -> server.getLines().size() >= 2);

        List<String> lines = server.getLines();
        assertEquals(2, lines.size());
        // Lines are fields separated by the \001 character; the first line sent carries 2 in its
        // second field and the next carries 1, so their order matters.
        assertTrue(lines.get(0), lines.get(0).startsWith("90\0012\001"));
        assertTrue(lines.get(1), lines.get(1).startsWith("90\0011\001"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // 14400000 ms is four hours, so the next alarm must be at least that far past the time
        // taken before the check.
        assertTrue(alarm.triggerAtTime >= before + 14400000L);

        // A check inside the four hours uploads nothing.
        StatisticsAlarmReceiver.getInstance(app).checkSafely();
        // A fixed sleep gives any upload that did start time to reach the server before the count
        // is read again.
        Thread.sleep(300);
        assertEquals(2, server.getLines().size());
    }
}
