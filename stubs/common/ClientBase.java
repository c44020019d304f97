// Stand-in for Play services' renamed client base: ConnectionAdapter hands the outcome of
// connecting to a service on to the client's ConnectionCallbacks or OnConnectionFailedListener.
package common;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class ClientBase {
    public static class ConnectionAdapter {
        void report(ConnectionResult status, GoogleApiClient.ConnectionCallbacks callbacks,
                    GoogleApiClient.OnConnectionFailedListener failedListener) {
            if (status.isSuccess()) {
                if (callbacks != null) {
                    callbacks.onConnected(null);
                }
            } else if (failedListener != null) {
                failedListener.onConnectionFailed(status);
            }
        }
    }
}
