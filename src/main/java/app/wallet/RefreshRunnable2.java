package app.wallet;

/**
 * 刷新倒计时的任务
 */
public class RefreshRunnable2 implements Runnable {
    public final LoginActivity refreshTarget;

    public RefreshRunnable2(LoginActivity refreshTarget) {
        this.refreshTarget = refreshTarget;
    }

    @Override
    public void run() {
        // Each run hands one countdown tick to the held LoginActivity.
        LoginActivity.tickCountdown(this.refreshTarget);
    }
}
