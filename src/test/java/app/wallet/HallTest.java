package app.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import app.net.PrefsStore;
import support.AppTest;

/** AppTest from home's wallet tab, as a logged-in user reaches it. */
public abstract class HallTest extends AppTest {
    public HomepageActivity home;

    /** Starts the app with the user's token stored and taps the wallet tab; returns its view. */
    public View openWallet(String token) {
        PrefsStore.putString("emo_user_token", token);
        launch();
        home = waitForScreen(HomepageActivity.class);
        waitFor("the tab bar", () -> view("tv_wallet") != null && view("tv_wallet").isShown());
        click("tv_wallet");
        waitFor("the wallet tab", () -> home.walletFragment.getView() != null);
        return home.walletFragment.getView();
    }

    /** From the wallet tab: withdraw, the amount, then the methods page with its first form. */
    public WithdrawMethodsPage openMethods(String amount) {
        openAmount();
        ((EditText) view("et_withdraw_amount")).setText(amount);
        click("tv_withdraw");
        WithdrawMethodsPage page = waitForScreen(WithdrawMethodsPage.class);
        waitFor("the form", () -> page.fragments.get(page.currentIndex).getView() != null);
        return page;
    }

    public WithdrawActivity openAmount() {
        waitFor("home", () -> screen() == home);
        findByName(home.walletFragment.getView(), "btn_withdraw").performClick();
        return waitForScreen(WithdrawActivity.class);
    }

    /** The first shown TextView under root with exactly this text. */
    public static View findText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
        pump(0);
    }

    public static View decor(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }
}
