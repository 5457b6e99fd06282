// Stand-in for Glide's RequestBuilder: shows a drawable, resource, local image, local video frame or downloaded image in an ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {
    private static final int MAX_SIZE = 512;
    private final Context context;
    private final Object model;
    private int width, height;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Replaces the whole options object, where Glide's apply merges in only the options explicitly
     * set on the argument.
     */
    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Glide cancels the view's earlier request and loads everything off the main thread with
     * caching. Here, local images are decoded synchronously on the calling thread, and downloads
     * run on a new thread with no cache. Nothing stops an earlier download from setting its bitmap
     * on the view later.
     */
    public void into(ImageView view) {
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
        } else if (model instanceof Integer) {
            view.setImageResource((Integer) model);
        } else if (model != null) {
            String s = model.toString();
            if (s.startsWith("http://") || s.startsWith("https://")) {
                Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    Bitmap b = download(s);
                    if (b != null) {
                        main.post(() -> view.setImageBitmap(b));
                    }
                }).start();
            } else {
                Bitmap b = loadLocal(model instanceof Uri ? (Uri) model : null, s);
                if (b != null) {
                    view.setImageBitmap(b);
                }
            }
        }
    }

    private Bitmap loadLocal(Uri uri, String path) {
        if (uri != null) {
            path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        }
        Bitmap b = null;
        try {
            if (path != null) {
                b = BitmapFactory.decodeFile(path);
            } else {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    b = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception ignored) {
        }
        return fit(b != null ? b : videoFrame(uri, path));
    }

    private Bitmap videoFrame(Uri uri, String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (path != null) {
                r.setDataSource(path);
            } else {
                r.setDataSource(context, uri);
            }
            long us = options.frameMicros;
            return us < 0 ? r.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    : r.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private Bitmap download(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                return fit(BitmapFactory.decodeStream(in));
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Scales to override(w, h) when given, else keeps the longer side within MAX_SIZE (one bitmap per list row).
    private Bitmap fit(Bitmap b) {
        if (b == null) {
            return null;
        }
        int w = width, h = height;
        if (w <= 0 || h <= 0) {
            float f = (float) MAX_SIZE / Math.max(b.getWidth(), b.getHeight());
            if (f >= 1) {
                return b;
            }
            w = Math.max(1, Math.round(b.getWidth() * f));
            h = Math.max(1, Math.round(b.getHeight() * f));
        }
        return Bitmap.createScaledBitmap(b, w, h, true);
    }
}
