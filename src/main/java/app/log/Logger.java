package app.log;

import android.util.Log;

import app.config.DebugSwitches;
import app.config.SdkConfig;

/**
 * Logs only when the env mode is "can" or the debug switch is on; every level uses one shared tag.
 */
public class Logger {

    public static final Logger INSTANCE = new Logger();

    public static void logInfo(String context){
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled){
            Log.i("EmoSdkLog-debug", context);
        }
    }

    public static void logError(String context){
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled){
            Log.e("EmoSdkLog-debug", context);
        }
    }

    public static void logWarn(String context){
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled){
            Log.w("EmoSdkLog-debug", context);
        }
    }
}
