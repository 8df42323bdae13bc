package app.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import app.common.ClientSettings;
import app.signin.SignInClient;

/**
 * Client of SignIn.API. No sign-in service is linked into this build: the client opens no
 * connection and never signs anyone in by itself, so its constructor arguments are not kept.
 */
public class SignInClientImpl implements SignInClient {
    public static int DEFAULT_VALUE = 0;

    private SignInCallbacks callback;

    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientSettings settings, Bundle signInBundle,
                            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                            GoogleApiClient.OnConnectionFailedListener failureListener) {
    }

    /** The connection bundle for settings; ClientSettings carries no values, so it is empty. */
    public static Bundle createBundle(ClientSettings settings) {
        return new Bundle();
    }

    @Override
    public void setCallback(SignInCallbacks callback) {
        this.callback = callback;
    }

    /** Drops the callback; there is no signed-in account to clear. */
    @Override
    public void signOut() {
        this.callback = null;
    }
}
