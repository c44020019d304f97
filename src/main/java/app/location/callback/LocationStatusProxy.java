/*
 * Binder proxy that wraps a remote IBinder as a LocationStatusInterface; it adds no calls of its
 * own.
 */
package app.location.callback;

import android.os.IBinder;

import binder.RemoteProxy;
import obfuse.NPStringFog;

public final class LocationStatusProxy extends RemoteProxy implements LocationStatusInterface {
    LocationStatusProxy(IBinder iBinder) {
        super(iBinder, NPStringFog.decode(""));
    }
}
