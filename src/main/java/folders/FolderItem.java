/*
 * Holds one folder's name, path and videos. The list starts empty, so callers can add to it at
 * once.
 */
package folders;

import java.util.ArrayList;

import app.video.VideoItem;

public class FolderItem {
    private String name;
    private String path;
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    /**
     * Replaces the list reference. getVideos hands out the live list, so outside edits change the
     * folder directly.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
