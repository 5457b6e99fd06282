/*
 * Robolectric tests for PlayVideoActivity's playback controls. Native graphics mode lets the tests
 * compare real bitmaps for the scrub preview and the screenshot. The tests cover starting from the
 * folder list, play/pause, 10 s skips, swipe seeking, next/previous, time-bar scrubbing, the
 * playlist panel, the info and share menu, the equalizer fragment and screenshots. Each test works
 * on PlayerTestBase's clips a, b and c, and reads results from the shared AppData and the
 * service's player.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bullhead.equalizer.EqualizerFragment;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest extends PlayerTestBase {

    @Test
    public void tapInFolderListPlaysThatVideoWithTheFolderAsPlaylist() {
        VideoListActivity list = tapInFolderList("b");
        Intent started = shadowOf(list).getNextStartedActivity();
        // Builds the player from the exact intent the folder list started, so the extras it
        // carries are what get tested.
        screen = Robolectric.buildActivity(PlayVideoActivity.class, started).setup().get();
        // The toolbar title is checked only after 500 ms of clock time.
        idle(500);
        assertEquals("b", screen.getSupportActionBar().getTitle());
        assertEquals(clips.get(1).getPath(), data.currentSource);
        assertTrue(service.getPlayer().getPlayWhenReady());
        // The tapped clip's whole folder becomes the playlist.
        assertEquals(3, data.playlist.size());
        assertTrue(data.playlist.containsAll(clips));
    }

    @Test
    public void playPauseTogglesThePlayerAndSwapsTheIcon() {
        open(0);
        ImageView button = view(R.id.btnPlayPause);
        // Playback starts on open, so the button begins without the play icon.
        assertFalse(showsPlay(button.getDrawable()));
        click(R.id.btnPlayPause);
        idle(500);
        assertFalse(service.getPlayer().getPlayWhenReady());
        assertTrue(showsPlay(button.getDrawable()));
        click(R.id.btnPlayPause);
        idle(500);
        assertTrue(service.getPlayer().getPlayWhenReady());
        assertFalse(showsPlay(button.getDrawable()));
    }

    @Test
    public void tenSecondSkipsClampAtZeroAndStopNearTheEnd() {
        open(0);
        // Each case is {button, start ms, expected ms}. 20000 + 10000 = 30000, and 49999 + 10000 =
        // 59999 is still inside the clip. From 50000 the jump would reach 60000, so the position
        // stays. 30000 − 10000 = 20000, and 4000 − 10000 is clamped to 0.
        long[][] cases = {{R.id.btn_skip_next_10s, 20000, 30000}, {R.id.btn_skip_next_10s, 49999, 59999},
                {R.id.btn_skip_next_10s, 50000, 50000}, {R.id.btn_skip_pre_10s, 30000, 20000},
                {R.id.btn_skip_pre_10s, 4000, 0}};
        for (long[] c : cases) {
            service.getPlayer().seekTo(c[1]);
            click((int) c[0]);
            assertEquals(c[2], position());
        }
    }

    @Test
    public void horizontalSwipeOver160PxSeeksSevenSeconds() {
        open(0);
        // {from, start x, end x, expected}: right seeks on, left seeks back, 160 px or a target
        // outside the clip does nothing.
        long[][] cases = {{30000, 50, 260, 37000}, {30000, 260, 50, 23000}, {30000, 50, 210, 30000},
                {5000, 260, 50, 5000}, {55000, 50, 260, 55000}};
        for (long[] c : cases) {
            service.getPlayer().seekTo(c[0]);
            // A 210 px sideways drag (50 → 260) seeks by 7 s; the 160 px case (50 → 210) does not.
            drag(c[1], 200, c[2], 210);
            assertEquals(c[3], position());
        }
    }

    @Test
    public void nextAndPreviousMoveThroughThePlaylist() {
        open(0);
        // Next moves to b and starts it from the beginning.
        click(R.id.btn_skip_next);
        idle(500);
        assertEquals("b", screen.getSupportActionBar().getTitle());
        assertEquals(clips.get(1).getPath(), data.currentSource);
        assertTrue(position() < 1000);
        click(R.id.btn_skip_next);
        // From b, two nexts reach c and then stay on c, because repeat is off.
        click(R.id.btn_skip_next);
        assertEquals(clips.get(2), data.currentVideo);
        service.getPlayer().setRepeatMode(2);
        // With repeat all, next from the last clip wraps to a.
        click(R.id.btn_skip_next);
        assertEquals(clips.get(0), data.currentVideo);
        // Previous on the first clip stays there, even with repeat all.
        click(R.id.btn_skip_pre);
        assertEquals(clips.get(0), data.currentVideo);
        click(R.id.btn_skip_next);
        click(R.id.btn_skip_pre);
        idle(500);
        assertEquals("a", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void timeBarScrubSeeksAndShowsTheFrameMeanwhile() {
        open(0);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The red frame is registered at 15 s (15 000 000 µs) for clip a.
        ShadowMediaMetadataRetriever.addFrame(clips.get(0).getPath(), 15_000_000L, frame);
        PreviewTimeBar bar = view(R.id.previewTimebar);
        View preview = view(R.id.previewFrameLayout);
        float quarter = bar.getWidth() / 4f;
        // Pressing at the middle of the bar opens the preview.
        touch(bar, MotionEvent.ACTION_DOWN, 2 * quarter, 5);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Moving to a quarter of the bar points at 15 s of the clip, so the preview shows the
        // registered frame.
        touch(bar, MotionEvent.ACTION_MOVE, quarter, 5);
        ImageView image = view(R.id.preImageView);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(frame));
        // Releasing hides the preview and seeks to the point under the finger.
        touch(bar, MotionEvent.ACTION_UP, quarter, 5);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(15000, position());
        idle(2000);
        // As playback goes on, the bar's position follows the player to within 500 ms.
        assertEquals(position(), bar.getPosition(), 500);
    }

    @Test
    public void playlistPanelPlaysATappedRowFromZeroAndRemovesRows() {
        open(0);
        shadowOf(screen).clickMenuItem(R.id.action_menu);
        assertEquals(View.VISIBLE, view(R.id.expandable_recyclerView_layout).getVisibility());
        RecyclerView rows = view(R.id.recyclerView_playlist);
        // Seeking to 30 s first shows that a tapped row starts its clip from 0.
        service.getPlayer().seekTo(30000);
        row(rows, 2).performClick();
        assertEquals(clips.get(2), data.currentVideo);
        assertEquals(0, position());
        idle(500);
        assertEquals("c", screen.getSupportActionBar().getTitle());
        // Removing a row takes it out of both the shared playlist and the adapter.
        row(rows, 0).findViewById(R.id.btn_remove_to_playingList).performClick();
        assertEquals(2, data.playlist.size());
        assertFalse(data.playlist.contains(clips.get(0)));
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void menuInfoAndShareDescribeAndShareTheCurrentVideo() {
        open(0);
        shadowOf(screen).clickMenuItem(R.id.action_info);
        Dialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("a", ((TextView) info.findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals("MP4", ((TextView) info.findViewById(R.id.txtFormat_value)).getText().toString());
        assertEquals(clips.get(0).getPath(), ((TextView) info.findViewById(R.id.txtLocation_value)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // The share intent is wrapped in a chooser, so the ACTION_SEND is read from EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri comes from a provider whose authority is the package name plus
        // ".provider".
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertEquals("a.mp4", stream.getLastPathSegment());
    }

    @Test
    public void equalizerOpensForThePlayersAudioSessionAndBackClosesItFirst() {
        open(0);
        click(R.id.btneualizer);
        Fragment f = screen.getFragmentManager().findFragmentById(R.id.rl_player_root);
        assertTrue(f instanceof EqualizerFragment);
        assertTrue(service.getPlayer().getAudioSessionId() != 0);
        // The equalizer gets the player's audio session id through its "session" argument.
        assertEquals(service.getPlayer().getAudioSessionId(), f.getArguments().getInt("session"));
        // The first back press only removes the equalizer, and playback goes on.
        screen.onBackPressed();
        assertNull(screen.getFragmentManager().findFragmentById(R.id.rl_player_root));
        assertFalse(screen.isFinishing());
        assertTrue(service.getPlayer().getPlayWhenReady());
        // The second back press finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenshotSavesTheCurrentFrameAsJpegShowsItAndResumes() {
        // Gives every source default media info, so the shadow media player can prepare any path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        open(0);
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // The blue frame is registered at 12 s, where the player is sought next.
        ShadowMediaMetadataRetriever.addFrame(clips.get(0).getPath(), 12_000_000L, frame);
        service.getPlayer().seekTo(12000);
        click(R.id.btn_screenshot);
        // The screenshot is written under external storage, in a folder named after the app.
        File[] saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // The file name is an 8-digit and a 6-digit number joined by an underscore, with a .jpg
        // ending.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // The saved JPEG keeps the full 64 px width of the captured frame.
        assertEquals(64, o.outWidth);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.di_ss)).getDrawable()).getBitmap().sameAs(frame));
        // Playback pauses while the screenshot dialog is shown.
        assertFalse(service.getPlayer().getPlayWhenReady());
        // After 2 s the dialog closes and playback resumes.
        idle(2000);
        assertFalse(shown.isShowing());
        assertTrue(service.getPlayer().getPlayWhenReady());
    }
}
