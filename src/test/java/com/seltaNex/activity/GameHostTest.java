/*
 * Each test signs a user in through server.State and PrefsStore, launches the app and taps play
 * with playFromHome, then calls into the host through JniBridge's entry points and reads what
 * reached the game from Cocos2dxJavascriptJavaBridge.statements. sentToJs picks the statements of
 * one PlatformMgr function from that shared list while holding its lock. A round started from the
 * hall is held until the game calls "openGame", so round assertions come after that call and a
 * pump. Some tests compare a count of statements taken before an action, which keeps startup
 * traffic out of the result.
 */
package com.seltaNex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.alranix.service.JavaToJsService;
import com.nf.jni.JniBridge;
import com.nf.notification.NFNotification;
import com.seltaNex.service.JniService;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.bridge.ResourceLoader;
import app.core.ServiceLocator;
import app.net.PrefsStore;
import app.promo.BannerPagerAdapter;
import app.wallet.HomeFragment;
import app.wallet.HomepageActivity;
import server.State;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The game host from the real start: a logged-in user taps play on the home tab, the hall starts
 * AppActivity through UhiGameImplInterface.onStartGame, and the game (absent; the engine stand-in
 * keeps the JS statements) calls in through JniBridge's entry points.
 */
public class GameHostTest extends AppTest {

    /**
     * The round statement for a user who is not blocked: normal mode, with the lose and win
     * amounts that tapPlay waits for on the play card.
     */
    private static final String ROUND = "PlatformMgr.OnLudoStartGame(\"{'mIsHardMode':false,'mLoseRewardAmount':1,'mWinRewardAmount':50}\");";

    /**
     * Set by playFromHome and compared with the token the server receives with a reported round.
     */
    private String token;

    /** A logged-in user opens the app and taps the home tab's play button. */
    private AppActivity playFromHome() {
        token = State.createUser("919876543210");
        State.user(token).tpConfig = "{\"native\":{\"gameEnter\":{\"imgNor\":\"\",\"imgAdt\":\"\"}}}";
        // The token is saved where the app looks for it, so launch starts as this logged-in user.
        PrefsStore.putString("emo_user_token", token);
        launch();
        tapPlay();
        return (AppActivity) top();
    }

    private void tapPlay() {
        HomepageActivity home = waitForScreen(HomepageActivity.class);
        // The amounts of the next round are on the play card (shown to a user who is not blocked).
        waitFor("the next round's amounts", () -> {
            BannerPagerAdapter card = ((HomeFragment) home.homeFragment).bannerAdapter;
            return card != null && card.winnings == 50;
        });
        click("fl_btn");
        waitFor("the game host", () -> top() instanceof AppActivity);
    }

    /** The statements sent to the game that call the given PlatformMgr function. */
    private static List<String> sentToJs(String function) {
        List<String> out = new ArrayList<>();
        // The loop holds the list's monitor, so it does not interleave with other code that
        // synchronizes on the same list.
        synchronized (Cocos2dxJavascriptJavaBridge.statements) {
            for (String statement : Cocos2dxJavascriptJavaBridge.statements) {
                // Matching up to the opening parenthesis keeps a function from matching another
                // one whose name merely starts with it.
                if (statement.startsWith("PlatformMgr." + function + "(")) {
                    out.add(statement);
                }
            }
        }
        return out;
    }

    @Test
    public void roundFromTheHallReachesTheGameOnceItIsOpen() {
        // With the switch off, the same round arrives with mIsHardMode true.
        State.switchOn = false; // a blocked user plays in hard mode
        playFromHome();
        pump(1000);
        // The round is not sent before the game says it is open.
        assertTrue(sentToJs("OnLudoStartGame").isEmpty());

        JniBridge.CustomMethod("openGame", "");
        pump(1000);
        assertEquals(List.of("PlatformMgr.OnLudoStartGame(\"{'mIsHardMode':true,'mLoseRewardAmount':1,'mWinRewardAmount':50}\");"),
                sentToJs("OnLudoStartGame"));
    }

    @Test
    public void pauseResumeAndReturnReachTheGame() {
        playFromHome();
        pump(500);
        int before = Cocos2dxJavascriptJavaBridge.statements.size();

        // stop sends nothing; the return after it adds EnterForeground right after the last
        // onResume, which makes five statements in all.
        stack.get(stack.size() - 1).controller.pause().resume().pause().stop().restart().resume();
        pump(500);
        List<String> all = Cocos2dxJavascriptJavaBridge.statements;
        assertEquals(List.of("PlatformMgr.onPause(\"\");", "PlatformMgr.onResume(\"\");", "PlatformMgr.onPause(\"\");",
                        "PlatformMgr.onResume(\"\");", "NFPlatformMgr.EnterForeground(\"\");"),
                List.copyOf(all.subList(before, all.size())));
    }

    @Test
    public void aClosedHostSendsNoWaitingRound() {
        playFromHome();
        // Once the host is finished, a later "openGame" finds no waiting round to send.
        top().finish();
        pump(200);
        JniBridge.CustomMethod("openGame", "");
        pump(1000);
        assertTrue(sentToJs("OnLudoStartGame").isEmpty());
    }

    @Test
    public void quotesInDetailsReachTheGameInsideItsString() {
        playFromHome();
        pump(500);
        JavaToJsService.getInstance().SendSkuDetails("{\"productId\":\"coins\"}");
        pump(500);
        // The quotes of the details are escaped with backslashes, so the JSON stays inside the one
        // JS string argument.
        assertEquals(List.of("PlatformMgr.OnSkuDetails(\"{\\\"productId\\\":\\\"coins\\\"}\");"), sentToJs("OnSkuDetails"));
    }

    @Test
    public void reportedRoundReachesTheServer() throws Exception {
        playFromHome();
        // The report is split on '#': 1500 goes to created, 300 to end, and the flag 1 becomes
        // status true.
        JniBridge.CustomMethod("reportGameData", "1500#300#1");

        waitFor("the game result", () -> !State.gameResults.isEmpty());
        JSONObject result = State.gameResults.get(0);
        assertEquals(1500, result.getLong("created"));
        assertEquals(300, result.getLong("end"));
        assertTrue(result.getBoolean("status"));
        assertEquals(token, result.getString("token"));
    }

    @Test
    public void toGameHallReopensHomeAndTheNextRoundGoesToTheOpenGame() {
        playFromHome();
        JniBridge.CustomMethod("openGame", "");
        pump(200);

        JniBridge.CustomMethod("toGameHall", "");
        waitForScreen(HomepageActivity.class);
        tapPlay();
        pump(200);
        // The second play finds the game already open, so its round is sent at once; two identical
        // rounds arrive in all.
        assertEquals(List.of(ROUND, ROUND), sentToJs("OnLudoStartGame"));
    }

    @Test
    public void userIconGoesToTheGameAsBase64Png() {
        playFromHome();
        // The icon comes back as Base64, and bytes 1 to 3 of a PNG spell its signature.
        byte[] png = Base64.decode(JniBridge.CustomMethodByString("getUserIcon", ""), Base64.DEFAULT);

        assertEquals("PNG", new String(png, 1, 3));
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The expected icon is the drawable named after the icon index stored in PrefsStore.
        Bitmap expected = ((BitmapDrawable) ResourceLoader.getDrawableByName(
                "user_icon_" + PrefsStore.getInt("uhi_user_icon", -1))).getBitmap();
        assertTrue(expected.sameAs(icon));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: the legacy one makes a bitmap of anything
    public void anIconThatIsNotAnImageGoesToTheGameEmpty() throws Exception {
        playFromHome();
        // Text saved as the user icon cannot be decoded, so the game gets an empty string.
        Files.write(new File(app().getFilesDir(), "userIcon.png").toPath(), "not an image".getBytes());
        assertEquals("", JniBridge.CustomMethodByString("getUserIcon", ""));
    }

    @Test
    @Config(qualifiers = "hi-rIN")
    public void languageAnswersTheDeviceLocale() {
        playFromHome();
        // Only the language part of the device locale is returned, without the region.
        assertEquals("hi", JniBridge.CustomMethodByString("getLanguage", ""));
    }

    @Test
    public void remoteConfigDefaultsReachTheGame() {
        playFromHome();
        waitFor("the remote config", () -> !sentToJs("OnFirebaseRemoteConfigData").isEmpty());
        // The three defaults are sent in one statement, with single quotes inside the JS string.
        assertEquals(List.of("PlatformMgr.OnFirebaseRemoteConfigData(\"{'mValue':["
                        + "{'mDataType':1,'mSource':1,'mKey':'app_update_long','mValue':'0'},"
                        + "{'mDataType':0,'mSource':1,'mKey':'InterstitialCd','mValue':'300'},"
                        + "{'mDataType':0,'mSource':1,'mKey':'BackToMainAd','mValue':'1'}]}\");"),
                sentToJs("OnFirebaseRemoteConfigData"));
    }

    @Test
    public void adsWithoutAnAdLibraryDoNothing() {
        playFromHome();
        pump(500);
        int statements = Cocos2dxJavascriptJavaBridge.statements.size();
        int pushes = NFNotification.pushed.size();

        // Without an ad library these calls send no statement and push no notification, and
        // checkAD reports no ad.
        JniService.showAd(1, "home");
        JniService.closeAd(1);
        assertFalse(JniService.checkAD(1, "home"));
        pump(500);
        assertEquals(statements, Cocos2dxJavascriptJavaBridge.statements.size());
        assertEquals(pushes, NFNotification.pushed.size());
    }

    @Test
    public void roundBranches() {
        playFromHome();
        // Another start of the host, without hallToGame, keeps the waiting round.
        app().startActivity(new Intent(app(), AppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump(500);
        // A report with a part missing throws and sends nothing.
        try {
            // With only two parts the third is read past the end of the split, so the call throws
            // and no result reaches the server.
            JniBridge.CustomMethod("reportGameData", "1500#300");
            fail("a report without its flag was taken");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }

        JniBridge.CustomMethod("openGame", "");
        pump(1000);
        assertEquals(List.of(ROUND), sentToJs("OnLudoStartGame"));
        assertTrue(State.gameResults.isEmpty());
    }

    @Test
    public void remoteEventConfigForANewEventIsKept() {
        // An event name not seen before gets its own stored config entry.
        ServiceLocator.getPlatform().updateConfig("{\"EventName\":\"level_up\",\"TimeType\":0,\"Status\":1}");
        assertEquals(1, ServiceLocator.getPlatform().getEventConfigs("level_up").size());
    }
}
