/*
 * Exercises the exit-list screens against the local list server that SuggestTestBase starts.
 * MoreAppsActivity and ExitActivity must both render the served exit list and open a store link on
 * tap. When offline, both must fall back to the cached "exit_json", and show the no-data picture
 * when nothing is cached. The last test drives ExitActivity's back-press dialog through each of
 * its three buttons, then follows the goodbye intent into ThankYouActivity until it finishes
 * itself. Each test relies on the base class resetting AppConfig's static lists and server URL.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import config.AppConfig;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ExitActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.MoreAppsActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ThankYouActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends SuggestTestBase {
    /**
     * Both screens expose the same view ids (rvAppList, iv_nodata, tv_app_name), so each test
     * loops over this pair rather than repeating its assertions.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MoreAppsActivity.class, ExitActivity.class);

    @Test
    public void moreAppsAndExitShowTheExitListAndATapOpensTheApp() throws Exception {
        serve(AppConfig.exitPath, list("e.one", "e.two"));
        for (Class<? extends Activity> screen : SCREENS) {
            // Clearing the static list before each start keeps the second screen from beginning
            // with items the first one put there.
            AppConfig.appList = new ArrayList<>();
            Activity a = start(screen);
            View grid = a.findViewById(R.id.rvAppList);
            // The list arrives from a background load, so the grid is polled until both rows
            // exist; names() sorts, so the order check does not depend on row order.
            waitUntil(() -> names(grid).size() == 2);
            assertEquals(Arrays.asList("e.one", "e.two"), names(grid));
            tap(grid, "e.two");
            assertEquals("market://details?id=e.two", shadowOf(a).getNextStartedActivity().getDataString());
        }
        // A fresh MoreAppsActivity checks the back arrow; the 1200 ms idle covers whatever delay
        // precedes it finishing with RESULT_OK.
        MoreAppsActivity more = start(MoreAppsActivity.class);
        more.findViewById(R.id.fl_arrow).performClick();
        idleFor(1200);
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
    }

    @Test
    public void offlineMoreAppsAndExitUseTheCachedExitListElseTheNoDataPicture() throws Exception {
        online(false);
        // Two passes: a cached one-entry list, then an empty string, which must leave the grid
        // empty and show iv_nodata instead.
        for (String cache : new String[] {list("x.one"), ""}) {
            AppConfig.saveString(app, "exit_json", cache);
            for (Class<? extends Activity> screen : SCREENS) {
                Activity a = start(screen);
                assertEquals(cache.isEmpty() ? Collections.emptyList() : Collections.singletonList("x.one"),
                        names(a.findViewById(R.id.rvAppList)));
                assertEquals(cache.isEmpty(), a.findViewById(R.id.iv_nodata).isShown());
            }
        }
    }

    @Test
    public void exitDialogClosesRatesOrSaysGoodbyeAndEndsTheApp() throws Exception {
        ExitActivity exit = start(ExitActivity.class);
        Dialog dialog = null;
        // The dismiss and rate buttons leave the activity alive, so each pass can reopen the
        // dialog with back; tv_nothanks comes last because it ends the activity.
        for (int button : new int[] {R.id.dialog_dismiss, R.id.dialog_download, R.id.tv_nothanks}) {
            exit.onBackPressed();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            if (button == R.id.dialog_dismiss) {
                assertEquals(null, shadowOf(exit).getNextStartedActivity());
                assertFalse(exit.isFinishing());
            } else if (button == R.id.dialog_download) {
                assertEquals("market://details?id=" + app.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
                // Rating also records the "Rate_Dialog" flag in the "app_config" preferences.
                assertTrue(app.getSharedPreferences("app_config", 0).getBoolean("Rate_Dialog", false));
            }
        }
        // The rate intent was already taken by getNextStartedActivity inside the loop, so the next
        // one is the goodbye screen started by tv_nothanks.
        Intent bye = shadowOf(exit).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), bye.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking limits the check to these two flags, so any further flags on the intent do not
        // fail it.
        assertEquals(flags, bye.getFlags() & flags);
        assertTrue(exit.isFinishing());
        // The intent is replayed into a real ThankYouActivity, which must finish itself within
        // 2000 ms of idle time.
        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, bye).setup().get();
        idleFor(2000);
        assertTrue(thanks.isFinishing());
    }
}
