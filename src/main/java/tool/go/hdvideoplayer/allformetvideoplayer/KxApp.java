/*
 * Application subclass: it installs MultiDex in attachBaseContext, before other app code runs, and
 * then initialises MediaUtils with the application in onCreate.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.MediaUtils;

public class KxApp extends Application {
    static {
        new KxApp();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        MediaUtils.init(this);
    }

}
