package extra;

import android.database.DatabaseUtils;

import com.beldetia.emosdk.EmoSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.tracking.TraceEventManager;
import app.tracking.TraceManager;
import app.tracking.TraceUploadTask;
import helper.StartDriver;
import server.State;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** EmoSdkManager.traceEvent and the user-behaviour trace, from the real start to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TraceFlowTest {

    @Before
    public void setUp() {
        StartDriver.reset();
        StubServer.start();
        State.reset();
    }

    @After
    public void tearDown() {
        StartDriver.reset();
    }

    static long queuedEvents() {
        return DatabaseUtils.queryNumEntries(TraceEventManager.instance.database, "EmoEventTable");
    }

    @Test
    public void traceEventIsStoredUploadedAndDeletedAfterTheReply() throws Exception {
        State.reportConfig = "[{\"eventId\":\"round_end\",\"reportFrequency\":\"0\",\"status\":0}]";
        StartDriver.start();
        assertTrue(StartDriver.pumpUntil(() -> TraceManager.instance.serviceEvents.contains("round_end"), 15000));

        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        EmoSdkManager.traceEvent("round_end", params);
        assertEquals(1, queuedEvents());

        new TraceUploadTask(TraceEventManager.instance).run();
        assertTrue(StartDriver.pumpUntil(() -> queuedEvents() == 0, 15000));
        assertEquals(1, State.userActions.size());
        JSONObject sent = State.userActions.get(0);
        assertEquals("round_end", sent.getString("event_id"));
        assertEquals("{level=3}", sent.getString("event_msg"));
    }

    @Test
    public void userBehaviourTraceSendsTheLogin() throws Exception {
        StartDriver.start();
        new app.trace.TraceUploadTask(app.trace.TraceManager.instance).run();
        assertTrue(StartDriver.pumpUntil(() -> {
            synchronized (State.behaviours) {
                for (JSONObject behaviour : State.behaviours) {
                    if ("LOGIN".equals(behaviour.optString("behavior"))) {
                        return true;
                    }
                }
            }
            return false;
        }, 15000));
    }
}
