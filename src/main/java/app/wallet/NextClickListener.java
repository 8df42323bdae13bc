/*
 * Advances the login screen by one page on click, and ignores clicks that CommonUtils reports as a
 * fast double click.
 */
package app.wallet;

import android.view.View;

import app.util.CommonUtils;

public class NextClickListener implements View.OnClickListener {

    public final LoginActivity owner;

    public NextClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }

    @Override
    public void onClick(View view) {

        if (CommonUtils.isFastDoubleClick(view)) {
            return;
        }
        owner.pageIndex++;
        owner.showCurrentPage();
    }
}
