/*
 * Declares the three location callbacks as an IInterface; the two default methods turn a result or
 * an availability into a no-op for implementations that only override onCallbackEvent.
 */
package app.location.callback;

import android.os.IInterface;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/** A location callback. The proxy for a remote binder implements onCallbackEvent alone: the other two do nothing unless a stub overrides them. */
public interface LocationCallbackInterface extends IInterface {
    default void onLocationResult(LocationResult result) {
    }

    default void onLocationAvailability(LocationAvailability availability) {
    }

    void onCallbackEvent();
}
