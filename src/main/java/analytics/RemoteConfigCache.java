/*
 * Caches analytics event configs and event counters in memory. init() runs loadRemoteConfigs,
 * which parses every entry of the stored RemoteConfigs object into AnalyticsConfig objects grouped
 * by EventName, and also keeps those with TimeType 101 aside for clearTimedConfigs. updateConfig
 * later merges single configs from JSON into the same grouping, replacing by EventKey. Counters
 * are read lazily from ConfigStore into the counters map and written through to ConfigStore on
 * every add or set, so the map mirrors the store only for keys touched through these methods.
 */
package analytics;

import json.JsonObject;

import com.nf.model.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.ServiceLocator;
import common.ConfigStore;
import common.FormHolder;
import common.Logger;
import common.TimeUtil;

public class RemoteConfigCache {
    /**
     * In-memory copy of ConfigStore longs under the same keys; a key enters on its first read or
     * write and is never removed.
     */
    public Map<String, Long> counters = new HashMap<>();
    /**
     * Maps each event name to every config registered for it; getEventConfigs hands out these same
     * lists, not copies, so a caller's change alters the cache.
     */
    protected Map<String, List<AnalyticsConfig>> eventConfigs = new HashMap<>();
    // configs with TimeType 101, whose stored counters are reset by clearTimedConfigs()
    protected List<AnalyticsConfig> timedConfigs = new ArrayList<>();
    // 0 = not checked yet, 4 = no revenue config, 5 = revenue config present
    protected int revenueState = 0;
    /**
     * Only read and written through isEnabled and setEnabled; nothing else in this class consults
     * it.
     */
    protected boolean enabled = false;

    /**
     * Nothing is cleared before loading, so calling init again appends every stored config to its
     * list a second time; if storage holds no data, only an error is logged and both collections
     * stay as they were.
     */
    private void loadRemoteConfigs() {
        if (ServiceLocator.getStorage().getData() != null) {
            JsonObject configs = ServiceLocator.getStorage().getData().getJsonObject("RemoteConfigs");
            if (configs != null) {
                for (String key : configs.keySet()) {
                    AnalyticsConfig config = FormHolder.fromJson(configs.get(key), AnalyticsConfig.class);
                    config.SetKeyValue();
                    // The first config for an event creates its list, and later ones with the same
                    // EventName are appended with no check on EventKey.
                    if (this.eventConfigs.containsKey(config.EventName)) {
                        List<AnalyticsConfig> list = this.eventConfigs.get(config.EventName);
                        Objects.requireNonNull(list);
                        list.add(config);
                    } else {
                        List<AnalyticsConfig> newList = new ArrayList<>();
                        newList.add(config);
                        this.eventConfigs.put(config.EventName, newList);
                    }
                    if (config.TimeType == 101) {
                        this.timedConfigs.add(config);
                    }
                }
            }
        } else {
            Logger.logError("nf_common_lib", "mAdSceneObject is null");
        }
    }

    /**
     * Applies one config given as JSON; only Status 1 is merged, and any other status leaves the
     * cache untouched and just logs the elapsed time.
     */
    public void updateConfig(String json) {
        boolean found;
        long now = TimeUtil.now();
        AnalyticsConfig config = FormHolder.fromJson(json, AnalyticsConfig.class);
        if (config.Status == 1) {
            config.SetKeyValue();
            List<AnalyticsConfig> configs = getEventConfigs(config.EventName);
            if (configs == null) {
                configs = new ArrayList<>();
                this.eventConfigs.put(config.EventName, configs);
            }
            if (configs != null) {
                int i = 0;
                while (true) {
                    // Linear scan for a config with the same EventKey; Objects.equals makes two
                    // null keys match.
                    if (i < configs.size()) {
                        AnalyticsConfig existing = configs.get(i);
                        if (!Objects.equals(config.EventKey, existing.EventKey)) {
                            i++;
                        } else {
                            // The old entry is removed and the new one appended, so a replaced
                            // config moves to the end; e.g. [A, B, C] with a new B becomes [A, C,
                            // B].
                            configs.remove(existing);
                            configs.add(config);
                            found = true;
                            break;
                        }
                    } else {
                        found = false;
                        break;
                    }
                }
                if (!found) {
                    Logger.logDebug("nf_common_lib", "CheckRemoteConfig add ", config.EventKey);
                    configs.add(config);
                }
            }
        }
        Logger.logInfo("nf_common_lib_bi", "CheckRemoteConfig = " + (TimeUtil.now() - now));
    }

    /**
     * The answer is computed once and then served from revenueState, so Total_Ads_Revenue configs
     * added later by updateConfig do not change it. An empty list still counts as present, since
     * only null is checked.
     */
    public boolean hasRevenueConfig() {
        int state = this.revenueState;
        if (state == 4) {
            return false;
        }
        if (state == 5) {
            return true;
        }
        List<AnalyticsConfig> list = getEventConfigs("Total_Ads_Revenue");
        if (list == null) {
            this.revenueState = 4;
            return false;
        }
        this.revenueState = 5;
        return true;
    }

    /**
     * Zeroes the four stored keys of each timed config and then empties the list, so a second call
     * does nothing until init runs again; values already cached in counters are not reset.
     */
    public void clearTimedConfigs() {
        if (this.timedConfigs != null) {
            for (int i = 0; i < this.timedConfigs.size(); i++) {
                AnalyticsConfig config = this.timedConfigs.get(i);
                ConfigStore.putLong(config.EventKey, 0L);
                ConfigStore.putLong(config.EventKeyIdx, 0L);
                ConfigStore.putLong(config.EventSingularKey, 0L);
                ConfigStore.putLong(config.EventSingularKeyIdx, 0L);
            }
            this.timedConfigs.clear();
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<AnalyticsConfig> getEventConfigs(String eventName) {
        if (this.eventConfigs.containsKey(eventName)) {
            return this.eventConfigs.get(eventName);
        }
        return null;
    }

    /**
     * On first use the stored value, or 0 if absent, is loaded and cached; later calls never
     * reread ConfigStore.
     */
    public Long getCount(String key) {
        if (this.counters.containsKey(key)) {
            return this.counters.get(key);
        }
        Long count = ConfigStore.getLong(key, 0L);
        this.counters.put(key, count);
        return count;
    }

    /**
     * Same lookup as getCount: the cached value if present, else the stored value or 0, cached for
     * later calls.
     */
    public Long fetchCount(String key) {
        Long count;
        if (this.counters.containsKey(key)) {
            count = this.counters.get(key);
        } else {
            count = ConfigStore.getLong(key, 0L);
            this.counters.put(key, count);
        }
        return count;
    }

    public void init() {
        loadRemoteConfigs();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * With accumulate, value is added only to a count already cached; if the key is not in
     * counters yet, value is written as-is even when ConfigStore holds an older total, e.g. stored
     * 7 with addCount(k, 3, true) on a fresh cache writes 3. Call getCount first to include the
     * stored total.
     */
    public void addCount(String key, Long value, boolean accumulate) {
        if (accumulate && this.counters.containsKey(key)) {
            value = Long.valueOf(this.counters.get(key).longValue() + value.longValue());
        }
        this.counters.put(key, value);
        ConfigStore.putLong(key, value.longValue());
    }

    /**
     * Behaves exactly like addCount: optional accumulation onto the cached value, then
     * write-through to both counters and ConfigStore.
     */
    public void setCount(String key, Long value, boolean accumulate) {
        if (accumulate && this.counters.containsKey(key)) {
            value = Long.valueOf(this.counters.get(key).longValue() + value.longValue());
        }
        this.counters.put(key, value);
        ConfigStore.putLong(key, value.longValue());
    }
}
