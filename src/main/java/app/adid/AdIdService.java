/*
 * Declares the advertising-ID service contract over binder: reading the ID, and reading or setting
 * the limit-ad-tracking flag.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean setLimitAdTrackingEnabled(boolean flag) throws RemoteException;
    boolean isLimitAdTrackingEnabled() throws RemoteException;
    String getId() throws RemoteException;
}
