package app.signin.service;

import android.os.Parcel;
import android.os.Parcelable;

import binder.ParcelCodec;
import connection.ConnectionStatus;

/** How signing in ended, and for which account. */
public class SignInResponse implements Parcelable {
    public static final Creator<SignInResponse> CREATOR = new Creator<SignInResponse>() {
        @Override
        public SignInResponse createFromParcel(Parcel in) {
            return new SignInResponse(in.readInt(), ParcelCodec.readTyped(in, ConnectionStatus.CREATOR),
                    ParcelCodec.readTyped(in, AccountResult.CREATOR));
        }

        @Override
        public SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    };

    private final int version;
    private final ConnectionStatus connectionStatus;
    private final AccountResult accountResult;

    public SignInResponse(int version, ConnectionStatus connectionStatus, AccountResult accountResult) {
        this.version = version;
        this.connectionStatus = connectionStatus;
        this.accountResult = accountResult;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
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
        ParcelCodec.writeTyped(dest, connectionStatus);
        ParcelCodec.writeTyped(dest, accountResult);
    }
}
