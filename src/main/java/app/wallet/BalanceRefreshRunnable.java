package app.wallet;

/**
 * Hides the loading indicator of the given OtpActivity when run.
 */
public class BalanceRefreshRunnable implements Runnable {
    public final OtpActivity owner;

    public BalanceRefreshRunnable(OtpActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OtpActivity.hideLoading(owner);
    }
}
