// Stand-in for the game framework's analytics event config (com.nf.model.AnalyticsConfig): one
// counted event, read from remote config JSON, and the preference keys its counters live under.
package com.nf.model;

public class AnalyticsConfig {
    public String EventName;
    public int TimeType;
    public int Status;
    public String EventKey;
    public String EventKeyIdx;
    public String EventSingularKey;
    public String EventSingularKeyIdx;

    /** Derives the counter keys from EventName and TimeType. */
    public void SetKeyValue() {
        EventKey = EventName + "_" + TimeType;
        EventKeyIdx = EventKey + "_idx";
        EventSingularKey = EventKey + "_singular";
        EventSingularKeyIdx = EventSingularKey + "_idx";
    }
}
