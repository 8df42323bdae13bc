/*
 * Launches the app for a user created in server State, with that user's token stored, and drives
 * the home screen. The tests cover the tab's name and balance, starting a round, the reward dialog
 * after a game, the rules pages, switching to the wallet tab, the red dot, a waiting withdrawal
 * toast, audit mode and the wallet interstitial. home() waits for the earn switch and the carousel
 * adapter before a test touches the tab. Most checks then poll views with waitFor, because the
 * data arrives through requests that finish later.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nf.jni.JniBridge;
import com.seltaNex.activity.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.bridge.ResourceLoader;
import helper.HelperModule;
import app.dialog2.TaskRewardDialog;
import app.net.PrefsStore;
import app.promo.HowToPlayDialog;
import app.promo.InterstitialDialog;
import app.promo.RulesDialog;
import app.tracking.TraceManager;
import extra.TraceFlowTest;
import server.State;
import support.AppTest;
import toast.ToastUtils;

/** The home screen and its home tab from the real start, with a logged-in user on the stand-in. */
public class HomeFlowTest extends AppTest {
    /**
     * A tpConfig holding a native gameEnter entry; the tests that start a round set it on their
     * user.
     */
    static final String GAME_CARD = "{\"native\":{\"gameEnter\":{\"imgNor\":\"\",\"imgAdt\":\"\"}}}";

    /** Starts the app with a stored token and waits for the home tab and the earn switch. */
    HomeFragment home(String token) {
        PrefsStore.putString("emo_user_token", token);
        launch();
        HomepageActivity screen = waitForScreen(HomepageActivity.class);
        // If State.switchOn is false, the wait ends at once; otherwise it lasts until the app has
        // stored the switch as true.
        waitFor("the earn switch", () -> !State.switchOn || PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));
        HomeFragment home = (HomeFragment) screen.homeFragment;
        // The user info has come once the carousel's adapter is made.
        waitFor("the user info", () -> home.bannerAdapter != null);
        return home;
    }

    static String text(View root, String name) {
        return ((TextView) findByName(root, name)).getText().toString();
    }

    /** Starts a round from the play button, as the user does once the carousel is up. */
    void play(HomeFragment home, double winAmt) {
        // Waits until the adapter's winnings equal the expected amount, so the click starts the
        // round with that value.
        waitFor("the round's amounts", () -> home.bannerAdapter != null && home.bannerAdapter.winnings == winAmt);
        findByName(home.getView(), "fl_btn").performClick();
        // The round runs in AppActivity, so seeing it on top means the play button took effect.
        waitFor("the game", () -> top() instanceof AppActivity);
    }

    /** Robolectric's player plays only the media it is told about. */
    void coinSoundIsPlayable() {
        // Registers the coin4 raw resource's android.resource URI with a 500 ms duration, so the
        // player can prepare and play it when the reward dialog closes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + ResourceLoader.getRawId("coin4")), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void homeTabShowsTheUsersNameAndBalance() {
        String token = State.createUser("919876543210");
        State.user(token).name = "Asha";
        State.user(token).balance = 12.5;
        View tab = home(token).getView();

        // Name and balance are polled because the user info arrives after the tab is shown; a
        // balance of 12.5 is drawn with two decimals as ₹12.50.
        waitFor("the name", () -> text(tab, "tv_user_name").equals("Asha"));
        waitFor("the balance", () -> text(tab, "tv_wallet_balance").equals("₹12.50"));
    }

    @Test
    public void playStartsTheGameWithTheNextRoundsAmounts() {
        String token = State.createUser("919876543210");
        State.user(token).tpConfig = GAME_CARD;
        State.user(token).winAmt = 80;
        State.user(token).loseAmt = 2;
        HomeFragment home = home(token);
        // A winAmt of 80 appears on the game card as ₹80.00.
        waitFor("the game card", () -> texts(home.getView()).contains("₹80.00"));

        play(home, 80);
        Intent round = top().getIntent();
        // The game intent carries the round's setup: it comes from the hall, it is not hard mode,
        // and its win and lose amounts (80 and 2) come from the user's State.
        assertTrue(round.getBooleanExtra("hallToGame", false));
        assertFalse(round.getBooleanExtra("isHardMode", true));
        assertEquals(80, round.getDoubleExtra("winRewardAmount", 0), 0);
        assertEquals(2, round.getDoubleExtra("loseRewardAmount", 0), 0);
    }

    @Test
    public void backFromAGameTheRewardDialogShowsTheMissionAward() {
        String token = State.createUser("919876543210");
        State.user(token).tpConfig = GAME_CARD;
        // Not the first day: opening home shows the day's interstitial (none configured), not the award.
        PrefsStore.putInt("uhi_time_first_enter_app", 20200101);
        play(home(token), 50);
        // The round is won and reported; the server finishes a mission for it.
        JniBridge.CustomMethod("reportGameData", "1500#50#1");
        // The mission is added to State after the report and before toGameHall, so it is already
        // there when the app returns to the home screen.
        State.addMission(token, "Win a round", 4, 3, "FINISHED");
        JniBridge.CustomMethod("toGameHall", "");

        HomepageActivity screen = waitForScreen(HomepageActivity.class);
        waitFor("the reward", () -> ShadowDialog.getLatestDialog() instanceof TaskRewardDialog);
        TaskRewardDialog dialog = (TaskRewardDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the finished mission's award formatted as +₹3.00.
        assertEquals("+₹3.00", dialog.numberView.getText().toString());
        HomeFragment home = (HomeFragment) screen.homeFragment;
        // The balance reaches ₹50.00 once the won round of 50 is counted.
        waitFor("the won round in the balance", () -> text(home.getView(), "tv_wallet_balance").equals("₹50.00"));

        // Closing it plays the coin sound and sends the coins from the tab to the balance.
        coinSoundIsPlayable();
        // Waits until the close view is visible before clicking it.
        waitFor("the close button", () -> dialog.closeView.getVisibility() == View.VISIBLE);
        dialog.closeView.performClick();
        // The coin view must first be attached and later detached; the two waits together show
        // that the animation ran to the end.
        waitFor("the coins", () -> home.coinAnimator != null && home.coinAnimator.getParent() != null);
        waitFor("the coins to land", () -> home.coinAnimator.getParent() == null);
    }

    @Test
    public void rulesOpenTheHowToPlayPages() throws Exception {
        State.rules.put(new JSONObject().put("icon", "").put("desc", "Invite friends for a bonus."));
        home(State.createUser("919876543210"));
        click("tv_rules");

        waitFor("how to play", () -> ShadowDialog.getLatestDialog() instanceof HowToPlayDialog);
        HowToPlayDialog dialog = (HowToPlayDialog) ShadowDialog.getLatestDialog();
        pump(100);
        View sheet = dialog.getWindow().getDecorView();
        assertEquals("How to play", dialog.titleView.getText().toString());
        assertTrue(texts(sheet).contains("Play a round of the game from the home screen."));
        // Three rules a page: the fourth is on the second page.
        ViewPager pager = findByName(sheet, "vp_how_to_play");
        // The one rule added to State brings the list to four, so the adapter counts 2 pages.
        assertEquals(2, pager.getAdapter().getCount());
        // iv_right moves the pager forward; the pump lets the page change finish before the
        // current item is read.
        findByName(sheet, "iv_right").performClick();
        pump(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(sheet).contains("Invite friends for a bonus."));
    }

    @Test
    public void tappingTheWalletAreaSwitchesToTheWalletTab() {
        // Makes wallet_int_show_ve2 a tracked event, so the later count of zero queued events
        // shows that the closed interstitial was not reported.
        State.reportConfig = "[{\"eventId\":\"wallet_int_show_ve2\",\"reportFrequency\":\"0\",\"status\":0}]";
        HomeFragment home = home(State.createUser("919876543210"));
        HomepageActivity screen = (HomepageActivity) screen();
        // Waits until TraceManager has loaded the event from the config before the tap.
        waitFor("the tracking config", () -> TraceManager.instance.serviceEvents.contains("wallet_int_show_ve2"));
        findByName(home.getView(), "tv_wallet_balance").performClick();
        pump(100);

        // A single tap on the balance changes both tab states and which fragment is shown.
        assertTrue(screen.walletTab.isSelected());
        assertFalse(screen.homeTab.isSelected());
        assertTrue(home.isHidden());
        assertFalse(screen.walletFragment.isHidden());
        // No interstitial is configured: the one asked for closes itself and is not counted as shown.
        Dialog inter = ShadowDialog.getLatestDialog();
        assertTrue(inter instanceof InterstitialDialog);
        assertFalse(inter.isShowing());
        assertEquals(0, TraceFlowTest.queuedEvents());
    }

    @Test
    public void aConfigChangeOnTheWalletTabLeavesOnlyHomeShowing() {
        HomeFragment home = home(State.createUser("919876543210"));
        HomepageActivity screen = (HomepageActivity) screen();
        findByName(home.getView(), "tv_wallet_balance").performClick();
        pump(100);
        // Kept so the test can check that the config change removes this wallet fragment.
        android.app.Fragment oldWallet = screen.walletFragment;

        // After the change, the old wallet fragment is gone, home is shown again and the home tab
        // is selected.
        HelperModule.notifyConfigChanged();
        pump(100);

        assertFalse(oldWallet.isAdded());
        assertFalse(home.isHidden());
        assertTrue(screen.homeTab.isSelected());
    }

    @Test
    public void theRedDotOfAnUnboundPhoneFollowsARebuiltView() {
        // A user created without a phone number gets the red dot on its account row.
        HomeFragment home = home(State.createUser(null));
        View oldAccount = findByName(home.getView(), "rl_account");
        assertSame(oldAccount, home.redDotView.getParent());

        // Detaching and attaching rebuilds the fragment's view, so rl_account is a new view; the
        // red dot has to move to it rather than stay on the old one.
        home.getFragmentManager().beginTransaction().detach(home).commitNow();
        home.getFragmentManager().beginTransaction().attach(home).commitNow();
        pump(0);
        assertSame(findByName(home.getView(), "rl_account"), home.redDotView.getParent());
        assertNotSame(oldAccount, home.redDotView.getParent());
    }

    @Test
    public void aWithdrawSuccessWaitingAtResumeShowsItsToast() {
        String token = State.createUser("919876543210");
        // A settled, successful order of 150 is waiting, and the flag stored next asks home to
        // check for it.
        State.settleOrder(State.addOrder(token, 150, "UPI"), true);
        PrefsStore.putBoolean(" uhi_need_check_kkebox_result", true);
        home(token);

        waitFor("the toast", () -> ToastUtils.toastView != null
                && ToastUtils.toastView.getText().toString().equals("Withdrawal of ₹150.00 was successful"));
        // Reading false with a true default shows that the flag was written as false, not merely
        // left unread.
        assertFalse(PrefsStore.getBoolean(" uhi_need_check_kkebox_result", true));
    }

    @Test
    public void auditModeHidesTheWalletAndShowsTheAuditRules() {
        // With switchOn false, home() does not wait for a stored switch.
        State.switchOn = false;
        View tab = home(State.createUser("919876543210")).getView();

        for (String name : new String[]{"tv_wallet_balance", "iv_wallet", "iv_arrow_to_wallet"}) {
            assertEquals(name, View.GONE, findByName(tab, name).getVisibility());
        }
        // The tab bar is hidden as well, so the wallet tab cannot be reached.
        assertEquals(View.GONE, view("ll_tab").getVisibility());
        click("tv_rules");
        RulesDialog rules = (RulesDialog) ShadowDialog.getLatestDialog();
        assertTrue(rules.contentView.getText().toString().startsWith("Play a round to score points."));
    }

    @Test
    public void theWalletInterstitialShowsOncePerInterval() throws InterruptedException {
        String token = State.createUser("919876543210");
        // The user's interstitial for entering the wallet has a 5000 ms interval and one page
        // marked AD.
        State.user(token).tpConfig = "{\"inter\":{\"intervals\":5000,\"enterWallet\":{\"mark\":\"AD\","
                + "\"datas\":[{\"img\":\"\",\"jumpLink\":\"https://ads.example/w\"}]}}}";
        HomeFragment home = home(token);
        HomepageActivity screen = (HomepageActivity) screen();

        findByName(home.getView(), "iv_wallet").performClick();
        pump(100);
        Dialog inter = ShadowDialog.getLatestDialog();
        assertTrue(inter instanceof InterstitialDialog && inter.isShowing());
        assertTrue(texts(inter.getWindow().getDecorView()).contains("AD"));
        // The dialog's content holds a single page; tapping its last child closes the
        // interstitial.
        ViewGroup page = (ViewGroup) ((ViewGroup) inter.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(page.getChildCount() - 1).performClick();
        pump(100);
        assertFalse(inter.isShowing());

        // Within the interval (real time: the app reads the wall clock) the wallet opens without
        // it; after it, the interstitial is back.
        screen.homeTab.performClick();
        findByName(home.getView(), "iv_wallet").performClick();
        pump(100);
        // Still the same dialog: within the interval no new one was made.
        assertSame(inter, ShadowDialog.getLatestDialog());
        screen.homeTab.performClick();
        // Sleeps the full 5000 ms so that the next tap comes after the interval.
        Thread.sleep(5000);
        findByName(home.getView(), "iv_wallet").performClick();
        pump(100);
        // A new interstitial has been made, and it is showing.
        assertNotSame(inter, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
