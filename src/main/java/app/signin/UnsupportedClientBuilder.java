package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import app.common.ClientSettings;
import app.signin.internal.SignInClientImpl;

/**
 * Builder registered for SignIn.INTERNAL_API. buildClient never returns a client.
 */
final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object obj,
                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener failureListener) {
        // A non-null obj of another type throws ClassCastException here. A null obj passes the
        // cast.
        InternalSignInOptions internalOptions = (InternalSignInOptions) obj;
        int value = SignInClientImpl.DEFAULT_VALUE;
        // Building a client for the internal API always fails.
        throw null;
    }
}
