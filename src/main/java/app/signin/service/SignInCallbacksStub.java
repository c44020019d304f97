/*
 * Receives sign-in callback transactions over binder. Each recognised code reads its typed parcel
 * arguments in a fixed order and finishes the read. Only code 8 forwards its decoded
 * SignInResponse to onSignInComplete; the other recognised codes consume their arguments and
 * acknowledge. Recognised codes write a no-exception reply and return true, and any other code
 * returns false.
 */
package app.signin.service;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import binder.ParcelCodec;
import binder.RemoteStub;
import obfuse.NPStringFog;

public abstract class SignInCallbacksStub extends RemoteStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super(NPStringFog.decode(""));
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // The reads must follow the sender's write order: ConnectionResult before
            // AccountResult here, and Status before GoogleSignInAccount for code 7.
            case 3:
                ParcelCodec.readTyped(parcel, ConnectionResult.CREATOR);
                ParcelCodec.readTyped(parcel, AccountResult.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 4:
                ParcelCodec.readTyped(parcel, Status.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 6:
                ParcelCodec.readTyped(parcel, Status.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 7:
                ParcelCodec.readTyped(parcel, Status.CREATOR);
                ParcelCodec.readTyped(parcel, GoogleSignInAccount.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 8:
                SignInResponse signInResponse = ParcelCodec.readTyped(parcel, SignInResponse.CREATOR);
                ParcelCodec.finishRead(parcel);
                onSignInComplete(signInResponse);
                break;
            case 9:
                ParcelCodec.readTyped(parcel, ConsentResult.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            default:
                return false;
        }
        // Writes the no-exception header so the caller's reply parcel reports success.
        reply.writeNoException();
        return true;
    }
}
