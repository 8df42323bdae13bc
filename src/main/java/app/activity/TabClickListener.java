/*
 * Click handler for one tab. It moves magicIndicator to its position with zero scroll offset,
 * updates the page helper, then has the host show that page.
 */
package app.activity;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    public final BaseFragmentActivity host;
    public final int position;

    public TabClickListener(BaseFragmentActivity host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        host.magicIndicator.onPageSelected(position);
        host.magicIndicator.onPageScrolled(position, 0F, 0);
        host.indicatorHelper.selectPage(position, true);
        host.selectPage(position);
    }
}
