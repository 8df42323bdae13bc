package app.wallet;

/**
 * Posted task that calls ReferralFragment.showFaqs for the fragment.
 */
public class PresenterRefreshRunnable implements Runnable {
    public final ReferralFragment presenter;

    public PresenterRefreshRunnable(ReferralFragment f) {
        this.presenter = f;
    }

    @Override
    public void run() {
        this.presenter.showFaqs();
    }
}
