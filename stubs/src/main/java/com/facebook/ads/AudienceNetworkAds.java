// Stand-in for the Facebook Audience Network SDK: no ad server; every load fails with no fill.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Empty here, unlike the SDK, which initializes itself.
     */
    public static void initialize(Context context) {
    }
}
