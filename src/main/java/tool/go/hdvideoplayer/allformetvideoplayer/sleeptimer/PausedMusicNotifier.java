/*
 * Posts a one-off notification saying playback was paused by the sleep timer, and removes it on
 * request. Like the countdown notifier, it keeps one shared instance per package name in a static
 * map and stores the application context. It uses one fixed notification id for both showing and
 * cancelling, so repeated shows replace each other.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.FirstSplashActivity;

/**
 * Notification shown after music pause triggered by sleep timer.
 */
public class PausedMusicNotifier {
    private static ConcurrentMap<String, PausedMusicNotifier> instances =
            new ConcurrentHashMap<>();

    private final Context context;
    private final NotificationManager notificationManager;
    private final Resources resources;

    private PausedMusicNotifier(Context context) {
        this(context,
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
                context.getResources());
    }

    PausedMusicNotifier(Context context,
                        NotificationManager notificationManager,
                        Resources resources) {
        // Only the application context is stored, so an activity passed in isn't kept alive by the
        // shared instance.
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
        this.resources = resources;
    }

    public static PausedMusicNotifier getInstance(Context context) {
        Objects.requireNonNull(context, "Argument context cannot be null");

        String packageName = context.getPackageName();
        // Built on every call. putIfAbsent returns null only when this instance was stored, and
        // the later get then returns it; otherwise the first stored instance wins.
        PausedMusicNotifier instance = new PausedMusicNotifier(context.getApplicationContext());
        PausedMusicNotifier currentInstance = instances.putIfAbsent(packageName, instance);

        if (currentInstance == null) {
            currentInstance = instances.get(packageName);
        }

        return currentInstance;
    }

    /**
     * Title and text are fixed strings; unlike the countdown notification, no time is formatted
     * into the text.
     */
    private Notification buildPausedNotification() {
        String title = resources.getString(R.string.paused_music_notification_title);
        String text = resources.getString(R.string.paused_music_notification_text);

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

        // Auto-cancel is on and the notification is not marked ongoing, so a tap both opens the
        // splash screen and clears it, and the user can swipe it away.
        builder.setAutoCancel(true);

        return builder.build();
    }

    public void cancelNotification() {
        int notificationId = 1;
        notificationManager.cancel(notificationId);
    }

    public void showNotification() {
        // Id 1 keeps this separate from the countdown notification's id 2.
        int notificationId = 1;
        notificationManager.notify(notificationId, buildPausedNotification());
    }
}
