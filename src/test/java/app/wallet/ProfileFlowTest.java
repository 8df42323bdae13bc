/*
 * Drives the profile, edit-profile and settings screens through the running app, with the server
 * State deciding what each request returns. Each test first calls logIn, which creates a user in
 * State and stores its token under the key the app reads at launch. It then changes that user or
 * State's flags, and only after that calls openProfile, because the screens read these values when
 * they load. openProfile launches the app, waits until home has loaded the user's name and taps
 * into the profile. The text and type helpers read and write views by resource name on the top
 * screen.
 */
package app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ugg.verifycodeview.VerifyCodeView;

import org.junit.Test;

import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import app.promo.BannerView;
import helper.HelperModule;
import server.State;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, edit profile and settings, opened from home's account area with a logged-in user. */
public class ProfileFlowTest extends AppTest {

    /**
     * The server's record for the logged-in user; fields changed on it before openProfile are what
     * the screens load and show.
     */
    public State.User user;
    /**
     * Kept so tests can compare screen identity later: the wallet button returns to this same
     * instance, while withdraws replaces it with a new one.
     */
    public HomepageActivity home;

    /**
     * With a null mobile the created user has no phone, which the phone-binding test relies on.
     */
    public void logIn(String mobile) {
        String token = State.createUser(mobile);
        user = State.user(token);
        // Must run before launch, since the app only picks up a stored token at start.
        PrefsStore.putString("emo_user_token", token);
    }

    /** Starts as the logged-in user, waits for home to load the user and opens the profile. */
    public ProfileActivity openProfile() {
        launch();
        home = waitForScreen(HomepageActivity.class);
        // The tap on tv_account waits until home shows the server's user name, so the account area
        // has the loaded user behind it.
        waitFor("the user's info", () -> user.name.equals(FenneBexManager.getUserName()));
        click("tv_account");
        return waitForScreen(ProfileActivity.class);
    }

    public String text(String name) {
        // A missing view comes back as null here, so this throws rather than returning an empty
        // string; tests assert absence with view() directly.
        return ((TextView) view(name)).getText().toString();
    }

    public void type(String name, String value) {
        EditText field = view(name);
        // setText fires the field's text watchers, which is how the send-OTP button becomes
        // selected once ten digits are typed.
        field.setText(value);
    }

    @Test
    public void profileShowsTheStatisticsAndBalance() {
        logIn("919876543210");
        // The server values are formatted with two decimals on screen: 125.5 shows as ₹125.50 and
        // 42.25 as ₹42.25, while gameCount 7 shows as plain 7.
        user.balance = 125.5;
        user.gameCount = 7;
        user.earning = 42.25;
        // One profile banner whose entry has a jump link, so tapping its first page opens that
        // link.
        user.tpConfig = "{\"banner\":{\"profile\":{\"intervals\":5000,\"mark\":\"AD\",\"datas\":[{\"TKP_id\":\"7\","
                + "\"TKP_banner\":\"https://api.gameserver.example/img/b7.png\",\"TKP_Jump_link\":\"https://offer.example/p\"}]}}}";
        openProfile();

        // Statistics and balance come from separate requests that can finish in either order, so
        // each has its own wait.
        waitFor("the statistics", () -> "7".equals(text("tv_times_games_played")));
        assertEquals("₹42.25", text("tv_money"));
        waitFor("the balance", () -> "₹125.50".equals(text("tv_wallet_balance")));
        assertEquals(user.name, text("tv_user_name"));
        // The stored 919876543210 is shown with its 91 prefix split off as a country code: +91
        // 9876543210.
        assertEquals("+91 9876543210", text("tv_mobile"));

        BannerView banner = (BannerView) ((FrameLayout) view("banner_layout")).getChildAt(0);
        banner.banner.viewPager.getChildAt(0).performClick();
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link had no query, so inviter and source are appended after a question mark; the
        // task test shows an ampersand being used when a query already exists.
        assertEquals("https://offer.example/p?inviter=" + user.id + "&source=banner_profile", link.getDataString());
    }

    @Test
    public void blockedUserSeesTheAuditProfile() {
        // Set before logIn so the server reports the earn switch off from the first request, and
        // the profile builds its audit layout.
        State.switchOn = false;
        logIn("919876543210");
        user.gameCount = 3;
        ProfileActivity profile = openProfile();

        waitFor("the statistics", () -> "3".equals(text("tv_times_games_played")));
        assertTrue(profile.auditLayout.isShown());
        assertEquals(View.GONE, view("layout_wallet").getVisibility());
        assertEquals(View.GONE, view("tv_settings").getVisibility());
        // In audit mode the money view is not inflated at all, so view() returns null instead of a
        // hidden view.
        assertNull(view("tv_money"));
    }

    @Test
    public void switchingToBlockedAndBackShowsEachModesLayoutAgain() {
        logIn("919876543210");
        ProfileActivity profile = openProfile();

        // Going off and then on checks that the normal layout, with its money view, is rebuilt
        // after an audit switch and then removed again.
        setSwitch(false);
        setSwitch(true);
        assertTrue(profile.normalLayout.isShown());
        assertTrue(view("tv_money").isShown());
        setSwitch(false);
        assertTrue(profile.auditLayout.isShown());
        assertNull(view("tv_money"));
    }

    /** The earn switch changes, as the server reports it, and the screens hear of it. */
    void setSwitch(boolean on) {
        // The app reads the switch from this preference, and the notify call makes open screens
        // re-read it.
        PrefsStore.putBoolean("emo_sdk_function_gf_kaiw", on);
        HelperModule.notifyConfigChanged();
        // Runs the queued main-looper work so the screens have swapped layouts before the caller
        // asserts.
        pump(0);
    }

    @Test
    public void failedStatisticsShowTheNetworkError() {
        logIn("919876543210");
        // Every call to this path fails, so both statistics fields fall back to dashes and a
        // network toast appears.
        State.failingPaths.add("/dl/user/getUserStatistics");
        openProfile();

        waitFor("the dashes", () -> "--".equals(text("tv_times_games_played")));
        assertEquals("--", text("tv_money"));
        assertEquals("Network error, please try again", toast());
    }

    @Test
    public void walletReturnsHomeOnTheWalletTab() {
        logIn("919876543210");
        openProfile();

        click("btn_wallet");
        // Same instance: the wallet button goes back to the existing home rather than starting a
        // new one.
        assertTrue(home == waitForScreen(HomepageActivity.class));
        waitFor("the wallet tab", () -> home.walletTab.isSelected() && home.walletFragment.isVisible());
    }

    @Test
    public void renameSavesTheNewNameAndRefusesEmptyOrShortOnes() {
        logIn("919876543210");
        openProfile();
        click("tv_edit_profile");
        waitForScreen(EditProfileActivity.class);

        // Two validation cases: an empty name and a three-letter name both leave the user on the
        // edit screen with their own toast.
        type("et_profile_name", "");
        click("tv_save");
        assertEquals("Please enter a name", toast());
        type("et_profile_name", "Abc");
        click("tv_save");
        assertEquals("A name needs at least 5 characters", toast());
        assertTrue(screen() instanceof EditProfileActivity);

        type("et_profile_name", "Lucky 7 Star");
        // A failed save keeps the screen open; after the failure list is cleared, the same text
        // saves on the next tap.
        State.failingPaths.add("/dl/user/updateName");
        click("tv_save");
        waitFor("the refusal", () -> "Network error, please try again".equals(toast()));
        assertTrue(screen() instanceof EditProfileActivity);
        State.failingPaths.clear();
        click("tv_save");
        waitForScreen(ProfileActivity.class);
        // Spaces are stripped before saving: "Lucky 7 Star" becomes the ten-character
        // "Lucky7Star", both on the server and in the profile.
        assertEquals("Lucky7Star", user.name);
        assertEquals("Name updated", toast());
        assertEquals("Lucky7Star", text("tv_user_name"));
    }

    @Test
    public void bindingAPhoneWithTheOtpStoresIt() {
        // A user without a mobile gets a link prompt in tv_mobile, and tapping it opens the edit
        // screen.
        logIn(null);
        openProfile();
        assertEquals("Tap to link your mobile number", text("tv_mobile"));
        click("tv_mobile");
        waitForScreen(EditProfileActivity.class);

        // Five digits are refused; the send button only works with exactly ten.
        type("et_phone", "98765");
        click("tv_send_otp");
        assertEquals("Please enter a valid 10-digit mobile number", toast());
        type("et_phone", "9876543210");
        assertTrue(view("tv_send_otp").isSelected());
        // Called between taps on the same screen that must each register on their own.
        afterFastClickWindow();
        click("tv_send_otp");
        OtpActivity otp = waitForScreen(OtpActivity.class);
        // The countdown starts at twenty seconds once the code is sent.
        waitFor("the OTP", () -> "00:20".equals(text("tv_timer")));
        click("tv_login");
        assertEquals("Please enter the OTP", toast());
        assertTrue(otp.loadingDialog == null || !otp.loadingDialog.isShowing());
        afterFastClickWindow();
        // Each pump(1000) moves the clock one second: 00:20 becomes 00:19, and after 19 more steps
        // it reaches zero and the timer is hidden so resend can be tapped.
        pump(1000);
        assertEquals("00:19", text("tv_timer"));
        for (int second = 19; second > 0; second--) {
            pump(1000);
        }
        assertEquals(View.GONE, view("tv_timer").getVisibility());
        click("tv_resend_otp");
        waitFor("the second OTP", () -> "00:20".equals(text("tv_timer")));
        // Read after the resend, so this is the second code, the one the server now accepts.
        String code = State.lastSmsCode("919876543210");

        VerifyCodeView codeView = view("verify_code_view");
        // Picks a six-digit code that is sure to differ from the real one, to reach the wrong-code
        // branch.
        codeView.editText.setText("000000".equals(code) ? "111111" : "000000");
        click("tv_login");
        waitFor("the refusal", () -> view("tv_tips_otp_error").getVisibility() == View.VISIBLE);
        assertEquals("Incorrect OTP, please check and try again", toast());

        codeView.editText.setText(code);
        afterFastClickWindow();
        click("tv_login");
        waitForScreen(ProfileActivity.class);
        // Ten digits were typed, but the server stores the number with its 91 prefix.
        assertEquals("919876543210", user.mobile);
        assertTrue(!FenneBexManager.isPhoneUnbound());
        assertEquals("+91 9876543210", text("tv_mobile"));
    }

    @Test
    public void settingsOpenHistoryFaqAndHowToPlay() {
        logIn("919876543210");
        // A single 50 record, which the history screen shows as +₹50.00.
        State.addRecord(user.token, "Game reward", -1, 50, System.currentTimeMillis(), true);
        openProfile();
        click("tv_settings");
        waitForScreen(SettingsActivity.class);

        click("tv_transaction_history");
        waitForScreen(GameHistoryActivity.class);
        // texts() collects the strings shown in a view tree, so the record is found wherever the
        // list lays it out.
        waitFor("the record", () -> texts(top().getWindow().getDecorView()).contains("+₹50.00"));
        click("iv_back");
        waitForScreen(SettingsActivity.class);

        click("tv_faqs");
        waitForScreen(FaqActivity.class);
        assertEquals("FAQs", text("tv_title"));
        waitFor("the FAQ topics", () -> texts(view("faq_list")).contains("Withdrawals"));
        click("iv_back");
        SettingsActivity settings = waitForScreen(SettingsActivity.class);

        // The rules load in the background when settings open; the tap must come after they arrive
        // for the dialog to have content.
        waitFor("the rules", () -> !settings.rulesJson.isEmpty());
        click("tv_how_to_play");
        Dialog dialog = settings.howToPlayDialog;
        assertTrue(dialog.isShowing());
        View sheet = dialog.getWindow().getDecorView();
        waitFor("the rules' first page", () -> texts(sheet).contains("Play a round of the game from the home screen."));
        assertTrue(texts(sheet).contains("How to play"));
    }

    @Test
    public void howToPlayWithoutTheRulesLeavesSettingsOpen() {
        logIn("919876543210");
        // With the rules request failing, the how-to-play tap has nothing to show.
        State.failingPaths.add("/dl/gameConfig/getRules");
        openProfile();
        click("tv_settings");
        SettingsActivity settings = waitForScreen(SettingsActivity.class);

        click("tv_how_to_play");
        // Gives the tap's work 100 ms of looper time before checking that nothing opened.
        pump(100);
        assertTrue(settings == screen());
        assertTrue(!settings.howToPlayDialog.isShowing());
    }

    @Test
    public void withdrawsReopenHomeOnTheWalletTab() {
        logIn("919876543210");
        openProfile();
        click("tv_settings");
        waitForScreen(SettingsActivity.class);

        click("tv_withdraws");
        HomepageActivity newHome = waitForScreen(HomepageActivity.class);
        waitFor("the wallet tab", () -> newHome.walletTab.isSelected() && newHome.walletFragment.isVisible());
        // Unlike the wallet button, withdraws starts a fresh home and destroys the old one.
        assertTrue(newHome != home && home.activity.isDestroyed());
    }

    @Test
    public void aDoubleTapOnWithdrawsStillOpensHome() {
        logIn("919876543210");
        openProfile();
        click("tv_settings");
        waitForScreen(SettingsActivity.class);

        // Two clicks with no wait between them; only the resulting home and its wallet tab are
        // checked.
        view("tv_withdraws").performClick();
        view("tv_withdraws").performClick();
        HomepageActivity newHome = waitForScreen(HomepageActivity.class);
        waitFor("the wallet tab", () -> newHome.walletTab.isSelected() && newHome.walletFragment.isVisible());
    }
}
