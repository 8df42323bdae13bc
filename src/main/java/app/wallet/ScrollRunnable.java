/*
 * When run, scrolls the given ScrollView to a fixed vertical offset and sets the horizontal
 * position to zero.
 */
package app.wallet;

import android.widget.ScrollView;

public class ScrollRunnable implements Runnable {

    public final ScrollView scrollView;
    public final int scrollY;

    public ScrollRunnable(WithdrawMethodsPage page, ScrollView scrollView, int scrollY) {
        this.scrollView = scrollView;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, scrollY);
    }
}
