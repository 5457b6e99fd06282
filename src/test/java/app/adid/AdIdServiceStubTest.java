/*
 * Tests AdIdServiceStub.asInterface, and the proxy it returns, against a Binder that answers like
 * the advertising-id service. asInterface should give null for null, the local object when the
 * binder holds one under the descriptor, and a proxy otherwise. The proxy should send each call as
 * a transaction and read back the answer.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdIdServiceStubTest {
    /**
     * Must match the descriptor that the stub and proxy write, or enforceInterface in the fake
     * service throws.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** Plays the platform's advertising-id service across a binder. */
    private static class RemoteService extends Binder {
        boolean limited;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Checks the interface token the proxy wrote ahead of the arguments; a mismatch
            // throws.
            data.enforceInterface(DESCRIPTOR);
            // The proxy reads an exception header before any result, so one is written for every
            // handled code.
            reply.writeNoException();
            // Code 1 returns the id, code 2 stores the flag and echoes it back, and code 6 reports
            // the stored flag; any other code is refused by returning false.
            if (code == 1) {
                reply.writeString("ad-id-42");
            } else if (code == 2) {
                limited = data.readInt() != 0;
                reply.writeInt(limited ? 1 : 0);
            } else if (code == 6) {
                reply.writeInt(limited ? 1 : 0);
            } else {
                return false;
            }
            return true;
        }
    }

    @Test
    public void asInterfacePicksNullLocalOrProxy() {
        assertNull(AdIdServiceStub.asInterface(null));
        AdIdService local = new AdIdServiceStub() {
            public boolean setLimitAdTrackingEnabled(boolean flag) { return flag; }
            public boolean isLimitAdTrackingEnabled() { return false; }
            public String getId() { return "local"; }
        };
        Binder holder = new Binder();
        // attachInterface makes queryLocalInterface return local for this descriptor, and
        // asInterface should hand that object back as it is.
        holder.attachInterface(local, DESCRIPTOR);
        assertSame(local, AdIdServiceStub.asInterface(holder));
        IBinder remote = new RemoteService();
        assertTrue(AdIdServiceStub.asInterface(remote) instanceof AdIdServiceProxy);
        assertSame(remote, AdIdServiceStub.asInterface(remote).asBinder());
    }

    @Test
    public void proxyCarriesCallsAndAnswers() throws Exception {
        RemoteService remote = new RemoteService();
        AdIdService service = AdIdServiceStub.asInterface(remote);
        assertEquals("ad-id-42", service.getId());
        // Setting true should reach the fake service's field and come back as true, and the read
        // that follows should agree.
        assertTrue(service.setLimitAdTrackingEnabled(true));
        assertTrue(remote.limited);
        assertTrue(service.isLimitAdTrackingEnabled());
        assertFalse(service.setLimitAdTrackingEnabled(false));
        assertFalse(remote.limited);
        assertFalse(service.isLimitAdTrackingEnabled());
    }
}
