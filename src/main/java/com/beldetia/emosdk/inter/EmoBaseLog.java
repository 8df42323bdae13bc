/*
 * Logcat wrappers under one tag. They print only while EmoSdkManager.logIsEnable() returns true,
 * which needs a manager to be set in CommonUtils.sdkManager with logging enabled.
 */
package com.beldetia.emosdk.inter;

import android.util.Log;

import com.beldetia.emosdk.EmoSdkManager;

public class EmoBaseLog {

    private static final String TAG = "EmoSdkLog";

    public static void w(String content) {
        if(EmoSdkManager.logIsEnable()) {
            Log.w(TAG,content);
        }
    }

    public static void e(String content) {
        if(EmoSdkManager.logIsEnable()) {
            Log.e(TAG,content);
        }
    }

    public static void i(String content) {
        if(EmoSdkManager.logIsEnable()) {
            Log.i(TAG,content);
        }
    }
}
