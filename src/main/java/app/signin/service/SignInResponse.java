/*
 * Parcels the outcome of signing in as an int version, a typed ConnectionResult and a typed
 * AccountResult, in that order, and rebuilds it the same way.
 */
package app.signin.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import binder.ParcelCodec;

/** How signing in ended, and for which account. */
public class SignInResponse implements Parcelable {
    public static final Creator<SignInResponse> CREATOR = new Creator<SignInResponse>() {
        @Override
        public SignInResponse createFromParcel(Parcel in) {
            // The three reads rely on Java's left-to-right argument evaluation to consume the
            // version, the connection result and the account result in the order writeToParcel
            // writes them.
            return new SignInResponse(in.readInt(), ParcelCodec.readTyped(in, ConnectionResult.CREATOR),
                    ParcelCodec.readTyped(in, AccountResult.CREATOR));
        }

        @Override
        public SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    };

    private final int version;
    private final ConnectionResult connectionResult;
    /**
     * The sign-in example checks this for null before calling getAccount and prints none in that
     * case.
     */
    private final AccountResult accountResult;

    public SignInResponse(int version, ConnectionResult connectionResult, AccountResult accountResult) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountResult = accountResult;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public AccountResult getAccountResult() {
        return accountResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        ParcelCodec.writeTyped(dest, connectionResult);
        ParcelCodec.writeTyped(dest, accountResult);
    }
}
