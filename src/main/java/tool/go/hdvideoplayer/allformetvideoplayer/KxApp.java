package tool.go.hdvideoplayer.allformetvideoplayer;

import android.app.Application;
import android.content.Context;

import q0.a_2;

import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.MediaUtils;

/**
 * Application class. MediaUtils is initialized in onCreate, before any activity is created.
 */
public class KxApp extends Application {
    static {
        new KxApp();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        a_2.k(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        MediaUtils.init(this);
    }

}
