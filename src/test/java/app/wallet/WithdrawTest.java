/*
 * Exercises withdrawals from the wallet tab: the amount screen, the method page with the UPI form
 * as fragment 0 and the bank form as fragment 1, an AccountInfoDialog to confirm, and then a
 * result dialog whose class depends on the server's answer. server.State holds the users,
 * balances, orders and limits such as withdrawMax and failedJump, which the tests change to steer
 * that answer. An accepted withdrawal appears in State.orders(), so an empty list proves nothing
 * was sent. confirm must only be called once a form has opened the confirm dialog, because it
 * asserts that dialog is the latest one.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.CommitFailDialog;
import app.promo.AccountInfoDialog;
import app.promo.ShareDialog;
import app.promo.TextDialog;
import server.State;

/** Withdrawal by UPI or bank account, from the wallet tab of a user with a phone and a balance. */
public class WithdrawTest extends HallTest {

    /**
     * A balance of 500 lets a withdrawal of 200 pass the balance check and leave 300, which the
     * tests then expect on the wallet tab.
     */
    String userWithBalance() {
        String token = State.createUser("919876543210");
        State.user(token).balance = 500;
        return token;
    }

    /** Taps Confirm on the confirm dialog and waits for the result dialog of that class. */
    <T extends Dialog> T confirm(Class<T> resultClass) {
        // The latest dialog must still be the confirm dialog here; a form that failed to open it
        // makes this assertion fail before Confirm is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AccountInfoDialog);
        tap(decor(confirm), "Confirm");
        // The server answers asynchronously, so this waits until the newest dialog is of the
        // expected class rather than reading it at once.
        waitFor("the result", () -> resultClass.isInstance(ShadowDialog.getLatestDialog()));
        return resultClass.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * setText goes through the field's text watchers, so suggestions, input filters and button
     * states react as they would to typing.
     */
    void type(View form, String name, String text) {
        ((EditText) findByName(form, name)).setText(text);
    }

    @Test
    public void upiWithdrawalIsSentAndTheBalanceDrops() {
        String token = userWithBalance();
        View wallet = openWallet(token);
        // openMethods enters the given amount and opens the method page; fragment 0 is the UPI
        // form.
        UpiFragment upi = (UpiFragment) openMethods("200").fragments.get(0);

        // The dropdown offers the handles that complete what is typed.
        type(upi.getView(), "et_upi", "player@ok");
        // Typing a partial handle opens the suggestion popup, and the wait also requires the
        // completed handle in its content.
        waitFor("the suggestions", () -> upi.suggestionPopup != null && upi.suggestionPopup.isShowing()
                && findText(upi.suggestionPopup.getContentView(), "player@okaxis") != null);
        tap(upi.suggestionPopup.getContentView(), "player@okaxis");
        // Tapping a suggestion replaces the typed text with the full handle.
        assertEquals("player@okaxis", upi.upiInput.getText().toString());
        findByName(upi.getView(), "tv_withdraw").performClick();
        // The confirm dialog shows the label and the handle in one text, separated by a newline.
        waitFor("the confirm dialog", () -> texts(decor(ShadowDialog.getLatestDialog())).contains("UPI ID\nplayer@okaxis"));

        ShareDialog result = confirm(ShareDialog.class);
        assertEquals(Arrays.asList("Withdrawal submitted", "The money will reach your UPI account soon."), texts(decor(result)));
        State.Order order = State.orders().get(0);
        // The order keeps the method type and the handle as fields, while the amount reaches the
        // request as the string of a double, so 200 becomes "200.0".
        assertEquals(Arrays.asList("UPI", "player@okaxis", "200.0"),
                Arrays.asList(order.kkyboxType, order.cardNo, order.request.optString("amt")));

        result.closeButton.performClick();
        // The balance and the records come by two requests.
        waitFor("the new balance and record", () -> screen() == home && texts(wallet).contains("₹300.00")
                && texts(wallet).containsAll(Arrays.asList("Withdraw to UPI", "-₹200.00", "Processing")));
    }

    @Test
    public void bankWithdrawalIsSentAndBankIsPreselectedNextTime() throws Exception {
        String token = userWithBalance();
        View wallet = openWallet(token);
        WithdrawMethodsPage page = openMethods("200");
        // Tapping BANK in the indicator switches the page to fragment 1, which may not have a view
        // until it has been shown.
        tap(view("fl_indicator"), "BANK");
        waitFor("the bank form", () -> page.fragments.get(1).getView() != null && page.fragments.get(1).getView().isShown());
        View form = page.fragments.get(1).getView();
        // A pasted number loses its space.
        type(form, "et_phone_number", "98765 43210");
        type(form, "et_account_holder_name", "Asha Rao");
        type(form, "et_account_number", "123456789012");
        type(form, "et_ifsc_code", "SBIN0001234");
        type(form, "et_email", "asha@example.com");
        // With all five fields filled, the withdraw button turns selected.
        assertTrue(findByName(form, "tv_withdraw").isSelected());
        findByName(form, "tv_withdraw").performClick();
        // pump(0) runs before confirm so the confirm dialog is up when confirm reads it.
        pump(0);

        ShareDialog result = confirm(ShareDialog.class);
        assertEquals(Arrays.asList("Withdrawal submitted", "The money will reach your bank account soon."), texts(decor(result)));
        JSONObject request = State.orders().get(0).request;
        // The JSONObject copy keeps only the listed keys, so any other request fields do not
        // affect the comparison; areaCode is added by the form and is not typed.
        assertEquals("{\"kkyboxType\":\"BANK\",\"amt\":\"200.0\",\"phone\":\"9876543210\",\"areaCode\":\"+91\","
                + "\"bankAccount\":\"Asha Rao\",\"cardNo\":\"123456789012\",\"ifsc\":\"SBIN0001234\",\"email\":\"asha@example.com\"}",
                new JSONObject(request, new String[]{"kkyboxType", "amt", "phone", "areaCode", "bankAccount", "cardNo", "ifsc",
                        "email"}).toString());
        result.closeButton.performClick();
        waitFor("the new balance", () -> screen() == home && texts(wallet).contains("₹300.00"));

        // Paid; the next withdrawal shows the saved account and opens on the bank form.
        State.settleOrder(State.orders().get(0), true);
        openAmount();
        assertTrue(texts(view("layout_withdraw_methods")).containsAll(Arrays.asList("Edit", "Asha Rao", "123456789012")));
        ((EditText) view("et_withdraw_amount")).setText("100");
        click("tv_withdraw");
        WithdrawMethodsPage next = waitForScreen(WithdrawMethodsPage.class);
        // On the next withdrawal the method page opens straight on the bank form, with the saved
        // IFSC code filled in.
        waitFor("the bank form", () -> next.fragments.get(1).getView() != null && next.fragments.get(1).getView().isShown());
        assertEquals("SBIN0001234", ((EditText) findByName(next.fragments.get(1).getView(), "et_ifsc_code")).getText().toString());
    }

    @Test
    public void aUserWithNoPhoneGoesToEditProfileFirst() {
        // A user created without a phone is sent to EditProfileActivity by the withdraw button,
        // with a toast that explains why.
        String token = State.createUser(null);
        State.user(token).balance = 500;
        openWallet(token);
        findByName(home.walletFragment.getView(), "btn_withdraw").performClick();

        waitForScreen(EditProfileActivity.class);
        assertEquals("Please link your mobile number before you withdraw", toast());
    }

    @Test
    public void amountChecks() {
        // With the maximum at 1000 and the minimum of 100 shown in the message, the cases cover an
        // empty field, an amount below the minimum, one above the maximum, and 800, which is in
        // range but above the balance of 500.
        State.withdrawMax = 1000;
        openWallet(userWithBalance());
        openAmount();

        String[][] cases = {
                {"", "Please enter an amount"},
                {"50", "You can withdraw ₹100.00 to ₹1000.00"},
                {"2000", "You can withdraw ₹100.00 to ₹1000.00"},
                {"800", "Your balance is less than ₹800.00"},
        };
        for (String[] c : cases) {
            ((EditText) view("et_withdraw_amount")).setText(c[0]);
            click("tv_withdraw");
            // The input doubles as the assertion message, so a failure names its case, and each
            // refusal must leave the amount screen open.
            assertEquals(c[0], c[1], toast());
            assertTrue(screen() instanceof WithdrawActivity);
        }
    }

    @Test
    public void aDotTypedInTheAmountIsDropped() {
        openWallet(userWithBalance());
        openAmount();
        EditText amount = (EditText) view("et_withdraw_amount");
        for (String key : new String[]{".", "2", "5", "0", "."}) {
            // Each key is inserted at the cursor as typing would: both dots are dropped and the
            // digits build 250, shown after the rupee sign.
            amount.getText().insert(amount.getSelectionEnd(), key);
        }
        pump(0);
        assertEquals("\u20b9250", amount.getText().toString());
        assertTrue(screen() instanceof WithdrawActivity);
    }

    @Test
    public void formChecks() {
        openWallet(userWithBalance());
        WithdrawMethodsPage page = openMethods("200");
        View upi = page.fragments.get(0).getView();
        // An empty UPI field is refused with a toast, while a handle without an @ is refused with
        // a dialog that gives an example.
        findByName(upi, "tv_withdraw").performClick();
        assertEquals("Please enter your UPI ID", toast());
        type(upi, "et_upi", "player");
        findByName(upi, "tv_withdraw").performClick();
        pump(0);
        assertEquals("Please enter a valid UPI ID, such as name@bank", ((TextDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());

        tap(view("fl_indicator"), "BANK");
        waitFor("the bank form", () -> page.fragments.get(1).getView() != null && page.fragments.get(1).getView().isShown());
        View bank = page.fragments.get(1).getView();
        type(bank, "et_phone_number", "9876543210");
        type(bank, "et_account_holder_name", "Asha Rao");
        type(bank, "et_account_number", "123456789012");
        type(bank, "et_email", "asha@example.com");
        // A single empty bank field is refused with a toast naming it.
        findByName(bank, "tv_withdraw").performClick();
        assertEquals("Please enter the IFSC code", toast());

        // Three invalid fields at once give one dialog that numbers each problem and separates
        // them with blank lines: five phone digits, an IFSC code whose fifth character is 1, and
        // an email with no dot in its domain.
        type(bank, "et_phone_number", "98765");
        type(bank, "et_ifsc_code", "SBIN1001234");
        type(bank, "et_email", "asha@example");
        findByName(bank, "tv_withdraw").performClick();
        pump(0);
        assertEquals("1.The mobile number must have 10 digits\n\n2.The IFSC code has 11 characters and its 5th is 0\n\n"
                + "3.Please enter a valid email address", ((TextDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        // No check above may create an order.
        assertTrue(State.orders().isEmpty());
    }

    /** From the wallet tab to the confirm dialog of a UPI withdrawal of 200. */
    void confirmUpi() {
        // Brings a valid UPI withdrawal of 200 up to its confirm dialog, leaving Confirm to the
        // caller so a test can change server.State in between.
        WithdrawMethodsPage page = openMethods("200");
        type(page.fragments.get(0).getView(), "et_upi", "player@okaxis");
        findByName(page.fragments.get(0).getView(), "tv_withdraw").performClick();
        pump(0);
    }

    @Test
    public void theStandInRefusingTheSendWithoutFailedJump() {
        View wallet = openWallet(userWithBalance());
        confirmUpi();

        // Limit exceeded: the failure share dialog; closing it leaves the page.
        State.withdrawMax = 150;
        ShareDialog failed = confirm(ShareDialog.class);
        assertEquals(Arrays.asList("Withdrawal failed, please try again later"), texts(decor(failed)));
        failed.closeButton.performClick();
        waitFor("home", () -> screen() == home);
        assertTrue(texts(wallet).contains("₹500.00"));
        assertTrue(State.orders().isEmpty());
    }

    @Test
    public void theStandInRefusingTheSendWithFailedJump() {
        String token = userWithBalance();
        openWallet(token);
        confirmUpi();

        // In process, with failedJump "task": the commit-fail dialog, whose Go opens the task tab.
        State.failedJump = "task";
        State.addOrder(token, 50, "UPI");
        CommitFailDialog commitFail = confirm(CommitFailDialog.class);
        assertEquals(Arrays.asList("Complete a task first\nFinish a task to unlock this withdrawal.", "Go"), texts(decor(commitFail)));
        tap(decor(commitFail), "Go");
        // Go opens a new HomepageActivity, one that is not the current home, with the task tab
        // selected; the only order is the one added before the send.
        waitFor("home on the task tab", () -> screen() instanceof HomepageActivity && screen() != home
                && ((HomepageActivity) screen()).taskTab.isSelected());
        assertEquals(1, State.orders().size());
    }

    @Test
    public void theStandInRefusingTheCheck() {
        String token = userWithBalance();
        View wallet = openWallet(token);
        // With an order in process, the check made when withdraw is tapped refuses with a toast
        // and leaves the button enabled.
        State.addOrder(token, 50, "UPI");
        findByName(wallet, "btn_withdraw").performClick();
        waitFor("the refusal", () -> "A withdrawal is in process".equals(toast()));
        assertTrue(findByName(wallet, "btn_withdraw").isEnabled());

        // A non-zero code (the session ended) shows its message.
        State.reset();
        findByName(wallet, "btn_withdraw").performClick();
        waitFor("the refusal", () -> "Your session has expired, please log in again".equals(toast()));
        // Half a second later the screen is still home, so the refusal opens no other screen.
        pump(500);
        assertTrue(screen() == home);
    }
}
