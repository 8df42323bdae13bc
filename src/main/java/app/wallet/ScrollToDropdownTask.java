/*
 * Shows the UPI suggestion popup under the UPI input and fills it with the given items. When the
 * fragment has a callback, that callback must be a WithdrawMethodsPage; its scroll_view is first
 * scrolled down by popupOffsetY so the dropdown has room.
 */
package app.wallet;

import android.widget.ScrollView;

import java.util.List;

import app.promo.DropdownPopup;
import app.util.CommonUtils;

/**
 * 展示 UPI 下拉列表并滚动
 */
public class ScrollToDropdownTask implements Runnable {
    public final UpiFragment popupHost;
    public final List items;

    public ScrollToDropdownTask(UpiFragment upiFragment, List list) {
        this.popupHost = upiFragment;
        this.items = list;
    }

    @Override
    public void run() {
        int offsetY;
        WithdrawFragment.WithdrawCallback callback = this.popupHost.callback;
        if (callback != null) {
            offsetY = this.popupHost.popupOffsetY;
            // The cast throws if the callback is some other WithdrawCallback.
            ScrollView scrollView = (ScrollView) ((WithdrawMethodsPage) callback).findViewByName("scroll_view");
            if (scrollView != null) {
                scrollView.scrollBy(0, offsetY);
            }
        }
        // The popup opens 10 dp below upiInput, converted to pixels for this screen.
        this.popupHost.suggestionPopup.showAsDropDown(this.popupHost.upiInput, 0, CommonUtils.dpToPx(this.popupHost.getActivity(), 10.0f));
        DropdownPopup popup = this.popupHost.suggestionPopup;
        // The old items are replaced rather than appended, and the adapter is notified after the
        // popup is shown.
        popup.items.clear();
        popup.items.addAll(this.items);
        popup.adapter.notifyDataSetChanged();
    }
}
