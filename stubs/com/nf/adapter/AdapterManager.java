// Stand-in for the game framework's adapter registry (com.nf.adapter.AdapterManager). Only the
// remote config library ("nf_firebase_lib", the project's RemoteConfigManager) is linked into this
// build; there is no ad, analytics or more-games library.
package com.nf.adapter;

import com.nf.ad.AdBase;
import com.nf.firebase.FirebaseManager;

import plugin.AnalyticsPlugin;
import provider.ConfigSource;

public class AdapterManager {

    public AdapterManager() {
    }

    /** No ad library is linked in: always null. */
    public AdBase getAdBase(String libName) {
        return null;
    }

    public ConfigSource getConfigSource(String libName) {
        return "nf_firebase_lib".equals(libName) ? FirebaseManager.getInstance() : null;
    }

    /** No analytics library is linked in: always null. */
    public AnalyticsPlugin getAnalyticsPlugin(String libName) {
        return null;
    }

    /** No more-games library is linked in: nothing to refresh. */
    public void refreshMoreGames() {
    }
}
