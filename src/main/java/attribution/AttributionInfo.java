package attribution;

import app.net.PrefsStore;

/**
 * The attribution data pushed with the tracking info (SwitchTracker). enabled is set once that
 * push has run, after which AttributionListener reports changes.
 */
public class AttributionInfo {
    public static final AttributionInfo INSTANCE = new AttributionInfo();

    public boolean enabled;

    /**
     * The Adjust attribution stored by AttributionListener; nothing records a Facebook one.
     */
    public AttributionSnapshot snapshot() {
        AttributionSnapshot snapshot = new AttributionSnapshot();
        snapshot.adjustTime = PrefsStore.getLong("emo_tracking_adjust_time", 0L);
        snapshot.adjustInfo = PrefsStore.getString("emo_tracking_adjust_info", "");
        return snapshot;
    }

    public static class AttributionSnapshot {
        /** Milliseconds from app start to attribution. */
        public long adjustTime;
        public String adjustInfo = "";
        public long facebookTime;
        public String facebookInfo = "";

        @Override
        public String toString() {
            return adjustTime + "|" + adjustInfo + "|" + facebookTime + "|" + facebookInfo;
        }
    }
}
