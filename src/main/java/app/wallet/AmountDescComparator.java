/*
 * Sorts BalanceRecord objects by amount, largest first, by comparing the second record's amount
 * against the first's; the constructor's page argument is not kept.
 */
package app.wallet;

import java.util.Comparator;

import app.model.BalanceRecord;

public class AmountDescComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        BalanceRecord recordA = (BalanceRecord) first;
        BalanceRecord recordB = (BalanceRecord) second;
        return Double.compare(recordB.amount, recordA.amount);
    }

    public AmountDescComparator(GameHistoryFragment page) {}
}
