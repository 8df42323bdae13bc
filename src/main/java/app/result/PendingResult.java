/*
 * Abstract, Result-typed pending result that declares a callback receiving a Status.
 */
package app.result;

import com.google.android.gms.common.api.Status;

public abstract class PendingResult<R extends Result> {

    public interface StatusCallback {

        void onStatus(Status status);
    }
}
