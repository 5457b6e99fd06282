/*
 * Relays each connectivity broadcast to the activity it was built with by calling that screen
 * type's own load method. The receiver itself never checks network state; the screen method
 * decides online or cached.
 */
package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ExitActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.MoreAppsActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.SecondSplashActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ThirdSplashActivity;

/**
 * On each connectivity broadcast, asks its screen to load the app list (online or from cache).
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final Activity activity;

    public ConnectivityReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The concrete type is checked in this order; any other activity is ignored, so the
        // receiver then does nothing.
        if (activity instanceof SecondSplashActivity) {
            ((SecondSplashActivity) activity).checkAndLoadApps();
        } else if (activity instanceof ThirdSplashActivity) {
            ((ThirdSplashActivity) activity).loadAdsOrFallback();
        } else if (activity instanceof MoreAppsActivity) {
            ((MoreAppsActivity) activity).loadAppList();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).loadAppList();
        }
    }
}
