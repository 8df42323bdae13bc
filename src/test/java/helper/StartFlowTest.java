package helper;

import android.content.Intent;
import android.net.Uri;

import com.beldetia.emosdk.inter.system.EmoSdkActivity;
import com.beldetia.emosdk.inter.system.EmoSplashActivity;
import com.norvalia.king.racco.SdkProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.DebugSwitches;
import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import app.wallet.HomepageActivity;
import app.wallet.LoginActivity;
import sdk.switches.SwitchTracker;
import server.State;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start through the manifest (provider, launcher splash) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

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
    public void newUserStartEndsOnLoginWithTheSplashFinished() throws Exception {
        EmoSplashActivity splash = StartDriver.start();

        Intent hall = StartDriver.awaitStarted();
        assertEquals("LoginActivity", hall.getStringExtra("from_type"));
        assertTrue(splash.isFinishing());
        SdkProxyActivity host = StartDriver.startHall(hall);
        assertEquals(EmoSdkActivity.class, host.getClass());
        assertEquals(LoginActivity.class, host.getActivityApi());
    }

    @Test
    public void startWithAStoredTokenEndsOnHome() throws Exception {
        String token = State.createUser("919876543210");
        StartDriver.startProviders();
        PrefsStore.putString("emo_user_token", token);
        EmoSplashActivity splash = StartDriver.launch(StartDriver.launcherIntent());

        Intent hall = StartDriver.awaitStarted();
        assertEquals("GuideHomePageActivity", hall.getStringExtra("from_type"));
        assertTrue(splash.isFinishing());
        assertEquals(HomepageActivity.class, StartDriver.startHall(hall).getActivityApi());
    }

    @Test
    public void earnSwitchFromTheServerReachesPrefs() throws Exception {
        State.switchOn = true;
        State.ltvLevels = "[0.01,0.05]";
        StartDriver.start();

        assertTrue(StartDriver.pumpUntil(() -> PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false), 15000));
        assertTrue(StartDriver.pumpUntil(() -> "[0.01,0.05]".equals(PrefsStore.getString("emo_firebase_ad_ltv_levels", "")), 5000));
        assertFalse(State.trackingPushes.isEmpty());
        assertFalse(FenneBexManager.isBlocked());
    }

    @Test
    public void debugDeepLinkSetsTheSwitches() throws Exception {
        StartDriver.startProviders();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("racco://debug/switch?earnurl=https://api.backend.example"
                + "&nowAction=false&taurusurl=https://api.service.example&debugLog=false&debugEarn=true"
                + "&localdata=emo_local_refer:promo7|s"));
        assertEquals(EmoSplashActivity.class, StartDriver.launch(link).getClass());

        DebugSwitches switches = DebugSwitches.INSTANCE;
        assertEquals("https://api.backend.example", switches.earnUrl);
        assertEquals("https://api.service.example", switches.taurusUrl);
        assertTrue(switches.earnDebugEnabled);
        assertFalse(switches.logEnabled);
        assertTrue(SwitchTracker.isSwitchOn());
        assertEquals("https://api.backend.example/mmo", SwitchTracker.getMmoUrl());
        assertTrue(PrefsStore.getBoolean("emo_scheme_switch_earn", false));
        assertEquals("https://api.backend.example", PrefsStore.getString("emo_scheme_earn_url", ""));
        assertEquals("promo7", PrefsStore.getString("emo_local_refer", ""));
    }
}
