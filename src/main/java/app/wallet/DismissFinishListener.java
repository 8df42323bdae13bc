/*
 * Finishes the activity that hosts the given WithdrawFragment as soon as the attached dialog is
 * dismissed, however the dismissal happens.
 */
package app.wallet;

import android.content.DialogInterface;

public class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final WithdrawFragment fragment;

    public DismissFinishListener(WithdrawFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.getActivity().finish();
    }
}
