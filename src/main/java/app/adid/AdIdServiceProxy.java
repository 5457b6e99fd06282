/*
 * Client-side binder proxy for the advertising-ID service. Each method builds a request parcel
 * carrying the interface token, sends it through the base transact with a fixed transaction code,
 * reads one result and then recycles the reply, which transact hands to the caller.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends BaseServiceProxy implements AdIdService {

    AdIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeBoolean(data, enabled);
        Parcel reply = transact(2, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transact(6, newRequestParcel());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transact(1, newRequestParcel());
        // The reply holds the ID string written by the service, and readString may return null.
        String s = reply.readString();
        reply.recycle();
        return s;
    }
}
