/*
 * Handles the alarm that SleepTimerScheduler sets. The pause option in the shared timer
 * preferences defaults to true, so playback pauses unless that option was turned off, and the
 * player taken from AppData may be absent. Calling the scheduler's cancel removes the stored
 * expiry, so getExpiryDate reports no timer afterwards.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.SimpleExoPlayer;

import tool.go.hdvideoplayer.allformetvideoplayer.AppData;

/**
 * The sleep timer's alarm: pauses playback and swaps the countdown notification for the paused one.
 */
public class SleepTimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS);
        if (prefs.getBoolean("playback_pause", true)) {
            SimpleExoPlayer player = AppData.getInstance().getPlayer();
            // setPlayWhenReady(false) pauses without releasing the player, so playback can resume
            // from the same position.
            if (player != null) player.setPlayWhenReady(false);
        }
        // The timer is over: the scheduler forgets its expiry (and the spent alarm).
        SleepTimerScheduler.getInstance(context).cancel();
        CountdownNotifier.getInstance(context).cancelNotification();
        PausedMusicNotifier.getInstance(context).showNotification();
    }
}
