/*
 * Runs under Robolectric with native graphics so that real drawing works. The loop follows at most
 * six screens: each one is built and set up, then the main looper runs in half-second steps for up
 * to six seconds while started intents are drained. An in-package intent becomes the next screen,
 * and others are only printed. The last screen's decor view is then laid out at 1080x1920 and
 * drawn into a bitmap.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the system would: the LAUNCHER activity from the manifest, then every
 * activity of this package that the app itself starts, with app time passing in between. Prints
 * each screen shown and writes a PNG of the last one to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The platform's connectivity broadcast is sticky: each receiver gets it on registering.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest is searched for LAUNCHER activities of this package, and the first match is
        // launched; with no match, get(0) throws.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Intent next = main.setClassName(app, found.get(0).activityInfo.name);
        Activity shown = null;
        for (int round = 0; round < 6 && next != null; round++) {
            // The class named by the intent is loaded so buildActivity can create it with the
            // intent the app sent, extras included.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, post-create, resume and visible, as a real launch would.
            shown = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("Screen shown: " + cls.getName());
            next = null;
            for (int tick = 0; tick < 12 && next == null; tick++) {
                // idleFor advances the fake clock and runs the posted tasks that fall due, such as
                // delayed hand-offs to the next screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Intent started;
                // Every started intent is drained on each tick, and when several are in-package
                // the last one wins.
                while ((started = shadowOf(shown).getNextStartedActivity()) != null) {
                    // Intents without an explicit component, or aimed at another package, are
                    // logged by action only, because they cannot be built here.
                    if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                        next = started;
                    } else {
                        System.out.println("Asked the system for: " + started.getAction());
                    }
                }
            }
        }
        View root = shown.getWindow().getDecorView();
        // EXACTLY specs force a phone-sized 1080x1920 layout whatever the content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or opening
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of " + shown.getClass().getName() + ": target/last-screen.png");
    }
}
