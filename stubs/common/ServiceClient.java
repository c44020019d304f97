// Stand-in for Play services' renamed service client: connect binds the service with an Intent for
// getStartServiceAction(), made explicit with the Play services package and carrying
// getRequestExtras(); getService() gives createServiceInterface's result once connected.
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class ServiceClient extends ClientBase {
    private final Context context;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private final GoogleApiClient.OnConnectionFailedListener failedListener;
    private volatile IInterface service;

    /**
     * This stub ignores the looper, service id and settings, unlike the Play services client,
     * which keeps them for its connection and its service requests.
     */
    protected ServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings,
                            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    protected abstract IInterface createServiceInterface(IBinder binder);

    protected abstract Bundle getRequestExtras();

    public Context getContext() {
        return context;
    }

    public void connect(ConnectionAdapter adapter) {
        Intent intent = new Intent(getStartServiceAction())
                .setPackage(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE)
                .putExtras(getRequestExtras());
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = createServiceInterface(binder);
                adapter.report(new ConnectionResult(service != null ? ConnectionResult.SUCCESS
                        : ConnectionResult.SERVICE_MISSING, null), connectionCallbacks, failedListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the field is cleared in this stub, while the Play services client also
                // reports the lost connection to its ConnectionCallbacks as suspended.
                service = null;
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            adapter.report(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null), connectionCallbacks, failedListener);
        }
    }

    /** The connected service's interface; a DeadObjectException before the service is connected. */
    public IInterface getService() throws DeadObjectException {
        IInterface connected = service;
        if (connected == null) {
            throw new DeadObjectException("not connected");
        }
        return connected;
    }
}
