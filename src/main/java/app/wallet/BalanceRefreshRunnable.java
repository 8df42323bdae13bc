package app.wallet;

/**
 * Runs the next countdown tick of the given OtpActivity.
 */
public class BalanceRefreshRunnable implements Runnable {
    public final OtpActivity owner;

    public BalanceRefreshRunnable(OtpActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OtpActivity.tickCountdown(owner);
    }
}
