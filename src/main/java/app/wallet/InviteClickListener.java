/*
 * Click handler for the withdraw flow's commit-fail dialog; it always dismisses the dialog first.
 * With openHome set, it finishes the current activity and starts the guide home page with
 * "extra_tab" set to "task". Otherwise it shares the app through CommonUtils.shareApp. The shared
 * text is the stored "emo_share_url" value or, when none is stored, a built-in bilingual
 * invitation ending in a store link that contains this app's package name.
 */
package app.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.dialog2.CommitFailDialog;
import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import app.util.CommonUtils;

public class InviteClickListener implements View.OnClickListener {
    public final WithdrawFragment host;
    public final CommitFailDialog dialog;
    public final boolean openHome;

    public InviteClickListener(WithdrawFragment fragment, CommitFailDialog dialog, boolean openHome) {
        this.host = fragment;
        this.dialog = dialog;
        this.openHome = openHome;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (openHome) {
            host.getActivity().finish();
            Intent intent = FenneBexManager.createIntent(host.getActivity(), "GuideHomePageActivity");
            if (intent != null) {
                // With NEW_TASK, CLEAR_TOP closes any activities that sit above an existing home
                // page in its task, rather than stacking a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_tab", "task");
                host.startActivity(intent);
            }
        } else {
            Context ctx = host.getActivity();
            String text = PrefsStore.getString("emo_share_url", ""
                    + "❤️Play Game TO Earn Money❤️\n"
                    + "Super Pleasure , Great reward😍\n"
                    + "Daily winnings Rs.500 up to Rs.10000🤑\n"
                    + "Invite friends to get REAL CASH right now !!!💥:\n"
                    + "❤️पैसे कमाने के लिए गेम खेलें❤️\n"
                    + "अत्यंत आनंद, महान पुरस्कार😍\n"
                    + "दैनिक जीत रु. 500 से रु. 10000 तक🤑\n"
                    + "अभी वास्तविक नकद प्राप्त करने के लिए मित्रों को आमंत्रित करें!!!💥: \n"
                    + "https://play.google.com/store/apps/details?id="
                    + ctx.getPackageName()
                    + "&referrer=share");
            CommonUtils.shareApp(ctx, text);
        }
    }
}
