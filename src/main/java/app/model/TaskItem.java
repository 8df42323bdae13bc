package app.model;

/**
 * One row of the mission list (dl/mission/list).
 */
public class TaskItem {
    public String title;
    /** The mission's reward, "awd". */
    public double amount;
    /** "state": RECEIVED, FINISHED or UNFINISHED. */
    public String status;
    public int sort;
    public int id;
}
