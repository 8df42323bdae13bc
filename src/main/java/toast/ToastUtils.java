/*
 * Shows text as a custom toast built around one TextView. The view is created once, with resources
 * looked up by name, and reused by every later toast. Each call cancels the previous toast and
 * wraps the shared view in a new Toast. It then sets text, position and duration, plus either the
 * success icon with wider padding or no icon with the default padding. Null or empty text only
 * logs a warning.
 */
package toast;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.log.Logger;

/**
 * Toast工具类
 */
public class ToastUtils {

    /*单例模式*/
    public static final ToastUtils instance = new ToastUtils();

    /**
     * Last toast shown, kept so that the next call can cancel it.
     */
    public Toast toast;

    /**
     * Static and shared by every toast; created lazily from ModuleManager.INSTANCE.context on the
     * first non-empty call.
     */
    public static TextView toastView;

    /*显示Toast*/
    public static void show(CharSequence text) {
        // Short duration, bottom gravity, dp_36 vertical offset and pos 3, which takes the plain
        // no-icon branch.
        showToast(text, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0,
                ResourceLoader.getDimenByName("dp_36"), 3);
    }

    public static void showToast(CharSequence text, int duration, int gravity, int xOffset, int yOffset, int pos) {
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            ToastUtils toastUtils = instance;
            Toast toast = toastUtils.toast;
            if (toast != null) {
                // Cancelling first lets the new text replace the visible toast straight away
                // instead of queueing behind it.
                toast.cancel();
            }
            if (toastView == null) {
                toastView = new TextView(ModuleManager.INSTANCE.context);
                toastView.setTextColor(Color.parseColor("#F2F2F2"));
                toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResourceLoader.getDimenByName("sp_14"));
                toastView.setTypeface(Typeface.DEFAULT_BOLD);
                toastView.setBackground(ResourceLoader.getDrawableByName("uhi_bg_toast"));
                toastView.setGravity(Gravity.CENTER_VERTICAL);
                int horizontalPadding = ResourceLoader.getDimenByName("dp_12");
                int verticalPadding = ResourceLoader.getDimenByName("dp_17");
                toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                Logger.logWarn("ToastUtils initToast new text");
            }
            // A new Toast on every call; only the view is reused.
            toastUtils.toast = new Toast(ModuleManager.INSTANCE.context);
            toastView.setText(text);
            toastUtils.toast.setGravity(gravity, xOffset, yOffset);
            toastUtils.toast.setDuration(duration);
            // pos 为 1 时显示成功图标
            if (pos == 1) {
                toastView.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceLoader.getDrawableByName("uhi_icon_toast_success"), null, null, null);
                // dp_12 sets the gap between the icon and the text.
                toastView.setCompoundDrawablePadding(ResourceLoader.getDimenByName("dp_12"));
                int horizontalPadding = ResourceLoader.getDimenByName("dp_24");
                int verticalPadding = ResourceLoader.getDimenByName("dp_14");
                toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            } else {
                // Clears what a pos 1 toast left on the shared view.
                toastView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                int horizontalPadding = ResourceLoader.getDimenByName("dp_12");
                int verticalPadding = ResourceLoader.getDimenByName("dp_17");
                toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
            // The same view object goes into each new toast, so its text and padding are always
            // overwritten above first.
            toastUtils.toast.setView(toastView);
            Logger.logWarn("ToastUtils initToast finisih");
            toastUtils.toast.show();
            Logger.logWarn("ToastUtils initToast show");
        } else {
            Logger.logWarn("ToastUtils text==null");
        }
    }

}
