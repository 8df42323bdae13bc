package app.tracking;

import java.util.TimerTask;

import app.bridge.ModuleManager;

public class ReportTimerTask extends TimerTask {
    @Override
    public void run() {
        // Reports only while at least one activity is started.
        if (ModuleManager.INSTANCE.startedCount > 0) {
            TraceManager.reportUsageDurations();
        }
    }

    public ReportTimerTask(TraceManager manager) {}
}
