/*
 * Checks the splash chain against the local server. FirstSplashActivity fetches and caches the
 * three lists ("splash_json", "splash_json2", "exit_json") and records "gm" as "1" or "0"
 * depending on whether that worked. It then opens SecondSplashActivity exactly five seconds later.
 * Tests of the second splash cover a served grid that leaves out installed packages, the cached
 * and no-data fallbacks, its navigation buttons, the storage permission result and a failing
 * version check. The helpers read the package-named preferences and AppConfig's caches, so tests
 * wait on side effects rather than on fixed timings.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.FirstSplashActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.MoreAppsActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.SecondSplashActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ThirdSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends SuggestTestBase {

    private void serveAll() {
        // All three paths answer, so every loader gets a one-entry body instead of a 404.
        serve(AppConfig.splashPath, list("s.one"));
        serve(AppConfig.secondSplashPath, list("p.one"));
        serve(AppConfig.exitPath, list("e.one"));
    }

    private String gm() {
        // "gm" sits in the preferences named after the package; the empty default means the first
        // splash has not written it yet.
        return app.getSharedPreferences(app.getPackageName(), 0).getString("gm", "");
    }

    private boolean cached() {
        // True only once all three caches are non-empty, which waitUntil has to poll for because
        // the fetches finish off the main thread.
        return !AppConfig.getString(app, "splash_json").isEmpty() && !AppConfig.getString(app, "splash_json2").isEmpty()
                && !AppConfig.getString(app, "exit_json").isEmpty();
    }

    @Test
    public void firstOnlineStartCachesTheListsOnceAndOpensSecondSplashAfterFiveSeconds() throws Exception {
        serveAll();
        FirstSplashActivity first = start(FirstSplashActivity.class);
        // The first online start asks the splash path twice, and cached() alone could pass before
        // the second request is counted.
        waitUntil(() -> cached() && hits(AppConfig.splashPath) == 2);
        assertEquals("1", gm());
        // Idling 4900 ms and then 100 ms pins the hand-off to exactly 5000 ms: nothing is started
        // just before it, the second splash just at it.
        idleFor(4900);
        assertNull(shadowOf(first).getNextStartedActivity());
        idleFor(100);
        assertEquals(SecondSplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second start, with gm already "1", must ask only the splash path again; settle() gives
        // stray requests time to reach the counters before the totals are checked.
        start(FirstSplashActivity.class);
        waitUntil(() -> hits(AppConfig.splashPath) == 3);
        settle();
        assertEquals(3, hits(AppConfig.splashPath));
        assertEquals(1, hits(AppConfig.secondSplashPath));
        assertEquals(1, hits(AppConfig.exitPath));
    }

    @Test
    public void offlineFirstStartLeavesTheFetchToTheNextOnlineStart() throws Exception {
        serveAll();
        // Offline, the first start still makes one counted request on the splash path, but it
        // fetches nothing else and leaves gm at "0".
        online(false);
        start(FirstSplashActivity.class);
        waitUntil(() -> hits(AppConfig.splashPath) == 1);
        assertEquals("0", gm());
        assertEquals(0, hits(AppConfig.exitPath));

        // The next start made online completes the fetch and sets gm to "1".
        online(true);
        start(FirstSplashActivity.class);
        waitUntil(this::cached);
        assertEquals("1", gm());
    }

    @Test
    public void secondSplashShowsTheServedAppsAndOpensMoreAppsAndCreate() throws Exception {
        serve(AppConfig.splashPath, list("a.one", "a.two", "a.installed"));
        // "a.installed" is served but installed, so only the two other entries may appear.
        install("a.installed");
        SecondSplashActivity s = start(SecondSplashActivity.class);
        View grid = s.findViewById(R.id.rvApplist);
        waitUntil(() -> names(grid).size() == 2);
        assertEquals(Arrays.asList("a.one", "a.two"), names(grid));
        assertEquals(0, ((ViewGroup) s.findViewById(R.id.native_ad_container)).getChildCount());
        ShadowActivity shadow = shadowOf(s);

        // Both the more-apps icon and the arrow open MoreAppsActivity for a result with request
        // code 203; the 1150 ms idle covers the delay before that happens.
        for (int id : new int[] {R.id.iv_moreapps, R.id.fl_arrow}) {
            s.findViewById(id).performClick();
            idleFor(1150);
            ShadowActivity.IntentForResult more = shadow.getNextStartedActivityForResult();
            assertEquals(MoreAppsActivity.class.getName(), more.intent.getComponent().getClassName());
            assertEquals(203, more.requestCode);
        }
        // Create starts ThirdSplashActivity with no idle, so no delay stands between the tap and
        // the start.
        s.findViewById(R.id.iv_create).performClick();
        assertEquals(ThirdSplashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondSplashFallsBackToTheCachedListThenToTheNoDataPicture() throws Exception {
        online(false);
        AppConfig.saveString(app, "splash_json", list("c.one", "c.two"));
        SecondSplashActivity cachedScreen = start(SecondSplashActivity.class);
        // No waitUntil: offline, the cached list is shown as soon as the screen starts, and its
        // privacy_link is copied into AppConfig.privacyLink.
        assertEquals(Arrays.asList("c.one", "c.two"), names(cachedScreen.findViewById(R.id.rvApplist)));
        assertEquals(base + "privacy.html", AppConfig.privacyLink);

        AppConfig.saveString(app, "splash_json", "");
        SecondSplashActivity empty = start(SecondSplashActivity.class);
        assertTrue(empty.findViewById(R.id.iv_nodata).isShown());

        // Online, but the server has no list: the loader's null also ends in the picture.
        online(true);
        SecondSplashActivity failed = start(SecondSplashActivity.class);
        waitUntil(() -> failed.findViewById(R.id.iv_nodata).isShown());
        assertFalse(failed.findViewById(R.id.rvApplist).isShown());
    }

    @Test
    public void refusingStorageShowsTheMessageAndClosesTheSplash() {
        SecondSplashActivity s = start(SecondSplashActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(s).getLastRequestedPermission();
        // Two results because the request names two permissions; granting both keeps the splash
        // open, and denying both toasts and finishes it.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        s.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        assertFalse(s.isFinishing());
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        s.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, refused);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(s.isFinishing());
    }

    @Test
    public void storeVersionCheckFailureShowsNoUpdateDialog() throws Exception {
        SecondSplashActivity s = start(SecondSplashActivity.class);
        // The check runs on AsyncTask's serial executor: a marker queued after it runs once it is done.
        CountDownLatch done = new CountDownLatch(1);
        // Any task queued on the serial executor runs only after the earlier ones end, so the
        // latch opening proves the check has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Runs whatever the finished check posted back to the main thread before the log and
        // dialog are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowLog.getLogsForTag("update").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(s.isFinishing());
    }
}
