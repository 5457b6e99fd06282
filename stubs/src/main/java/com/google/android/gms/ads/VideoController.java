// Stand-in for the Google Mobile Ads SDK: no ad server; every load fails with no fill.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoController() {
    }

    /**
     * Always false, unlike the SDK, which reports whether the ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
