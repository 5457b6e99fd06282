/*
 * Tests the sleep timer from the player's button down to the alarm and notifications. setUp writes
 * two small files as a two-video playlist and starts VideoService directly, handing it to AppData
 * so PlayVideoActivity finds a player when it opens. The timer button opens a dialog with a
 * CircularSeekBar in minutes; starting it makes SleepTimerScheduler keep one exact RTC_WAKEUP
 * alarm aimed at SleepTimerReceiver and shows a countdown on screen and as notification 2.
 * Delivering that alarm pauses the player, removes notification 2 and posts notification 1.
 * Cancel, a reopened player and a stale stored expiry are checked against the same state kept in
 * SleepTimerPrefs.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.video.VideoItem;
import tool.go.hdvideoplayer.allformetvideoplayer.AppData;
import tool.go.hdvideoplayer.allformetvideoplayer.PlayVideoActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.VideoService;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.FirstSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private Application app;
    private NotificationManager notifications;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        alarms = app.getSystemService(AlarmManager.class);
        AppData data = AppData.getInstance();
        // AppData is a process-wide singleton, so the playlist is replaced rather than added to.
        data.playlist = new ArrayList<>();
        // Two videos: the player toggles play/pause on opening a one-video playlist.
        for (String name : List.of("a.mp4", "b.mp4")) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[16]);
            }
            VideoItem video = new VideoItem();
            video.setPath(file.getPath());
            video.setName(name);
            data.playlist.add(video);
        }
        data.currentVideo = data.playlist.get(0);
        // What binding VideoService hands to AppData.
        data.videoService = Robolectric.setupService(VideoService.class);
        // Playback starts here so the player exists, and is set to play, before any player screen
        // opens.
        data.videoService.playVideo(0, false);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ActivityController<PlayVideoActivity> openPlayer() {
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        // idle(0) runs the tasks the screen posted while it was set up.
        idleFor(0);
        return player;
    }

    private Dialog openDialog(PlayVideoActivity player) {
        player.findViewById(R.id.btn_sleeptimer).performClick();
        idleFor(0);
        return ShadowDialog.getLatestDialog();
    }

    private void startTimer(PlayVideoActivity player, int minutes) {
        Dialog dialog = openDialog(player);
        ((CircularSeekBar) dialog.findViewById(R.id.circularSeekBar1)).setProgress(minutes);
        dialog.findViewById(R.id.start_timer_button).performClick();
        idleFor(0);
    }

    private static void touch(View view, float x, float y) {
        // Down and up at the same point and instant make a tap at (x, y).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String at(long ms) {
        // Uses the device's short time format, so expected texts match the 12- or 24-hour clock of
        // the test locale.
        return android.text.format.DateFormat.getTimeFormat(app).format(new Date(ms));
    }

    private static int icon(PlayVideoActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.btn_sleeptimer)).getDrawable()).getCreatedFromResId();
    }

    /** Seconds left as the player shows them; they must drop by one each second. */
    private static int countsDown(TextView remaining) {
        // Reads m:ss, so "14:59" gives 899, then moves one second and expects
        // formatElapsedTime(898), "14:58"; the value before the step is returned.
        String[] shown = remaining.getText().toString().split(":");
        int left = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        idleFor(1000);
        assertEquals(DateUtils.formatElapsedTime(left - 1), remaining.getText().toString());
        return left;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        // Fails unless exactly one alarm is scheduled, which also shows a rescheduled timer
        // replaced its old alarm.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        return scheduled.get(0);
    }

    @Test
    public void timerCountsDownAndItsAlarmPausesPlayback() throws Exception {
        PlayVideoActivity player = openPlayer().get();
        Dialog dialog = openDialog(player);
        CircularSeekBar dial = dialog.findViewById(R.id.circularSeekBar1);
        // The top centre of the dial stands for 0 minutes.
        touch(dial, dial.getWidth() / 2f, 1);
        assertEquals("0 at the top snaps to 1", 1, dial.getProgress());
        String snapped = ((TextView) dialog.findViewById(R.id.tvExpiredTime)).getText().toString();
        // The preview must name a time other than now, which holds since a minute later is always
        // a different clock minute.
        assertTrue(snapped, snapped.startsWith("Be paused at ") && !snapped.equals("Be paused at " + at(System.currentTimeMillis())));
        long before = System.currentTimeMillis();
        // The right edge at mid-height is a quarter turn clockwise from the top.
        touch(dial, dial.getWidth() - 1, dial.getHeight() / 2f);
        assertEquals("a quarter turn of 60", 15, dial.getProgress());
        String preview = ((TextView) dialog.findViewById(R.id.tvExpiredTime)).getText().toString();
        // Either time is accepted because the clock can cross into a new minute between reading
        // before and building the preview.
        assertTrue(preview, List.of("Be paused at " + at(before + 15 * 60000),
                "Be paused at " + at(System.currentTimeMillis() + 15 * 60000)).contains(preview));

        dialog.findViewById(R.id.start_timer_button).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        TextView remaining = player.findViewById(R.id.time_remaining_view);
        assertEquals(View.VISIBLE, remaining.getVisibility());
        // The first reading is 899 seconds, 14:59, falling to 14:58 a second later.
        assertEquals(15 * 60 - 1, countsDown(remaining));
        assertEquals(R.drawable.ic_timer_selected, icon(player));
        // The notification's time comes from the scheduler's stored expiry, the same instant the
        // alarm is checked against below.
        long expiry = SleepTimerScheduler.getInstance(app).getExpiryDate().getTime();
        Notification countdown = shadowOf(notifications).getNotification(2);
        assertEquals("Playback will be paused at " + at(expiry), text(countdown));
        assertEquals("minutes kept for next time", 15,
                ((CircularSeekBar) openDialog(player).findViewById(R.id.circularSeekBar1)).getProgress());

        assertTrue(AppData.getInstance().getPlayer().getPlayWhenReady());
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(expiry, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent delivers its broadcast to the receiver as the alarm
        // manager would; idle(0) runs what that posts.
        alarm.operation.send();
        idleFor(0);
        assertFalse(AppData.getInstance().getPlayer().getPlayWhenReady());
        assertNull(shadowOf(notifications).getNotification(2));
        Notification paused = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.paused_music_notification_text), text(paused));
        // Tapping either notification opens FirstSplashActivity.
        for (Notification tapped : List.of(countdown, paused)) {
            tapped.contentIntent.send();
            assertEquals(FirstSplashActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // After the full 15 minutes the on-screen countdown is hidden and the plain timer icon is
        // back.
        idleFor(15 * 60000);
        assertEquals(View.GONE, remaining.getVisibility());
        assertEquals(R.drawable.ic_timer, icon(player));
    }

    @Test
    public void cancelClearsTimerAlarmNotificationAndCountdown() {
        PlayVideoActivity player = openPlayer().get();
        startTimer(player, 5);
        Dialog dialog = openDialog(player);
        // Cancel must undo everything the start set up: the alarm, the stored expiry, both
        // notifications and the countdown, and it sets service_stopped in SleepTimerPrefs.
        dialog.findViewById(R.id.cancel_timer_button).performClick();
        idleFor(0);
        TextView remaining = player.findViewById(R.id.time_remaining_view);
        String shown = remaining.getText().toString();
        idleFor(3000);
        // The text must still be the same 3 s later, so the countdown's updates stopped as well as
        // the view being hidden.
        assertEquals("countdown stopped", shown, remaining.getText().toString());
        assertEquals(View.GONE, remaining.getVisibility());
        assertEquals(R.drawable.ic_timer, icon(player));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertNull(SleepTimerScheduler.getInstance(app).getExpiryDate());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(app.getSharedPreferences("SleepTimerPrefs", 0).getBoolean("service_stopped", false));
        assertEquals(app.getString(R.string.timer_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reopenedPlayerShowsRemainingTimeOnlyWhileTimerRuns() throws Exception {
        ActivityController<PlayVideoActivity> first = openPlayer();
        startTimer(first.get(), 10);
        // The first screen is fully destroyed, so the next one can only learn of the timer from
        // stored state.
        first.pause().stop().destroy();
        PlayVideoActivity player = openPlayer().get();
        TextView remaining = player.findViewById(R.id.time_remaining_view);
        assertEquals(View.VISIBLE, remaining.getVisibility());
        int left = countsDown(remaining);
        // Some time passed since the 10-minute start, so between 9 and 10 minutes remain.
        assertTrue(left > 9 * 60 && left < 10 * 60);

        // Once the alarm has fired, a new player shows no countdown.
        onlyAlarm().operation.send();
        idleFor(0);
        player = openPlayer().get();
        assertEquals("fired", View.GONE, player.findViewById(R.id.time_remaining_view).getVisibility());
        // An expiry that passed while the app was away, its alarm never delivered.
        app.getSharedPreferences("SleepTimerPrefs", 0).edit().putLong("expiry", System.currentTimeMillis() - 1000).commit();
        player = openPlayer().get();
        assertEquals("stale", View.GONE, player.findViewById(R.id.time_remaining_view).getVisibility());
        // A stale expiry shows no countdown notification and no selected icon either.
        assertNull(shadowOf(notifications).getNotification(2));
        assertEquals(R.drawable.ic_timer, icon(player));

        ActivityController<PlayVideoActivity> again = openPlayer();
        startTimer(again.get(), 10);
        // Pausing and resuming picks up the running 10-minute countdown before the 20-minute timer
        // is started over it.
        again.pause().resume();
        startTimer(again.get(), 20);
        // After 10 minutes the first timer would have run out; the view still showing means the
        // 20-minute one now drives it.
        idleFor(10 * 60000);
        assertEquals("a resumed countdown is replaced", View.VISIBLE, again.get().findViewById(R.id.time_remaining_view).getVisibility());
    }

    @Test
    public void schedulerKeepsOneExactAlarmForReceiverAndCancelClearsIt() {
        SleepTimerScheduler scheduler = SleepTimerScheduler.getInstance(app);
        assertNull(scheduler.getExpiryDate());
        long before = System.currentTimeMillis();
        // The arguments are hours and minutes, 1 and 30 giving 90 minutes from now; the bounds
        // allow for time passing during the call.
        scheduler.schedule(1, 30);
        long expiry = scheduler.getExpiryDate().getTime();
        assertTrue(expiry >= before + 90 * 60000 && expiry <= System.currentTimeMillis() + 90 * 60000);
        // Scheduling again replaces the 90-minute alarm, leaving only the 5-minute one.
        scheduler.schedule(0, 5);
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(scheduler.getExpiryDate().getTime(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals("exact", ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue("fires in Doze", alarm.isAllowWhileIdle());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(SleepTimerReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        scheduler.cancel();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertNull(scheduler.getExpiryDate());
    }

    @Test
    public void alarmPausesOnlyWhenAskedAndCopesWithoutPlayer() throws Exception {
        // With playback_pause false the receiver leaves playback running, yet still clears the
        // stored expiry.
        app.getSharedPreferences("SleepTimerPrefs", 0).edit().putBoolean("playback_pause", false).commit();
        SleepTimerScheduler.getInstance(app).schedule(0, 1);
        onlyAlarm().operation.send();
        idleFor(0);
        assertTrue("playback_pause off", AppData.getInstance().getPlayer().getPlayWhenReady());
        assertNull(SleepTimerScheduler.getInstance(app).getExpiryDate());

        // Removing the key turns pausing back on; with no service in AppData the receiver still
        // runs and leaves exactly one notification.
        app.getSharedPreferences("SleepTimerPrefs", 0).edit().remove("playback_pause").commit();
        AppData.getInstance().videoService = null;
        SleepTimerScheduler.getInstance(app).schedule(0, 1);
        onlyAlarm().operation.send();
        idleFor(0);
        assertEquals("no player", 1, shadowOf(notifications).size());
    }

    @Test
    public void notifiersUseTheirOwnIds() {
        // The countdown notifier posts id 2 as an ongoing notification and the paused notifier id
        // 1 as auto-cancelling; each cancel removes only its own id.
        CountdownNotifier countdown = CountdownNotifier.getInstance(app);
        PausedMusicNotifier paused = PausedMusicNotifier.getInstance(app);
        Date when = new Date(System.currentTimeMillis() + 60000);
        countdown.showNotification(when);
        paused.showNotification();
        Notification running = shadowOf(notifications).getNotification(2);
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.countdown_notification_text, at(when.getTime())), text(running));
        assertEquals(app.getString(R.string.paused_music_notification_text), text(done));
        assertEquals(Notification.FLAG_ONGOING_EVENT, running.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));
        assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));
        countdown.cancelNotification();
        assertNull(shadowOf(notifications).getNotification(2));
        assertEquals(done, shadowOf(notifications).getNotification(1));
        paused.cancelNotification();
        assertEquals(0, shadowOf(notifications).size());
    }
}
