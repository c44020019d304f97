/*
 * Receiving side of the location callback binder interface. Incoming transactions are unpacked
 * from the parcel and routed to the abstract callback methods that a subclass implements.
 * asLocationCallback turns a raw IBinder into a usable callback.
 */
package app.location.callback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import binder.ParcelCodec;
import binder.RemoteStub;
import obfuse.NPStringFog;

public abstract class LocationCallbackStub extends RemoteStub implements LocationCallbackInterface {
    public LocationCallbackStub() {
        super(NPStringFog.decode(""));
    }

    /**
     * Returns the in-process object when the binder is local and implements the interface;
     * otherwise it wraps the binder in a proxy that forwards calls over IPC.
     */
    public static LocationCallbackInterface asLocationCallback(IBinder iBinder) {
        IInterface queryLocalInterface = iBinder.queryLocalInterface(NPStringFog.decode(""));
        if (queryLocalInterface instanceof LocationCallbackInterface) {
            return (LocationCallbackInterface) queryLocalInterface;
        }
        return new LocationCallbackProxy(iBinder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Code 1 carries a LocationResult, code 2 a LocationAvailability and code 3 no arguments.
        // Each argument is read and the read finished through ParcelCodec before the callback
        // runs.
        if (code == 1) {
            LocationResult locationResult = ParcelCodec.readTyped(parcel, LocationResult.CREATOR);
            ParcelCodec.finishRead(parcel);
            onLocationResult(locationResult);
        } else if (code == 2) {
            LocationAvailability locationAvailability = ParcelCodec.readTyped(parcel, LocationAvailability.CREATOR);
            ParcelCodec.finishRead(parcel);
            onLocationAvailability(locationAvailability);
        } else {
            // Any unrecognised code returns false, reporting the transaction as not handled.
            if (code != 3) {
                return false;
            }
            onCallbackEvent();
        }
        return true;
    }
}
