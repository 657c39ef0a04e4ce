/*
 * Checks that UploadManager sends events at once while the server is up, keeps an event in the
 * EventStore when sending fails, and sends it on the next statistics check fired from the
 * scheduled alarm. The first statistics check must run first, because it sends its own two lines
 * and arms the alarm the test fires later.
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

import java.util.List;

import app.ads.server.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {

    private Application app;
    private AdServer server;
    private int port;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetStatistics();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app, false);
        port = Uri.parse(ProxySettings.getMetaData(app, "stats_server_url")).getPort();
        server = new AdServer(port, "unused", "unused-secret", "upload-key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsEventsAndKeepsTheOneTheServerMissedForTheNextCheck() throws Exception {
        StatisticsAlarmReceiver.getInstance(app).checkSafely();
        AdsTestSupport.until(() -> server.getLines().size() >= 2);

        UploadManager manager = UploadManager.getInstance(app);
        manager.upload(LogHelper.buildEventEntity(app, app.getPackageName(), "gp", event("open")));
        manager.upload(LogHelper.buildEventEntity(app, app.getPackageName(), "gp", event("save")));
        // The receiver's two lines sit at indexes 0 and 1, so the direct uploads follow at 2 and
        // 3. These reads come right after upload with no wait, so upload must finish sending
        // before it returns.
        assertTrue(server.getLines().get(2).contains("\001open\001"));
        assertTrue(server.getLines().get(3).contains("\001save\001"));

        server.stop();
        manager.upload(LogHelper.buildEventEntity(app, app.getPackageName(), "gp", event("share")));
        EventStore store = new EventStore(app);
        // With the server stopped, the failed event stays in the store as one line.
        assertEquals(1, LogHelper.loadEvents(store, LogHelper.KIND_EVENT).size());

        // A new server starts with an empty list of lines, so the count expected after the next
        // check is two again.
        server = new AdServer(port, "unused", "unused-secret", "upload-key");
        // Four hours pass.
        PrefsHelper.putCommonValue(app, "check_time_key", System.currentTimeMillis() - 14400000L);
        // Sending the alarm's PendingIntent runs the check that the receiver armed earlier.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        AdsTestSupport.until(() -> server.getLines().size() >= 2);

        List<String> lines = server.getLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).contains("\001share\001"));
        // The sent line leaves the store once the upload has returned, just after the server has it.
        AdsTestSupport.until(() -> LogHelper.loadEvents(store, LogHelper.KIND_EVENT).isEmpty());
        assertEquals(0, LogHelper.loadEvents(store, LogHelper.KIND_EVENT).size());
    }

    private static EventInfo event(String title) {
        EventInfo event = new EventInfo();
        event.title = title;
        return event;
    }
}
