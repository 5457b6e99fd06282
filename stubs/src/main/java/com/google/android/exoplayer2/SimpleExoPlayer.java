// Stand-in for ExoPlayer's SimpleExoPlayer: keeps item, position clock, play/pause, volume, speed, repeat and shuffle state and a real audio session id; renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.ArrayList;

public class SimpleExoPlayer {
    public static final int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;
    public static final int REPEAT_MODE_OFF = 0, REPEAT_MODE_ONE = 1, REPEAT_MODE_ALL = 2;

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Context context;
    private final int audioSessionId;
    private final ArrayList<AnalyticsListener> listeners = new ArrayList<>();
    private MediaItem item;
    private int state = STATE_IDLE, repeatMode;
    private boolean shuffle, playWhenReady;
    private float volume = 1f, speed = 1f;
    private long duration, basePosition, startTime;

    private SimpleExoPlayer(Context context) {
        this.context = context;
        audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }

    // Folds the running clock into basePosition before any change of state, flag or speed.
    private void sync() {
        basePosition = getCurrentPosition();
        startTime = SystemClock.elapsedRealtime();
    }

    public void setMediaItem(MediaItem mediaItem) {
        item = mediaItem;
        basePosition = 0;
        duration = 0;
        startTime = SystemClock.elapsedRealtime();
        state = STATE_IDLE;
    }

    /**
     * Reads the duration synchronously and jumps straight to ready with no listener callbacks;
     * ExoPlayer prepares on its own thread, passing through buffering first.
     */
    public void prepare() {
        sync();
        duration = item == null ? 0 : readDuration(item.uri);
        state = item == null ? STATE_ENDED : STATE_READY;
    }

    private long readDuration(String uri) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            Uri u = Uri.parse(uri);
            if (u.getScheme() == null) {
                r.setDataSource(uri);
            } else if ("file".equals(u.getScheme())) {
                r.setDataSource(u.getPath());
            } else {
                r.setDataSource(context, u);
            }
            return Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void stop() {
        sync();
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        playWhenReady = false;
    }

    public long getCurrentPosition() {
        long p = basePosition;
        if (playWhenReady && state == STATE_READY) {
            p += (long) ((SystemClock.elapsedRealtime() - startTime) * speed);
        }
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Sets the state to ready even from idle or ended and notifies at once; ExoPlayer stays idle
     * until prepared and reports the seek after buffering.
     */
    public void seekTo(long position) {
        basePosition = duration > 0 ? Math.max(0, Math.min(position, duration)) : position;
        startTime = SystemClock.elapsedRealtime();
        state = STATE_READY;
        for (AnalyticsListener l : new ArrayList<>(listeners)) l.onSeekProcessed(new AnalyticsListener.EventTime());
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setShuffleModeEnabled(boolean enabled) {
        shuffle = enabled;
    }

    public boolean getShuffleModeEnabled() {
        return shuffle;
    }

    public void setPlayWhenReady(boolean play) {
        sync();
        playWhenReady = play;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public float getVolume() {
        return volume;
    }

    // Like ExoPlayer, keeps the volume within 0..1.
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public void setPlaybackParams(PlaybackParams params) {
        sync();
        speed = params.getSpeed();
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    /**
     * Reports ended once the clock passes the duration, whatever the repeat mode; ExoPlayer would
     * instead restart the item under REPEAT_MODE_ONE or REPEAT_MODE_ALL.
     */
    public int getPlaybackState() {
        if (state == STATE_READY && playWhenReady && duration > 0 && getCurrentPosition() >= duration) {
            return STATE_ENDED;
        }
        return state;
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        listeners.add(listener);
        if (audioSessionId != 0) {
            listener.onAudioSessionId(new AnalyticsListener.EventTime(), audioSessionId);
        }
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }
}
