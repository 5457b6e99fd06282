/*
 * asBinder returns the object itself, so code that expects an IInterface can pass any subclass
 * directly as the binder.
 */
package app.adid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A Binder that is its own IInterface, so a same-process service needs no proxy.
 */
public class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
