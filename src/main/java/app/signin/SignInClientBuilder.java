/*
 * Creates the SignInClientImpl for the public sign-in Api from the context, looper, settings and
 * callbacks that the Api framework supplies.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import app.common.ClientSettings;
import app.signin.internal.SignInClientImpl;

/**
 * Builds clients for SignIn.API. The options object is not read.
 */
final class SignInClientBuilder extends Api.AbstractClientBuilder {
    SignInClientBuilder() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener failureListener) {
        // The bundle is derived from the same settings that go to the constructor, and the
        // connection and failure callbacks pass straight through. The boolean argument is fixed at
        // true for every client.
        return new SignInClientImpl(context, looper, true, settings, SignInClientImpl.createBundle(settings), callbacks, failureListener);
    }
}
