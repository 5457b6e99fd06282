/*
 * Converts a raw binder into an AdIdService, preferring an in-process implementation over a remote
 * proxy.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends BinderBase implements AdIdService{
    public static AdIdService asInterface(IBinder binder) {
        if (binder == null)
            return null;

        IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // queryLocalInterface returns an object only when the service lives in this process; for
        // any other binder, calls go through AdIdServiceProxy transactions.
        return (iface instanceof AdIdService) ? (AdIdService) iface : new AdIdServiceProxy(binder);
    }
}
