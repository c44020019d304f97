/*
 * Checks a sign-in client against a sign-in service bound locally under Robolectric. Each test
 * builds its client through client(). The client records its connection outcomes in connected, and
 * every sign-in answer reaches responses through callbacks. One test binds the service, runs the
 * main looper so the connection completes, then signs in and expects success for the account
 * "ada". Another signs in without connecting and expects code 8 with no account. The remaining two
 * send an unknown code straight to the callbacks binder and compare the request extras for the
 * app's own package and a foreign one.
 */
package app.signin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApiClient;

import auth.SignInService;
import binder.RemoteProxy;
import common.ClientSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<SignInResponse> responses = new ArrayList<>();
    /**
     * Every onSignInComplete is appended here, so a test reads its answers in arrival order. JUnit
     * builds a new instance per test, so the list starts empty each time.
     */
    private final SignInCallbacksStub callbacks = new SignInCallbacksStub() {
        @Override
        public void onSignInComplete(SignInResponse response) {
            responses.add(response);
        }
    };
    /**
     * Connection outcomes as text: "connected" from onConnected, or "failed " followed by the
     * error code from the failure listener.
     */
    private final List<String> connected = new ArrayList<>();

    private SignInClient client(String clientPackage) {
        // The account name "ada" is what the sign-in test later expects back. The package argument
        // is what the extras test varies.
        ClientSettings settings = new ClientSettings(new Account("ada", ClientSettings.ACCOUNT_TYPE), 5, clientPackage);
        return new SignInClient(app, Looper.getMainLooper(), true, settings, SignInClient.buildExtras(settings),
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle hint) {
                        connected.add("connected");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, status -> connected.add("failed " + status.getErrorCode()));
    }

    @Test
    public void signInAfterConnectingBringsTheServiceAnswer() {
        // Robolectric hands this binder to any bindService aimed at that component, so no real
        // Play services process is involved.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "SignInService"), new SignInService());
        SignInClient client = client(app.getPackageName());
        client.connectService();
        // Robolectric delivers service connections through the main looper, so connected stays
        // empty until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected"), connected);
        // Expects the intent the client sent for the service to target the Play services package.
        assertEquals("com.google.android.gms", shadowOf(app).getNextStartedService().getPackage());
        // The test expects the answer to be recorded by the time signIn returns, with no further
        // looper run.
        client.signIn(callbacks);
        assertEquals(1, responses.size());
        // 0 is ConnectionResult.SUCCESS, the code SignInService writes into its answer.
        assertEquals(0, responses.get(0).getConnectionResult().getErrorCode());
        assertEquals("ada", responses.get(0).getAccountResult().getAccount().name);
    }

    @Test
    public void signInBeforeConnectingReportsStatus8() {
        // Without connectService the client has never bound. An answer is still expected at once,
        // with code 8 and no account result.
        client(app.getPackageName()).signIn(callbacks);
        assertEquals(1, responses.size());
        assertEquals(8, responses.get(0).getConnectionResult().getErrorCode());
        assertNull(responses.get(0).getAccountResult());
    }

    @Test
    public void theCallbacksStubRefusesAnUnknownCode() throws Exception {
        // The data opens with the callbacks' own interface token, so the test turns on the unknown
        // code 5 alone.
        RemoteProxy service = new RemoteProxy(callbacks, callbacks.getInterfaceDescriptor());
        // transact returns false for the code, and onSignInComplete is never reached, so responses
        // stays empty.
        assertFalse(callbacks.transact(5, service.obtainData(), Parcel.obtain(), 0));
        assertTrue(responses.isEmpty());
    }

    @Test
    public void requestExtrasNameTheClientPackageOnlyWhenItIsAnotherApp() {
        // Searched among values under any key: the app's own package must not appear, while a
        // foreign package such as com.example.host must.
        assertFalse(values(client(app.getPackageName()).getRequestExtras()).contains(app.getPackageName()));
        assertTrue(values(client("com.example.host").getRequestExtras()).contains("com.example.host"));
    }

    /**
     * Collects every value of the bundle whatever its key, so the test does not depend on which
     * key the client uses.
     */
    private static List<Object> values(Bundle bundle) {
        List<Object> values = new ArrayList<>();
        for (String key : bundle.keySet()) {
            values.add(bundle.get(key));
        }
        return values;
    }
}
