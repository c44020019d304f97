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
            case 3:
                ConnectionResult connectionResult = (ConnectionResult) ParcelCodec.readTyped(parcel, ConnectionResult.CREATOR);
                AccountResult accountResult = (AccountResult) ParcelCodec.readTyped(parcel, AccountResult.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 4:
                Status status = (Status) ParcelCodec.readTyped(parcel, Status.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 6:
                Status status2 = (Status) ParcelCodec.readTyped(parcel, Status.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 7:
                Status status3 = (Status) ParcelCodec.readTyped(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelCodec.readTyped(parcel, GoogleSignInAccount.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            case 8:
                SignInResponse signInResponse = (SignInResponse) ParcelCodec.readTyped(parcel, SignInResponse.CREATOR);
                ParcelCodec.finishRead(parcel);
                onSignInComplete(signInResponse);
                break;
            case 9:
                ConsentResult consentResult = (ConsentResult) ParcelCodec.readTyped(parcel, ConsentResult.CREATOR);
                ParcelCodec.finishRead(parcel);
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
