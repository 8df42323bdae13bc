// Stand-in for the game framework's JniBridge (com.nf.jni): the object the JS game calls into.
// The game reaches the registered delegate through the static entry points below.
package com.nf.jni;

import android.app.Activity;

public class JniBridge {
    protected static JniBridge mDelegate;
    protected static Activity mActivity;

    public JniBridge() {
    }

    /** Registers the bridge object the game's calls go to and the activity they concern. */
    public void setDelegate(JniBridge delegate, Activity activity) {
        mDelegate = delegate;
        mActivity = activity;
    }

    public void customMethod(String funcName, String param) {
    }

    public String customMethodByString(String funcName, String param) {
        return "";
    }

    public void customMethod(String funcName, String param, String extraParam) {
    }

    public String customMethodByString(String funcName, String param, String extraParam) {
        return "";
    }

    // Entry points called by the game. Without a delegate they do nothing and return "".

    public static void CustomMethod(String funcName, String param) {
        if (mDelegate != null) {
            mDelegate.customMethod(funcName, param);
        }
    }

    public static String CustomMethodByString(String funcName, String param) {
        return mDelegate != null ? mDelegate.customMethodByString(funcName, param) : "";
    }

    public static void CustomMethod(String funcName, String param, String extraParam) {
        if (mDelegate != null) {
            mDelegate.customMethod(funcName, param, extraParam);
        }
    }

    public static String CustomMethodByString(String funcName, String param, String extraParam) {
        return mDelegate != null ? mDelegate.customMethodByString(funcName, param, extraParam) : "";
    }
}
