/*
 * Handles the balance-record response for WalletFragment: it stores the new balance, redraws the
 * balance text and fills the fragment's history adapter with at most two parsed records. On
 * success it then picks between the no-data view and the view-all link by whatever the adapter
 * holds. An error only shows or hides the history layout. The callback writes straight into the
 * fragment's public fields, so those views and the adapter must already exist when a response
 * arrives.
 */
package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.model.BalanceRecord;
import app.net.CallbackUtil;
import app.net.ResultListener;
import app.util.CommonUtils;

public class BalanceRecordCallback implements ResultListener {
    public final WalletFragment owner;

    public BalanceRecordCallback(WalletFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String data) {
        JSONObject userInfo;
        Logger.logWarn("requestBalanceRecord,onRequestSuccess:data:" + data);
        try {
            userInfo = new JSONObject(data);
            double balance = userInfo.optDouble("ble");
            // The text below reads the balance back from FenneBexManager rather than using this
            // local value; a missing "ble" key gives NaN from optDouble.
            FenneBexManager.setUserBalance(balance);
            owner.balanceView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));

            JSONArray recordList = userInfo.optJSONArray("records");
            if (recordList != null && recordList.length() > 0) {
                // The raw response is kept only when it carries at least one record; otherwise the
                // earlier value stays.
                owner.rawBalanceData = data;
                List<BalanceRecord> records = new ArrayList<>();
                BalanceRecord record;
                for (int i = 0; i < recordList.length(); i++) {
                    JSONObject jsonObject = recordList.optJSONObject(i);
                    if (jsonObject != null) {
                        record = new BalanceRecord();
                        record.amount = jsonObject.optDouble("number");
                        record.timestamp = jsonObject.optLong("dates");
                        record.type = jsonObject.optString("type");
                        // Missing fields fall back to defaults: status -1, and isAdd true, so an
                        // unmarked record counts as income.
                        record.status = jsonObject.optInt("kkyboxStatus", -1);
                        record.time = jsonObject.optString("createTime");
                        record.income = jsonObject.optBoolean("isAdd", true);
                        records.add(record);
                    }
                }
                // Only the first two records are shown; with five parsed records the adapter gets
                // items 0 and 1, as a view backed by the records list.
                if (records.size() > 2) {
                    owner.historyAdapter.items = records.subList(0, 2);
                } else {
                    owner.historyAdapter.items = records;
                }
                owner.historyAdapter.notifyDataSetChanged();
                EmoSdkManager.traceEvent("wallet_history_show");
            }
        } catch (JSONException ignore) {
        }
        // This runs even after a parse failure or an empty record list, and then the adapter's
        // earlier items decide which view shows.
        if (CommonUtils.isCollectionEmpty(owner.historyAdapter.items)) {
            owner.showViews(owner.noDataView);
            owner.hideViews(owner.viewAllView);
        } else {
            owner.hideViews(owner.noDataView);
            owner.showViews(owner.viewAllView);
            View viewAll = owner.viewAllView;
            View.OnClickListener listener = new HistoryClickListener(owner);
            if (viewAll != null) {
                viewAll.setOnClickListener(listener);
            }
        }

    }

    @Override
    public void onSuccessMap(Map data) {
        CallbackUtil.dispatchResult(this, data);
    }

    @Override
    public void onError(int code, String msg) {
        Logger.logWarn("requestBalanceRecord,onRequestFail:code:" + code + ",msg:" + msg);
        // An error leaves noDataView and viewAllView as they are and only toggles the whole
        // history layout by the items already loaded.
        if (CommonUtils.isCollectionEmpty(owner.historyAdapter.items)) {
            owner.hideViews(owner.findViewByName("layout_game_history"));
        } else {
            owner.showViews(owner.findViewByName("layout_game_history"));
        }
    }
}
