// Stand-in for Firebase Installations. There is no installations backend in this build, so a
// token request completes unsuccessfully. Completion is reported through the project's
// async.AsyncResult.
package com.google.firebase.installations;

import async.AsyncResult;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    /** Fails: no backend to issue an InstallationTokenResult. */
    public AsyncResult getToken(boolean forceRefresh) {
        return new AsyncResult(false, null);
    }
}
