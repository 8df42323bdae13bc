/*
 * Receives the result of the history fetch that GameHistoryActivity starts. Every outcome
 * dismisses the loading dialog and ends in loadRecords. Empty, malformed or failed responses first
 * set hasRecords to true, so createFragments builds the placeholder tabs instead of returning
 * null.
 */
package app.wallet;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fennebex.FenneBexManager;
import app.net.CallbackUtil;
import app.net.ResultListener;

/**
 * 加载游戏历史记录的回调处理器
 *
 * 负责:
 *   1. 请求成功后解析 JSON 响应
 *   2. 更新用户余额到 FenneBexManager
 *   3. 解析 records 数组,加载到历史记录列表
 *   4. 无记录时显示空状态
 */
public class GameHistoryLoadCallback implements ResultListener {

    public final GameHistoryActivity historyActivity;

    public GameHistoryLoadCallback(GameHistoryActivity activity) {
        this.historyActivity = activity;
    }

    @Override
    public void onSuccess(String response) {
        historyActivity.dismissLoading();
        try {
            JSONObject jsonRoot = new JSONObject(response);

            // 更新用户余额
            double balance = jsonRoot.optDouble("ble");
            FenneBexManager.setUserBalance(balance);

            // 检查是否有历史记录
            JSONArray records = jsonRoot.optJSONArray("records");
            // A non-empty array passes the whole response string back in, and loadRecords parses
            // it a second time.
            if (records == null || records.length() <= 0) {
                GameHistoryActivity.setHasRecords(historyActivity, true);
                historyActivity.loadRecords(null);
            } else {
                historyActivity.loadRecords(response);
            }
        } catch (JSONException e) {
            // JSON 解析失败时,视为无记录
            GameHistoryActivity.setHasRecords(historyActivity, true);
            historyActivity.loadRecords(null);
        }
    }

    @Override
    public void onSuccessMap(Map map) {
        // Map results are handed to CallbackUtil.dispatchResult with this listener.
        CallbackUtil.dispatchResult(this, map);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        historyActivity.dismissLoading();
        GameHistoryActivity.setHasRecords(historyActivity, true);
        historyActivity.loadRecords(null);
    }
}
