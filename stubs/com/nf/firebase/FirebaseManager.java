// Stand-in for the game framework's Firebase library entry (com.nf.firebase.FirebaseManager). The
// remote config work is the project's own app.config.RemoteConfigManager; this starts it.
package com.nf.firebase;

import android.app.Activity;

import app.config.RemoteConfigManager;
import listener.AdConfigListener;

public class FirebaseManager extends RemoteConfigManager {
    private static final FirebaseManager instance = new FirebaseManager();

    public static FirebaseManager getInstance() {
        return instance;
    }

    /** Loads remote config with the defaults XML and reports it to listener. */
    public static void fetchRemoteConfig(Activity activity, int defaultsXmlResId, AdConfigListener listener) {
        instance.mActivity = activity;
        adCallback = listener;
        instance.initialize(defaultsXmlResId);
    }
}
