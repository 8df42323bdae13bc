package helper;

import android.content.Context;

import app.sdk.ConfigValue;
import app.sdk.ModuleResult;
import app.sdk.SdkModule;

/**
 * The guide-flows module, added by initSdk when emo_sdk_modules names "guideflows".
 */
public class HelperModule extends SdkModule {

    public HelperModule() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onAppStart(Context context) {
    }

    @Override
    public ModuleResult handleEvent(String eventName, ConfigValue data) {
        return null;
    }

    @Override
    public ModuleResult handleAction(String eventName, ConfigValue data) {
        return null;
    }
}
