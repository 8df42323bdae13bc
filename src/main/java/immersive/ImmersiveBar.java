/*
 * Collects system bar settings in barParams and writes them to the activity's window only when
 * apply is called. with and getInstance both create a new instance on each call, so settings are
 * not shared between calls for the same activity. hideBar is the same as setFlag.
 */
package immersive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Applies system bar settings to an activity's window: build with with/getInstance, set the
 * flag and colours, then apply.
 */
public class ImmersiveBar {
    public final Activity activity;
    public final BarParams barParams = new BarParams();

    public static class BarParams {
        public ImmersiveFlag flag = ImmersiveFlag.FLAG_SHOW_BAR;
        /** Null keeps the window's bar colours. */
        public Integer barColor;
        /** Leaves the navigation bar's colour alone. */
        public boolean removeNavigationBarView;
    }

    public ImmersiveBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersiveBar with(Activity activity) {
        return new ImmersiveBar(activity);
    }

    public static ImmersiveBar getInstance(Activity activity) {
        return with(activity);
    }

    public ImmersiveBar hideBar(ImmersiveFlag flag) {
        return setFlag(flag);
    }

    public ImmersiveBar setFlag(ImmersiveFlag flag) {
        barParams.flag = flag;
        return this;
    }

    /**
     * Transparent bars, or black bars with the given alpha (0..1).
     */
    public ImmersiveBar setTransparency(boolean transparent, float alpha) {
        // Alpha is scaled to 0..255, so an alpha of 0.5 becomes round(127.5) = 128, giving
        // argb(128, 0, 0, 0).
        barParams.barColor = transparent ? Color.TRANSPARENT : Color.argb(Math.round(alpha * 255), 0, 0, 0);
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Only the hide-navigation and immersive-sticky bits are set or cleared. The current
        // visibility is read first, so every other bit is kept.
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int visibility = decorView.getSystemUiVisibility();
        if (barParams.flag == ImmersiveFlag.FLAG_HIDE_NAVIGATION_BAR) {
            visibility |= hide;
        } else {
            visibility &= ~hide;
        }
        decorView.setSystemUiVisibility(visibility);
        // Bar colours need API 21. On older versions only the visibility flags change, and with
        // removeNavigationBarView only the status bar is coloured.
        if (barParams.barColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(barParams.barColor);
            if (!barParams.removeNavigationBarView) {
                window.setNavigationBarColor(barParams.barColor);
            }
        }
    }
}
