/*
 * Runnable that calls LoginActivity.tickCountdown for the activity it holds, each time it runs.
 */
package app.wallet;

/**
 * 刷新倒计时的任务
 */
public class RefreshRunnable2 implements Runnable {
    public final LoginActivity activity;

    public RefreshRunnable2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.tickCountdown(this.activity);
    }
}
