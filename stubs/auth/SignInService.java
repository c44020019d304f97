// Plain stand-in for Play services' sign-in service (a sign-in service is not rebuilt). It takes
// transaction 12 with a SignInRequest and the callbacks' binder, and answers the callbacks by
// transaction 8 with a SignInResponse: ConnectionResult 0 (success) for the request's account.
// Its descriptor is the client's, as hidden as the client's.
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;

import app.signin.service.AccountResult;
import app.signin.service.SignInRequest;
import app.signin.service.SignInResponse;
import binder.ParcelCodec;
import binder.RemoteProxy;
import binder.RemoteStub;
import obfuse.NPStringFog;

public class SignInService extends RemoteStub {
    public SignInService() {
        super(NPStringFog.decode(""));
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 12) {
            return false;
        }
        SignInRequest request = ParcelCodec.readTyped(data, SignInRequest.CREATOR);
        IBinder callbacks = data.readStrongBinder();
        ParcelCodec.finishRead(data);
        RemoteProxy proxy = new RemoteProxy(callbacks, callbacks.getInterfaceDescriptor());
        Parcel answer = proxy.obtainData();
        ParcelCodec.writeTyped(answer, new SignInResponse(1, new ConnectionResult(ConnectionResult.SUCCESS, null),
                new AccountResult(request.getConfiguration().getAccount())));
        proxy.sendTransaction(8, answer);
        reply.writeNoException();
        return true;
    }
}
