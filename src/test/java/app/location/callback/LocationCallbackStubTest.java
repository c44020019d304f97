/*
 * Checks LocationCallbackStub's binder dispatch by sending parcels through a RemoteProxy and
 * recording in received what each overridden method gets. Codes 1 to 3 must reach the three
 * callbacks in order, and code 4 must be refused without calling any of them. asLocationCallback
 * must return the stub for its own binder and a LocationCallbackProxy for any other binder.
 */
package app.location.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import binder.ParcelCodec;
import binder.RemoteProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationCallbackStubTest {
    /**
     * received starts empty for every test, because JUnit creates a new instance of the class for
     * each test method.
     */
    private final List<Object> received = new ArrayList<>();
    private final LocationCallbackStub callback = new LocationCallbackStub() {
        @Override
        public void onLocationResult(LocationResult result) {
            received.add(result.getLastLocation().getLatitude());
        }

        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            received.add(availability.isLocationAvailable());
        }

        @Override
        public void onCallbackEvent() {
            received.add("event");
        }
    };
    private final RemoteProxy caller = new RemoteProxy(callback, callback.getInterfaceDescriptor());

    @Test
    public void eachTransactionReachesItsMethod() throws Exception {
        Location location = new Location("gps");
        location.setLatitude(48.85);
        Parcel data = caller.obtainData();
        ParcelCodec.writeTyped(data, LocationResult.create(Collections.singletonList(location)));
        caller.sendTransaction(1, data);
        data = caller.obtainData();
        ParcelCodec.writeTyped(data, LocationAvailability.zzb);
        caller.sendTransaction(2, data);
        caller.sendTransaction(3, caller.obtainData());
        // The expected list pins both payloads and their order: 48.85 from the result's only
        // location, then false from the availability parcel, then the event marker.
        assertEquals(List.of(48.85, false, "event"), received);
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        // transact returns false for a code the stub does not handle, and received staying empty
        // shows that no callback ran.
        assertFalse(callback.transact(4, caller.obtainData(), Parcel.obtain(), 0));
        assertTrue(received.isEmpty());
    }

    @Test
    public void asLocationCallbackGivesTheStubOrAProxy() {
        assertSame(callback, LocationCallbackStub.asLocationCallback(callback));
        assertTrue(LocationCallbackStub.asLocationCallback(new Binder()) instanceof LocationCallbackProxy);
    }
}
