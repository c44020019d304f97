/*
 * Client-side binder proxy for the location callback interface: it wraps a remote IBinder so
 * callers can hold it as that interface.
 */
package app.location.callback;

import android.os.IBinder;

import binder.RemoteProxy;
import obfuse.NPStringFog;

public final class LocationCallbackProxy extends RemoteProxy implements LocationCallbackInterface {
    LocationCallbackProxy(IBinder iBinder) {
        super(iBinder, NPStringFog.decode(""));
    }

    @Override
    public final void onCallbackEvent() {
        throw null;
    }
}
