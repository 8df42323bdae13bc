package app.promo;

/**
 * Holds the callback through which HistoryListView fills its pinned group header.
 */
public class ProfileDialog {

    /**
     * Shows the data of group groupPosition in the list's header view.
     */
    public interface Callback {
        void updateGroupData(int groupPosition);
    }
}
