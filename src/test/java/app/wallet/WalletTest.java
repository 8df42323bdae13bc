/*
 * Drives the wallet tab and the full transaction history through the real screens, after seeding a
 * user's balance and records in server.State, and compares the visible texts in display order.
 * userWithRecords builds the common fixture, openWallet shows the tab, and page waits for one
 * history fragment to be on screen before it reads it. History tabs map to fragment indexes in the
 * asserted tab order, so All is 0, Game is 1 and Withdraw is 4. Record times are filtered out, so
 * only titles, amounts, statuses and month headers are compared.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;

import server.State;

/** The wallet tab and the transaction history, from the real start. */
@Config(qualifiers = "h1200dp")
public class WalletTest extends HallTest {

    /**
     * Record times are fixed at noon UTC, so any display zone less than twelve hours from UTC
     * still puts the record on the same calendar day and month.
     */
    static long day(int year, int month, int day) {
        return LocalDate.of(year, month, day).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** A user with records, added oldest first (the stand-in keeps the newest first). */
    static String userWithRecords() {
        // The balance is set directly and is not the sum of the records: 50 + 5 + 10 - 100 gives
        // -35, yet the tab must show 250.
        String token = State.createUser("919876543210");
        State.user(token).balance = 250;
        // In addRecord the third argument is the withdrawal status (-1 for records that show none,
        // 1 Successful, 2 Failed, others Processing), and the last flag picks income, shown with a
        // plus sign, over expense, shown with a minus sign.
        State.addRecord(token, "Game reward", -1, 50, day(2025, 6, 15), true);
        State.addRecord(token, "Task reward", -1, 5, day(2025, 7, 2), true);
        State.addRecord(token, "Referral reward", -1, 10, day(2025, 7, 15), true);
        State.addRecord(token, "Withdraw to UPI", 1, 100, day(2025, 7, 16), false);
        return token;
    }

    /** The texts of the shown history page, without the record times. */
    List<String> page(GameHistoryActivity history, int index) {
        // Each condition guards a step of the page loading: the fragment list, the fragment's
        // view, that view being shown, and at least one text in it, so the read below never sees a
        // blank or hidden page.
        waitFor("page " + index, () -> history.fragments != null && history.fragments.get(index).getView() != null
                && history.fragments.get(index).getView().isShown() && texts(history.fragments.get(index).getView()).size() > 0);
        // The pattern needs a full year-month-day and a following space, so record times are
        // dropped while month headers, which have no day part, are kept.
        return texts(history.fragments.get(index).getView()).stream()
                .filter(text -> !text.matches("\\d{4}-\\d{2}-\\d{2} .*")).collect(Collectors.toList());
    }

    @Test
    public void walletTabShowsTheBalanceAndTheTwoLatestRecords() {
        View wallet = openWallet(userWithRecords());

        // Waiting for the newest record's title makes sure the records request has answered before
        // anything is checked.
        waitFor("the records", () -> texts(wallet).contains("Withdraw to UPI"));
        List<String> texts = texts(wallet);
        assertTrue(texts.contains("₹250.00"));
        assertTrue(texts.containsAll(Arrays.asList("Withdraw to UPI", "-₹100.00", "Successful", "Referral reward", "+₹10.00")));
        // The tab lists only the two newest records, so the third newest, the task reward, must be
        // absent.
        assertFalse(texts.contains("Task reward"));
        assertTrue(findByName(wallet, "view_all").isShown());
    }

    @Test
    public void viewAllShowsEveryRecordUnderItsMonthAndATypeTabOnlyThatType() {
        View wallet = openWallet(userWithRecords());
        waitFor("the records", () -> findByName(wallet, "view_all").isShown());
        findByName(wallet, "view_all").performClick();
        GameHistoryActivity history = waitForScreen(GameHistoryActivity.class);

        // Months come newest first; within a month the withdrawal of 100 comes before the rewards
        // of 10 and 5, which agrees with both newest first and larger amount first.
        assertEquals(Arrays.asList("2025-07", "Withdraw to UPI", "-₹100.00", "Successful", "Referral reward", "+₹10.00",
                "Task reward", "+₹5.00", "2025-06", "Game reward", "+₹50.00"), page(history, 0));
        // The header view repeats the month of the topmost group.
        assertEquals(Arrays.asList("2025-07"), texts(((GameHistoryFragment) history.fragments.get(0)).headerView));
        assertEquals(Arrays.asList("All", "Game", "Task", "Referral", "Withdraw"), texts(view("layout_tabs")));

        tap(view("layout_tabs"), "Game");
        // The Game tab shows fragment 1, with only the one game reward under its month, and the
        // All fragment is hidden.
        assertEquals(Arrays.asList("2025-06", "Game reward", "+₹50.00"), page(history, 1));
        assertFalse(history.fragments.get(0).getView().isShown());
    }

    @Test
    public void anEmptyHistoryShowsItsEmptyView() {
        View wallet = openWallet(State.createUser("919876543210"));
        // A user with no records gets tv_no_data, and view_all stays hidden.
        waitFor("the empty wallet", () -> findByName(wallet, "tv_no_data").isShown());
        assertFalse(findByName(wallet, "view_all").isShown());

        // The history also opens from settings, where an empty history shows its single empty
        // text.
        findByName(wallet, "tv_settings").performClick();
        waitForScreen(SettingsActivity.class);
        click("tv_transaction_history");
        GameHistoryActivity history = waitForScreen(GameHistoryActivity.class);
        assertEquals(Arrays.asList("No records yet"), page(history, 0));
    }

    @Test
    public void recordRulesSignStatusGroupingAndSorting() {
        String token = State.createUser("919876543210");
        // The record of 5.80 is older than the one of 5.20 but is listed first, which shows that
        // the order within a month follows the amount and not the time.
        State.addRecord(token, "Game reward", -1, 5.8, day(2025, 5, 10), true);
        State.addRecord(token, "Game reward", -1, 5.2, day(2025, 5, 20), true);
        State.addRecord(token, "Withdraw to UPI", 1, 20, day(2025, 6, 15), false);
        State.addRecord(token, "Refund", -1, 50, day(2025, 6, 16), true);
        State.addRecord(token, "Withdraw to UPI", 2, 100, day(2025, 7, 10), false);
        State.addRecord(token, "Withdraw to BANK", 0, 50, day(2025, 7, 12), false);
        View wallet = openWallet(token);
        waitFor("the records", () -> findByName(wallet, "view_all").isShown());
        findByName(wallet, "view_all").performClick();
        GameHistoryActivity history = waitForScreen(GameHistoryActivity.class);

        // Months newest first; in a month the larger amount first; income +, expense -; a
        // withdrawal's status 1 / 2 / other; other records no status.
        assertEquals(Arrays.asList(
                "2025-07", "Withdraw to UPI", "-₹100.00", "Failed", "Withdraw to BANK", "-₹50.00", "Processing",
                "2025-06", "Refund", "+₹50.00", "Withdraw to UPI", "-₹20.00", "Successful",
                "2025-05", "Game reward", "+₹5.80", "Game reward", "+₹5.20"), page(history, 0));
        tap(view("layout_tabs"), "Withdraw");
        // The Withdraw tab is fragment 4 and keeps only the three withdrawals, with each status
        // and the month grouping unchanged.
        assertEquals(Arrays.asList("2025-07", "Withdraw to UPI", "-₹100.00", "Failed", "Withdraw to BANK", "-₹50.00",
                "Processing", "2025-06", "Withdraw to UPI", "-₹20.00", "Successful"), page(history, 4));
    }
}
