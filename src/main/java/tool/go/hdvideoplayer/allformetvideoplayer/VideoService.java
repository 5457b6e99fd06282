/*
 * Keeps one ExoPlayer for the whole process and plays the item AppData marks as current, recording
 * its source, recent list and position there. startPlayback picks an item by playlist index and
 * playVideo loads and starts it. A 500 ms main-thread refresher copies the position back to
 * AppData and, when an item ends, moves on according to the player's repeat and shuffle modes. A
 * floating popup window can show the same player over other apps; its close button also pauses.
 * Clients in the same process reach the instance through LocalBinder.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Random;

import app.video.VideoItem;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

/**
 * Owns the player, plays AppData's playlist and shows the floating popup player.
 */
public class VideoService extends Service {

    /**
     * Hands back the service object itself, which works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final AppData appData = AppData.getInstance();
    private final Random random = new Random();
    /**
     * Main looper, so refresh and player calls run on the thread where onCreate built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Keeps refresh going while the service plays, with or without the player screen. It reposts
    // first, so a move to the next item (which reposts it too) leaves one in the queue.
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 500);
            refresh();
        }
    };
    private SimpleExoPlayer player;
    /**
     * Non-null exactly while the popup window is attached.
     */
    private View popupView;
    /**
     * Consulted only in onTaskRemoved.
     */
    private boolean backgroundPlay;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).build();
        // The player screen sets seeking when a scrub starts; the seek that ends it clears it.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onSeekProcessed(EventTime eventTime) {
                appData.seeking = false;
            }
        });
        // Starts from the saved setting; setBackgroundPlay changes it only for this service
        // instance, not the saved value.
        backgroundPlay = AppSettings.getInstance(this).isBackgroundPlay();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void playVideo(long position, boolean popup) {
        VideoItem video = appData.currentVideo;
        if (video == null) return;
        appData.currentSource = video.getPath();
        appData.recentVideo = video;
        // A copy of the playlist, so later edits to the playlist leave the recent list as it was.
        appData.recentVideoList = new ArrayList<>(appData.playlist);
        appData.playbackPosition = position;
        player.setMediaItem(MediaItem.fromUri(video.getPath()));
        player.prepare();
        // Seeking right after prepare is allowed: playback begins at position once ready, 0 for a
        // fresh start or the saved position on resume.
        player.seekTo(position);
        player.setPlayWhenReady(true);
        // Removing before posting keeps exactly one refresher queued, however often playVideo is
        // called.
        handler.removeCallbacks(refresher);
        handler.postDelayed(refresher, 500);
        // Play-as-audio plays with no picture at all, so it shows no popup either.
        if (popup && !AppSettings.getInstance(this).isPlayAsAudio()) openPopup(video.getPath(), false);
    }

    public void startPlayback(int index, boolean popup) {
        // A null playlist or an out-of-range index, including -1, is ignored with no change.
        if (appData.playlist == null || index < 0 || index >= appData.playlist.size()) return;
        appData.currentVideo = appData.playlist.get(index);
        playVideo(0, popup);
    }

    // The player screen is showing, so playback is no longer audio only.
    public void onPlayerOpened() {
        AppSettings.getInstance(this).setPlayAsAudio(false);
    }

    public void prepare() {
        // Idle means nothing is loaded, so the saved position is reloaded; ended restarts from 0;
        // any other state only resumes.
        int state = player.getPlaybackState();
        if (state == SimpleExoPlayer.STATE_IDLE || state == SimpleExoPlayer.STATE_ENDED) {
            playVideo(state == SimpleExoPlayer.STATE_ENDED ? 0 : appData.playbackPosition, false);
        } else {
            player.setPlayWhenReady(true);
        }
    }

    // Called every 500 ms by the service and by the player screen; at an item's end it moves on by repeat and shuffle mode.
    public void refresh() {
        // Skipped while seeking is set, so AppData keeps its position until onSeekProcessed clears
        // the flag.
        if (!appData.seeking) appData.playbackPosition = player.getCurrentPosition();
        // Everything below runs only when the current item has ended.
        if (player.getPlaybackState() != SimpleExoPlayer.STATE_ENDED) return;
        int size = appData.playlist == null ? 0 : appData.playlist.size();
        int index = appData.getCurrentIndex();
        // Repeat-one replays the same item from the start without reloading it.
        if (player.getRepeatMode() == SimpleExoPlayer.REPEAT_MODE_ONE) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else if (player.getShuffleModeEnabled() && size > 1) {
            // Shuffle adds 1 to size-1 to the index, so it never picks the current item again:
            // with size 4, index 1 and random 2, the result is (1+1+2)%4 = 0. With no current
            // item, any index can be picked.
            startPlayback(index < 0 ? random.nextInt(size) : (index + 1 + random.nextInt(size - 1)) % size, isPopupActive());
        } else if (index + 1 < size) {
            startPlayback(index + 1, isPopupActive());
        } else if (player.getRepeatMode() == SimpleExoPlayer.REPEAT_MODE_ALL && size > 0) {
            startPlayback(0, isPopupActive());
        } else if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    // Callers pass the current video's path; a different one than the playing source starts it.
    public void openPopup(String source, boolean play) {
        // playVideo loads the current video, not source, so source only decides whether to
        // restart. It restarts with popup false because the popup is added just below.
        if (source != null && !source.equals(appData.currentSource) && appData.currentVideo != null) {
            playVideo(0, false);
        }
        // Only one popup window exists; a later call reuses it and at most resumes playback.
        if (popupView == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_player, null);
            ((PlayerView) popupView.findViewById(R.id.popup_player_view)).setPlayer(player);
            popupView.findViewById(R.id.popup_close).setOnClickListener(v -> {
                closePopup();
                player.setPlayWhenReady(false);
            });
            // 240 dp wide with a 16:9 height: at density 2 that is 480 by 270 pixels.
            int width = (int) (240 * getResources().getDisplayMetrics().density);
            // The overlay type needs the draw-over-apps permission, which playInPopup checks
            // before its call. Not being focusable leaves key input and outside touches to the app
            // beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(popupView, params);
        }
        if (play) player.setPlayWhenReady(true);
    }

    private void closePopup() {
        if (popupView == null) return;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(popupView);
        // Cleared so isPopupActive turns false and the next openPopup builds a new window.
        popupView = null;
    }

    public boolean isPopupActive() {
        return popupView != null;
    }

    public void setBackgroundPlay(boolean enabled) {
        backgroundPlay = enabled;
    }

    // The app's task was swiped away: playback goes on only with background play or the popup.
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (!backgroundPlay && !isPopupActive()) {
            player.setPlayWhenReady(false);
            // stopSelf ends the started state; the service is destroyed once no client is still
            // bound.
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // The refresher is stopped and the popup removed before release, so no later tick or view
        // uses a released player.
        handler.removeCallbacks(refresher);
        closePopup();
        player.release();
        super.onDestroy();
    }
}
