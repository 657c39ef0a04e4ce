package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;

/**
 * Singleton that fetches server config and uploads statistics at most once per four-hour window,
 * then re-arms an alarm for the next check.
 */
public class StatisticsAlarmReceiver extends BroadcastReceiver {
    private static StatisticsAlarmReceiver instance;
    private AlarmManager alarmManager;
    private Context context;
    private Object lock = new Object();
    private WeakCheckHandler handler;

    /**
     * Registers for connectivity changes as well as its own alarm action, but onReceive acts only
     * on the alarm action.
     */
    StatisticsAlarmReceiver(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.bmb.statistic.action");
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, intentFilter);
        }
    }

    /**
     * Not synchronized; the context from the first call is kept for every later call.
     */
    public static StatisticsAlarmReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsAlarmReceiver(context);
        }
        return instance;
    }

    public void checkSafely() {
        synchronized (lock) {
            checkAndSchedule();
        }
    }


    public void checkAndSchedule() {
        try {
            // check again every 4 hours
            long target = 14400000L;

            long now = System.currentTimeMillis();
            long lastCheck = readTime(context, "check_time_key");
            // Zero means no check time has been stored yet, so the check runs now and the upload
            // is flagged as the first one.
            if (lastCheck == 0) {
                writeTime(context, "check_time_key", now);
                ServerConfig.getInstance().fetchConfig(context);
                ServerConfig.getInstance().uploadStatistics(context, true);
            } else {
                long passed = now - lastCheck;
                // Inside the window, only the wait is shortened. Example: a check 3 hours ago
                // gives passed 10800000, so the alarm fires in 3600000 ms. A negative passed, from
                // the clock moving back, forces a check.
                if (passed < target && passed > 0) {
                    target = target - passed;
                } else {
                    ServerConfig.getInstance().fetchConfig(context);
                    ServerConfig.getInstance().uploadStatistics(context, false);
                    writeTime(context, "check_time_key", now);
                }
            }
            long at = System.currentTimeMillis() + target;

            Intent intent = new Intent("com.bmb.statistic.action");
            // The same action and request code 0 yield the same PendingIntent, so each set
            // replaces the pending alarm instead of adding one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    private void writeTime(Context context, String key, long time) {
        PrefsHelper.putCommonValue(context, key, time);
    }

    private long readTime(Context context, String key) {
        return PrefsHelper.getCommonPrefs(context).getLong(key, 0);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.bmb.statistic.action")) {
            if (handler == null) {
                handler = new WeakCheckHandler(this);
            }
            // Uptime 0 is already past, so the check runs on the handler's next loop turn rather
            // than inside onReceive.
            handler.sendEmptyMessageAtTime(0, 0);
        }
    }


    /**
     * Holds the receiver weakly so queued messages do not keep it reachable.
     */
    static final class WeakCheckHandler extends Handler {
        private final WeakReference<StatisticsAlarmReceiver> ref;

        public WeakCheckHandler(StatisticsAlarmReceiver receiver) {
            ref = new WeakReference<StatisticsAlarmReceiver>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref.get() != null) {
                ref.get().checkAndSchedule();
            }
        }
    }
}
