/*
 * Holds static references to shared services. Each getter creates its service on the first call
 * that finds the field null, caches it in that field and returns the cached value on later calls.
 * The config source and analytics plugin getters do not construct anything themselves. They look
 * up a named component through the adapter manager, so their first call also creates the adapter
 * manager. createTracker caches nothing and returns a new tracker on every call. The fields are
 * protected, so subclasses and classes in the same package can read or reassign them.
 */
package app.core;

import com.nf.ad.AdManager;
import com.nf.adapter.AdapterManager;

import analytics.RemoteConfigCache;
import plugin.AnalyticsPlugin;
import plugin.ConfigService;
import provider.ConfigSource;

import service.SdkService;
import service.StorageService;
import tracking.EventTracker;

public class ServiceLocator {
    protected static SdkService sdk;
    protected static AdapterManager adapter;
    protected static AdManager adManager;
    protected static ConfigService config;
    protected static StorageService storage;
    protected static AnalyticsPlugin analytics;
    protected static ConfigSource firebase;
    protected static RemoteConfigCache platform;

    public static SdkService getSdk() {
        if (sdk == null) {
            synchronized (SdkService.class) {
                sdk = new SdkService();
            }
        }
        return sdk;
    }

    public static AdManager getAdManager() {
        if (adManager == null) {
            synchronized (AdManager.class) {
                adManager = new AdManager();
            }
        }
        return adManager;
    }

    public static AdapterManager getAdapter() {
        if (adapter == null) {
            synchronized (AdapterManager.class) {
                adapter = new AdapterManager();
            }
        }
        return adapter;
    }

    public static StorageService getStorage() {
        if (storage == null) {
            synchronized (StorageService.class) {
                storage = new StorageService();
            }
        }
        return storage;
    }

    public static ConfigSource getFirebase() {
        if (firebase == null) {
            // If the adapter's lookup returns null, the field stays null and the next call repeats
            // the lookup.
            firebase = getAdapter().getConfigSource("nf_firebase_lib");
        }
        return firebase;
    }

    public static AnalyticsPlugin getAnalytics() {
        if (analytics == null) {
            analytics = getAdapter().getAnalyticsPlugin("nf_hippo_analytics_lib");
        }
        return analytics;
    }

    public static EventTracker createTracker() {
        return new EventTracker();
    }

    public static ConfigService getConfig() {
        if (config == null) {
            synchronized (ConfigService.class) {
                config = new ConfigService();
            }
        }
        return config;
    }

    public static RemoteConfigCache getPlatform() {
        if (platform == null) {
            platform = new RemoteConfigCache();
        }
        return platform;
    }
}
