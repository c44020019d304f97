/*
 * Drives two Play services client pieces by hand under Robolectric and prints what they report.
 * location sends three binder transactions through a RemoteProxy into an anonymous
 * LocationCallbackStub. It then checks how asLocationCallback treats the stub's own binder
 * compared with a plain Binder. signIn registers SignInService as the bound service and builds
 * ClientSettings and a SignInClient on the main looper. It calls signIn once before connectService
 * and once after the main looper has been idled, so the output contrasts the unbound and bound
 * cases.
 */
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import app.location.callback.LocationCallbackStub;
import app.signin.service.SignInCallbacksStub;
import app.signin.service.SignInClient;
import app.signin.service.SignInResponse;
import auth.SignInService;
import binder.ParcelCodec;
import binder.RemoteProxy;
import common.ClientSettings;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Play services pieces' example: does the part of their caller (and of the host, for sign-in).
 * location: -Dlat, -Dlng; signIn: -Daccount.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesExample {
    @Test
    public void location() throws Exception {
        // Codes 1, 2 and 3 sent below reach onLocationResult, onLocationAvailability and
        // onCallbackEvent in that order, as LocationCallbackStubTest asserts; each override only
        // prints.
        LocationCallbackStub callback = new LocationCallbackStub() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location last = result.getLastLocation();
                System.out.println("onLocationResult: " + last.getLatitude() + ", " + last.getLongitude());
            }

            @Override
            public void onLocationAvailability(LocationAvailability availability) {
                System.out.println("onLocationAvailability: available " + availability.isLocationAvailable());
            }

            @Override
            public void onCallbackEvent() {
                System.out.println("onCallbackEvent");
            }
        };
        // The coordinates come from -Dlat and -Dlng as decimal degrees; a value that is not a
        // number makes Double.parseDouble throw NumberFormatException, and the test fails before
        // any transaction is sent.
        Location location = new Location("gps");
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "31.2304")));
        location.setLongitude(Double.parseDouble(System.getProperty("lng", "121.4737")));
        // RemoteProxy is given the stub itself and the stub's own interface descriptor, so
        // sendTransaction goes through the stub's transaction dispatch rather than calling its
        // methods directly.
        RemoteProxy caller = new RemoteProxy(callback, callback.getInterfaceDescriptor());
        Parcel data = caller.obtainData();
        // The result holds a single location, which is what getLastLocation hands back inside the
        // callback.
        ParcelCodec.writeTyped(data, LocationResult.create(Collections.singletonList(location)));
        caller.sendTransaction(1, data);
        // Each transaction gets a fresh parcel from obtainData; transaction 3 carries nothing
        // beyond what obtainData puts in it.
        data = caller.obtainData();
        ParcelCodec.writeTyped(data, LocationAvailability.zza);
        caller.sendTransaction(2, data);
        caller.sendTransaction(3, caller.obtainData());
        // A stub given its own binder returns itself, so this prints true; a plain Binder yields a
        // proxy, whose class name is printed.
        System.out.println("asLocationCallback(its own binder) is the stub: "
                + (LocationCallbackStub.asLocationCallback(callback) == callback));
        System.out.println("asLocationCallback(a foreign binder): "
                + LocationCallbackStub.asLocationCallback(new Binder()).getClass().getSimpleName());
    }

    @Test
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric will answer a bindService for this component in the Play services package
        // with this SignInService, so the client's bind succeeds without a real Play services app.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE, SignInService.class.getName()), new SignInService());
        // -Daccount sets the account name, with ClientSettings.ACCOUNT_TYPE as its type; the same
        // settings also feed buildExtras for the client below.
        ClientSettings settings = new ClientSettings(
                new Account(System.getProperty("account", "ada@example.com"), ClientSettings.ACCOUNT_TYPE), 1, app.getPackageName());
        SignInCallbacksStub callbacks = new SignInCallbacksStub() {
            @Override
            public void onSignInComplete(SignInResponse response) {
                // A null account result is printed as none instead of being dereferenced.
                System.out.println("onSignInComplete: ConnectionResult " + response.getConnectionResult().getErrorCode()
                        + ", account " + (response.getAccountResult() == null ? "none" : response.getAccountResult().getAccount().name));
            }
        };
        SignInClient client = new SignInClient(app, Looper.getMainLooper(), true, settings, SignInClient.buildExtras(settings),
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle hint) {
                        System.out.println("connected");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                },
                status -> System.out.println("connection failed: " + status.getErrorCode()));
        System.out.println("signIn before connectService:");
        // This first signIn runs before any service is bound, so its printed outcome shows how the
        // client behaves while unbound.
        client.signIn(callbacks);
        client.connectService();
        // Idling the main looper runs the work that connectService queued on it, such as the
        // bind's connection callback, before the second signIn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("bound the service in " + shadowOf(app).getNextStartedService().getPackage());
        System.out.println("signIn after connectService:");
        client.signIn(callbacks);
    }
}
