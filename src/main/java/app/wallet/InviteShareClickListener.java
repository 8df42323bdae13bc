/*
 * Share-button handler. It records two analytics events, then sends facebookShareText to the
 * package that CommonUtils.findInstalledFacebook reports. If that package name is empty or null,
 * it shows a toast instead.
 */
package app.wallet;

import android.text.TextUtils;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;
import toast.ToastUtils;

/**
 * 点击分享按钮的监听器
 */
public class InviteShareClickListener implements View.OnClickListener {
    public final ReferralFragment inviteFragment;

    public InviteShareClickListener(ReferralFragment inviteFragment) {
        this.inviteFragment = inviteFragment;
    }

    @Override
    public void onClick(View view) {
        EmoSdkManager.traceEvent("invite_share_any_26");
        EmoSdkManager.traceEvent("invite_share_fb_29");
        String installedFacebookPkg = CommonUtils.findInstalledFacebook();
        // The package name is passed straight to shareAppToPackage as the share target.
        if (!TextUtils.isEmpty(installedFacebookPkg)) {
            CommonUtils.shareAppToPackage(inviteFragment.getContext(), inviteFragment.facebookShareText, installedFacebookPkg);
        } else {
            ToastUtils.show(ResourceLoader.getString("uhi_share_toast_apk_is_uninstall"));
        }
    }
}
