/*
 * Keeps app-wide static state: the suggested-app lists, link strings, the parts of the list server
 * address, and a per-package flag for each of three screens. Values that must survive a restart go
 * through one private SharedPreferences file, written with apply.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppItem;

/**
 * Settings, shared lists and stored values of the splash and exit screens.
 */
public class AppConfig {

    /**
     * Static and unset until something assigns them, so they read as null, not empty, before that.
     */
    public static String privacyLink, acLink;
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> dialogAds = new ArrayList<>();
    public static ArrayList<AppItem> pagerAds = new ArrayList<>();

    // The list server: the loaders fetch urlBase + path + "/" + fileName.
    public static String urlBase = "http://localhost:8000/";
    public static String splashPath = "splash";
    public static String secondSplashPath = "splash2";
    public static String exitPath = "exit";
    public static String fileName = "apps.json";

    /**
     * Every accessor reopens the same named file; Android caches SharedPreferences per name in the
     * process, so repeated calls are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * apply returns at once and writes to disk later, while a read straight afterwards already
     * sees the new value.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSplashMarked(Context context, String pkg) {
        // Each screen's flag has its own key prefix, so one package can be marked for one screen
        // and not another. A package never marked reads false.
        return prefs(context).getBoolean("splash_" + pkg, false);
    }

    public static void setSplashMarked(Context context, String pkg, boolean marked) {
        saveBoolean(context, "splash_" + pkg, marked);
    }

    public static boolean isSecondSplashMarked(Context context, String pkg) {
        return prefs(context).getBoolean("splash2_" + pkg, false);
    }

    public static void setSecondSplashMarked(Context context, String pkg, boolean marked) {
        saveBoolean(context, "splash2_" + pkg, marked);
    }

    public static boolean isExitMarked(Context context, String pkg) {
        return prefs(context).getBoolean("exit_" + pkg, false);
    }

    public static void setExitMarked(Context context, String pkg, boolean marked) {
        saveBoolean(context, "exit_" + pkg, marked);
    }
}
