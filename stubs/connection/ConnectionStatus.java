// Stand-in for Play services' renamed connection result: a status code (0 is success) and the
// PendingIntent that would resolve a failure, if any.
package connection;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import binder.ParcelCodec;

public class ConnectionStatus implements Parcelable {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final Creator<ConnectionStatus> CREATOR = new Creator<ConnectionStatus>() {
        @Override
        public ConnectionStatus createFromParcel(Parcel in) {
            return new ConnectionStatus(in.readInt(), ParcelCodec.readTyped(in, PendingIntent.CREATOR));
        }

        @Override
        public ConnectionStatus[] newArray(int size) {
            return new ConnectionStatus[size];
        }
    };

    private final int statusCode;
    private final PendingIntent resolution;

    public ConnectionStatus(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        ParcelCodec.writeTyped(dest, resolution);
    }
}
