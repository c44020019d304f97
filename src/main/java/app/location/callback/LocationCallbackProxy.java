package app.location.callback;

import android.os.IBinder;

import ipc.ProxyBase;
import obfuse.NPStringFog;

public final class LocationCallbackProxy extends ProxyBase implements LocationCallbackInterface {
    LocationCallbackProxy(IBinder iBinder) {
        super(iBinder, NPStringFog.decode(""));
    }

    @Override
    public final void onCallbackEvent() {
        throw null;
    }
}
