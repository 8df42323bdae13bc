/*
 * Drives the two trace paths end to end: an event passed to EmoSdkManager.traceEvent is written as
 * a row of EmoEventTable, and running a TraceUploadTask by hand posts the queued rows to the stub
 * server, whose State records what arrived. The upload's reply comes back on another thread, so
 * each test polls with waitFor instead of asserting right after run().
 */
package extra;

import android.database.DatabaseUtils;

import com.beldetia.emosdk.EmoSdkManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import app.tracking.TraceEventManager;
import app.tracking.TraceManager;
import app.tracking.TraceUploadTask;
import helper.StartTest;
import server.State;

import static org.junit.Assert.assertEquals;

/** EmoSdkManager.traceEvent and the user-behaviour trace, from the real start to the stand-in. */
public class TraceFlowTest extends StartTest {

    /**
     * Counts the rows still queued; StartErrorPathsTest imports it to check that a failed upload
     * keeps its row.
     */
    public static long queuedEvents() {
        return DatabaseUtils.queryNumEntries(TraceEventManager.instance.database, "EmoEventTable");
    }

    @Test
    public void traceEventIsStoredUploadedAndDeletedAfterTheReply() throws Exception {
        // round_end is put in the served report config, and the test waits until TraceManager has
        // loaded it into serviceEvents before calling traceEvent.
        State.reportConfig = "[{\"eventId\":\"round_end\",\"reportFrequency\":\"0\",\"status\":0}]";
        launch();
        waitFor("the tracking config", () -> TraceManager.instance.serviceEvents.contains("round_end"));

        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        EmoSdkManager.traceEvent("round_end", params);
        assertEquals(1, queuedEvents());

        new TraceUploadTask(TraceEventManager.instance).run();
        waitFor("the upload's reply", () -> queuedEvents() == 0);
        assertEquals(1, State.userActions.size());
        JSONObject sent = State.userActions.get(0);
        assertEquals("round_end", sent.getString("event_id"));
        // The params map reaches the server in its toString form, so the single entry level 3
        // arrives as {level=3}.
        assertEquals("{level=3}", sent.getString("event_msg"));
    }

    @Test
    public void userBehaviourTraceSendsTheLogin() {
        launch();

        // The user-behaviour upload is a separate task class in app.trace; it is run by hand, like
        // the one above.
        new app.trace.TraceUploadTask(app.trace.TraceManager.instance).run();
        waitFor("the LOGIN behaviour", () -> {
            // The list is read under its own lock because requests may still be arriving while the
            // test looks through it.
            synchronized (State.behaviours) {
                for (JSONObject behaviour : State.behaviours) {
                    if ("LOGIN".equals(behaviour.optString("behavior"))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
