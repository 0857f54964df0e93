/*
 * RemoteCallbackList for MultiInstanceInvalidationService. When the process behind a registered
 * callback dies, it removes the cookie's client id from the service's k collection.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room3.MultiInstanceInvalidationService;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;

    public InvalidationCallbackList(
            MultiInstanceInvalidationService service
    ) {
        this.service = service;
    }

    @Override
    public final void onCallbackDied(IInterface callback, Object cookie) {
            // The cookie must be the Integer given at registration; any other type throws
            // ClassCastException.
            Integer clientId = (Integer) cookie;
            this.service.k.remove(clientId);
        }
}
