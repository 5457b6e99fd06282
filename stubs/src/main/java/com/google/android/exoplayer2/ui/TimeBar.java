// Stand-in for ExoPlayer's TimeBar: a seek bar reporting scrubbing to its listeners.
package com.google.android.exoplayer2.ui;

public interface TimeBar {
    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }

    void addListener(OnScrubListener listener);

    void setPosition(long position);

    void setDuration(long duration);
}
