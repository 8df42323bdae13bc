package app.model;

import java.util.List;

/**
 * One month group of the history list: month is "YYYY-MM", records are that month's entries.
 */
public class RecordItem {
    public String month;
    public List<BalanceRecord> records;
    public boolean expanded;
}
