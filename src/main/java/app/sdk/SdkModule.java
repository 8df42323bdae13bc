/*
 * Base class for pluggable modules. Subclasses must implement init, app start, event handling and
 * action handling. The activity lifecycle callbacks do nothing by default, so a module overrides
 * only the ones it needs.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

public abstract class SdkModule {

    public abstract void init(Context context);

    public abstract void onAppStart(Context context);

    public abstract ModuleResult handleEvent(String eventName, ConfigValue data);

    public abstract ModuleResult handleAction(String eventName, ConfigValue data);

    public void onActivityCreated(Activity activity, Bundle savedInstanceState){

    }

    public void onActivityResumed(Activity activity){

    }

    public void onActivityPaused(Activity activity){

    }

    public void onActivityStopped(Activity activity){

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState){

    }

    public void onActivityDestroyed(Activity activity){

    }

    public void onActivityStarted(Activity activity) {
    }

    /**
     * The default returns null, meaning the module supplies no activity API for any type.
     */
    public EmoSdkActivityApi createActivityApi(String type, Activity activity, EmoSdkActivityApi parent){
        return null;
    }

}
