// Stand-in for Play services' renamed client base: ConnectionAdapter hands the outcome of
// connecting to a service on to the client's ConnectionCallbacks or ConnectionFailedListener.
package common;

import api.ApiClient;
import connection.ConnectionStatus;

public abstract class ClientBase {
    public static class ConnectionAdapter {
        void report(ConnectionStatus status, ApiClient.ConnectionCallbacks callbacks,
                    ApiClient.ConnectionFailedListener failedListener) {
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
