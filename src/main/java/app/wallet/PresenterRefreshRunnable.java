/*
 * When run, calls showFaqs on the ReferralFragment it was built with, on whichever thread runs it.
 */
package app.wallet;

public class PresenterRefreshRunnable implements Runnable {
    public final ReferralFragment fragment;

    public PresenterRefreshRunnable(ReferralFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        this.fragment.showFaqs();
    }
}
