// Stand-in for Glide's RequestManager: starts a RequestBuilder for a path/URL, drawable, resource id or Uri.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Unlike Glide's, this manager follows no lifecycle, so its requests are never paused or cleared.
 */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(context, path);
    }

    public RequestBuilder load(Drawable drawable) {
        return new RequestBuilder(context, drawable);
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder(context, resId);
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context, uri);
    }
}
