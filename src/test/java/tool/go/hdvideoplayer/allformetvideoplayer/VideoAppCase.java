/*
 * Gives each test a clean AppData, a VideoService bound through Robolectric, and real files under
 * external storage, plus helpers that drive the UI as a user would. setUpApp first waits out any
 * folder scan a previous test left running, since its answer would otherwise land after the reset.
 * It then clears AppData, grid mode and the folder adapter's static list, creates the service and
 * registers its binder so a bindService call from the app receives it. home() builds the folder
 * screen and waits for its scan; rows, row, icon and menu read or press what the list screens
 * show.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import app.adapter.FolderAdapter;

// Shared setup of the folder, video list, search and player tests: fresh state, a bound service, real files.
abstract class VideoAppCase {
    Application app;
    VideoService service;
    File root;

    @Before
    public void setUpApp() throws Exception {
        settle(); // a scan left by an earlier test answers before the state is reset
        app = RuntimeEnvironment.getApplication();
        AppData d = AppData.getInstance();
        // AppData and these statics live for the whole test process, so every field a screen can
        // change is put back; one left set would carry a selection, playlist or grid mode into the
        // next test.
        d.playlist = new ArrayList<>();
        d.currentVideo = d.recentVideo = null;
        d.currentFolder = null;
        d.allVideos = d.recentVideoList = null;
        d.selectionMode = d.listChanged = d.pendingPlay = false;
        d.currentSource = null;
        d.videoService = null;
        d.videoCache.set(new ArrayList<>());
        FolderListActivity.isGridMode = false;
        FolderAdapter.folders = new ArrayList<>();
        // The binder of this very service is what a bind from the app receives, so assertions on
        // service see the app's own playback.
        service = Robolectric.setupService(VideoService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoService.class), service.onBind(null));
        // video writes its files under this root.
        root = Environment.getExternalStorageDirectory();
    }

    File video(String path, int bytes) throws Exception {
        // Parent folders are created and the file holds bytes zero bytes, so its size is exactly
        // bytes; the content is not a playable video.
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The folder scan runs on a real thread: let the main looper run until the result shows.
    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 250 rounds with a 20 ms sleep each, about 5 s, before the final assertion fails
        // the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Runs the main-looper tasks the scan thread posted, which would otherwise never run
            // on the paused looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    // Waits until every folder scan has ended, then runs the answers they posted.
    static void settle() throws Exception {
        // Scan threads are recognised by the name VideoFolderLoader; once none is alive, idle(0)
        // runs the answers they left on the main looper.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("VideoFolderLoader")));
        idle(0);
    }

    // Home as the splash's "start" entry opens it.
    ActivityController<FolderListActivity> home() throws Exception {
        ActivityController<FolderListActivity> c = Robolectric.buildActivity(FolderListActivity.class,
                new Intent(app, FolderListActivity.class)).setup();
        // Settling after setup means the rows are filled before the test reads them.
        settle();
        return c;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    // One "text|text" line per row of the list, from the given views of each row.
    static List<String> rows(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Rows off screen have no view holder, so only lists short enough to lay out fully can
            // be read.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder b = new StringBuilder();
            // The separator is added only between texts, so rows(a, title, path) gives lines such
            // as "alpha|/Movies     3.0 kB" and one id gives the title alone.
            for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
            out.add(b.toString());
        }
        return out;
    }

    static View row(Activity a, int index) {
        return list(a).findViewHolderForAdapterPosition(index).itemView;
    }

    static List<String> playlist() {
        return AppData.getInstance().playlist.stream().map(v -> v.getName()).collect(Collectors.toList());
    }

    // The drawable shown by the bar's grid/list toggle.
    static int icon(Activity a) {
        // The drawable shadow records the resource id it was loaded from, so the test compares ids
        // rather than drawables.
        return shadowOf(((ImageView) a.findViewById(R.id.ivlistgrid)).getDrawable()).getCreatedFromResId();
    }

    // Opens the bar's "more" menu and picks an item as a tap on it would.
    static void menu(Activity a, int itemId) {
        // ivmore shows a PopupMenu; the item is then handed straight to that popup's click
        // listener, as a tap would, without the menu being laid out.
        a.findViewById(R.id.ivmore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }
}
