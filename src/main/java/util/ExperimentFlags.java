package util;

import app.bridge.ModuleManager;

/**
 * Feature flags kept as the app's bool resources (res/values/flags.xml), looked up by id.
 */
public class ExperimentFlags {

    public static boolean isEnabled(int id) {
        return ModuleManager.INSTANCE.context.getResources().getBoolean(id);
    }
}
