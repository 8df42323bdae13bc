package app.wallet;

import java.util.Map;

import app.bridge.ResourceLoader;
import app.net.CallbackUtil;
import app.net.ResultListener;
import app.promo.HowToPlayDialog;

/**
 * On success it stores the rules JSON, opens a HowToPlayDialog for it and sets the rules title.
 * Errors are ignored.
 */
public class RulesDialogCallback implements ResultListener {
    public final HomeFragment fragment;

    public RulesDialogCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(String rules) {
        HomeFragment f = this.fragment;
        f.rulesJson = rules;
        f.howToPlayDialog = new HowToPlayDialog(f.getActivity(), f.rulesJson);
        f.howToPlayDialog.show();
        f.howToPlayDialog.titleView.setText(ResourceLoader.getString("uhi_str_rules"));
    }

    @Override
    public void onSuccessMap(Map v) {
        // Map results are handed to CallbackUtil.dispatchResult.
        CallbackUtil.dispatchResult(this, v);
    }
}
