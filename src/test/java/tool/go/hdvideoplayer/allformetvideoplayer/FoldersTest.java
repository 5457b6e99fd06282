/*
 * Robolectric tests for the home screen that lists video folders. Each test lays out files under
 * the test storage root, builds FolderListActivity and checks several things: the rows it shows,
 * the sort menu, the list/grid toggle kept in AppSettings, the search and recent-play buttons, the
 * per-folder options sheet and the handling of ACTION_VIEW intents. Playback state is shared
 * through the AppData singleton and the base case's bound service, so assertions read playlist,
 * currentSource and the player right after a UI click. Steps that depend on timing advance the
 * looper with idle and settle before asserting.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest extends VideoAppCase {

    // Scan order (names compared by code point) differs from A–Z, Z–A and count order.
    private void makeFolders() throws Exception {
        video("Banana/b1.mp4", 10);
        video("Banana/b2.MKV", 10);
        video("Banana/b3.avi", 10);
        // A non-video file inside a video folder; Banana is still expected to count only its 3
        // videos.
        video("Banana/notes.txt", 10);
        video("apple/a1.mp4", 10);
        video("cherry/c1.mp4", 10);
        video("cherry/c2.3gp", 10);
        // Docs holds only a text file, so no row is expected for it.
        video("Docs/readme.txt", 10);
        // The dot-folder holds an mp4 but is expected neither as a row nor in allVideos.
        video(".thumbs/t.mp4", 10);
    }

    /**
     * Returns the folder-name text of each visible row, in display order.
     */
    private static List<String> names(Activity a) {
        return rows(a, R.id.txtFolderName);
    }

    @Test
    public void homeListsOneRowPerVideoFolder() throws Exception {
        makeFolders();
        FolderListActivity a = home().get();
        // Each expected string joins name, path and count with "|". The order Banana, apple,
        // cherry is code-point order, where uppercase B comes before lowercase a. The count text
        // keeps the plural "videos" even for 1.
        assertEquals(asList("Banana|" + new File(root, "Banana") + "|3 videos", "apple|" + new File(root, "apple") + "|1 videos",
                "cherry|" + new File(root, "cherry") + "|2 videos"), rows(a, R.id.txtFolderName, R.id.txtFolderPath, R.id.txtFolderSize));
        assertEquals(View.GONE, a.findViewById(R.id.txt_nodata).getVisibility());
        // 3 Banana + 1 apple + 2 cherry = 6; the text files and the dot-folder clip are left out.
        assertEquals(6, AppData.getInstance().allVideos.size());
    }

    @Test
    public void emptyStorageShowsNoDataText() throws Exception {
        // Only a non-video file exists, so the scan finds no video folder at all.
        video("Docs/readme.txt", 10);
        FolderListActivity a = home().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, list(a).getVisibility());
    }

    @Test
    public void menuSortsFoldersByNameAndCount() throws Exception {
        makeFolders();
        video("x/apple/a2.mp4", 10); // same name, later path: A–Z puts it after the other "apple"
        video("x/apple/a3.mp4", 10);
        FolderListActivity a = home().get();
        menu(a, R.id.menu_sort_by_az);
        // A–Z ignores case here: both apples come before Banana, unlike the scan order.
        assertEquals(asList("apple", "apple", "Banana", "cherry"), names(a));
        assertEquals(new File(root, "apple").getPath(), rows(a, R.id.txtFolderPath).get(0));
        menu(a, R.id.menu_sort_by_za);
        assertEquals(asList("cherry", "Banana", "apple", "apple"), names(a));
        // Z–A reverses the whole A–Z order, so x/apple now comes before the root-level apple at
        // index 3.
        assertEquals(new File(root, "x/apple").getPath(), rows(a, R.id.txtFolderPath).get(2));
        menu(a, R.id.menu_sort_by_total_videos);
        // Counts are Banana 3, cherry 2, x/apple 2, apple 1, sorted from high to low.
        assertEquals(asList("3 videos", "2 videos", "2 videos", "1 videos"), rows(a, R.id.txtFolderSize));
        assertEquals(asList("Banana", "cherry", "apple", "apple"), names(a)); // equal counts keep their order
    }

    // The new fragment is attached after 500 ms and scans; the sort follows 100 ms later, by then the scan has answered.
    private static void toggled() throws Exception {
        idle(500);
        settle();
        idle(100);
    }

    @Test
    public void gridToggleSwitchesLayoutAndIsKept() throws Exception {
        makeFolders();
        FolderListActivity a = home().get();
        // In list mode the toggle shows the list icon; each click swaps both the icon and the
        // saved layout.
        assertEquals(R.drawable.ic_list_view, icon(a));
        a.findViewById(R.id.ivlistgrid).performClick();
        toggled();
        assertEquals(R.drawable.ic_grid_view, icon(a));
        assertTrue(AppSettings.getInstance(a).isGridView());
        // The grid layout uses 3 columns.
        assertEquals(3, ((GridLayoutManager) list(a).getLayoutManager()).getSpanCount());
        assertEquals(asList("apple", "Banana", "cherry"), names(a)); // sorted by the stored sort_type (A–Z)

        FolderListActivity again = home().get(); // the choice outlives the screen
        assertEquals(R.drawable.ic_grid_view, icon(again));
        assertTrue(list(again).getLayoutManager() instanceof GridLayoutManager);
        again.findViewById(R.id.ivlistgrid).performClick();
        toggled();
        assertEquals(R.drawable.ic_list_view, icon(again));
        assertFalse(list(again).getLayoutManager() instanceof GridLayoutManager);
        // The setting is read through the first activity's context, which shows it is stored
        // app-wide rather than per screen.
        assertTrue(AppSettings.getInstance(a).isListView());
    }

    @Test
    public void searchEntryAndRecentPlayButton() throws Exception {
        makeFolders();
        FolderListActivity a = home().get();
        menu(a, R.id.action_search);
        // The search menu item only starts SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Nothing has played yet, so recent-play shows a toast and starts no activity.
        a.findViewById(R.id.ivrecentplay).performClick();
        assertEquals("No video playing", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        row(a, 0).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play).performClick();
        // Consumes the PlayVideoActivity launch from the options sheet, so the next check sees
        // only the launch from recent-play.
        shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.ivrecentplay).performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderOptionsPlayAndPlayAsAudio() throws Exception {
        makeFolders();
        FolderListActivity a = home().get();
        AppData d = AppData.getInstance();
        d.playbackPosition = 40_000; // where the video played last stopped
        row(a, 2).findViewById(R.id.imageViewOption).performClick(); // cherry
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.option_play).performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isShowing());
        // The folder's videos become the playlist in folder order, and the first one is the
        // current source.
        assertEquals(asList("c1", "c2"), playlist());
        assertEquals(new File(root, "cherry/c1.mp4").getPath(), d.currentSource);
        assertTrue(service.getPlayer().getPlayWhenReady());
        // Starting a folder from its sheet begins at 0, even though playbackPosition says 40 000.
        assertEquals(0, service.getPlayer().getCurrentPosition());
        // Lets the cherry clip play on, so the zero position checked for Banana below shows a real
        // restart.
        idle(40_000);

        row(a, 0).findViewById(R.id.imageViewOption).performClick(); // Banana
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_audio).performClick();
        // Play as audio keeps the user on the home screen and starts no player activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(AppSettings.getInstance(a).isPlayAsAudio());
        assertEquals(3, d.playlist.size());
        assertEquals(new File(root, "Banana/b1.mp4").getPath(), d.currentSource);
        assertEquals(0, service.getPlayer().getCurrentPosition());
        // Audio-only play does not open the popup player.
        assertFalse(service.isPopupActive());
    }

    @Test
    public void viewIntentPlaysOneItemPlaylist() throws Exception {
        File clip = video("Download/clip.mp4", 10);
        AppData d = AppData.getInstance();
        // The service connects only after the screen is created: the request waits for it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip));
        FolderListActivity a = Robolectric.buildActivity(FolderListActivity.class, view).setup().get();
        waitFor(() -> d.videoService != null);
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // pendingPlay is cleared once the queued request has been served.
        assertFalse(d.pendingPlay);
        assertEquals(1, d.playlist.size());
        assertEquals("clip.mp4", d.currentVideo.getName());
        // A view intent stores the Uri string as currentSource, not the plain path that folder
        // plays store.
        assertEquals(Uri.fromFile(clip).toString(), d.currentSource);
        assertTrue(service.getPlayer().getPlayWhenReady());

        // Already bound: it plays at once and the home screen closes.
        File other = video("Download/other.mkv", 10);
        FolderListActivity b = Robolectric.buildActivity(FolderListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(other))).setup().get();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // The home screen finishes itself after handing the clip to the player.
        assertTrue(b.isFinishing());
        assertEquals(1, d.playlist.size());
        assertEquals(Uri.fromFile(other).toString(), d.currentSource);
        // Drains the work still pending from the second launch before the test ends.
        settle();
    }
}
