// Stand-in for Play services' renamed account storage: the signed-in account's name kept in the
// app's preferences.
package storage;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.ClientSettings;

public class AccountStorage {
    public static final String PREFERENCES = "account_storage";
    public static final String KEY_ACCOUNT_NAME = "account_name";
    private final SharedPreferences preferences;

    private AccountStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static AccountStorage getInstance(Context context) {
        return new AccountStorage(context);
    }

    /** The saved account, or null when none is saved. */
    public GoogleSignInAccount getSavedAccount() {
        String name = preferences.getString(KEY_ACCOUNT_NAME, null);
        return name == null ? null : GoogleSignInAccount.fromAccount(new Account(name, ClientSettings.ACCOUNT_TYPE));
    }
}
