package app.tracking;

import java.util.TimerTask;

import app.bridge.ModuleManager;

public class ReportTimerTask extends TimerTask {
    @Override
    public void run() {
        // Reports only while at least one module start has been counted.
        if (ModuleManager.INSTANCE.startedCount > 0) {
            TraceManager.reportUsageDurations();
        }
    }

    public ReportTimerTask(TraceManager manager) {}
}
