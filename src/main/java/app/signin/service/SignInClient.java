/*
 * Service client for a sign-in service. It extends the common ServiceClient and supplies the
 * service descriptor, start action and minimum version that the base class uses to bind, then
 * turns the bound IBinder into a SignInServiceProxy. signIn builds a SignInConfiguration from the
 * client settings and sends it through that proxy. A RemoteException is reported back to the
 * caller's callbacks as an internal-error response. The Bundle passed to the constructor is kept
 * and returned as the request extras, sometimes with an added package entry.
 */
package app.signin.service;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import auth.SignInApi;
import common.ClientBase;
import common.ClientSettings;
import common.ServiceClient;
import common.SignInConfiguration;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;

import obfuse.NPStringFog;

public class SignInClient extends ServiceClient implements SignInApi {
    public static final int DEFAULT_FLAGS = 0;
    private final ClientSettings clientSettings;
    private final boolean signInRequired;
    private final Bundle extras;
    /**
     * Taken from the settings at construction; signIn requires it to be non-null.
     */
    private final Integer clientSessionId;

    public SignInClient(Context context, Looper looper, boolean flag, ClientSettings settings, Bundle bundle, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failureListener) {
        super(context, looper, 44, settings, connectionCallbacks, failureListener);
        this.signInRequired = true;
        this.clientSettings = settings;
        this.extras = bundle;
        this.clientSessionId = settings.getClientSessionId();
    }

    /**
     * Builds the extras Bundle from the settings. It holds the account, the session id only when
     * one is present, and a fixed set of boolean and null string entries.
     */
    public static Bundle buildExtras(ClientSettings settings) {
        settings.getOptions();
        Integer sessionId = settings.getClientSessionId();
        Bundle bundle = new Bundle();
        bundle.putParcelable(NPStringFog.decode(""), settings.getAccount());
        if (sessionId != null) {
            bundle.putInt(NPStringFog.decode(""), sessionId);
        }
        bundle.putBoolean(NPStringFog.decode(""), false);
        bundle.putBoolean(NPStringFog.decode(""), false);
        bundle.putString(NPStringFog.decode(""), null);
        bundle.putBoolean(NPStringFog.decode(""), true);
        bundle.putBoolean(NPStringFog.decode(""), false);
        bundle.putString(NPStringFog.decode(""), null);
        bundle.putString(NPStringFog.decode(""), null);
        bundle.putBoolean(NPStringFog.decode(""), false);
        return bundle;
    }

    @Override
    protected final String getServiceDescriptor() {
        return NPStringFog.decode("");
    }

    @Override
    protected final String getStartServiceAction() {
        return NPStringFog.decode("");
    }

    @Override
    public final void signIn(SignInCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks, "");
        try {
            // When the account name matches the constant below, the saved default Google sign-in
            // account is loaded from Storage and passed along; otherwise null is passed.
            Account account = this.clientSettings.getAccountOrDefault();
            GoogleSignInAccount savedAccount = null;
            if ("".equals(account.name)) {
                savedAccount = Storage.getInstance(getContext()).getSavedDefaultGoogleSignInAccount();
            }
            // checkNotNull throws out of signIn if the settings had no client session id, before
            // any IPC is attempted.
            SignInConfiguration signInConfiguration = new SignInConfiguration(account, Preconditions.checkNotNull(this.clientSessionId), savedAccount);
            ((SignInServiceProxy) getService()).signIn(new SignInRequest(1, signInConfiguration), callbacks);
        } catch (RemoteException e) {
            Log.w("", "");
            // Report the failure back to the callbacks
            try {
                // Builds an INTERNAL_ERROR ConnectionResult so that callers waiting on the
                // callback still get a response when the request could not be sent.
                callbacks.onSignInComplete(new SignInResponse(1, new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null), null));
            } catch (RemoteException inner) {
                Log.wtf("", "", e);
            }
        }
    }

    @Override
    public final boolean requiresSignIn() {
        // Always true, as set in the constructor.
        return this.signInRequired;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(NPStringFog.decode(""));
        // A local object of the proxy type is reused; otherwise a new proxy wraps the binder for
        // cross-process calls.
        if (queryLocalInterface instanceof SignInServiceProxy) {
            return (SignInServiceProxy) queryLocalInterface;
        }
        return new SignInServiceProxy(iBinder);
    }

    @Override
    public final void connectService() {
        connect(new ClientBase.ConnectionAdapter());
    }

    @Override
    protected final Bundle getRequestExtras() {
        String packageName = this.clientSettings.getClientPackageName();
        // The package entry is added only when the settings name a package other than this
        // context's own. The Bundle is changed in place, and the same instance is returned on
        // every call.
        if (!getContext().getPackageName().equals(packageName)) {
            this.extras.putString(NPStringFog.decode(""), this.clientSettings.getClientPackageName());
        }
        return this.extras;
    }
}
