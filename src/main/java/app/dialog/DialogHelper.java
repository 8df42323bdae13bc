/*
 * Shows a modal confirm dialog described by a DialogConfig. It inflates a shared layout, fills in
 * the title and message, and shows either one confirm button or a confirm and cancel pair. Buttons
 * use the configured labels or fall back to default strings. Clicks on either confirm button and
 * on cancel go to the config's callback, and the dialog then closes unless the matching dismiss
 * flag is off. The config is built with chained setters, and its context and listener must be set
 * before showDialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.callback.DialogCallback;
import app.res.Layouts;
import app.res.Strings;
import app.res.ViewIds;

public class DialogHelper {
    public static void showDialog(DialogConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(config.context);
        // Back presses and outside touches can't close it, so only the buttons do, and only when
        // their dismiss flag is set.
        builder.setCancelable(false);
        View view = LayoutInflater.from(config.context).inflate(Layouts.dialogCommon, null);
        TextView title = view.findViewById(ViewIds.dialogTitle);
        TextView message = view.findViewById(ViewIds.dialogMessage);
        Button positiveBtn = view.findViewById(ViewIds.dialogPositive);
        Button btnOnly = view.findViewById(ViewIds.dialogSingle);
        Button negativeBtn = view.findViewById(ViewIds.dialogNegative);
        title.setText(config.title);
        message.setText(config.message);
        // Single mode hides the pair and shows only the lone confirm button.
        if (config.singleButton) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setVisibility(View.GONE);
            btnOnly.setVisibility(View.VISIBLE);
        } else {
            negativeBtn.setVisibility(View.VISIBLE);
            positiveBtn.setVisibility(View.VISIBLE);
            btnOnly.setVisibility(View.GONE);
        }
        // Null or empty text falls back to the default cancel string.
        if (TextUtils.isEmpty(config.negativeText)) {
            negativeBtn.setText(Strings.dialogCancel);
        } else {
            negativeBtn.setText(config.negativeText);
        }
        // The positive text labels both confirm buttons, so setPositiveText("OK") shows OK in
        // either mode.
        if (TextUtils.isEmpty(config.positiveText)) {
            positiveBtn.setText(Strings.dialogConfirm);
            btnOnly.setText(Strings.dialogConfirm);
        } else {
            positiveBtn.setText(config.positiveText);
            btnOnly.setText(config.positiveText);
        }
        Dialog dialog = builder.create();
        dialog.show();
        // Set after show, because AlertDialog installs its own layout when it is first shown and
        // would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        positiveBtn.setOnClickListener(v -> {
            onConfirm(config, dialog, v);
        });
        // The lone button shares the confirm path with the positive button.
        btnOnly.setOnClickListener(v -> {
            onConfirm(config, dialog, v);
        });
        negativeBtn.setOnClickListener(v -> {
            onCancel(config, dialog, v);
        });
    }

    private static void onConfirm(DialogConfig config, Dialog dialog, View v) {
        // The callback runs before the dismiss, so it still sees the dialog open.
        config.listener.onConfirm();
        if (config.dismissOnPositive) {
            dialog.dismiss();
        }
    }

    private static void onCancel(DialogConfig config, Dialog dialog, View v) {
        config.listener.onCancel();
        if (config.dismissOnNegative) {
            dialog.dismiss();
        }
    }

    /**
     * By default there are two buttons, and each closes the dialog after its callback.
     */
    public static class DialogConfig {
        public DialogCallback listener;
        public String positiveText;
        public String negativeText;
        public String title;
        public String message;
        public Context context;
        public boolean singleButton = false;
        public boolean dismissOnPositive = true;
        public boolean dismissOnNegative = true;


        public DialogConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogConfig setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogConfig setDismissOnPositive(Boolean dismiss) {
            dismissOnPositive = dismiss;
            return this;
        }

        public DialogConfig setDismissOnNegative(Boolean dismiss) {
            dismissOnNegative = dismiss;
            return this;
        }

        public DialogConfig setSingleButton(Boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public DialogConfig setContext(Context context) {
            this.context = context;
            return this;
        }

        public DialogConfig setListener(DialogCallback listener) {
            this.listener = listener;
            return this;
        }

        public DialogConfig setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogConfig setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }
    }
}
