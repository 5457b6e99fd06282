/*
 * Base for video list fragments: setVideos, getCount and deselectAll do nothing by default, and
 * every subclass must supply layout updates and three sort orders.
 */
package app.folderlist;

import app.video.VideoItem;

import java.util.ArrayList;

public abstract class VideoListBaseFragment extends BaseFragment {

    public void setVideos(ArrayList<VideoItem> videos) {

    }

    public int getCount() {
        return 0;
    }

    public void deselectAll() {
    }

    public abstract void updateLayout(int orientation);

    public abstract void sortByName();

    public abstract void sortByScore();

    public abstract void sortByNameReversed();
}
