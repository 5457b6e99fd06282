// Stand-in for Glide's RequestOptions: the video frame time and the placeholder resource.
package com.bumptech.glide.request;

public class RequestOptions {
    public long frameMicros = -1;
    public int placeholderId;

    public static RequestOptions placeholderOf(int resId) {
        return new RequestOptions().placeholder(resId);
    }

    public RequestOptions frame(long micros) {
        frameMicros = micros;
        return this;
    }

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }
}
