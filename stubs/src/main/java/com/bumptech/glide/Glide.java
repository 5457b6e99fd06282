// Stand-in for Glide: entry point handing out a RequestManager for a context.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    /**
     * Each call makes a new manager here, where Glide reuses one per context.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
