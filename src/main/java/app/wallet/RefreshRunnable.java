/*
 * Runnable that, when run, calls showFaqs on the referral fragment passed to its constructor.
 */
package app.wallet;

public class RefreshRunnable implements Runnable {
    public final ReferralFragment host;

    public RefreshRunnable(ReferralFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void run() {
        host.showFaqs();
    }
}
