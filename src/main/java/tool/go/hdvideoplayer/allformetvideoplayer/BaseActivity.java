/*
 * Gives each list screen a started and bound VideoService and stores it in AppData, where other
 * classes reach it. Subclasses override updateVideoList and updateTitle. The base pushes the
 * current folder's videos to updateVideoList on every resume and after a delete or rename, and
 * calls updateTitle on selection changes. A play request made before binding is kept as
 * pendingPlay and carried out once the service connects.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.folderlist.VideoListBaseFragment;
import app.video.VideoItem;

/**
 * Base of the list screens: binds the playback service and passes list changes to the subclass hooks.
 */
public class BaseActivity extends AppCompatActivity {
    public AppData appData = AppData.getInstance();
    public VideoListBaseFragment fragment;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A test host may answer the bind with no binder.
            if (!(binder instanceof VideoService.LocalBinder)) return;
            appData.videoService = ((VideoService.LocalBinder) binder).getService();
            // A video handed over before the service was bound plays now.
            if (appData.pendingPlay) {
                appData.pendingPlay = false;
                // Starts the playlist's first item, not whichever video was current.
                appData.videoService.startPlayback(0, false);
                openPlayer(BaseActivity.this, true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only if the service's process goes away; with no service in AppData, its
            // player and navigation calls do nothing.
            appData.videoService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, VideoService.class);
        // Started as well as bound, so the service outlives the unbind in onDestroy and playback
        // carries on between screens.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The routine push is not a change: listChanged stays as it was (setVideos sets it).
        boolean changed = appData.listChanged;
        // Reloads the subclass list from the current folder whenever the screen returns, so edits
        // made while it was hidden show up.
        if (appData.currentFolder != null) updateVideoList(appData.currentFolder.getVideos());
        appData.listChanged = changed;
    }

    public static void openPlayer(Activity activity, boolean animate) {
        activity.startActivity(new Intent(activity, PlayVideoActivity.class));
        // overridePendingTransition must follow startActivity to apply to that transition.
        if (animate) activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
    }

    public void updateVideoList(ArrayList<VideoItem> videos) {
    }

    public void updateTitle() {
    }

    // After a delete or rename.
    public void onVideosChanged(ArrayList<VideoItem> videos) {
        // The folder takes the given list object itself. listChanged stays true until something
        // else clears it, and onResume preserves it.
        if (appData.currentFolder != null) appData.currentFolder.setVideos(videos);
        appData.listChanged = true;
        updateVideoList(videos);
    }

    public void onSelectionChanged() {
        updateTitle();
    }

    public void playInPopup(Activity activity, boolean ask) {
        // Without overlay permission no popup can be added. The user is sent to this app's
        // permission screen only when ask is true; otherwise nothing happens.
        if (Settings.canDrawOverlays(activity)) {
            // Passing the current path starts it in the popup if the service is not already
            // playing that source.
            if (appData.videoService != null) appData.videoService.openPopup(appData.getCurrentPath(), true);
        } else if (ask) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
