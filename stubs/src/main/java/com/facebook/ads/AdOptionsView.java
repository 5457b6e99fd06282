// Stand-in for the Facebook Audience Network SDK: no ad server; every load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Shows no AdChoices icon and ignores its arguments, unlike the SDK's view.
 */
public class AdOptionsView extends LinearLayout {
    public enum Orientation { HORIZONTAL }

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout, Orientation orientation, int iconSizeDp) {
        super(context);
    }

    public void setIconColor(int color) {
    }
}
