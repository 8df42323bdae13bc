/*
 * Defines the two sign-in Api entries. The public SignIn.API is built by SignInClientBuilder and
 * keyed by clientKey. SignIn.INTERNAL_API is built by UnsupportedClientBuilder under its own key.
 * The profile and email scopes are shared Scope constants.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import app.signin.internal.SignInClientImpl;

public final class SignInConstants {
    public static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
    /**
     * A separate key instance, so clients of the two Apis are kept apart.
     */
    public static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
    static final Api.AbstractClientBuilder<SignInClientImpl, InternalSignInOptions> internalClientBuilder = new UnsupportedClientBuilder();
    public static final Scope profileScope = new Scope("profile");
    public static final Scope emailScope = new Scope("email");
    /**
     * Declared after the builders and keys it uses, because static fields initialize in text order
     * and placing it above them would pass null.
     */
    public static final Api<SignInOptions> api =
            new Api<SignInOptions>("SignIn.API", clientBuilder, clientKey);
    public static final Api<InternalSignInOptions> internalApi =
            new Api<InternalSignInOptions>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
