/*
 * Covers the referrals tab and the screens it opens: the full referral list, share buttons, the
 * first-visit share guide, the FAQ and the banner video. Each test creates a user in State, keeps
 * its token in the token field and adds referrals or share settings before calling openReferrals.
 * openReferrals launches the app with that token, waits for home's config preference, taps the tab
 * and waits until the fragment has its next-reward text, the sign that the records answer arrived.
 * Assertions read fragment fields and views by name; shareText builds the expected message from
 * State and the user's id, and install registers packages so share targets count as installed.
 */
package app.wallet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import server.State;
import support.AppTest;
import toast.ToastUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The referrals tab from a logged-in start: records, the full list, sharing, the guide and the FAQ. */
public class ReferralFlowTest extends AppTest {
    /**
     * Must be set before openReferrals, which stores it, and before shareText, which looks up the
     * user's id with it.
     */
    String token;

    /** Starts with a stored token, taps the referrals tab and waits for the record answer. */
    ReferralFragment openReferrals() {
        PrefsStore.putString("emo_user_token", token);
        launch();
        HomepageActivity home = waitForScreen(HomepageActivity.class);
        // Home writes this preference once the user info answer has been handled, so its value is
        // used as the ready signal.
        waitFor("home's user info", () -> !PrefsStore.getString("uhi_tp_config", "").isEmpty());
        click("tv_referrals");
        ReferralFragment tab = (ReferralFragment) home.referralsFragment;
        // nextRewardText is filled when the records answer is handled, so after this wait the
        // tab's cards are populated.
        waitFor("the referral records", () -> tab.nextRewardText != null && tab.nextRewardText.length() > 0);
        return tab;
    }

    String text(View root, String name) {
        return ((TextView) findByName(root, name)).getText().toString();
    }

    String text(String name) {
        return text(top().getWindow().getDecorView(), name);
    }

    /** The texts of a list row, as the adapter builds it. */
    List<String> row(ListView list, int position) {
        // Asks the adapter for a fresh row view at the position, so rows can be read whether or
        // not the list has laid them out.
        return texts(list.getAdapter().getView(position, null, list));
    }

    String shareText(String suffix) {
        // Each share target adds its own suffix to the source value, for example "_whatsApp",
        // "_fb" or "_default".
        return State.shareTitle + State.shareLink + "&inviter=" + State.user(token).id + "&source=share" + suffix;
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package in the shadow package manager is what makes the app's installed
        // check find the share target.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void tabShowsEarningsAndLatestReferralAndViewMoreListsThemAll() {
        token = State.createUser("919876543210");
        // Referrals are added with a masked mobile, an eight-digit year-month-day number, a valid
        // flag and a reward; the number is shown with dots as separators.
        State.addReferral(token, "9198****1111", 20260801, true, 10);
        State.addReferral(token, "9198****2222", 20260803, false, 0);
        State.addReferral(token, "9198****3333", 20260805, true, 12.5);
        State.partnerName = "Partner Game";
        View tab = openReferrals().getView();

        assertEquals(View.VISIBLE, findByName(tab, "rl_referrals").getVisibility());
        assertEquals("₹10.00", text(tab, "tv_next_reward"));
        // The earnings total sums all rewards: 10 + 0 + 12.5 = ₹22.50.
        assertEquals("₹22.50", text(tab, "tv_earning"));
        // The card shows the last referral added, here the third, with its date and ₹12.50.
        assertEquals("9198****3333", text(tab, "tv_mobile"));
        assertEquals("2026.08.05", text(tab, "tv_time"));
        assertEquals("₹12.50", text(tab, "tv_reward"));

        findByName(tab, "tv_view_more_referrals").performClick();
        ReferralsActivity list = waitForScreen(ReferralsActivity.class);
        assertEquals("All referrals", text("tv_title"));
        assertEquals("₹22.50", text("tv_earning"));
        ListView records = view("list_records");
        assertEquals(3, records.getCount());
        // The full list keeps the order in which the referrals were added, and the invalid one
        // reads "Not valid" in place of its date.
        assertEquals(Arrays.asList("9198****1111", "2026.08.01", "₹10.00"), row(records, 0));
        assertEquals(Arrays.asList("9198****2222", "Not valid", "₹0.00"), row(records, 1));
        assertEquals(Arrays.asList("9198****3333", "2026.08.05", "₹12.50"), row(records, 2));
        // The tip includes State.partnerName.
        assertEquals("Invite more friends to Partner Game and earn more cash", text("tv_tips"));

        // The list's own share buttons read the same config.
        install("com.facebook.lite");
        waitFor("the list's share texts", () -> !list.facebookShareText.isEmpty());
        view("iv_facebook").performClick();
        Intent shared = shadowOf(top()).getNextStartedActivity();
        assertEquals("com.facebook.lite", shared.getPackage());
        assertEquals(shareText("_fb"), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theListOpenedWithoutRecordsClosesAgain() {
        // No referrals are added, so the list screen has no records to show.
        PrefsStore.putString("emo_user_token", State.createUser("919876543210"));
        launch();
        HomepageActivity home = waitForScreen(HomepageActivity.class);

        top().startActivity(FenneBexManager.createIntent(top(), "ReferralsListActivity"));
        // After the looper runs, the list has finished itself and home is back on top.
        pump(0);
        assertSame(home, screen());
    }

    @Test
    public void shareButtonsSendTheServersTextToTheInstalledAppOrSayItIsMissing() {
        token = State.createUser("919876543210");
        State.shareTitle = "Join me! ";
        install("com.whatsapp");
        ReferralFragment tab = openReferrals();
        // The share texts arrive with a later answer, so clicks before this wait would have
        // nothing to send.
        waitFor("the share texts", () -> !tab.whatsappShareText.isEmpty());

        view("iv_whatsapp").performClick();
        Intent shared = shadowOf(top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals(shareText("_whatsApp"), shared.getStringExtra(Intent.EXTRA_TEXT));

        view("iv_facebook").performClick();
        // Facebook is not installed, so no activity starts and a toast explains why.
        assertNull(shadowOf(top()).getNextStartedActivity());
        assertEquals("This app is not installed on your phone", ToastUtils.toastView.getText().toString());

        view("iv_more").performClick();
        Intent chooser = shadowOf(top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The "more" button wraps the send intent in a chooser, so the text is read from the
        // wrapped intent.
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shareText("_default"), more.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareGuideShowsOnceAndNotAgain() {
        token = State.createUser("919876543210");
        ReferralFragment tab = openReferrals();
        // On the first visit the guide overlay is attached and its shown flag is stored at once.
        View overlay = tab.shareGuide.overlay;
        assertNotNull("the guide is over the screen", overlay.getParent());
        assertTrue(PrefsStore.getBoolean("local_guide_referral_share_shown", false));

        overlay.performClick(); // a tap anywhere closes it
        assertNull(overlay.getParent());

        // Leaving for the FAQ and coming back asks for the records again, but shows no guide.
        waitFor("the FAQ link", () -> tab.faqsText != null && tab.faqsText.getVisibility() == View.VISIBLE);
        tab.faqsText.performClick();
        waitForScreen(FaqActivity.class);
        // Added while away, so the referral card only becomes visible if the records are requested
        // again on return.
        State.addReferral(token, "9198****1111", 20260801, true, 10);
        click("iv_back");
        waitForScreen(HomepageActivity.class);
        waitFor("the records after coming back", () -> tab.referralsLayout.getVisibility() == View.VISIBLE);
        // The stored flag from the first visit keeps the guide from being attached again.
        assertNull(tab.shareGuide.overlay.getParent());
    }

    @Test
    public void faqOpensACategoryAQuestionAndItsAnswer() {
        token = State.createUser("919876543210");
        ReferralFragment tab = openReferrals();
        // Closes the guide first so it no longer covers the tab.
        tab.shareGuide.overlay.performClick();
        waitFor("the FAQ link", () -> tab.faqsText != null && tab.faqsText.getVisibility() == View.VISIBLE);

        tab.faqsText.performClick();
        waitForScreen(FaqActivity.class);
        assertEquals("FAQs", text("tv_title"));
        // Tapping category 3 turns the same screen into that category's question list, reported as
        // position "3".
        tap(view("faq_list"), 3);
        waitFor("the questions", () -> screen() instanceof FaqActivity && "3".equals(((FaqActivity) screen()).position));
        assertEquals("Referrals", text("tv_title"));
        assertEquals(Arrays.asList("How do referrals work?"), row(view("faq_list"), 0));

        tap(view("faq_list"), 0);
        // A question tap gives position "3_0", category then question, and shows the answer with a
        // finish button that goes back to "3".
        waitFor("the answer", () -> screen() instanceof FaqActivity && "3_0".equals(((FaqActivity) screen()).position));
        assertEquals(View.VISIBLE, view("btn_finish").getVisibility());
        assertEquals("How do referrals work?\nShare your invite link from the Referrals page. When a friend joins"
                + " through your link, you get a referral reward.", row(view("faq_list"), 0).get(0));

        click("btn_finish");
        waitFor("the questions again", () -> "3".equals(((FaqActivity) screen()).position));
    }

    void tap(ListView list, int position) {
        // The position doubles as the item id, and pump(0) lets the screen act on the tap before
        // the caller checks it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        pump(0);
    }

    // Branches: no referrals, an invalid latest referral, the share config as a string.

    @Test
    public void noReferralsHideTheCardAndTheGuideLeavesARewardTip() {
        token = State.createUser("919876543210");
        ReferralFragment tab = openReferrals();
        // With no referrals the whole referral card is hidden.
        assertEquals(View.GONE, tab.referralsLayout.getVisibility());

        tab.shareGuide.overlay.performClick();
        // Once the guide is closed, a view tagged "rewardTips" holds the reward amount.
        TextView tip = tab.getView().findViewWithTag("rewardTips");
        assertEquals("₹10.00", tip.getText().toString());
    }

    @Test
    public void invalidLatestReferralSaysSo() {
        token = State.createUser("919876543210");
        State.addReferral(token, "9198****2222", 20260803, false, 0);
        View tab = openReferrals().getView();
        // When the latest referral is invalid, its date slot reads "Not valid" and the total is
        // ₹0.00.
        assertEquals("Not valid", text(tab, "tv_time"));
        assertEquals("₹0.00", text(tab, "tv_earning"));
    }

    @Test
    public void shareConfigAsAStringIsReadLikeAnArray() {
        token = State.createUser("919876543210");
        // The server sends the share config as a string instead of an array, and the fragment
        // still builds every share text from it.
        State.shareConfigAsText = true;
        ReferralFragment tab = openReferrals();
        waitFor("the share texts", () -> !tab.defaultShareText.isEmpty());
        assertEquals(shareText("_whatsApp"), tab.whatsappShareText);
        assertEquals(shareText("_fb"), tab.facebookShareText);
    }

    @Test
    public void bannerWithoutALinkPlaysTheReferralVideo() throws Exception {
        token = State.createUser("919876543210");
        // One referrals banner entry with an empty image and no jump link, which makes a tap play
        // the video.
        State.user(token).tpConfig = "{\"banner\":{\"referrals\":{\"datas\":[{\"TKP_id\":\"invite\",\"TKP_banner\":\"\"}]}}}";
        ReferralFragment tab = openReferrals();
        tab.shareGuide.overlay.performClick();
        ViewPager pager = ((app.promo.BannerView) tab.bannerLayout.getChildAt(0)).banner.viewPager;
        waitFor("the banner page", () -> pager.getChildCount() > 0);

        pager.getChildAt(0).performClick();
        assertSame(tab.videoDialog, ShadowDialog.getLatestDialog());
        assertTrue(tab.videoDialog.isShowing());
        // The video is copied from the assets into the cache dir before playing, and the copy must
        // match the asset byte for byte.
        byte[] asset = app().getAssets().open("referral_video.mp4").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(new File(app().getCacheDir(), "referral_video.mp4").toPath()));
    }
}
