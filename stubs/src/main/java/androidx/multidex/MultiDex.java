// Stand-in for androidx MultiDex: nothing to install, ART loads every dex of the APK itself.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
