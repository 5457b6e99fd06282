/*
 * Checks the manifest wiring: the application is a KxApp, the package has exactly one launcher
 * activity, it is FirstSplashActivity, and its layout builds with the iv_loader view.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.FirstSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherStartsTheSplashInTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KxApp);
        // setPackage limits the query to this app, so launcher activities of other packages are
        // not counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals(FirstSplashActivity.class.getName(), found.get(0).activityInfo.name);
        // setup runs create through resume, so a crash while starting or a layout without
        // iv_loader fails the test.
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.iv_loader));
    }
}
