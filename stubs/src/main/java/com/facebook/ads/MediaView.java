// Stand-in for the Facebook Audience Network SDK: no ad server; every load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is never called here, unlike in the SDK.
     */
    public void setListener(MediaViewListener listener) {
    }
}
