/*
 * Shows and removes one persistent notification that tells the user the clock time at which a
 * sleep timer countdown ends. getInstance hands out one shared notifier per package name.
 * showNotification formats the given Date through TimeFormatProvider, builds the notification and
 * posts it under a fixed id. cancelNotification removes it under that same id, so a second show
 * replaces the first rather than stacking.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.FirstSplashActivity;

/**
 * Notification shown whilst sleep timer countdown is in progress.
 */
public class CountdownNotifier {
    /**
     * Keyed by package name; putIfAbsent keeps the first notifier stored for each key.
     */
    private static ConcurrentMap<String, CountdownNotifier> instances =
            new ConcurrentHashMap<>();

    private final Context context;
    private final NotificationManager notificationManager;
    private final Resources resources;
    private final TimeFormatProvider timeFormatProvider;

    /**
     * Uses the system notification service, the context's resources and a provider that reads the
     * device's time format.
     */
    private CountdownNotifier(Context context) {
        this(context,
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
                context.getResources(),
                new TimeFormatProvider(context));
    }

    CountdownNotifier(Context context,
                      NotificationManager notificationManager,
                      Resources resources,
                      TimeFormatProvider timeFormatProvider) {
        // Only the application context is kept, so the shared notifier doesn't hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
        this.resources = resources;
        this.timeFormatProvider = timeFormatProvider;
    }

    public static CountdownNotifier getInstance(Context context) {
        Objects.requireNonNull(context, "Argument context cannot be null");

        String packageName = context.getPackageName();
        // A fresh notifier is built on every call, and on a repeat call it is discarded.
        // putIfAbsent returns null only when this call stored it, and get then returns that stored
        // one; otherwise the earlier notifier is returned.
        CountdownNotifier instance = new CountdownNotifier(context.getApplicationContext());
        CountdownNotifier currentInstance = instances.putIfAbsent(packageName, instance);

        if (currentInstance == null) {
            currentInstance = instances.get(packageName);
        }

        return currentInstance;
    }

    private Notification buildCountdownNotification(Date date) {
        // The time follows the device's 12- or 24-hour setting and is placed into the text
        // resource's format argument.
        DateFormat dateFormat = timeFormatProvider.getTimeFormat();
        String formattedDate = dateFormat.format(date);

        String title = resources.getString(R.string.countdown_notification_title);
        String text = resources.getString(R.string.countdown_notification_text, formattedDate);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(title);
        builder.setSmallIcon(R.mipmap.ad_ic_launcher);
        builder.setPriority(0);

        // This causes the splash activity to be opened on notification tap
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, FirstSplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Ongoing with auto-cancel off, so a tap leaves it in place; cancelNotification is the
        // code path that removes it.
        builder.setOngoing(true);
        builder.setAutoCancel(false);

        return builder.build();
    }

    public void cancelNotification() {
        int notificationId = 2;
        notificationManager.cancel(notificationId);
    }

    public void showNotification(Date date) {
        // Same id as cancelNotification. PausedMusicNotifier uses id 1, so both notifications can
        // be visible together.
        int notificationId = 2;
        notificationManager.notify(notificationId, buildCountdownNotification(date));
    }

    /**
     * Wraps the static Android time-format lookup in an object, so the package-private constructor
     * can take a different provider.
     */
    public static class TimeFormatProvider {
        private final Context context;

        public TimeFormatProvider(Context context) {
            this.context = context;
        }

        public DateFormat getTimeFormat() {
            return android.text.format.DateFormat.getTimeFormat(context);
        }
    }
}
