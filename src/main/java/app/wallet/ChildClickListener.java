/*
 * Child-row click listener for the game history list. It does nothing and returns false, so the
 * click is reported as not handled.
 */
package app.wallet;

import android.view.View;
import android.widget.ExpandableListView;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public ChildClickListener(GameHistoryFragment fragment) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
