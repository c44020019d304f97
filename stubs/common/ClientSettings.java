// Stand-in for Play services' renamed client settings: the account to sign in (a default one when
// none is given), the client's session id and the package of the app that the client serves.
package common;

import android.accounts.Account;

public class ClientSettings {
    public static final String DEFAULT_ACCOUNT_NAME = "default";
    public static final String ACCOUNT_TYPE = "com.google";
    private final Account account;
    private final Integer clientSessionId;
    private final String clientPackageName;

    public ClientSettings(Account account, Integer clientSessionId, String clientPackageName) {
        this.account = account;
        this.clientSessionId = clientSessionId;
        this.clientPackageName = clientPackageName;
    }

    public Account getAccount() {
        return account;
    }

    public Account getAccountOrDefault() {
        return account != null ? account : new Account(DEFAULT_ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    public Integer getClientSessionId() {
        return clientSessionId;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    /** The stand-in carries no sign-in options. */
    public Object getOptions() {
        return null;
    }
}
