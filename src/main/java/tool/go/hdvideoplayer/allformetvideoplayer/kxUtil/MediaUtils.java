/*
 * Small media helpers: a format label taken from a file's extension, the last segment of a URI,
 * and a send intent that shares a video through a FileProvider content URI. init keeps the
 * application context in a static field.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.kxUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import app.video.VideoItem;

public class MediaUtils {
    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    // The container named by the extension: "/a/clip.mp4" gives "MP4", no extension gives "".
    public static String getFormat(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        // lastIndexOf takes the final dot, so "a.b.mkv" gives "MKV", and a name that ends in a dot
        // gives the empty string.
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        return dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.ROOT);
    }

    public static String getFileName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? url : segment;
    }

    public static Intent createShareIntent(Activity activity, VideoItem video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The authority must match a provider declared as the package name plus ".provider", and
        // the file must lie under a path that provider exposes, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".provider", new File(video.getPath())));
        // Lets the receiving app read the content URI without holding a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
