/*
 * Runs on the background thread that initSdk starts. It fetches and logs the advertising id, then
 * posts a single runnable to the main thread that calls onAppStart on each module in the shared
 * list, in list order.
 */
package app.bridge;

import android.content.Context;

import app.log.Logger;
import app.sdk.SdkModule;
import app.net.DeviceInfo;
import app.net.MainThread;

public class SdkInitTask implements Runnable {
    public final ModuleManager hub;
    public final Context context;

    public SdkInitTask(ModuleManager hub, Context context) {
        this.hub = hub;
        this.context = context;
    }

    @Override
    public void run() {
        String adid = DeviceInfo.getAdvertisingId(context);
        Logger.logInfo("initAllModule gaid:" + adid);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("initAllModule initSdk");
                for(SdkModule mod : hub.modules) {
                    mod.onAppStart(context);
                }
            }
        };
        synchronized (MainThread.class) {
            MainThread.getMainHandler().post(r);
        }
    }
}
