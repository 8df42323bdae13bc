/*
 * When the withdraw form's email or IFSC field gains focus, reads the window y position of the
 * given input and posts a ScrollRunnable on the page's scroll_view so the page can scroll to it.
 */
package app.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import app.log.Logger;

public class FocusScrollListener implements View.OnFocusChangeListener {
    public final EditText input;
    public final BankCardWithdrawFragment host;

    public FocusScrollListener(BankCardWithdrawFragment host, EditText input) {
        this.host = host;
        this.input = input;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        // Ids are compared, so only views carrying the host's emailInput or ifscInput id go on.
        if (host.emailInput.getId() != v.getId() && host.ifscInput.getId() != v.getId()) return;
        int[] inputLocation = new int[2];
        // The position is taken now and handed to the runnable; it is not read again when the
        // delayed scroll runs.
        input.getLocationInWindow(inputLocation);
        int y = inputLocation[1];
        WithdrawMethodsPage page = (WithdrawMethodsPage) host.callback;
        Logger.logWarn("scrollTo\uff1a\uff1a" + y);
        ScrollView scrollView = (ScrollView) page.findViewByName("scroll_view");
        if (scrollView != null) {
            // Scroll after a short delay so the keyboard layout has settled
            scrollView.postDelayed(new ScrollRunnable(page, scrollView, y), 100L);
        }
    }
}
