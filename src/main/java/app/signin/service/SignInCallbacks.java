/*
 * A single-method binder interface through which the service delivers the SignInResponse.
 */
package app.signin.service;

import android.os.IInterface;
import android.os.RemoteException;

/** What the sign-in service calls back when signing in has ended. */
public interface SignInCallbacks extends IInterface {
    void onSignInComplete(SignInResponse response) throws RemoteException;
}
