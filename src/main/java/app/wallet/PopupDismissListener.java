/*
 * When the popup closes, the bottom margin of ll_root is reset to 0 on its existing layout params.
 */
package app.wallet;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 弹窗消失时的回调,将 ll_root 的底部 margin 重置为 0
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final UpiFragment popupHost;

    public PopupDismissListener(UpiFragment upiFragment) {
        this.popupHost = upiFragment;
    }

    @Override
    public void onDismiss() {
        // The cast requires ll_root's layout params to be FrameLayout.LayoutParams; other params
        // would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupHost.findViewByName("ll_root").getLayoutParams();
        layoutParams.bottomMargin = 0;
    }
}
