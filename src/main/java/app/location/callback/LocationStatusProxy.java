package app.location.callback;

import android.os.IBinder;

import ipc.ProxyBase;
import obfuse.NPStringFog;

public final class LocationStatusProxy extends ProxyBase implements LocationStatusInterface {
    LocationStatusProxy(IBinder iBinder) {
        super(iBinder, NPStringFog.decode(""));
    }
}
