/*
 * Routes app trace events to Firebase, Adjust and a local SQLite queue, and turns foreground time
 * into one-off duration milestone events. traceEvent first applies the per-event throttle, counted
 * in days, from reportFrequencies. It then logs to Firebase and handles optional pay or ad-revenue
 * reporting. Finally it sends the event to Adjust if it has a token, queues it in EmoEventTable if
 * it is a service event, or drops it. loadTraceConfig and ConfigResponseHandler replace the maps
 * and list on the singleton that traceEvent reads, and reportUsageDurations keeps running totals
 * in prefs.
 */
package app.tracking;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bridge.ModuleManager;
import app.log.Logger;
import app.net.PrefsStore;
import app.util.CommonUtils;

public class TraceManager {
    public static final TraceManager instance = new TraceManager();

    /**
     * Maps event name to Adjust token. ConfigResponseHandler replaces it wholesale, and it is
     * checked before serviceEvents, so an event found in both goes only to Adjust.
     */
    public Map<String, String> adjustEventTokens = new HashMap<>();
    /**
     * Minimum number of days between reports of a service event; only events with status 0 or 2 in
     * the loaded config appear here.
     */
    public Map<String, Double> reportFrequencies = new HashMap<>();
    public List<String> serviceEvents = new ArrayList<>();
    public Timer timer = null;
    /**
     * Month is shifted by one because Calendar.MONTH is zero-based, and no part is zero-padded;
     * the result keys the daily prefs used below.
     */
    public static String getToday(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        return  year+"-"+month+"-"+day;
    }

    /**
     * params must be non-null, since containsKey is called on it; traceEventWithoutParams passes
     * an empty map.
     */
    public  static void traceEvent(String event, Map<String, String> params){
        String logInfo = "emo traceEvent for ";
        //判断此次不需要上报的事件
        TraceManager local = TraceManager.instance;
        boolean need = true;
        if(local.reportFrequencies.containsKey(event)){
            //needCount控制上报的频率
            long current = System.currentTimeMillis();
            try {
                double needCount = local.reportFrequencies.get(event);
                long lastTime = PrefsStore.getLong("emo_trace_event_last_time_" + event, 0L);
                // The window is reportFrequency days in milliseconds. For example, 1.5 gives
                // 129,600,000 ms, so a call 100,000,000 ms after the last report is skipped. A
                // value of 0 never throttles while the clock moves forward.
                if ((current - lastTime) < needCount * 24.0 * 60.0 * 60.0 * 1000.0) {
                    need = false;
                    Logger.logInfo("trace checkEventCount : has not need report:" + event);
                }
            } catch (Throwable e) {
                Logger.logError("trace checkEventCount error:" + e.getMessage());
            }
            // The timestamp is saved only when the event is reported, so the window counts from
            // the last actual report, not from the last attempt.
            if (need) {
                PrefsStore.putLong("emo_trace_event_last_time_" + event, current);
            }
        }

        // A throttled event reaches none of the sinks below, Firebase included.
        if(!need)return;

        try{
            Logger.logInfo(logInfo + "fireBase:" + event);
            Bundle bundle = new Bundle();
            // The event is logged with an empty Bundle, so params never reach Firebase.
            CommonUtils.getFirebaseAnalytics().logEvent(event, bundle);
        }catch (Throwable e){
            Logger.logError("fireBase trace error:"+e.getMessage());
        }

        String adjust_other_key = "adjust_trace_other";
        if(params.containsKey(adjust_other_key)) {
            String event_other = params.get(adjust_other_key);
            final String key_other_pay = "pay";
            if(event_other.equals(key_other_pay)){
                // In the pay branch the event name itself is the Adjust token, not the token
                // mapped in adjustEventTokens.
                try {
                    // new adjust event
                    AdjustEvent adjustEvent = new AdjustEvent(event);
                    // event adjust 控制台token
                    String revenue = params.get("revenue");
                    String currency = params.get("currency");
                    // A missing revenue makes parseDouble throw; the exception is caught, so the
                    // pay event is not sent. A zero or negative revenue sends the event without
                    // revenue.
                    double revenue_value = Double.parseDouble(revenue);
                    if (revenue_value > 0) {
                        // 映射价格
                        adjustEvent.setRevenue(revenue_value, currency);
                    }

                    // 上报Adjust
                    Adjust.trackEvent(adjustEvent);
                }catch (Throwable e){
                    Logger.logError("adjust trace pay error:"+e.getMessage());
                }
            }
            //广告收益上报 展现上报
            final String key_other_ad_revenue = "adRevenue";
            // Ad revenue goes to Adjust and to Firebase in separate try blocks, so a failure in
            // one does not stop the other.
            if(event_other.equals(key_other_ad_revenue)) {
                try {
                    CommonUtils.trackAdjustAdRevenue(params);
                    Logger.logInfo("adjust trace adRevenue:" + params);
                } catch (Throwable e) {
                    Logger.logError("adjust trace adRevenue error:" + e.getMessage());
                }
                try {
                    CommonUtils.trackAdImpression(params);
                    Logger.logInfo("firebase trace adRevenue:" + params);
                } catch (Throwable e) {
                    Logger.logError("firebase trace adRevenue error:" + e.getMessage());
                }
            }
        }

        TraceManager manager = TraceManager.instance;
        // Only one destination is chosen: a token wins, then membership in serviceEvents, and any
        // other event is only logged as not reported.
        if(manager.adjustEventTokens.containsKey(event)){
            String token = manager.adjustEventTokens.get(event);
            try{
                // new adjust event
                AdjustEvent adjustEvent = new AdjustEvent(token);
                // 上报Adjust
                Adjust.trackEvent(adjustEvent);
            }catch (Throwable e){
                Logger.logError("adjust trace error:"+e.getMessage());
            }
            logInfo+="adjust:"+event +":"+token;
            Logger.logInfo(logInfo);
        } else if (manager.serviceEvents.contains(event)) {
            logInfo += "service:" + event;
            Logger.logInfo(logInfo);
            TraceEventManager eventManager = TraceEventManager.instance;
            // The insert time in milliseconds becomes the row's traceId, which
            // UploadResponseHandler deletes by after a successful upload.
            String traceId = System.currentTimeMillis() + "";
            // Map.toString gives text such as {k=v} rather than JSON, and this text is what is
            // uploaded as event_msg.
            String eventData = params.toString();

            SQLiteDatabase database = eventManager.database;
            ContentValues values = new ContentValues();
            try {
                values.put("traceId", traceId);
                values.put("eventId", event);
                values.put("eventData", eventData);
            }catch (Throwable e){
                Logger.logError("EmoEventTraceData-values:" + e.getMessage());
            }
            // SQLiteDatabase.insert signals failure by returning -1 instead of throwing.
            database.insert("EmoEventTable", null, values);
            //插入到manager的队列里，等待其他时间一块上传。
        } else {
            Logger.logInfo("emo traceEvent not need report:" + event);
        }
    }

    /**
     * Resets the start of the current usage interval to now, but only when exactly one activity is
     * started at call time.
     */
    public static void saveDailyTime() {
        // 第一次上报保存每日进来的时间
        long count = ModuleManager.INSTANCE.startedCount;
        if (count == 1) {
            long currentTime = System.currentTimeMillis();
            String firstTimeStr = currentTime + "";
            PrefsStore.putString("time_" + TraceManager.getToday(), firstTimeStr);
        }
    }

    public static void traceEventWithoutParams(String event){
        traceEvent(event, new HashMap<>());
    }
    /**
     * Adds the time since today's start mark to the daily and all-time totals, then fires each
     * duration milestone whose bucket the new totals fall in, once per day for daily totals and
     * once overall for all-time totals.
     */
    public static void reportUsageDurations(){
        //每次上报的时候，与初次保存的时间相减得到一次的时长，
        // 减完这次的时间之后与当天的总时间相加。
        // 再与一共上报的总时长相加 即可判断此次的总时长进入了以下哪个分类，只需要上报一次。

        long time = System.currentTimeMillis();
        // With no start mark for today, the default is now, so the first report of a day adds 0.
        String currentTime = time + "";

        //每日第一次进来的时间
        String firstTime = PrefsStore.getString("time_" + TraceManager.getToday(), currentTime);
        //当天的总时长
        long everyDayTime = Long.parseLong(currentTime) - Long.parseLong(firstTime);

        //当天上报的时间总时长
        String dailyChangeStr = PrefsStore.getString("time_" + TraceManager.getToday() + "_change", "0");
        long change = Long.parseLong(dailyChangeStr);
        // Example: a start mark 40,000 ms ago plus 55,000 ms already recorded today gives a daily
        // total of 95,000 ms.
        long changeTime = everyDayTime + change;
        PrefsStore.putString("time_" + TraceManager.getToday() + "_change", changeTime + "");

        //一共上报的时间总时长
        String ldString = PrefsStore.getString("time_all_change", "0");
        long allDuration = Long.parseLong(ldString);
        long allChangeTime = everyDayTime + allDuration;
        PrefsStore.putString("time_all_change", allChangeTime + "");

        // This runs after both totals are updated, so once the mark moves to now the interval just
        // added is not counted again.
        saveDailyTime();



        String[] keys = new String[]{"USER_30s", "USER_1min", "USER_2min", "USER_3min", "USER_4min", "USER_5min",
                "USER_6min", "USER_7min", "USER_8min", "USER_9min", "USER_10min", "USER_15min", "USER_20min", "USER_30min",
                "USER_60min", "USER_120min", "USER_max"};

        String[] alldayKeys = new String[]{"total_USER_30s", "total_USER_1min", "total_USER_2min", "total_USER_3min",
                "total_USER_4min", "total_USER_5min", "total_USER_6min", "total_USER_7min", "total_USER_8min",
                "total_USER_9min", "total_USER_10min", "total_USER_15min", "total_USER_20min", "total_USER_30min",
                "total_USER_60min", "total_USER_120min", "total_USER_max"};

        // Bucket bounds in seconds: keys[i] and alldayKeys[i] cover times[i] inclusive to
        // times[i+1] exclusive, so the 17 keys use 18 bounds.
        long[] times = new long[]{30, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 900, 1200, 1800, 3600, 7200, 7260, 9999};

        float dailySeconds = (float) changeTime / 1000;
        float totalSeconds = (float) allChangeTime / 1000;

        // Example: a daily total of 95 s falls in 60–120 and fires USER_1min once that day, and an
        // all-time total of 250 s falls in 240–300 and fires total_USER_4min once.
        for (int i = 0; i < 17; i++) {
            long lowerBound = times[i];
            long upperBound = times[i + 1];

            //当天的行为时长 上报
            if (dailySeconds >= lowerBound && dailySeconds < upperBound) {
                String trace = PrefsStore.getString("time_trace_" + TraceManager.getToday() + "_" + lowerBound, "false");
                if (trace.equals("false")) {
                    // The flag is set before tracing, so the milestone counts as done even if
                    // traceEvent throttles or drops it. A bucket passed over between two reports
                    // never fires.
                    PrefsStore.putString("time_trace_" + TraceManager.getToday() + "_" + lowerBound, "true");
                    traceEventWithoutParams(keys[i]);
                }
            }

            //总的行为时长 上报
            if (totalSeconds >= lowerBound && totalSeconds < upperBound) {
                // All-time flags carry no date, so each total milestone fires at most once while
                // these prefs persist.
                String allTrace = PrefsStore.getString("time_trace_all_" + lowerBound, "false");
                if (allTrace.equals("false")) {
                    PrefsStore.putString("time_trace_all_" + lowerBound, "true");
                    traceEventWithoutParams(alldayKeys[i]);
                }
            }
        }
    }

    /**
     * 解析事件上报配置，控制上报的频率。
     */
    public final void loadTraceConfig(String result) {
        // Example: [{"eventId":"a","reportFrequency":"2","status":0},{"eventId":"b","status":1}]
        // yields serviceEvents [a] and reportFrequencies {a=2.0}.
        try {
            JSONArray jsonArray = new JSONArray(result);
            Map<String, Double> reportFrequencies = new HashMap<>();
            List<String> serviceEvents = new ArrayList<>();
            //遍历事件配置
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String eventId = jsonObject.optString("eventId");//事件名称
                // A missing reportFrequency falls back to "0", which means no throttling.
                String reportFrequencyStr = jsonObject.optString("reportFrequency", "0");//上报频率，多少天上报一次
                int status = jsonObject.optInt("status");//上报状态
                if (status == 0 || status == 2) {
                    serviceEvents.add(eventId);
                    double reportFrequency = Double.parseDouble(reportFrequencyStr) ;
                    reportFrequencies.put(eventId, reportFrequency);
                }
            }
            // Both fields are replaced only after every entry parses; any parse error keeps the
            // previous config.
            this.serviceEvents = serviceEvents;
            this.reportFrequencies = reportFrequencies;
        } catch (Throwable e) {
            Logger.logError("trace initAllAdjustInfo error:" + e.getMessage());
        }
    }
}
