/*
 * Client-side binder proxy for the sign-in service, exposing a single signIn call.
 */
package app.signin.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelCodec;
import binder.RemoteProxy;
import obfuse.NPStringFog;

public final class SignInServiceProxy extends RemoteProxy implements IInterface {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, NPStringFog.decode(""));
    }

    public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
        // Writes the request and then the callback binder, in the order the service reads them,
        // and sends them as transaction code 12.
        Parcel data = obtainData();
        ParcelCodec.writeTyped(data, request);
        ParcelCodec.writeInterface(data, callbacks);
        sendTransaction(12, data);
    }
}
