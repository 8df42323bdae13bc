// Stand-in for Firebase Remote Config's FirebaseRemoteConfig. There is no config backend in this
// build: values come from the defaults set with setDefaultsAsync (a <defaultsMap> of
// <entry><key/><value/></entry>), a fetch completes with nothing new, and no real-time update
// ever arrives. Completion is reported through the project's async.AsyncResult.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

import async.AsyncResult;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private FirebaseRemoteConfigSettings settings;
    private ConfigUpdateListener updateListener;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public AsyncResult setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new AsyncResult(true, null);
    }

    /** Replaces the defaults with the entries of the app's XML resource. */
    public AsyncResult setDefaultsAsync(int xmlResId) {
        Map<String, String> parsed = new LinkedHashMap<>();
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(xml.getName())) {
                    key = xml.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(xml.getName())) {
                    value = xml.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(xml.getName())) {
                    if (key != null) {
                        parsed.put(key, value != null ? value : "");
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            return new AsyncResult(false, null);
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return new AsyncResult(true, null);
    }

    /** Completes successfully with false: no backend, so no new values are activated. */
    public AsyncResult fetchAndActivate() {
        return new AsyncResult(true, Boolean.FALSE);
    }

    /** Completes successfully with false: nothing fetched is waiting to be activated. */
    public AsyncResult activate() {
        return new AsyncResult(true, Boolean.FALSE);
    }

    /** Kept, but no real-time update ever arrives in this build. */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        this.updateListener = listener;
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new LinkedHashMap<>();
        synchronized (defaults) {
            for (Map.Entry<String, String> entry : defaults.entrySet()) {
                all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue(), VALUE_SOURCE_DEFAULT));
            }
        }
        return all;
    }

    /** The value for key, or "" when there is none. */
    public String getString(String key) {
        synchronized (defaults) {
            String value = defaults.get(key);
            return value != null ? value : "";
        }
    }

    /** The value for key as a long, or 0 when there is none or it is not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value for key as a double, or 0 when there is none or it is not a number. */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
