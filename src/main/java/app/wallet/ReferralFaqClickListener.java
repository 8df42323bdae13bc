/*
 * Opens the FAQ list with a localized title when the referral FAQ entry is tapped, and traces the
 * tap.
 */
package app.wallet;

import android.content.Intent;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;

public class ReferralFaqClickListener implements View.OnClickListener {
    public final ReferralFragment fragment;

    public ReferralFaqClickListener(ReferralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = FenneBexManager.createIntent(fragment.getActivity(), "FaqListActivity");
        if (intent != null) {
            intent.putExtra("extra_title", ResourceLoader.getString("uhi_faqs"));
            fragment.startActivity(intent);
        }
        // The click is traced even when no intent could be built and nothing opens.
        EmoSdkManager.traceEvent("click_referrals_faq");
    }
}
