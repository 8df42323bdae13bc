// Stand-in for Google Play services' GoogleApiClient: the connection callback types a client is
// built with. No Play services connection exists in this build.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
