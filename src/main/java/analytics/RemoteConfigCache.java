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
    public Map<String, Long> counters = new HashMap();
    protected Map<String, List<AnalyticsConfig>> eventConfigs = new HashMap();
    // configs with TimeType 101, whose stored counters are reset by clearTimedConfigs()
    protected List<AnalyticsConfig> timedConfigs = new ArrayList();
    // 0 = not checked yet, 4 = no revenue config, 5 = revenue config present
    protected int revenueState = 0;
    protected boolean enabled = false;

    private void loadRemoteConfigs() {
        if (ServiceLocator.getStorage().getData() != null) {
            JsonObject configs = ServiceLocator.getStorage().getData().getJsonObject("RemoteConfigs");
            if (configs != null) {
                for (String key : configs.keySet()) {
                    AnalyticsConfig e = FormHolder.fromJson(configs.get(key), AnalyticsConfig.class);
                    e.SetKeyValue();
                    if (this.eventConfigs.containsKey(e.EventName)) {
                        List<AnalyticsConfig> list = this.eventConfigs.get(e.EventName);
                        Objects.requireNonNull(list);
                        list.add(e);
                    } else {
                        List<AnalyticsConfig> list2 = new ArrayList<>();
                        list2.add(e);
                        this.eventConfigs.put(e.EventName, list2);
                    }
                    if (e.TimeType == 101) {
                        this.timedConfigs.add(e);
                    }
                }
            }
        } else {
            Logger.logError("nf_common_lib", "mAdSceneObject is null");
        }
    }

    public void updateConfig(String s) {
        boolean bFind;
        long now = TimeUtil.now();
        AnalyticsConfig t = FormHolder.fromJson(s, AnalyticsConfig.class);
        if (t.Status == 1) {
            t.SetKeyValue();
            List<AnalyticsConfig> configs = getEventConfigs(t.EventName);
            if (configs == null) {
                configs = new ArrayList<>();
                this.eventConfigs.put(t.EventName, configs);
            }
            if (configs != null) {
                int i = 0;
                while (true) {
                    if (i < configs.size()) {
                        AnalyticsConfig e = configs.get(i);
                        if (!Objects.equals(t.EventKey, e.EventKey)) {
                            i++;
                        } else {
                            configs.remove(e);
                            configs.add(t);
                            bFind = true;
                            break;
                        }
                    } else {
                        bFind = false;
                        break;
                    }
                }
                if (!bFind) {
                    Logger.logDebug("nf_common_lib", "CheckRemoteConfig add ", t.EventKey);
                    configs.add(t);
                }
            }
        }
        Logger.logInfo("nf_common_lib_bi", "CheckRemoteConfig = " + (TimeUtil.now() - now));
    }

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

    public void clearTimedConfigs() {
        if (this.timedConfigs != null) {
            for (int i = 0; i < this.timedConfigs.size(); i++) {
                AnalyticsConfig t = this.timedConfigs.get(i);
                ConfigStore.putLong(t.EventKey, 0L);
                ConfigStore.putLong(t.EventKeyIdx, 0L);
                ConfigStore.putLong(t.EventSingularKey, 0L);
                ConfigStore.putLong(t.EventSingularKeyIdx, 0L);
            }
            this.timedConfigs.clear();
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<AnalyticsConfig> getEventConfigs(String s) {
        if (this.eventConfigs.containsKey(s)) {
            return this.eventConfigs.get(s);
        }
        return null;
    }

    public Long getCount(String s) {
        if (this.counters.containsKey(s)) {
            return this.counters.get(s);
        }
        Long j = ConfigStore.getLong(s, 0L);
        this.counters.put(s, j);
        return j;
    }

    public Long fetchCount(String s) {
        Long lLongValue;
        if (this.counters.containsKey(s)) {
            lLongValue = this.counters.get(s);
        } else {
            lLongValue = ConfigStore.getLong(s, 0L);
            this.counters.put(s, lLongValue);
        }
        return lLongValue;
    }

    public void init() {
        loadRemoteConfigs();
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void addCount(String s, Long value, boolean accumulate) {
        if (accumulate && this.counters.containsKey(s)) {
            value = Long.valueOf(this.counters.get(s).longValue() + value.longValue());
        }
        this.counters.put(s, value);
        ConfigStore.putLong(s, value.longValue());
    }

    public void setCount(String s, Long value, boolean accumulate) {
        if (accumulate && this.counters.containsKey(s)) {
            value = Long.valueOf(this.counters.get(s).longValue() + value.longValue());
        }
        this.counters.put(s, value);
        ConfigStore.putLong(s, value.longValue());
    }
}
