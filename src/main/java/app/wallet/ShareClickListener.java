/*
 * Share button handler for a ReferralFragment. It traces two share events, then sends the
 * fragment's whatsappShareText to the package returned by CommonUtils.findInstalledWhatsapp. When
 * no package name comes back, it shows the uhi_share_toast_apk_is_uninstall toast instead.
 */
package app.wallet;

import android.text.TextUtils;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.bridge.ResourceLoader;
import toast.ToastUtils;
import app.util.CommonUtils;

public class ShareClickListener implements View.OnClickListener {
    public final ReferralFragment shareFragment;

    public ShareClickListener(ReferralFragment fragment) {
        this.shareFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EmoSdkManager.traceEvent("invite_share_any_26");

        EmoSdkManager.traceEvent("invite_share_wa_28");
        String packageName = CommonUtils.findInstalledWhatsapp();

        // An empty or null package name counts as not installed.
        if (!TextUtils.isEmpty(packageName)) {
            CommonUtils.shareAppToPackage(shareFragment.getContext(), shareFragment.whatsappShareText, packageName);
        } else {
            ToastUtils.show(ResourceLoader.getString("uhi_share_toast_apk_is_uninstall"));
        }
    }
}
