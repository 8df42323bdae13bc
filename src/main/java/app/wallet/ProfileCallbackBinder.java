package app.wallet;

import app.promo.ProfileDialog;
import ui.HistoryExpandableAdapter;

/**
 * Carries the history fragment and its adapter for a profile dialog callback. It declares no
 * methods of its own.
 */
public class ProfileCallbackBinder implements ProfileDialog.Callback {
    public final GameHistoryFragment fragment;
    public final HistoryExpandableAdapter presenter;

    public ProfileCallbackBinder(GameHistoryFragment fragment, HistoryExpandableAdapter adapter) {
        this.fragment = fragment;
        this.presenter = adapter;
    }
}
