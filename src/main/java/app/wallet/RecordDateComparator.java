/*
 * Orders RecordItems newest month first: dashes are stripped from each month string and the
 * resulting integers are compared, the second minus the first.
 */
package app.wallet;

import java.util.Comparator;

import app.model.RecordItem;
import app.util.CommonUtils;

public class RecordDateComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        RecordItem item1 = (RecordItem) obj1;
        RecordItem item2 = (RecordItem) obj2;
        int date1 = CommonUtils.parseIntSafe(item1.month.replace("-", ""));
        int date2 = CommonUtils.parseIntSafe(item2.month.replace("-", ""));
        return date2 - date1;
    }

    /**
     * The page argument is not kept.
     */
    public RecordDateComparator(GameHistoryFragment page) {}
}
