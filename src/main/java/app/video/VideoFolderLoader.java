/*
 * Finds video files by walking the external storage root depth-first and building a VideoItem for
 * each file whose extension matches the list. Each load call starts its own thread and walks the
 * whole tree. It then posts either the complete list or the exception that stopped the walk
 * through a main-looper Handler, so listener methods always run on the main thread.
 */
package app.video;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Scans external storage for video files on a background thread and answers on the main thread.
 */
public class VideoFolderLoader {
    /**
     * Checked against the lowercased text after the last dot, so "MP4" and "mp4" both match.
     */
    private static final List<String> EXTENSIONS =
            Arrays.asList("mp4", "mkv", "avi", "3gp", "mov", "webm", "flv", "wmv", "m4v", "ts");

    private final Context context;

    public VideoFolderLoader(Context context) {
        this.context = context;
    }

    public void load(VideoLoadListener listener) {
        // Bound to the main looper rather than the caller's, so load can be called from any
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ArrayList<VideoItem> videos = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), videos);
                // Posted only after the whole walk finishes, so the listener gets one complete
                // result and never a partial list.
                main.post(() -> listener.onLoaded(videos));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "VideoFolderLoader").start();
    }

    // Files and folders are visited in name order, so the result is the same on every scan.
    private void scan(File dir, ArrayList<VideoItem> videos) {
        File[] files = dir.listFiles();
        // listFiles gives null for folders that cannot be read; those folders are skipped rather
        // than failing the whole scan.
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Folders whose names start with a dot are never entered.
                if (!name.startsWith(".")) scan(file, videos);
                continue;
            }
            int dot = name.lastIndexOf('.');
            // A name with no dot is skipped. "movie.MP4" passes as mp4, while "movie." yields an
            // empty extension and is skipped.
            if (dot < 0 || !EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) continue;
            VideoItem video = new VideoItem();
            // Only the last extension is dropped: "a.b.mp4" gives the name "a.b".
            video.setName(name.substring(0, dot));
            video.setPath(file.getPath());
            // Score gets the raw byte length and size the same length as short readable text, so
            // sorting uses the number and display uses the text.
            video.setScore(file.length());
            video.setSize(Formatter.formatShortFileSize(context, file.length()));
            // Only the immediate parent folder's name is stored, not its path.
            video.setFolderName(dir.getName());
            videos.add(video);
        }
    }
}
