package helper;

import android.content.Intent;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.net.PrefsStore;
import app.tracking.TraceEventManager;
import app.tracking.TraceManager;
import app.tracking.TraceUploadTask;
import server.State;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the start and the uploads do when the server fails them. */
@RunWith(RobolectricTestRunner.class)
public class StartErrorPathsTest {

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

    @Test
    public void failedConfigFetchStillOpensHomeAndFinishesTheSplash() throws Exception {
        State.failingPaths.add("/dl/pkgConfig/query");
        EmoSplashActivity splash = StartDriver.start();

        Intent hall = StartDriver.awaitStarted();
        assertEquals("GuideHomePageActivity", hall.getStringExtra("from_type"));
        assertTrue(splash.isFinishing());
        assertEquals(0, PrefsStore.getInt("local_is_open_cpl", -1));
    }

    @Test
    public void welcomeImagesCachedOrFailingDoNotStallTheLogin() throws Exception {
        String img = "https://api.gameserver.example/img/";
        State.welcomeConfig = "{\"splashImg\":\"" + img + "splash.png\",\"welcomeImg\":["
                + "{\"TKP_id\":\"1\",\"TKP_banner\":\"" + img + "w1.png\",\"TKP_Jump_link\":\"\"},"
                + "{\"TKP_id\":\"2\",\"TKP_banner\":\"" + img + "w2.png\",\"TKP_Jump_link\":\"\"}]}";
        StartDriver.startProviders();
        assertTrue(new File(StartDriver.app().getCacheDir(), "w1.png").createNewFile());
        EmoSplashActivity splash = StartDriver.launch(StartDriver.launcherIntent());

        Intent hall = StartDriver.awaitStarted();
        assertEquals("LoginActivity", hall.getStringExtra("from_type"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedPushIsRetriedUntilTheSwitchArrives() throws Exception {
        State.failingPaths.add("/mmo/userinfo/pushUserInfo2");
        StartDriver.start();
        StartDriver.pumpUntil(() -> false, 1000);
        assertFalse(PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));

        State.failingPaths.clear();
        assertTrue(StartDriver.pumpUntil(() -> PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false), 15000));
    }

    @Test
    public void failedUploadKeepsTheRowsForTheNextOne() throws Exception {
        State.reportConfig = "[{\"eventId\":\"round_end\",\"reportFrequency\":\"0\",\"status\":0}]";
        State.failingPaths.add("/report/reportUserAction");
        StartDriver.start();
        assertTrue(StartDriver.pumpUntil(() -> TraceManager.instance.serviceEvents.contains("round_end"), 15000));
        EmoSdkManager.traceEvent("round_end");

        new TraceUploadTask(TraceEventManager.instance).run();
        StartDriver.pumpUntil(() -> false, 1500);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(TraceEventManager.instance.database, "EmoEventTable"));
        assertTrue(State.userActions.isEmpty());

        State.failingPaths.clear();
        new TraceUploadTask(TraceEventManager.instance).run();
        assertTrue(StartDriver.pumpUntil(() -> android.database.DatabaseUtils
                .queryNumEntries(TraceEventManager.instance.database, "EmoEventTable") == 0, 15000));
        assertEquals(1, State.userActions.size());
    }
}
