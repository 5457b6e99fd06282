// Stand-in for the Google Mobile Ads SDK: no ad server; every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
