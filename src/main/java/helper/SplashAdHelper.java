/*
 * Stateless holder for one static call. It passes no completion listener, so it never waits for
 * either SDK to finish starting.
 */
package helper;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class SplashAdHelper {

    // Starts the two ad SDKs; the screen loads the app list itself.
    public static void init(Activity activity) {
        MobileAds.initialize(activity);
        AudienceNetworkAds.initialize(activity);
    }
}
