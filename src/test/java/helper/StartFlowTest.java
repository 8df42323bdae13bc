package helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.beldetia.emosdk.inter.system.EmoSdkActivity;
import com.beldetia.emosdk.inter.system.EmoSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.bridge.ModuleManager;
import app.config.DebugSwitches;
import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import app.wallet.HomepageActivity;
import app.wallet.LoginActivity;
import sdk.switches.SwitchTracker;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The start through the manifest (provider, launcher splash) against the server stand-in. */
public class StartFlowTest extends StartTest {

    @Test
    public void newUserStartEndsOnLoginWithTheSplashFinished() {
        Activity splash = launch();
        assertEquals(EmoSplashActivity.class, splash.getClass());

        assertEquals(LoginActivity.class, awaitRoute());
        // The hall screens are hosted inside EmoSdkActivity, so the top activity's class differs
        // from the route that awaitRoute reports.
        assertEquals(EmoSdkActivity.class, top().getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithAStoredTokenEndsOnHome() {
        // A user is created on the server and their token is stored before launch.
        PrefsStore.putString("emo_user_token", State.createUser("919876543210"));
        Activity splash = launch();

        assertEquals(HomepageActivity.class, awaitRoute());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void earnSwitchFromTheServerReachesPrefs() {
        State.switchOn = true;
        State.ltvLevels = "[0.01,0.05]";
        launch();

        waitFor("the earn switch", () -> PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));
        // The value is compared as text against an empty default, so an absent key keeps the wait
        // going.
        waitFor("the ltv levels", () -> "[0.01,0.05]".equals(PrefsStore.getString("emo_firebase_ad_ltv_levels", "")));
        assertFalse(State.trackingPushes.isEmpty());
        assertFalse(FenneBexManager.isBlocked());
    }

    @Test
    public void debugDeepLinkSetsTheSwitches() throws Exception {
        // Going by the asserts below, earnurl and taurusurl become the two URLs, debugEarn and
        // debugLog become the two flags, and localdata writes emo_local_refer as promo7 into
        // prefs.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("racco://debug/switch?earnurl=https://api.backend.example"
                + "&nowAction=false&taurusurl=https://api.service.example&debugLog=false&debugEarn=true"
                + "&localdata=emo_local_refer:promo7|s"));
        // Resolving the intent first proves that the manifest routes the scheme to the splash.
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(EmoSplashActivity.class.getName(), target.activityInfo.name);
        // The activity is built directly rather than through launch(), so AppTest's stack is not
        // involved; setup() runs it through to resumed.
        Robolectric.buildActivity(EmoSplashActivity.class, link).setup();

        DebugSwitches switches = DebugSwitches.INSTANCE;
        assertEquals("https://api.backend.example", switches.earnUrl);
        assertEquals("https://api.service.example", switches.taurusUrl);
        assertTrue(switches.earnDebugEnabled);
        assertFalse(switches.logEnabled);
        assertTrue(SwitchTracker.isSwitchOn());
        // The mmo URL is the earn URL from the link with /mmo appended.
        assertEquals("https://api.backend.example/mmo", SwitchTracker.getMmoUrl());
        assertTrue(PrefsStore.getBoolean("emo_scheme_switch_earn", false));
        assertEquals("https://api.backend.example", PrefsStore.getString("emo_scheme_earn_url", ""));
        assertEquals("promo7", PrefsStore.getString("emo_local_refer", ""));
    }

    @Test
    public void debugDeepLinkIsIgnoredInAReleaseBuild() {
        // Clearing FLAG_DEBUGGABLE on the app's info makes the app look like a release build.
        app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("racco://debug/switch?earnurl=https://api.backend.example"
                + "&nowAction=false&debugEarn=true&localdata=emo_local_refer:promo7|s"));
        // Only onCreate runs, and the asserts read the state right after it.
        Robolectric.buildActivity(EmoSplashActivity.class, link).create();

        // The empty URL, the false flag and the empty pref are the unset values.
        assertEquals("", DebugSwitches.INSTANCE.earnUrl);
        assertFalse(DebugSwitches.INSTANCE.earnDebugEnabled);
        assertEquals("", PrefsStore.getString("emo_local_refer", ""));
    }

    @Test
    public void closedLastScreenIsNoLongerTheTopActivity() {
        launch();
        awaitRoute();
        Activity login = top();
        login.finish();
        // pump(0) lets AppTest's endFinished find the finishing activity and destroy it.
        pump(0);

        assertTrue(login.isDestroyed());
        assertNotSame(login, ModuleManager.getTopActivity());
    }
}
