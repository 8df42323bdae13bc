/*
 * Drives LoginActivity for a new user from launch against the server's State. The number is sent
 * from the phone page, the OTP page takes the code State recorded for it, and login leads to
 * HomepageActivity with the token stored. Other tests cover a failing tracking push, the resend
 * countdown, the number kept after going back, the welcome pages with their progress bar, and the
 * checks that keep the user on the page with a toast. Numbers are typed without a country code,
 * while State keys them with 91 in front.
 */
package app.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ugg.marqueeviewlibrary.SimpleMarqueeView;
import com.ugg.verifycodeview.VerifyCodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.ResourceLoader;
import app.net.PrefsStore;
import app.promo.BannerView;
import server.State;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login of a new user from the start: welcome pages, phone page and OTP page against the stand-in. */
public class LoginFlowTest extends AppTest {
    static final String PHONE = "9876543210";

    LoginActivity startLogin() {
        launch();
        return waitForScreen(LoginActivity.class);
    }

    /** Types the number on the phone page, sends it and waits for the stand-in's SMS. */
    String sendOtp() {
        ((EditText) view("et_phone")).setText(PHONE);
        click("tv_sent_otp");
        // Waits both for the code in State and for the visible timer, so the OTP page is up when
        // the code is returned.
        waitFor("the SMS", () -> State.lastSmsCode("91" + PHONE) != null && ((View) view("tv_timer")).isShown());
        return State.lastSmsCode("91" + PHONE);
    }

    void typeCode(String code) {
        ((VerifyCodeView) view("verify_code_view")).editText.setText(code);
    }

    @Test
    public void newUserLogsInWithTheSmsCodeAndLandsHome() {
        startLogin();
        String code = sendOtp();
        // The OTP page shows the number as it was typed, without the 91 prefix.
        assertEquals(PHONE, ((TextView) view("tv_mobile")).getText().toString());

        typeCode(code);
        click("tv_login");
        waitForScreen(HomepageActivity.class);

        State.User user = State.userByMobile("91" + PHONE);
        assertNotNull(user);
        // The user that login created in State is the one whose token the app stored.
        assertEquals(user.token, PrefsStore.getString("emo_user_token", null));
        // Only home is left among the open screens.
        assertEquals(1, stack.size());
        // Login also pushed tracking data to the server.
        assertFalse(State.trackingPushes.isEmpty());
    }

    @Test
    public void aFailedTrackingPushAfterLoginStillLeadsHome() {
        // Making this path fail shows that reaching home does not depend on the tracking push.
        State.failingPaths.add("/mmo/userinfo/pushUserInfo2");
        startLogin();
        typeCode(sendOtp());
        click("tv_login");

        waitForScreen(HomepageActivity.class);
        assertEquals(State.userByMobile("91" + PHONE).token, PrefsStore.getString("emo_user_token", null));
    }

    @Test
    public void resendTimerCountsDownAndResends() {
        startLogin();
        sendOtp();
        TextView timer = view("tv_timer");
        TextView resend = view("tv_resend_otp");
        // The countdown starts at 20 seconds, and resend stays disabled until it ends.
        assertEquals("00:20", timer.getText().toString());
        assertFalse(resend.isEnabled());

        pump(1000);
        // One second later it reads 00:19; the 19 more seconds below bring it to zero, hide the
        // timer and enable resend.
        assertEquals("00:19", timer.getText().toString());
        // Each tick posts the next one a second later.
        for (int i = 0; i < 19; i++) {
            pump(1000);
        }
        assertFalse(timer.isShown());
        assertTrue(resend.isEnabled());

        click("tv_resend_otp");
        waitFor("the timer again", () -> timer.isShown());
        // Resending starts the countdown again from 00:20.
        assertEquals("00:20", timer.getText().toString());
        assertFalse(resend.isEnabled());
    }

    @Test
    public void backFromTheOtpPageTheSentNumberStaysOverTheCachedOne() {
        PrefsStore.putString("uhi_user_mobile", "919123456789");
        startLogin();
        // The cached number is shown with its leading 91 removed.
        assertEquals("9123456789", ((EditText) view("et_phone")).getText().toString());

        sendOtp();
        click("tv_change");
        // After going back, the number that was sent replaces the cached one.
        assertEquals(PHONE, ((EditText) view("et_phone")).getText().toString());
    }

    @Test
    public void welcomePagesShowAndLeadToThePhonePage() {
        // The stand-in serves no images, so both downloads fail and login still opens.
        State.welcomeConfig = "{\"welcomeImg\":["
                + "{\"TKP_id\":\"1\",\"TKP_banner\":\"https://api.gameserver.example/img/welcome1.png\"},"
                + "{\"TKP_id\":\"2\",\"TKP_banner\":\"https://api.gameserver.example/img/welcome2.png\"}],"
                + "\"welcomeStr\":[\"Welcome!\",\"Win real cash\"]}";
        LoginActivity login = startLogin();

        // Three pages, with progress 33 on the first and 66 on the second: 100 × 1 / 3 and 100 × 2
        // / 3, with the fractions dropped.
        assertEquals(3, login.pageViews.size());
        ViewGroup img = view("img");
        BannerView banner = (BannerView) img.getChildAt(0);
        // The banner has one item for each welcomeImg entry.
        assertEquals(2, banner.items.size());
        SimpleMarqueeView<?> marquee = (SimpleMarqueeView<?>) ((ViewGroup) view("fl_welcome")).getChildAt(0);
        // The marquee starts on the first welcomeStr entry.
        assertEquals("Welcome!", ((TextView) marquee.getCurrentView()).getText().toString());
        assertEquals(33, ((ProgressBar) view("progress_bar_login_activity")).getProgress());
        // Reading false with a true default shows that show_welcome was written once the welcome
        // pages were shown.
        assertFalse(PrefsStore.getBoolean("show_welcome", true));

        // The first image steps forward, like tv_next; back returns to the welcome page.
        waitFor("the banner pages", () -> banner.banner.viewPager.getChildCount() > 0);
        // The banner's first page is found by the tag that holds its item.
        banner.banner.viewPager.findViewWithTag(banner.items.get(0)).performClick();
        pump(0);
        assertNotNull(view("et_phone"));
        login.onBackPressed();
        // Back leaves the phone page, so et_phone is no longer found.
        assertNull(view("et_phone"));
        click("tv_next");
        assertNotNull(view("et_phone"));
        assertEquals(66, ((ProgressBar) view("progress_bar_login_activity")).getProgress());
    }

    @Test
    public void checksGiveTheirMessageAndStayOnThePage() {
        LoginActivity login = startLogin();

        ((EditText) view("et_phone")).setText("98765");
        // A five-digit number fails the phone check: a toast appears, State records no SMS, and
        // the phone page stays.
        click("tv_sent_otp");
        assertEquals(ResourceLoader.getString("uhi_login_phone_check"), toast());
        assertNotNull(view("et_phone"));
        assertNull(State.lastSmsCode("9198765"));

        afterFastClickWindow();
        sendOtp();
        click("tv_login");
        // Logging in with no code gives the required toast and opens no dialog.
        assertEquals(ResourceLoader.getString("uhi_login_otp_required"), toast());
        assertNull(ShadowDialog.getLatestDialog());

        afterFastClickWindow();
        // Types a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        typeCode("000000".equals(State.lastSmsCode("91" + PHONE)) ? "111111" : "000000");
        click("tv_login");
        waitFor("the stand-in's error", () -> toast().startsWith("Incorrect OTP"));
        // After the server rejects the code, the error tip shows, login stays enabled for another
        // try, the latest dialog is closed, the screen does not change and no token is stored.
        assertTrue(((View) view("tv_tips_otp_error")).isShown());
        assertTrue(((View) view("tv_login")).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login, screen());
        assertNotNull(view("verify_code_view"));
        assertNull(PrefsStore.getString("emo_user_token", null));
    }
}
