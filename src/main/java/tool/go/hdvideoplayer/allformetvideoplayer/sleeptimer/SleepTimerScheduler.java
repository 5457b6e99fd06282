/*
 * Wraps AlarmManager for a single sleep-timer alarm. schedule works out the wall-clock expiry,
 * sets a wake-up alarm that broadcasts to SleepTimerReceiver and stores the expiry; cancel removes
 * both; getExpiryDate reads the expiry back. All three build the same PendingIntent (request code
 * 0, same target), so cancel finds the alarm that schedule set, and scheduling again replaces the
 * earlier alarm.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Sets the alarm that pauses playback and keeps its expiry in "SleepTimerPrefs".
 */
public class SleepTimerScheduler {
    private static SleepTimerScheduler instance;

    private final Context context;

    private SleepTimerScheduler(Context context) {
        this.context = context;
    }

    public static synchronized SleepTimerScheduler getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt whenever a different application context is passed in.
        if (instance == null || instance.context != app) instance = new SleepTimerScheduler(app);
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent alarmIntent() {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent identity across calls, and FLAG_IMMUTABLE is
        // required for apps that target API 31 and later.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, SleepTimerReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void schedule(int hours, int minutes) {
        // With hours 1 and minutes 30, the expiry is now plus 5,400,000 ms.
        long expiry = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);
        // set() is inexact since API 19 and may fire long after the expiry; Doze defers even setExact.
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager().setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, expiry, alarmIntent());
        } else {
            alarmManager().setExact(AlarmManager.RTC_WAKEUP, expiry, alarmIntent());
        }
        // commit writes to disk before it returns, unlike apply.
        prefs().edit().putLong("expiry", expiry).commit();
    }

    public void cancel() {
        alarmManager().cancel(alarmIntent());
        prefs().edit().remove("expiry").commit();
    }

    public Date getExpiryDate() {
        long expiry = prefs().getLong("expiry", 0);
        // 0 means no timer is set: a removed key reads as 0 and gives null.
        return expiry == 0 ? null : new Date(expiry);
    }
}
