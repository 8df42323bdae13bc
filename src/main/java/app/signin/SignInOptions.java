/*
 * Immutable option set for the sign-in Api. The constructor ignores its arguments, so every
 * instance carries the same defaults, and DEFAULT is the shared instance. equals and hashCode
 * still cover all nine fields, so the two stay consistent with each other.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

import app.common.ObjectHelper;

public final class SignInOptions implements Api.ApiOptions {
    /**
     * Shared instance. Every instance holds the same fixed values, so it equals any other
     * SignInOptions.
     */
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    private final String accountName;
    private final Long endTime;
    private final boolean forceCodeRefresh;
    private final String hostedDomain;
    private final boolean idTokenRequested;
    private final boolean offlineAccess;
    private final boolean requestEmail;
    private final String serverClientId;
    private final Long startTime;

    SignInOptions(boolean isForceCodeRefresh, boolean isOfflineAccess, String serverClientId, boolean idTokenRequested, String accountName,
                  String hostedDomain, boolean requestEmail, Long startTime, Long endTime, SignInOptionsMarker marker) {
        // The arguments are ignored; every instance holds the default values.
        this.forceCodeRefresh = false;
        this.offlineAccess = false;
        this.serverClientId = null;
        this.idTokenRequested = false;
        this.requestEmail = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.startTime = null;
        this.endTime = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        SignInOptions signInOptions = (SignInOptions) obj;
        // Compares the flags with == and the string and Long fields through ObjectHelper.equal.
        // All nine fields must match.
        return this.forceCodeRefresh == signInOptions.forceCodeRefresh &&
                this.offlineAccess == signInOptions.offlineAccess &&
                ObjectHelper.equal(this.serverClientId, signInOptions.serverClientId) &&
                this.idTokenRequested == signInOptions.idTokenRequested &&
                this.requestEmail == signInOptions.requestEmail &&
                ObjectHelper.equal(this.accountName, signInOptions.accountName) &&
                ObjectHelper.equal(this.hostedDomain, signInOptions.hostedDomain) &&
                ObjectHelper.equal(this.startTime, signInOptions.startTime) &&
                ObjectHelper.equal(this.endTime, signInOptions.endTime);
    }

    @Override
    public final int hashCode() {
        // Boxes the flags so that all nine fields go to ObjectHelper.hash in the same order equals
        // checks them, which keeps equal instances at equal hashes.
        return ObjectHelper.hash(Boolean.valueOf(this.forceCodeRefresh), Boolean.valueOf(this.offlineAccess), this.serverClientId,
                Boolean.valueOf(this.idTokenRequested), Boolean.valueOf(this.requestEmail), this.accountName, this.hostedDomain,
                this.startTime, this.endTime);
    }
}
