/*
 * Reads and writes each player option as a single key in one private preferences file, and each
 * getter supplies its own default when the key is absent. One instance is shared per application
 * context. Setters use apply, so the disk write happens in the background, but reads made right
 * after already see the new value.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * The player's settings, kept in the "app_settings" preferences.
 */
public class AppSettings {
    private static AppSettings instance;

    /**
     * Kept so that getInstance can tell whether the cached instance belongs to the current
     * application context.
     */
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    // Built again when the application context changes (a new test application).
    public static synchronized AppSettings getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The comparison is by reference, so any other application context object replaces the
        // cached instance.
        if (instance == null || instance.context != app) instance = new AppSettings(app);
        return instance;
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isListView() {
        // Defaults to true, so a fresh install shows the list layout.
        return prefs.getBoolean("list_view", true);
    }

    public void setListView(boolean listView) {
        put("list_view", listView);
    }

    /**
     * Grid has no key of its own: it is the opposite of list, so the two can never be on together.
     */
    public boolean isGridView() {
        return !isListView();
    }

    public boolean isPlayAsAudio() {
        return prefs.getBoolean("play_as_audio", false);
    }

    public void setPlayAsAudio(boolean playAsAudio) {
        put("play_as_audio", playAsAudio);
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        prefs.edit().putInt("launch_count", count).apply();
    }

    public boolean isRepeatOn() {
        return prefs.getBoolean("repeat", false);
    }

    public void setRepeatOn(boolean repeat) {
        put("repeat", repeat);
    }

    public boolean isNightModeOff() {
        // Defaults to true, so night mode starts off until it is turned on.
        return prefs.getBoolean("night_mode_off", true);
    }

    public void setNightModeOff(boolean off) {
        put("night_mode_off", off);
    }

    public boolean isMuted() {
        return prefs.getBoolean("muted", false);
    }

    public void setMuted(boolean muted) {
        put("muted", muted);
    }

    public boolean isBackgroundPlay() {
        return prefs.getBoolean("background_play", false);
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        put("background_play", backgroundPlay);
    }

    public int getOrientation() {
        // With no saved value the full sensor orientation is used, which lets the screen rotate to
        // all four directions.
        return prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void setOrientation(int orientation) {
        prefs.edit().putInt("orientation", orientation).apply();
    }
}
