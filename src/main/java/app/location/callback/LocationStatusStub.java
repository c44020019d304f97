/*
 * Abstract receiving side of the location status binder interface, with a factory that resolves an
 * IBinder to either a local implementation or a proxy.
 */
package app.location.callback;

import android.os.IBinder;
import android.os.IInterface;

import binder.RemoteStub;
import obfuse.NPStringFog;

public abstract class LocationStatusStub extends RemoteStub implements LocationStatusInterface {
    /**
     * Prefers the local object so in-process callers skip IPC.
     */
    public static LocationStatusInterface asLocationStatus(IBinder iBinder) {
        IInterface queryLocalInterface = iBinder.queryLocalInterface(NPStringFog.decode(""));
        if (queryLocalInterface instanceof LocationStatusInterface) {
            return (LocationStatusInterface) queryLocalInterface;
        }
        return new LocationStatusProxy(iBinder);
    }

    protected LocationStatusStub() {
        super(null);
    }
}
