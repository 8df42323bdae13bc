/*
 * Shows DialogHelper dialogs over the login screen and finds their views by resource name to check
 * texts, button visibility, the callbacks fired and whether a click dismisses the dialog. One
 * StringBuilder records callbacks across the whole test, so later asserts still include earlier
 * calls. A second test shows that a ShareDialog made cancelable before show() hides its close
 * button.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.callback.DialogCallback;
import app.promo.ShareDialog;
import app.wallet.LoginActivity;
import support.AppTest;

/** DialogHelper's dialog (reslib layout dialog_common) and the share dialog over a hall screen. */
public class DialogHelperTest extends AppTest {
    /**
     * Shared by both dialogs in the first test, so the second check expects the earlier "confirm "
     * still at its front.
     */
    final StringBuilder calls = new StringBuilder();

    /**
     * Adds the top screen as context and a listener that records calls, then returns Robolectric's
     * most recently shown dialog, which is the one just made.
     */
    Dialog show(DialogHelper.DialogConfig config) {
        DialogHelper.showDialog(config.setContext(top()).setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                calls.append("confirm ");
            }

            @Override
            public void onCancel() {
                calls.append("cancel ");
            }
        }));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTitleMessageAndButtonsAndReportsConfirmAndCancel() {
        launch();
        waitForScreen(LoginActivity.class);

        Dialog dialog = show(new DialogHelper.DialogConfig().setTitle("Leave?").setMessage("Your progress is kept."));
        View root = dialog.getWindow().getDecorView();
        assertEquals("Leave?", ((TextView) findByName(root, "tv_dialog_title")).getText().toString());
        assertEquals("Your progress is kept.", ((TextView) findByName(root, "tv_dialog_message")).getText().toString());
        // No button texts were set on this config, so these are the defaults.
        assertEquals("Cancel", ((TextView) findByName(root, "btn_dialog_negative")).getText().toString());
        assertEquals("Confirm", ((TextView) findByName(root, "btn_dialog_positive")).getText().toString());
        findByName(root, "btn_dialog_positive").performClick();
        assertEquals("confirm ", calls.toString());
        assertFalse(dialog.isShowing());

        // A dialog that stays up on cancel, with its own single button text.
        dialog = show(new DialogHelper.DialogConfig().setSingleButton(true).setPositiveText("OK")
                .setDismissOnNegative(false));
        root = dialog.getWindow().getDecorView();
        // In single-button mode the positive button is hidden, and btn_dialog_single carries the
        // positive text.
        assertEquals(View.GONE, findByName(root, "btn_dialog_positive").getVisibility());
        assertEquals("OK", ((TextView) findByName(root, "btn_dialog_single")).getText().toString());
        // The negative button still reports onCancel, while setDismissOnNegative(false) keeps the
        // dialog open.
        findByName(root, "btn_dialog_negative").performClick();
        assertEquals("confirm cancel ", calls.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void shareDialogMadeCancelableBeforeItShowsHasNoCloseButton() {
        launch();
        waitForScreen(LoginActivity.class);

        ShareDialog dialog = new ShareDialog(top(), 0);
        dialog.setCancelable(true);
        dialog.show();
        assertEquals(View.GONE, dialog.closeButton.getVisibility());
    }
}
