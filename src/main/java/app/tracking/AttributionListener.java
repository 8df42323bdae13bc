/*
 * Records each Adjust attribution change in prefs, along with how long after the stored app start
 * time it arrived. When attribution info is enabled and its snapshot differs from the last stored
 * one, it asks the bridge module to send its base data again.
 */
package app.tracking;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

import app.bridge.ModuleManager;
import app.sdk.ConfigValue;
import app.net.PrefsStore;
import attribution.AttributionInfo;

public class AttributionListener implements OnAttributionChangedListener {
    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        if (attribution == null) {
            return;
        }

        String attributionStr = attribution.toString();
        long now = System.currentTimeMillis();
        // With no stored start time, the default 0 makes trackingTime equal to the raw current
        // epoch milliseconds.
        long start = PrefsStore.getLong("emo_app_start_time", 0L);
        long trackingTime = now - start;
        PrefsStore.putLong("emo_tracking_adjust_time", trackingTime);
        PrefsStore.putString("emo_tracking_adjust_info", attributionStr);
        if (AttributionInfo.INSTANCE.enabled) {
            // base没有初始化过 先不管
            String base = AttributionInfo.INSTANCE.snapshot().toString();
            String lastBase = PrefsStore.getString("emo_last_tracking_info", "0||0|");
            // A differing snapshot string posts the change callback with an empty ConfigValue,
            // holding the manager's monitor while it posts.
            if(!base.equals(lastBase)) {
                ModuleManager manager = ModuleManager.INSTANCE;
                synchronized (manager) {
                    manager.postCallBack("back_emo_base_on_tracking_change", new ConfigValue());
                }
            }
        }
    }
}
