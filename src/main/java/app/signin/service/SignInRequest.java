/*
 * Parcels a sign-in request as an int version followed by a typed SignInConfiguration, and
 * rebuilds it from the same layout.
 */
package app.signin.service;

import android.os.Parcel;
import android.os.Parcelable;

import binder.ParcelCodec;
import common.SignInConfiguration;

/** A sign-in request, as SignInServiceProxy sends it. */
public class SignInRequest implements Parcelable {
    public static final Creator<SignInRequest> CREATOR = new Creator<SignInRequest>() {
        @Override
        public SignInRequest createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readInt consumes the version before
            // readTyped reads the configuration, matching writeToParcel.
            return new SignInRequest(in.readInt(), ParcelCodec.readTyped(in, SignInConfiguration.CREATOR));
        }

        @Override
        public SignInRequest[] newArray(int size) {
            return new SignInRequest[size];
        }
    };

    /**
     * version has no getter; it is only carried through the parcel unchanged.
     */
    private final int version;
    private final SignInConfiguration configuration;

    public SignInRequest(int version, SignInConfiguration configuration) {
        this.version = version;
        this.configuration = configuration;
    }

    public SignInConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        ParcelCodec.writeTyped(dest, configuration);
    }
}
