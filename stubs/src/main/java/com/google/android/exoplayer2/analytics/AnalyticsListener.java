// Stand-in for ExoPlayer's AnalyticsListener: the audio session and seek-processed callbacks.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    final class EventTime {
    }

    default void onAudioSessionId(EventTime eventTime, int audioSessionId) {
    }

    default void onSeekProcessed(EventTime eventTime) {
    }
}
