/*
 * Drives ThirdSplashActivity with the splash and second-splash lists served locally. The splash
 * list fills recycler_all_apps, and the second list feeds a view pager that moves to its next page
 * after 1500 ms. A five-icon picker shares the app, opens the more-apps link, opens
 * FolderListActivity, rates the app and opens the privacy page. The more-apps icon shows a dialog
 * offering one of the splash apps, and back goes to ExitActivity. Further tests cover WebActivity,
 * the offline fallbacks to "splash_json" and "splash_json2", and the toasts shown when lists or
 * the network are missing.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit;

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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import tool.go.hdvideoplayer.allformetvideoplayer.FolderListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ExitActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ThirdSplashActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class ThirdSplashTest extends SuggestTestBase {

    // Starts the screen online and waits for its four requests (each loader twice) to be answered.
    private ThirdSplashActivity startOnline() throws Exception {
        ThirdSplashActivity t = start(ThirdSplashActivity.class);
        // Waits on request counts rather than caches because one test serves nothing; settle()
        // then lets the last answers be applied.
        waitUntil(() -> hits(AppConfig.splashPath) == 2 && hits(AppConfig.secondSplashPath) == 2);
        settle();
        return t;
    }

    // Taps a picker icon and returns what it started once its 350 ms delay has passed.
    private static Intent pick(Activity t, int position) {
        ((ViewGroup) t.findViewById(R.id.picker)).getChildAt(position).performClick();
        // 350 ms covers the picker's delay; null means the icon started nothing.
        idleFor(350);
        return shadowOf(t).getNextStartedActivity();
    }

    private static List<String> shown(Activity t, int id) {
        return names(t.findViewById(id));
    }

    @Test
    public void thirdSplashShowsBothListsAndItsPickerSuggestionDialogAndBackWork() throws Exception {
        serve(AppConfig.splashPath, list("d.one", "d.two"));
        serve(AppConfig.secondSplashPath, list("p.one", "p.two"));
        ThirdSplashActivity t = startOnline();
        assertEquals(Arrays.asList("d.one", "d.two"), shown(t, R.id.recycler_all_apps));
        // One pager page is shown at a time: p.one first, p.two after 1500 ms of idle time.
        assertEquals(Collections.singletonList("p.one"), shown(t, R.id.view_pager));
        idleFor(1500);
        assertEquals(Collections.singletonList("p.two"), shown(t, R.id.view_pager));
        // No ad loads in the test, so the native ad card stays gone.
        assertEquals(View.GONE, t.findViewById(R.id.cv_native_ad).getVisibility());

        Intent chooser = pick(t, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an image share carrying the Play Store link and shareImageUri, which
        // needs image.png written into the external cache directory.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ThirdSplashActivity.shareImageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(t.getExternalCacheDir(), "image.png").length() > 0);
        // Position 1 opens ac_link from the served list, base + "more.html".
        assertEquals(Uri.parse(base + "more.html"), pick(t, 1).getData());
        assertEquals(FolderListActivity.class.getName(), pick(t, 2).getComponent().getClassName());
        assertEquals("market://details?id=" + app.getPackageName(), pick(t, 3).getDataString());
        assertTrue(app.getSharedPreferences("app_config", 0).getBoolean("Rate_Dialog", false));

        // The dialog is reopened on each pass; its title is read because either splash app may be
        // the one offered.
        for (int button : new int[] {R.id.dialog_download, R.id.tv_nothanks, R.id.dialog_dismiss}) {
            t.findViewById(R.id.iv_moreapps).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String app = ((TextView) dialog.findViewById(R.id.dialog_ad_title)).getText().toString();
            assertTrue(app.equals("d.one") || app.equals("d.two"));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            Intent opened = shadowOf(t).getNextStartedActivity();
            // Only download starts the store page for the offered app; no-thanks and dismiss start
            // nothing.
            assertEquals(button == R.id.dialog_download ? "market://details?id=" + app : null,
                    opened == null ? null : opened.getDataString());
        }

        t.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t.isFinishing());
    }

    @Test
    public void privacyOpensWebActivityWhichLoadsTheLinkAndBackClosesIt() throws Exception {
        serve(AppConfig.splashPath, list("d.one"));
        serve(AppConfig.secondSplashPath, list("p.one"));
        Intent web = pick(startOnline(), 4);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Replaying the intent into a real WebActivity checks that it loads privacy_link.
        WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(base + "privacy.html", shadowOf((WebView) w.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
        // With activity checks on, starting an intent no activity resolves throws, so WebActivity
        // must catch that and toast.
        shadowOf(app).checkActivities(true); // no app here takes mailto: links
        WebView view = w.findViewById(R.id.wvPrivacyPolicy);
        // true means the WebView does not load the link itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:someone@example.com"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.btnBack).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void offlineThirdSplashUsesBothCachesElseTheNoDataPictureAndToastsForTheWeb() throws Exception {
        online(false);
        AppConfig.saveString(app, "splash_json", list("c.one", "c.two"));
        AppConfig.saveString(app, "splash_json2", list("q.one"));
        ThirdSplashActivity t = start(ThirdSplashActivity.class);
        assertEquals(Arrays.asList("c.one", "c.two"), shown(t, R.id.recycler_all_apps));
        assertEquals(Collections.singletonList("q.one"), shown(t, R.id.view_pager));
        // Offline, privacy toasts about the connection and starts nothing, even though the cached
        // list carries a privacy_link.
        assertNull(pick(t, 4));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.iv_moreapps).performClick();
        // Offline, more apps toasts instead of opening the dialog.
        assertEquals("Check Your Internet Conncetion!!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Clearing only "splash_json" is enough to show the no-data picture and hide the bottom
        // section, even with "splash_json2" still cached.
        AppConfig.saveString(app, "splash_json", "");
        ThirdSplashActivity none = start(ThirdSplashActivity.class);
        assertTrue(none.findViewById(R.id.iv_nodata).isShown());
        assertFalse(none.findViewById(R.id.ll_bottomdata).isShown());
    }

    @Test
    public void withoutListsShareMoreAppsTheDialogAndPrivacyOnlyToast() throws Exception {
        // Nothing is served, so every list request gets a 404, the lists stay empty and no links
        // are copied in.
        ThirdSplashActivity t = startOnline();
        assertEquals(Collections.emptyList(), shown(t, R.id.recycler_all_apps));
        // A directory named image.png blocks writing the banner file, so sharing fails with the
        // generic toast.
        assertTrue(new File(t.getExternalCacheDir(), "image.png").mkdirs()); // the banner can't be written there
        assertNull(pick(t, 0));
        assertEquals("Something went wrong. Try after some time.", ShadowToast.getTextOfLatestToast());
        // No ac_link was loaded either, so position 1 gets the same toast.
        assertNull(pick(t, 1));
        assertEquals("Something went wrong. Try after some time.", ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.iv_moreapps).performClick();
        assertEquals("No Data Found!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Without a loaded privacy link, the web pick ends in the connection toast even though the
        // test has not turned the network off.
        assertNull(pick(t, 4));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
