/*
 * Groups videos into folder entries by the parent directory of each video's path, using an
 * insertion-ordered map keyed by that directory path.
 */
package folders;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.video.VideoItem;

public class FolderGrouper {

    // One folder per parent directory, folders in first-seen order, videos in list order.
    public static ArrayList<FolderItem> group(ArrayList<VideoItem> videos) {
        LinkedHashMap<String, FolderItem> folders = new LinkedHashMap<>();
        // A null list gives an empty result.
        if (videos != null) {
            for (VideoItem video : videos) {
                File dir = new File(video.getPath()).getParentFile();
                // A path with no parent, such as a bare "a.mp4", groups under an empty key with an
                // empty name.
                String path = dir == null ? "" : dir.getPath();
                FolderItem folder = folders.get(path);
                if (folder == null) {
                    folder = new FolderItem();
                    folder.setName(dir == null ? "" : dir.getName());
                    folder.setPath(path);
                    folders.put(path, folder);
                }
                // The same VideoItem instances go into the folders, not copies.
                folder.getVideos().add(video);
            }
        }
        return new ArrayList<>(folders.values());
    }
}
