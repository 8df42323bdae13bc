/*
 * Receives the rules text for SettingsActivity; a failed request is ignored, so rulesJson keeps
 * whatever value it had before.
 */
package app.wallet;

import java.util.Map;

import app.net.CallbackUtil;
import app.net.ResultListener;

/**
 * Stores the returned rules JSON in the settings screen.
 */
public class PhoneCallbackSetter implements ResultListener {
    public final SettingsActivity owner;

    public PhoneCallbackSetter(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String value) {
        // The string is stored as received, with no parsing or validation.
        owner.rulesJson = value;
    }

    @Override
    public void onSuccessMap(Map data) {
        CallbackUtil.dispatchResult(this, data);
    }

    @Override
    public void onError(int code, String msg) {
    }
}
