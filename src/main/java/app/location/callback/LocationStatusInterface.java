/*
 * An IInterface type that declares no methods of its own.
 */
package app.location.callback;

import android.os.IInterface;

public interface LocationStatusInterface extends IInterface {
}
