/*
 * Carries one Account across a binder as a Parcelable, written and read with ParcelCodec's typed
 * helpers.
 */
package app.signin.service;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import binder.ParcelCodec;

/** The account that signing in resolved to. */
public class AccountResult implements Parcelable {
    /**
     * The parcel holds only the typed Account, so CREATOR must read exactly what writeToParcel
     * writes; adding a field means changing both sides in the same order.
     */
    public static final Creator<AccountResult> CREATOR = new Creator<AccountResult>() {
        @Override
        public AccountResult createFromParcel(Parcel in) {
            return new AccountResult(ParcelCodec.readTyped(in, Account.CREATOR));
        }

        @Override
        public AccountResult[] newArray(int size) {
            return new AccountResult[size];
        }
    };

    private final Account account;

    public AccountResult(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelCodec.writeTyped(dest, account);
    }
}
