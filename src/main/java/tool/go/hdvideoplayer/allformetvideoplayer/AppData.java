/*
 * Holds one process-wide set of playback state: the playlist, current video and folder, last
 * position, screen flags, and the bound VideoService. BaseActivity stores the service on bind and
 * clears it on disconnect. Player access and the navigation methods all go through that service
 * and do nothing while it is null.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.video.VideoItem;
import folders.FolderItem;

/**
 * Process-wide playback state shared by the screens and the playback service.
 */
public class AppData {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppData instance = new AppData();

    public ArrayList<VideoItem> playlist = new ArrayList<>();
    public VideoItem currentVideo;
    public FolderItem currentFolder;
    public ArrayList<VideoItem> allVideos;
    public long playbackPosition;
    public boolean selectionMode, listChanged, pendingPlay, seeking;
    public VideoItem recentVideo;
    public ArrayList<VideoItem> recentVideoList;
    public String currentSource;
    public VideoService videoService;
    public final AtomicReference<ArrayList<VideoItem>> videoCache = new AtomicReference<>(new ArrayList<>());

    public static AppData getInstance() {
        return instance;
    }

    public SimpleExoPlayer getPlayer() {
        return videoService == null ? null : videoService.getPlayer();
    }

    public VideoItem getCurrentVideo() {
        return currentVideo;
    }

    public int getCurrentIndex() {
        // indexOf matches VideoItem by identity, so the current video must be the very instance in
        // the playlist; otherwise the result is -1.
        return playlist == null || currentVideo == null ? -1 : playlist.indexOf(currentVideo);
    }

    public String getCurrentPath() {
        return currentVideo == null ? null : currentVideo.getPath();
    }

    public boolean isPopupActive() {
        return videoService != null && videoService.isPopupActive();
    }

    public void togglePlayPause() {
        SimpleExoPlayer player = getPlayer();
        // Flips play-when-ready only; before the service binds there is no player and nothing
        // happens.
        if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    // At the last item it wraps to the first only in repeat-all mode.
    public void playNext() {
        if (videoService == null || playlist == null || playlist.isEmpty()) return;
        // Example: with 3 items at index 2, next is 3, which wraps to 0 only under repeat-all and
        // otherwise plays nothing. With no current video the index is -1, so next is 0.
        int next = getCurrentIndex() + 1;
        if (next >= playlist.size()) {
            if (getPlayer().getRepeatMode() != SimpleExoPlayer.REPEAT_MODE_ALL) return;
            next = 0;
        }
        // The next item keeps the current popup state: in the popup if one is open.
        videoService.startPlayback(next, isPopupActive());
    }

    public void playPrevious() {
        // At the first item, or with no current video, previous is below zero and nothing plays;
        // there is no backward wrap.
        int previous = getCurrentIndex() - 1;
        if (videoService == null || previous < 0) return;
        videoService.startPlayback(previous, isPopupActive());
    }

    public void enableBackgroundPlay() {
        if (videoService != null) videoService.setBackgroundPlay(true);
    }

    public void disableBackgroundPlay() {
        if (videoService != null) videoService.setBackgroundPlay(false);
    }
}
