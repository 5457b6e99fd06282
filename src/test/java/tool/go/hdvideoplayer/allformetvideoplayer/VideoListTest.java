/*
 * Drives the Movies folder screen through what a user does there: opening it from home, sorting,
 * switching grid and list, selecting by long press, playing by tap, in the popup or as audio, and
 * the row's option dialog for share, info, rename and delete. openMovies writes three Movies
 * videos of 1000, 3000 and 2000 bytes and one in Other, opens home and taps its first row, and
 * every test starts from it. option opens a row's dialog and taps one entry; rename and
 * confirmDelete add the confirming steps after it.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends VideoAppCase {
    private ActivityController<FolderListActivity> home;
    private ActivityController<VideoListActivity> folder;

    // Home, then a tap on the "Movies" row, as the user opens a folder.
    private VideoListActivity openMovies() throws Exception {
        video("Movies/Beta.mp4", 1000);
        video("Movies/alpha.mp4", 3000);
        video("Movies/gamma.mkv", 2000);
        // A video in another folder gives home a second row while staying out of the Movies list.
        video("Other/z.mp4", 10);
        home = home();
        // Movies is expected as home's first row.
        row(home.get(), 0).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        folder = Robolectric.buildActivity(VideoListActivity.class, started).setup();
        return folder.get();
    }

    // A tap plays the row's video; the folder screen then comes back to the front.
    private void playAndReturn(VideoListActivity a) {
        row(a, 0).performClick();
        // The full pause, stop, restart and resume cycle brings the folder screen back as
        // returning from the player would, which is when a stored sort shows.
        folder.pause().stop().restart().resume();
    }

    private static List<String> titles(VideoListActivity a) {
        return rows(a, R.id.txtVideoTitle);
    }

    private static void option(VideoListActivity a, int row, int option) {
        // row is the list position and option the id of an entry in the dialog the option icon
        // opens.
        row(a, row).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle(0);
    }

    private String path(String name) {
        return new File(root, "Movies/" + name).getPath();
    }

    @Test
    public void folderRowOpensItsVideosSortedByName() throws Exception {
        VideoListActivity a = openMovies();
        // Names are ordered ignoring case, alpha, Beta, gamma, and the second column joins the
        // folder with the size, 3000 bytes showing as 3.0 kB.
        assertEquals(asList("alpha|/Movies     3.0 kB", "Beta|/Movies     1.0 kB", "gamma|/Movies     2.0 kB"),
                rows(a, R.id.txtVideoTitle, R.id.txtVideoPath));
    }

    @Test
    public void sortMenuIsStoredAndAppliedOnReturn() throws Exception {
        VideoListActivity a = openMovies();
        // The Z-A choice is stored and shows after coming back from playback.
        menu(a, R.id.menu_sort_by_za);
        playAndReturn(a);
        assertEquals(asList("gamma", "Beta", "alpha"), titles(a));
        menu(a, R.id.menu_sort_by_az);
        assertEquals(asList("alpha", "Beta", "gamma"), titles(a));
        // Size order is largest first: alpha at 3000, gamma at 2000, Beta at 1000, kept as 2 under
        // sort_type.
        menu(a, R.id.menu_sort_by_size);
        playAndReturn(a);
        assertEquals(asList("alpha", "gamma", "Beta"), titles(a));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("sort_type", -1));

        // A new screen for the same folder opens in size order, so the choice outlives the
        // activity.
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        row(home.get(), 0).performClick();
        VideoListActivity again = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        assertEquals(asList("alpha", "gamma", "Beta"), titles(again));
    }

    @Test
    public void gridToggleSwitchesLayoutAndIcon() throws Exception {
        VideoListActivity a = openMovies();
        menu(a, R.id.menu_sort_by_za);
        a.findViewById(R.id.ivlistgrid).performClick();
        // The 700 ms idle lets any work the toggle posts for later run before the layout is
        // checked.
        idle(700);
        assertTrue(AppSettings.getInstance(a).isGridView());
        assertEquals(R.drawable.ic_grid_view, icon(a));
        // The grid has two columns.
        assertEquals(2, ((GridLayoutManager) list(a).getLayoutManager()).getSpanCount());
        assertEquals(asList("gamma", "Beta", "alpha"), titles(a)); // the new layout keeps the stored order
        a.findViewById(R.id.ivlistgrid).performClick();
        idle(700);
        assertTrue(AppSettings.getInstance(a).isListView());
        assertFalse(list(a).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, titles(a).size());
    }

    @Test
    public void longPressSelectsAndBackLeavesSelectionFirst() throws Exception {
        VideoListActivity a = openMovies();
        AppData d = AppData.getInstance();
        row(a, 0).performLongClick();
        assertTrue(d.selectionMode);
        // The title counts the selected rows as "N videos".
        assertEquals("1 videos", a.getActionBar().getTitle().toString());
        row(a, 0).performLongClick(); // deselecting the last one ends selection mode
        assertFalse(d.selectionMode);

        row(a, 1).performLongClick();
        row(a, 1).performClick(); // the lift after a long press does not toggle again
        row(a, 2).performClick(); // taps now select instead of playing
        assertEquals("2 videos", a.getActionBar().getTitle().toString());
        // No activity was started, so none of these taps played a video.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The first back leaves selection mode and clears every selected flag in the cache without
        // closing the screen; only the second back finishes it.
        a.findViewById(R.id.ivBack).performClick();
        assertFalse(a.isFinishing());
        assertFalse(d.selectionMode);
        assertTrue(d.videoCache.get().stream().noneMatch(v -> v.isSelected()));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapOpensPlayerWithFolderAsPlaylist() throws Exception {
        VideoListActivity a = openMovies();
        // Tapping the third row makes the whole folder the playlist in display order with index 2
        // current, and playback starts at once.
        row(a, 2).performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppData d = AppData.getInstance();
        assertEquals(asList("alpha", "Beta", "gamma"), playlist());
        assertEquals(2, d.getCurrentIndex());
        assertEquals(path("gamma.mkv"), d.currentSource);
        assertTrue(service.getPlayer().getPlayWhenReady());
    }

    @Test
    public void playInPopupAndAsAudio() throws Exception {
        VideoListActivity a = openMovies();
        AppData d = AppData.getInstance();
        option(a, 1, R.id.option_play_popup); // no overlay permission yet: asks for it
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        // The permission request leaves the popup closed.
        assertFalse(service.isPopupActive());

        // With permission granted, the same option plays Beta in the popup.
        ShadowSettings.setCanDrawOverlays(true);
        option(a, 1, R.id.option_play_popup);
        assertTrue(service.isPopupActive());
        assertEquals(path("Beta.mp4"), d.currentSource);
        row(a, 2).performClick(); // while the popup shows, a tap plays there
        assertEquals(path("gamma.mkv"), d.currentSource);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(2000); // gamma plays on for a while

        option(a, 0, R.id.option_play_audio);
        // Play as audio is kept as a setting and starts alpha without opening the player screen.
        assertTrue(AppSettings.getInstance(a).isPlayAsAudio());
        assertEquals(path("alpha.mp4"), d.currentSource);
        assertTrue(service.getPlayer().getCurrentPosition() < 1000); // from the start, not at gamma's 2 s
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shareAndInfo() throws Exception {
        VideoListActivity a = openMovies();
        option(a, 2, R.id.option_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("content://" + a.getPackageName() + ".provider/root" + path("gamma.mkv"),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Info shows the name without extension, the full path, the extension in upper case and
        // the 2000 bytes as 2.0 kB.
        option(a, 2, R.id.option_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("gamma", ((TextView) info.findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals(path("gamma.mkv"), ((TextView) info.findViewById(R.id.txtLocation_value)).getText().toString());
        assertEquals("MKV", ((TextView) info.findViewById(R.id.txtFormat_value)).getText().toString());
        assertEquals("2.0 kB", ((TextView) info.findViewById(R.id.txtFileSize_value)).getText().toString());
    }

    private void rename(VideoListActivity a, int row, String name) {
        option(a, row, R.id.option_rename);
        // The dialog's view is the text field itself; the new name is typed there and the positive
        // button confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void renameChangesFileAndRow() throws Exception {
        VideoListActivity a = openMovies();
        // The extension is kept, so gamma.mkv becomes delta.mkv, the row changes in place, and
        // AppData.listChanged is raised.
        rename(a, 2, "delta");
        assertFalse(new File(path("gamma.mkv")).exists());
        assertTrue(new File(path("delta.mkv")).exists());
        assertEquals(asList("alpha", "Beta", "delta"), titles(a));
        assertTrue(AppData.getInstance().listChanged);

        rename(a, 0, "Beta"); // taken by Beta.mp4
        // A name already used by a file in the folder is refused with this toast, and neither the
        // file nor the row changes.
        assertEquals("Cannot rename to this name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(path("alpha.mp4")).exists());
        assertEquals(asList("alpha", "Beta", "delta"), titles(a));
    }

    private static void confirmDelete(VideoListActivity a, int row) {
        option(a, row, R.id.option_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void deleteRemovesFileAndRowAndHomeRescans() throws Exception {
        VideoListActivity a = openMovies();
        option(a, 1, R.id.option_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The question names the video without its extension.
        assertEquals("Are you sure you want to delete Beta ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(new File(path("Beta.mp4")).exists());
        assertEquals(asList("alpha", "gamma"), titles(a));

        new File(path("alpha.mp4")).delete(); // already gone when confirmed: nothing else changes
        confirmDelete(a, 0);
        assertEquals(asList("alpha", "gamma"), titles(a));
        assertTrue(new File(path("gamma.mkv")).exists());

        // Pausing and resuming home starts a new scan; once it settles, Movies counts only gamma,
        // the file still on disk.
        home.pause().resume();
        settle();
        assertEquals("Movies|1 videos", rows(home.get(), R.id.txtFolderName, R.id.txtFolderSize).get(0));
    }
}
