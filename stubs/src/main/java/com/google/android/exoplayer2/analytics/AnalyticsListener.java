// Stand-in for ExoPlayer's AnalyticsListener: only the audio session callback.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    final class EventTime {
    }

    default void onAudioSessionId(EventTime eventTime, int audioSessionId) {
    }
}
