/*
 * Receives either a finished video scan or the exception that ended it.
 */
package app.video;

import java.util.ArrayList;

public interface VideoLoadListener {
    void onLoaded(ArrayList<VideoItem> videos);

    void onError(Exception e);
}
