/*
 * Contract for a result that exposes its Status object.
 */
package app.result;

import com.google.android.gms.common.api.Status;

public interface Result {

    Status getStatus();
}
