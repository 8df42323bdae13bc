/*
 * Settings screen with four entries: withdrawals, transaction history, how-to-play and FAQs.
 * onCreate wires each entry to its own click listener class, which is given this activity. It then
 * starts fetching the rules through CommonUtils.fetchRules with a PhoneCallbackSetter built on
 * this activity. The rules text and the how-to-play dialog are kept in public fields so those
 * helper classes can read and set them.
 */
package app.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import app.activity.BaseActivity;
import app.bridge.ResourceLoader;
import app.promo.HowToPlayDialog;
import app.util.CommonUtils;

public class SettingsActivity extends BaseActivity {
    /** The rules JSON (PhoneCallbackSetter); empty until it arrives, and HowToPlayDialog then closes. */
    public String rulesJson = "";
    public HowToPlayDialog howToPlayDialog;

    public SettingsActivity(Activity activity, EmoSdkActivityApi emoSdkActivityApi) {
        super(activity, emoSdkActivityApi);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public String getLayoutName() {
        return "activity_uhi_settings";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(ResourceLoader.getFormattedString("uhi_settings"));

        final View withdrawsView = findViewByName("tv_withdraws");
        final View transactionHistoryView = findViewByName("tv_transaction_history");
        final View howToPlayView = findViewByName("tv_how_to_play");
        final View faqsView = findViewByName("tv_faqs");

        CommonUtils.setClickListener(withdrawsView, new SettingsKkyJumpListener(this));
        CommonUtils.setClickListener(transactionHistoryView, new HistoryClickListener2(this));
        CommonUtils.setClickListener(howToPlayView, new RulesClickListener(this));
        CommonUtils.setClickListener(faqsView, new FaqClickListener(this));

        // The fetch starts after the listeners are attached, so the entries can be tapped while
        // rulesJson is still empty.
        CommonUtils.fetchRules(new PhoneCallbackSetter(this));
    }
}
