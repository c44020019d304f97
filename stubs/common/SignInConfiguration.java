// Stand-in for Play services' renamed sign-in configuration: the account, the session id and the
// account saved on the device, as a SignInRequest carries them.
package common;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import binder.ParcelCodec;

public class SignInConfiguration implements Parcelable {
    public static final Creator<SignInConfiguration> CREATOR = new Creator<SignInConfiguration>() {
        @Override
        public SignInConfiguration createFromParcel(Parcel in) {
            return new SignInConfiguration(ParcelCodec.readTyped(in, Account.CREATOR), in.readInt(),
                    ParcelCodec.readTyped(in, GoogleSignInAccount.CREATOR));
        }

        @Override
        public SignInConfiguration[] newArray(int size) {
            return new SignInConfiguration[size];
        }
    };

    private final Account account;
    private final int sessionId;
    private final GoogleSignInAccount savedAccount;

    public SignInConfiguration(Account account, Integer sessionId, GoogleSignInAccount savedAccount) {
        this.account = account;
        this.sessionId = sessionId;
        this.savedAccount = savedAccount;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This stub writes fields bare, in a fixed order and with presence flags, unlike Play
     * services, whose parcelables write SafeParcelable headers and field ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelCodec.writeTyped(dest, account);
        dest.writeInt(sessionId);
        ParcelCodec.writeTyped(dest, savedAccount);
    }
}
