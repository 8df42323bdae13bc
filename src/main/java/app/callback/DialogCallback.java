package app.callback;

/**
 * Button handler of app.dialog.DialogHelper; runs before the dialog is dismissed.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
