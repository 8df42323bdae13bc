/*
 * Sign-in Api client that takes a callback holder and can sign out.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

import app.signin.internal.SignInCallbacks;

public interface SignInClient extends Api.Client {
    void setCallback(SignInCallbacks callback);

    void signOut();
}
