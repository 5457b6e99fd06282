/*
 * Robolectric tests for the player screen's mode controls, built on PlayerTestBase. The base opens
 * clips a, b and c from one folder and exposes data, service, screen and controller. Each test
 * clicks or drags on the screen, then checks the player's shuffle, repeat, speed and volume, the
 * window's brightness and orientation, the values kept in AppSettings, and which panels are
 * visible. The fixed 320×600 mdpi screen makes the swipe pixel math exact. The end-of-clip steps
 * (seek to 59.8 s, idle 60.5 s) treat each clip as ending by 60 s.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

// The app package is instrumented so that its System.currentTimeMillis (the 3 s auto-hide clock) follows the test's clock.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h600dp-mdpi", instrumentedPackages = "tool.go.hdvideoplayer.allformetvideoplayer")
public class PlayerModesTest extends PlayerTestBase {

    @Test
    public void repeatButtonCyclesShuffleAllOneOffAndRepeatImageTogglesRepeat() {
        open(0);
        SimpleExoPlayer p = service.getPlayer();
        MaterialIconView button = view(R.id.btn_repeatMode);
        assertEquals(IconValue.REPEAT_OFF, button.getIcon());
        // Each row is {shuffle on, ExoPlayer repeat mode, icon} after one click. The cycle runs
        // off → shuffle → repeat all (2) → repeat one (1) → off, and shuffle is cleared when
        // leaving the shuffle step.
        Object[][] cycle = {{true, 0, IconValue.SHUFFLE}, {false, 2, IconValue.REPEAT},
                {false, 1, IconValue.REPEAT_ONCE}, {false, 0, IconValue.REPEAT_OFF}};
        for (Object[] step : cycle) {
            click(R.id.btn_repeatMode);
            assertEquals(step[0], p.getShuffleModeEnabled());
            assertEquals(step[1], p.getRepeatMode());
            assertEquals(step[2], button.getIcon());
        }
        // A second repeat control toggles only between repeat one and off, and saves the choice to
        // AppSettings.
        ImageView image = view(R.id.btn_repeatModemy);
        click(R.id.btn_repeatModemy);
        assertEquals(1, p.getRepeatMode());
        assertTrue(AppSettings.getInstance(app).isRepeatOn());
        assertTrue(shows(image, R.drawable.ic_repeat));
        click(R.id.btn_repeatModemy);
        assertEquals(0, p.getRepeatMode());
        assertTrue(shows(image, R.drawable.direpeat));
    }

    @Test
    public void atAnItemsEndPlaybackMovesOnByRepeatAndShuffleMode() {
        // Starts on b, the middle clip, so the first end moves to c.
        open(1);
        SimpleExoPlayer p = service.getPlayer();
        playToEnd();
        assertEquals(clips.get(2), data.currentVideo);
        // At the last clip with repeat off, playback stays on c and stops.
        playToEnd();
        assertEquals(clips.get(2), data.currentVideo);
        assertFalse(p.getPlayWhenReady());
        // Repeat all (2) wraps from the last clip to the first.
        p.setRepeatMode(2);
        playToEnd();
        assertEquals(clips.get(0), data.currentVideo);
        // Repeat one (1) replays a from near its start.
        p.setRepeatMode(1);
        playToEnd();
        assertEquals(clips.get(0), data.currentVideo);
        assertTrue(position() < 1000);
        p.setRepeatMode(0);
        // With shuffle on, the next clip differs from the current one and playback goes on.
        p.setShuffleModeEnabled(true);
        playToEnd();
        assertNotEquals(clips.get(0), data.currentVideo);
        assertTrue(p.getPlayWhenReady());
    }

    @Test
    public void playAsAudioGoesThroughTheFolderWithoutThePlayerScreen() throws Exception {
        FolderListActivity home = home().get();
        row(home, 0).findViewById(R.id.imageViewOption).performClick(); // Movies: a, b, c
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_audio).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // Each 60.5 s step outlasts one clip: a moves to b, then to c, then stays on c because c
        // is last.
        for (String name : new String[]{"b", "c", "c"}) {
            idle(60_500);
            assertEquals(name, data.currentVideo.getName());
        }
        assertFalse(service.getPlayer().getPlayWhenReady());
    }

    /**
     * Seeks to 59.8 s and runs the clock 1 s, past the end of the clip, so the item-end handling
     * fires.
     */
    private void playToEnd() {
        service.getPlayer().setPlayWhenReady(true);
        service.getPlayer().seekTo(59800);
        idle(1000);
    }

    @Test
    public void speedDialogMapsProgressToAPowerOfFourAndSetsThePlayerSpeed() {
        open(0);
        click(R.id.btnspeed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekbar_playback);
        TextView value = dialog.findViewById(R.id.value_playback);
        TextView badge = view(R.id.tvspeed);
        assertEquals(100, bar.getProgress());
        // Speed is 4^((progress − 100) / 100). So 150 gives 4^0.5 = 2, 0 gives 4^-1 = 0.25, 200
        // gives 4 and 100 gives 1. The label shows the speed with two decimals.
        int[] progress = {150, 0, 200, 100};
        String[] shown = {"2.00x", "0.25x", "4.00x", "1.00x"};
        for (int i = 0; i < progress.length; i++) {
            bar.setProgress(progress[i]);
            assertEquals(shown[i], value.getText().toString());
            assertEquals(Float.parseFloat(shown[i].replace("x", "")), service.getPlayer().getPlaybackSpeed(), 0.001);
            // The speed badge is hidden only at normal speed (progress 100).
            assertEquals(progress[i] == 100 ? View.GONE : View.VISIBLE, badge.getVisibility());
        }
        // The reset icon also closes the dialog.
        dialog.findViewById(R.id.reset_playback_icon).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void muteSilencesThePlayerAndNightModeDimsTheScreen() {
        open(0);
        // Mute sets the player volume to 0 and unmute back to 1; the icon follows each state.
        click(R.id.btn_muteunmute);
        assertEquals(0f, service.getPlayer().getVolume(), 0);
        assertTrue(shows(view(R.id.btn_muteunmute), R.drawable.ic_mute_selected));
        click(R.id.btn_muteunmute);
        assertEquals(1f, service.getPlayer().getVolume(), 0);
        assertTrue(shows(view(R.id.btn_muteunmute), R.drawable.ic_mute));
        View overlay = view(R.id.overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        // Night mode only shows or hides the dimming overlay.
        click(R.id.btn_nightmode);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(shows(view(R.id.btn_nightmode), R.drawable.ic_night_mode_selected));
        click(R.id.btn_nightmode);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void playbackGoesOnAfterTheScreenStopsOnlyWithBackgroundPlay() {
        open(0);
        click(R.id.btn_bgAudio);
        assertTrue(shows(view(R.id.btn_bgAudio), R.drawable.ic_background_play_selected));
        // With background play on, stopping the activity leaves the player running.
        controller.pause().stop();
        assertTrue(service.getPlayer().getPlayWhenReady());
        idle(60_500); // the service moves on by itself
        assertEquals(clips.get(1), data.currentVideo);
        // Removing the task does not stop playback while background play is on.
        service.onTaskRemoved(null);
        assertTrue(service.getPlayer().getPlayWhenReady());
        controller.restart().resume();
        // With background play turned off again, stopping the activity pauses the player.
        click(R.id.btn_bgAudio);
        controller.pause().stop();
        assertFalse(service.getPlayer().getPlayWhenReady());
    }

    @Test
    public void rotationCyclesAndLockHidesTheControlsUntilUnlocked() {
        open(0);
        TextView label = view(R.id.tvrotatetext);
        assertEquals("Auto Rotate", label.getText().toString());
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR};
        String[] labels = {"Portrait Lock", "Landscape Lock", "Auto Rotate"};
        // Each click steps portrait lock → landscape lock → auto, requests that orientation and
        // saves it.
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_btnRotation);
            assertEquals(orientations[i], screen.getRequestedOrientation());
            assertEquals(labels[i], label.getText().toString());
            assertEquals(orientations[i], AppSettings.getInstance(app).getOrientation());
        }
        View controls = view(R.id.player_control_view), unlock = view(R.id.btnEnableAllControl);
        // Lock hides the controls and shows only the unlock button; it also requests portrait,
        // whatever the saved rotation.
        click(R.id.btnLock);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
        // Tapping the control area while locked does not bring the controls back.
        click(R.id.layout_all_control_container);
        assertEquals(View.GONE, controls.getVisibility());
        // Unlocking restores the controls and goes back to full-sensor rotation.
        click(R.id.btnEnableAllControl);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, screen.getRequestedOrientation());
    }

    @Test
    public void resizeButtonCyclesTheFiveModes() {
        open(0);
        PlayerView video = view(R.id.player_view);
        int[] icons = {R.drawable.ic_fit, R.drawable.ic_fill, R.drawable.ic_100, R.drawable.ic_stretch, R.drawable.ic_fit};
        for (int i = 0; i < 5; i++) {
            click(R.id.btnResize);
            // The mode starts at 0 and steps 1, 2, 3, 4, then wraps to 0 on the fifth click.
            assertEquals((i + 1) % 5, video.getResizeMode());
            assertTrue(shows(view(R.id.btnResize), icons[i]));
        }
    }

    @Test
    public void controlsHideThreeSecondsAfterTheLastTouch() {
        open(0);
        View controls = view(R.id.player_control_view);
        // The tap shows the controls and starts the 3 s hide timer.
        click(R.id.layout_all_control_container);
        idle(2500);
        // A touch at 2.5 s restarts the timer, so the controls are still up 2.5 s later.
        click(R.id.btnResize);
        idle(2500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // 3.5 s after the last touch, both the controls and the toolbar are hidden.
        idle(1000);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, view(R.id.toolbar).getVisibility());
    }

    @Test
    public void slidersSetWindowBrightnessAndStreamVolume() {
        open(0);
        click(R.id.btnBrightness);
        assertEquals(View.VISIBLE, view(R.id.region_brightness).getVisibility());
        SeekBar.OnSeekBarChangeListener brightness = shadowOf((SeekBar) view(R.id.seekBar_brightness)).getOnSeekBarChangeListener();
        // Brightness is progress / 100, so 70 gives 0.70.
        brightness.onProgressChanged(view(R.id.seekBar_brightness), 70, true);
        assertEquals(0.70f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
        // Low values are raised to a 0.05 floor.
        brightness.onProgressChanged(view(R.id.seekBar_brightness), 3, true);
        assertEquals(0.05f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
        // Changes not made by the user are ignored.
        brightness.onProgressChanged(view(R.id.seekBar_brightness), 90, false);
        assertEquals(0.05f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
        // Opening the volume panel hides the brightness panel.
        click(R.id.btnVolumes);
        assertEquals(View.VISIBLE, view(R.id.region_volume).getVisibility());
        assertEquals(View.GONE, view(R.id.region_brightness).getVisibility());
        SeekBar volume = view(R.id.seekBar_volume);
        // Progress is used directly as the music stream volume.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 9, true);
        assertEquals(9, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void verticalSwipesSetBrightnessOnTheLeftAndVolumeOnTheRight() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets the starting volume to 5 before the screen reads it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        open(0);
        // 40 px up on a 600 px screen: 255 * 40 * 3 / 600 = 51 levels over the system's 128.
        drag(50, 300, 50, 260);
        // 128 + 51 = 179 of 255.
        assertEquals(179 / 255f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
        // 179 / 255 ≈ 70.2 %, shown as a whole number after a space.
        assertEquals(" 70", ((TextView) view(R.id.brigtness_perc_center_text)).getText().toString());
        drag(50, 300, 50, 280, 50, 60);
        // A long upward drag clamps brightness at 1.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0);
        drag(50, 300, 50, 320, 50, 590);
        // A long downward drag clamps brightness at 0.01.
        assertEquals(0.01f, screen.getWindow().getAttributes().screenBrightness, 0);
        // A drag that passes 80 px sideways before turning vertical changes nothing.
        drag(50, 300, 150, 300, 150, 100);
        assertEquals(0.01f, screen.getWindow().getAttributes().screenBrightness, 0);
        // Right half: 15 * 40 * 3 / 600 = 3 steps over 5.
        drag(250, 300, 250, 260);
        // 5 + 3 = 8.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 8 / 15 ≈ 53.3 %, shown as " 53".
        assertEquals(" 53", ((TextView) view(R.id.tv_vol_centerText)).getText().toString());
        // The volume slider is updated to match the swipe.
        assertEquals(8, ((SeekBar) view(R.id.seekBar_volume)).getProgress());
    }
}
