// Stand-in for Play services' renamed sign-in API: what a sign-in client offers.
package auth;

import app.signin.service.SignInCallbacks;

public interface SignInApi {
    void connectService();

    void signIn(SignInCallbacks callbacks);

    boolean requiresSignIn();

    int getMinApkVersion();
}
