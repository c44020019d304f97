/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR reads nothing, so every
 * parcelled instance is empty.
 */
package app.signin.service;

import android.os.Parcel;
import android.os.Parcelable;

/** The service's answer to a consent request (transaction 9); it carries no fields here. */
public class ConsentResult implements Parcelable {
    public static final Creator<ConsentResult> CREATOR = new Creator<ConsentResult>() {
        @Override
        public ConsentResult createFromParcel(Parcel in) {
            // Adding a field requires reading it here in the same order in which writeToParcel
            // writes it.
            return new ConsentResult();
        }

        @Override
        public ConsentResult[] newArray(int size) {
            return new ConsentResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
