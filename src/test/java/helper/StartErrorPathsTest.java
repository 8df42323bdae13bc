/*
 * Checks that the start still routes to a screen, and that queued work survives, when the stub
 * server fails or garbles replies. Paths added to State.failingPaths fail until the set is
 * cleared, and State's config texts are set before launch(). Each test launches from the manifest
 * and then lets the main looper and the network threads run through awaitRoute or waitFor. idle()
 * pumps for a fixed time when the expected outcome is that nothing changes.
 */
package helper;

import android.app.Activity;

import com.beldetia.emosdk.EmoSdkManager;

import org.junit.Test;

import java.io.File;

import app.net.PrefsStore;
import app.tracking.TraceEventManager;
import app.tracking.TraceManager;
import app.tracking.TraceUploadTask;
import app.wallet.HomepageActivity;
import app.wallet.LoginActivity;
import server.State;

import static extra.TraceFlowTest.queuedEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the start and the uploads do when the server fails them. */
public class StartErrorPathsTest extends StartTest {

    /** Pumps for a while with nothing to wait for (a request that is meant to fail). */
    void idle(long millis) {
        // waitFor's condition is wall-clock time, so the looper keeps being pumped in 50 ms steps
        // until that much real time has passed.
        long end = System.currentTimeMillis() + millis;
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }

    @Test
    public void failedConfigFetchStillOpensHomeAndFinishesTheSplash() {
        State.failingPaths.add("/dl/pkgConfig/query");
        Activity splash = launch();

        assertEquals(HomepageActivity.class, awaitRoute());
        assertTrue(splash.isFinishing());
        // With the fetch failed, local_is_open_cpl is still written as 0; the default of -1 tells
        // an absent key apart from that.
        assertEquals(0, PrefsStore.getInt("local_is_open_cpl", -1));
    }

    @Test
    public void welcomeImagesCachedOrFailingDoNotStallTheLogin() throws Exception {
        String img = "https://api.gameserver.example/img/";
        State.welcomeConfig = "{\"splashImg\":\"" + img + "splash.png\",\"welcomeImg\":["
                + "{\"TKP_id\":\"1\",\"TKP_banner\":\"" + img + "w1.png\",\"TKP_Jump_link\":\"\"},"
                + "{\"TKP_id\":\"2\",\"TKP_banner\":\"" + img + "w2.png\",\"TKP_Jump_link\":\"\"}]}";
        // Creates an empty w1.png in the cache dir before launch, so one welcome image is already
        // on disk while the others are fetched.
        assertTrue(new File(app().getCacheDir(), "w1.png").createNewFile());
        Activity splash = launch();

        assertEquals(LoginActivity.class, awaitRoute());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreadableConfigStillOpensHomeAndFinishesTheSplash() {
        // The package config reply is a body that is not JSON.
        State.pkgConfigText = "maintenance";
        Activity splash = launch();

        assertEquals(HomepageActivity.class, awaitRoute());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void welcomeImagesSharingANameOrWithoutOneDoNotStallTheLogin() {
        String img = "{\"TKP_banner\":\"https://api.gameserver.example/img/00ff00.png\"}";
        // Two entries share one banner URL and a third has an empty banner.
        State.welcomeConfig = "{\"welcomeImg\":[" + img + "," + img + ",{\"TKP_banner\":\"\"}]}";
        launch();

        assertEquals(LoginActivity.class, awaitRoute());
    }

    @Test
    public void failedPushIsRetriedUntilTheSwitchArrives() {
        State.failingPaths.add("/mmo/userinfo/pushUserInfo2");
        launch();
        // After a second of pumping with the push failing, the flag must still be false.
        idle(1000);
        assertFalse(PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));

        State.failingPaths.clear();
        // The failure is cleared without relaunching, so the flag turns true only if the app
        // retries the push by itself.
        waitFor("the retried push", () -> PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));
    }

    @Test
    public void failedUploadKeepsTheRowsForTheNextOne() {
        State.reportConfig = "[{\"eventId\":\"round_end\",\"reportFrequency\":\"0\",\"status\":0}]";
        State.failingPaths.add("/report/reportUserAction");
        launch();
        waitFor("the tracking config", () -> TraceManager.instance.serviceEvents.contains("round_end"));
        EmoSdkManager.traceEvent("round_end");

        new TraceUploadTask(TraceEventManager.instance).run();
        idle(1500);
        // The failed upload must leave the row in the table, and the server must have recorded
        // nothing.
        assertEquals(1, queuedEvents());
        assertTrue(State.userActions.isEmpty());

        State.failingPaths.clear();
        // A second task over the same manager must send the kept row and delete it once the reply
        // arrives.
        new TraceUploadTask(TraceEventManager.instance).run();
        waitFor("the second upload's reply", () -> queuedEvents() == 0);
        assertEquals(1, State.userActions.size());
    }
}
