/*
 * Builds the wallet screen. onViewCreated binds the views, shows the cached balance, sets up the
 * settings link, the optional wallet banner and the withdraw button, and creates the history
 * adapter. Each onResume then requests balance records, and BalanceRecordCallback writes the fresh
 * balance and up to two records back into this fragment's public fields. The callback relies on
 * the adapter and views from onViewCreated, which the fragment lifecycle runs before onResume.
 */
package app.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.BaseFragment;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.fennebex.WithdrawResultHandler;
import app.net.DeviceInfo;
import app.promo.BannerView;
import app.util.CommonUtils;
import listener.CompletionListener;
import toast.ToastUtils;
import ui.HistoryAdapter;
import ui.banner.BannerItem;

public class WalletFragment extends BaseFragment {


    public ListView historyList;
    public HistoryAdapter historyAdapter;
    public TextView balanceView;
    public View withdrawButton;
    public View noDataView;
    public View viewAllView;
    public FrameLayout bannerLayout;

    /**
     * Holds the last balance response that contained records; it stays empty until such a response
     * arrives.
     */
    public String rawBalanceData = "";

    @Override
    public int getLayoutId() {
        return ResourceLoader.getLayoutId("uhi_fragment_wallet");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request goes out on every resume, so coming back to the screen refreshes the
        // balance and history.
        CommonUtils.fetchBleRecord(new BalanceRecordCallback(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyList = (ListView) findViewByName("list_game_history");
        balanceView = (TextView) findViewByName("tv_wallet_balance");
        viewAllView = findViewByName("view_all");
        final View setting = findViewByName("tv_settings");
        View.OnClickListener settingsClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = FenneBexManager.createIntent(getActivity(), "UhiSettingsActivity");
                startActivity(intent);
                EmoSdkManager.traceEvent("click_setting_kky");
            }
        };
        if (setting != null) {
            setting.setOnClickListener(settingsClick);
        }
        noDataView = findViewByName("tv_no_data");
        // Shows the stored balance right away; the request in onResume replaces it when its
        // response arrives.
        balanceView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));

        bannerLayout = (FrameLayout) findViewByName("banner_layout");
        JSONObject bannerConfig = FenneBexManager.getBannerByScene("wallet");
        // An empty "datas" array passes this test, but the length check below then skips the
        // banner.
        boolean showBanner = bannerConfig != null && bannerConfig.optJSONArray("datas") != null;
        if (showBanner) {
            long interval = bannerConfig.optLong("intervals", 3000);
            // The rotation interval defaults to 3000 ms and is never set lower; a configured 1500
            // becomes 3000.
            if (interval < 3000) {
                interval = 3000;
            }
            String mark = bannerConfig.optString("mark", "");
            JSONArray bannerArray = bannerConfig.optJSONArray("datas");
            if (bannerArray != null && bannerArray.length() != 0) {
                List<BannerItem> items = new ArrayList<>();
                for (int i = 0; i < bannerArray.length(); i++) {
                    JSONObject jsonObject = bannerArray.optJSONObject(i);
                    if (jsonObject != null) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.title = jsonObject.optString("TKP_id");
                        bannerItem.imageUrl = jsonObject.optString("TKP_banner");
                        bannerItem.linkUrl = jsonObject.optString("TKP_Jump_link");
                        items.add(bannerItem);
                    }
                }
                // Array entries that are not objects are skipped, so the list can still be empty
                // here.
                if (!CommonUtils.isCollectionEmpty(items)) {
                    // Clearing the layout first leaves only the new banner in it.
                    bannerLayout.removeAllViews();
                    BannerView bannerView = new BannerView(getContext(), items, mark, interval);
                    bannerView.setBannerClickListener(new BannerClickListener2(this));
                    // The width is the screen width minus the dp_17 dimension on each side.
                    int widthBanner = CommonUtils.getScreenWidth(getContext()) - ResourceLoader.getDimenByName("dp_17") * 2;
                    // fixed height-to-width ratio of the banner
                    int heightBanner = (int) (widthBanner * 0.2639296F);
                    bannerLayout.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightBanner));
                    EmoSdkManager.traceEvent("wallet_banner_show_ve2");
                }
            }
        }

        withdrawButton = findViewByName("btn_withdraw");
        if (withdrawButton != null) {
            withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button stays disabled until the completion callback runs, which blocks
                    // repeated taps while a check is pending.
                    withdrawButton.setEnabled(false);
                    EmoSdkManager.traceEvent("wallet_withdraw_click");
                    CompletionListener callback = new CompletionListener() {
                        @Override
                        public void onComplete(boolean success) {
                            withdrawButton.setEnabled(true);
                        }
                    };
                    // Without a bound phone, the edit-profile screen opens on the top activity and
                    // the button is re-enabled at once with false.
                    if (FenneBexManager.isPhoneUnbound()) {
                        ToastUtils.show(ResourceLoader.getFormattedString("uhi_bind_phone_first"));
                        Activity topActivity = ModuleManager.getTopActivity();
                        if (topActivity != null) {
                            Intent intent = FenneBexManager.createIntent(FenneBexManager.appContext, "UhiEditProfileActivity");
                            if (intent != null) {
                                topActivity.startActivity(intent);
                            }
                        }
                        callback.onComplete(false);
                    } else {
                        // Otherwise the device info is posted to the withdraw check endpoint, and
                        // the handler receives the callback that re-enables the button.
                        WithdrawResultHandler handler = new WithdrawResultHandler(callback);
                        JSONObject json = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
                        CommonUtils.sendPostRequest(null, "https://api.service.example" + "/dl/kkybox/check", json, handler);
                    }
                }
            });
        }
        // BalanceRecordCallback later replaces this adapter's items and calls
        // notifyDataSetChanged.
        historyAdapter = new HistoryAdapter(getContext());
        historyList.setAdapter(historyAdapter);

        EmoSdkManager.traceEvent("wallet_show");
    }
}
