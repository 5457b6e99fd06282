/*
 * Gives each test a throwaway HTTP server on a free loopback port and points AppConfig.urlBase at
 * it, restoring the old value afterwards. It also resets AppConfig's static lists and links so no
 * test sees another's data. Tests register bodies with serve(), build them with list() and read
 * request counts with hits(); online() and install() shape the shadow connectivity and package
 * manager. The loaders answer from background threads, so waitUntil() and settle() alternate real
 * sleeps with idling the Robolectric main looper. names() and tap() then read and drive the
 * rendered rows.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import config.AppConfig;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

// Shared setup: an in-test list server on 127.0.0.1 that AppConfig.urlBase points at, and view helpers.
public abstract class SuggestTestBase {
    protected Application app;
    protected String base;
    private HttpServer server;
    private String urlBase;
    /**
     * Keyed by full request path as file() builds it; concurrent because the server thread reads
     * while the test thread writes.
     */
    private final Map<String, String> lists = new ConcurrentHashMap<>();
    /**
     * Updated on the server's thread and read by tests, so a count can trail the response the app
     * has already received.
     */
    protected final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Before
    public void setUpServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = lists.get(ex.getRequestURI().getPath());
            byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Unknown paths get a 404; a length of -1 tells HttpServer there is no body, since 0
            // would mean a chunked one.
            ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // Counted only after the exchange closes, which is why tests poll hit counts instead
            // of reading them once.
            hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Kept so stopServer can put back the value other test classes expect.
        urlBase = AppConfig.urlBase;
        AppConfig.urlBase = base;
        AppConfig.appList = new ArrayList<>();
        AppConfig.dialogAds = new ArrayList<>();
        AppConfig.pagerAds = new ArrayList<>();
        // Null links let tests see whether a loader copied privacy_link or ac_link in.
        AppConfig.privacyLink = AppConfig.acLink = null;
        ShadowSettings.setCanDrawOverlays(true);
        // A sticky broadcast still reaches receivers that register later, such as those set up by
        // activities the test starts.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void stopServer() {
        server.stop(0);
        AppConfig.urlBase = urlBase;
    }

    // The list file the loaders ask for under one of AppConfig's paths.
    protected String file(String path) {
        // For a path "p" this yields "/p/" plus AppConfig.fileName, the key serve() stores and the
        // handler looks up.
        return "/" + path + "/" + AppConfig.fileName;
    }

    protected void serve(String path, String json) {
        lists.put(file(path), json);
    }

    protected int hits(String path) {
        return hits.getOrDefault(file(path), 0);
    }

    // A list in the server's shape; each app's name is its package.
    protected String list(String... pkgs) {
        StringBuilder data = new StringBuilder();
        for (String p : pkgs) {
            data.append(data.length() > 0 ? "," : "").append(String.format("{\"application_name\":\"%s\","
                    + "\"application_link\":\"market://details?id=%s\",\"icon_link\":\"%si.png\",\"desc\":\"d\"}", p, p, base));
        }
        return String.format("{\"privacy_link\":\"%sprivacy.html\",\"ac_link\":\"%smore.html\",\"data\":[%s]}", base, base, data);
    }

    protected void online(boolean on) {
        // A null active network reads as offline to the app; the server still answers any request
        // it makes.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Lets the loaders' threads answer on the main looper until cond holds (at most 5 s).
    protected static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; the final assertion turns a timeout into a test
        // failure.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    // Gives answers already sent a moment to arrive.
    protected static void settle() throws InterruptedException {
        // A fixed ten rounds, for checking that no further requests arrive, which a
        // condition-based wait cannot express.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Sorted names of the apps shown under root.
    protected static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        Collections.sort(out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only rows that are shown count, so hidden items never appear in names().
        if (v.getId() == R.id.tv_app_name && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // Taps the app row showing name under root.
    protected static void tap(View root, String name) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // The name must match some view, or get(0) throws.
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
