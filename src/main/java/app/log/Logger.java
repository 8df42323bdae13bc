/*
 * Writes info, error and warning messages to Android's log under one fixed tag. A message is
 * written only when the SDK config's mode equals a fixed value or the debug switch enables
 * logging; otherwise the call drops it silently. All three methods share this same check.
 */
package app.log;

import android.util.Log;

import app.config.DebugSwitches;
import app.config.SdkConfig;

public class Logger {

    public static final Logger INSTANCE = new Logger();

    public static void logInfo(String message){
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled){
            Log.i("EmoSdkLog-debug", message);
        }
    }

    public static void logError(String message){
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled){
            Log.e("EmoSdkLog-debug", message);
        }
    }

    public static void logWarn(String message){
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled){
            Log.w("EmoSdkLog-debug", message);
        }
    }
}
