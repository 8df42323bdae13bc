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
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener failureListener) {
        // Options of another type throw ClassCastException here. Null options pass the cast.
        InternalSignInOptions internalOptions = (InternalSignInOptions) options;
        int value = SignInClientImpl.DEFAULT_VALUE;
        // Building a client for the internal API always fails.
        throw null;
    }
}
