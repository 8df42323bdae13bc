/*
 * Handles taps on the OTP screen's change link. A tap that CommonUtils reports as a fast double
 * click is ignored. Any other tap sets RESULT_CANCELED on the host activity and finishes it.
 */
package app.wallet;

import android.app.Activity;
import android.view.View;

import app.util.CommonUtils;

public class BackClickListener implements View.OnClickListener {
    public final OtpActivity host;

    public BackClickListener(OtpActivity activity) {
        this.host = activity;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        host.activity.setResult(Activity.RESULT_CANCELED);
        host.delegate.finish();
    }
}
