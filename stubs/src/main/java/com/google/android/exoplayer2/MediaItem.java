// Stand-in for ExoPlayer's MediaItem: holds the uri or path to play.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri.toString());
    }
}
