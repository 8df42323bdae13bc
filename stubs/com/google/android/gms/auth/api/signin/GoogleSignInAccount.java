// Stand-in for Google Sign-In's GoogleSignInAccount: an account read back from the sign-in cache
// (app.signin2.GoogleSignInCache), which stores it as JSON text.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    private GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    /** Parses the cached JSON; absent fields are null. */
    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new GoogleSignInAccount(obj.optString("id", null), obj.optString("email", null),
                obj.optString("displayName", null));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
