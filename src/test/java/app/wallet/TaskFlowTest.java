/*
 * Covers the task tab: the mission list and its ordering, the reward dialog with its coin
 * animation, partner-task launches, the tab being absent, and a failed list. taskTab stores the
 * token, launches the app, waits for the earn switch preference to turn on and for the home
 * carousel adapter to exist, then taps the task tab and waits for its view. Tests set mission
 * states, partner package or link, openCpl or failing paths in State before calling it. rows
 * flattens the laid-out rows into text so ordering and labels can be compared in one assertion.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPackageManager;

import app.bridge.ResourceLoader;
import app.dialog2.TaskRewardDialog;
import app.effect.CoinEffectView;
import app.net.PrefsStore;
import server.State;
import support.AppTest;

/** The task tab from the real start, with a logged-in user on the stand-in. */
public class TaskFlowTest extends AppTest {

    /** Starts the app with a stored token and opens the task tab from the tab bar. */
    TaskFragment taskTab(String token) {
        PrefsStore.putString("emo_user_token", token);
        launch();
        HomepageActivity screen = waitForScreen(HomepageActivity.class);
        // The task tab depends on this switch, so tapping it before the switch is on could miss
        // the tab.
        waitFor("the earn switch", () -> PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));
        // The user info has come once the home carousel's adapter is made.
        waitFor("the user info", () -> ((HomeFragment) screen.homeFragment).bannerAdapter != null);
        click("fl_task");
        TaskFragment task = (TaskFragment) screen.taskFragment;
        waitFor("the task tab", () -> task.getView() != null);
        return task;
    }

    /** The shown texts of the list's rows, row by row. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Only laid-out children are read, so rows below the visible area would be left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    /**
     * The taller screen lets all three missions be laid out, so rows() sees every one of them.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void listsTheMissionsWithStateAndAwardOngoingFirst() throws Exception {
        String token = State.createUser("919876543210");
        // The first mission is marked as claimed, so it moves to the end with a "Got" label while
        // the ongoing ones come first.
        State.user(token).missions.get(0).put("state", "RECEIVED");
        // This preference holds the last reward amount whose dialog was shown; with it at 1, the
        // claimed ₹1.00 mission opens no reward dialog.
        PrefsStore.putDouble("key_task_reward_amount", 1); // its award was shown before
        TaskFragment task = taskTab(token);
        ListView list = task.taskList;
        waitFor("the missions", () -> list.getChildCount() == 3);

        assertEquals("[Play 10 rounds, +₹5.00, Earn ₹5.00]\n[Invite 1 friend, +₹10.00, Earn ₹10.00]\n"
                + "[Play 1 round, +₹1.00, Got ₹1.00]\n", rows(list));
        // Earned counts only the claimed mission (₹1.00); total bonus adds all three: 5 + 10 + 1 =
        // ₹16.00.
        assertTrue(texts(task.getView()).containsAll(Arrays.asList("Earned", "₹1.00", "Total bonus", "₹16.00")));
        // Only ongoing missions lead anywhere.
        assertTrue(list.getChildAt(0).hasOnClickListeners());
        assertFalse(list.getChildAt(2).hasOnClickListeners());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TaskRewardDialog);
    }

    @Test
    public void aFinishedMissionsRewardShowsItsDialogAndTheCoinsFlyToTheBalance() {
        String token = State.createUser("919876543210");
        // A finished mission worth 2.5 has an award not yet shown, so opening the tab brings up
        // its dialog and stores 2.5.
        State.addMission(token, "Log in 3 days", 4, 2.5, "FINISHED");
        TaskFragment task = taskTab(token);

        waitFor("the reward", () -> ShadowDialog.getLatestDialog() instanceof TaskRewardDialog);
        TaskRewardDialog dialog = (TaskRewardDialog) ShadowDialog.getLatestDialog();
        assertEquals("Task complete! You earned ₹2.50", dialog.titleView.getText().toString());
        assertEquals(2.5, PrefsStore.getDouble("key_task_reward_amount", 0), 0);
        // Registers the coin4 raw sound with a 500 ms duration and no preparation delay, so the
        // shadow media player can play it when the dialog closes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + ResourceLoader.getRawId("coin4")), new ShadowMediaPlayer.MediaInfo(500, 0));
        waitFor("the close button", () -> dialog.closeView.getVisibility() == View.VISIBLE);
        dialog.closeView.performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());

        waitFor("the coins", () -> task.coinAnimator != null && task.coinAnimator.getParent() != null);
        CoinEffectView coins = task.coinAnimator;
        // The coins' target is the centre of the wallet balance view.
        float[] balance = coins.centreOf(task.walletBalanceView);
        List<float[]> landed = new ArrayList<>();
        coins.animator.addUpdateListener(animation -> {
            // Positions are recorded only on the final frame, when the animated fraction reaches
            // 1.
            if (animation.getAnimatedFraction() == 1) {
                for (CoinEffectView.Coin coin : coins.coins) {
                    landed.add(new float[]{coin.currentX, coin.currentY});
                }
            }
        });
        // The coin view removes itself once the animation ends.
        waitFor("the coins to land", () -> coins.getParent() == null);
        // 200 positions means one final frame of 200 coins, each within one pixel of the balance
        // centre.
        assertEquals(200, landed.size());
        for (float[] at : landed) {
            assertEquals(balance[0], at[0], 1);
            assertEquals(balance[1], at[1], 1);
        }
    }

    /** The first row of the task tab, an ongoing mission, once listed. */
    View firstTask(String token) {
        TaskFragment task = taskTab(token);
        // The first row is an ongoing mission, so it carries a click listener.
        waitFor("the missions", () -> task.taskList.getChildCount() > 0);
        return task.taskList.getChildAt(0);
    }

    @Test
    public void aPartnerTaskOpensThePartnerAppWhenInstalledAndItsLinkOtherwise() {
        State.partnerPkg = "com.partner.app";
        State.partnerLink = "https://partner.example/get";
        View row = firstTask(State.createUser("919876543210"));

        // The partner package is not installed yet, so the tap opens the link, with inviter and
        // source added after a question mark.
        row.performClick();
        assertEquals("https://partner.example/get?inviter=10001&source=banner_task",
                shadowOf(app()).getNextStartedActivity().getDataString());

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.partner.app";
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.installPackage(partner);
        ComponentName main = new ComponentName("com.partner.app", "com.partner.app.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The installed package also needs a MAIN/LAUNCHER activity, so that the next tap starts
        // that activity instead of the link.
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        row.performClick();
        assertEquals(main, shadowOf(top()).getNextStartedActivity().getComponent());
    }

    @Test
    public void aPartnerTaskWithOnlyALinkOpensTheLink() {
        // No partner package is set, so the link is always used; since it already has a query, the
        // extra parameters follow an ampersand.
        State.partnerLink = "https://partner.example/get?ref=hall";
        firstTask(State.createUser("919876543210")).performClick();

        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://partner.example/get?ref=hall&inviter=10001&source=banner_task", link.getDataString());
    }

    @Test
    public void withCplOffThereIsNoTaskTab() {
        // With openCpl at 0 the tab button is hidden and the task fragment is never created.
        State.openCpl = 0;
        PrefsStore.putString("emo_user_token", State.createUser("919876543210"));
        launch();
        HomepageActivity screen = waitForScreen(HomepageActivity.class);
        waitFor("the earn switch", () -> PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false));

        assertEquals(View.GONE, view("fl_task").getVisibility());
        assertNull(screen.taskFragment);
    }

    @Test
    public void aFailedMissionListLeavesOnlyTheBanner() {
        // The mission list fails, while the task banner from the user's config still loads, so the
        // list is hidden and empty and the banner stays visible.
        State.failingPaths.add("/dl/mission/list");
        String token = State.createUser("919876543210");
        State.user(token).tpConfig = "{\"banner\":{\"task\":{\"datas\":[{\"TKP_id\":\"b1\",\"TKP_banner\":\"\","
                + "\"TKP_Jump_link\":\"https://ads.example/t\"}]}}}";
        TaskFragment task = taskTab(token);
        waitFor("the list to fail", () -> task.taskList.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, task.bannerLayout.getVisibility());
        assertEquals(0, task.taskList.getCount());
    }
}
