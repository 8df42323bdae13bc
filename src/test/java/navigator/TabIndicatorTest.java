/*
 * Walks a user with two records from the wallet tab's view_all into GameHistoryActivity and checks
 * its tabs. The first ColorTitleView starts in the selected colour #8379C8, with the
 * LinePageIndicator at position 0. Clicking the second title must recolour both titles, move the
 * line to 1 with no leftover offset, and show the second fragment only. The line's slide is
 * animated by indicatorHelper's animator, so the test waits until it stops before reading the
 * position and the offset.
 */
package navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;

import app.net.PrefsStore;
import app.wallet.GameHistoryActivity;
import app.wallet.HomepageActivity;
import indicatorline.LinePageIndicator;
import indicatortitle.ColorTitleView;
import server.State;
import support.AppTest;

/** The history screen's tabs: titles in a CommonNavigator over a line, driven by a PageNavigator. */
public class TabIndicatorTest extends AppTest {

    @Test
    public void clickOnATitleSelectsItsPageAndTheLineFollows() {
        String token = State.createUser("919876543210");
        State.addRecord(token, "Game reward", -1, 50, 1751328000000L, true);
        State.addRecord(token, "Withdraw to UPI", 1, 20, 1751414400000L, false);
        PrefsStore.putString("emo_user_token", token);
        launch();
        HomepageActivity home = waitForScreen(HomepageActivity.class);
        click("tv_wallet");
        // view_all can be hidden until the records load, so the wait needs both the fragment's
        // view and that view's visibility.
        waitFor("the records", () -> home.walletFragment.getView() != null
                && findByName(home.walletFragment.getView(), "view_all").getVisibility() == View.VISIBLE);
        findByName(home.walletFragment.getView(), "view_all").performClick();
        GameHistoryActivity history = waitForScreen(GameHistoryActivity.class);

        CommonNavigator tabs = history.commonNavigator;
        LinePageIndicator line = (LinePageIndicator) tabs.indicator;
        ColorTitleView all = (ColorTitleView) tabs.titles.get(0);
        ColorTitleView game = (ColorTitleView) tabs.titles.get(1);
        assertEquals("Game", game.getText().toString());
        assertEquals(Color.parseColor("#8379C8"), all.getCurrentTextColor());
        assertEquals(0, line.position);

        game.performClick();
        waitFor("the line to slide under the title", () -> !history.indicatorHelper.animator.isRunning());
        assertEquals(Color.parseColor("#8379C8"), game.getCurrentTextColor());
        assertEquals(Color.WHITE, all.getCurrentTextColor());
        assertEquals(1, line.position);
        // An offset of zero means the line has settled under the title instead of between two
        // pages.
        assertEquals(0f, line.positionOffset, 0f);
        assertTrue(history.fragments.get(1).isVisible());
        assertFalse(history.fragments.get(0).isVisible());
    }
}
