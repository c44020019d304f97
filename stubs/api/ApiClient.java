// Stand-in for Play services' renamed API client: the callbacks that learn how connecting ended.
package api;

import android.os.Bundle;

import connection.ConnectionStatus;

public interface ApiClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionStatus status);
    }
}
