/*
 * Timer task that uploads queued service trace events. It reads up to 100 rows from EmoEventTable
 * and posts them, with device info, to the report endpoint on a new thread, leaving deletion to
 * UploadResponseHandler. Rows stay queued until a success response removes them, so a failed
 * upload is retried on a later run.
 */
package app.tracking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bridge.ModuleManager;
import app.config.DebugSwitches;
import app.log.Logger;
import app.net.DeviceInfo;
import app.net.HttpPostTask;

public class TraceUploadTask extends TimerTask {
    public final TraceEventManager manager;
    public TraceUploadTask(TraceEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SQLiteDatabase database = manager.database;
        // No ordering is requested, so SQLite decides which rows form the batch.
        Cursor cursor = database.query("EmoEventTable", TraceEventData.getColumnNames(), null, null, null, null, null);
        try{
            ArrayList<TraceEventData> events = new ArrayList<>();
            int limit = 100;
            while (cursor.moveToNext()){
                events.add(new TraceEventData(cursor));
                // Example: with 250 queued rows, one run sends 100 and the other 150 wait for
                // later runs.
                limit--;
                if (limit <= 0) break;
            }

            if(!events.isEmpty()){
                Logger.logInfo("checkNeedUp begin up");
                StringBuilder urlBuilder = new StringBuilder();
                String tempUrl = DebugSwitches.INSTANCE.taurusUrl;
                // A null or empty configured base URL falls back to the default host, and the
                // report path is appended either way.
                if (tempUrl == null || tempUrl.length() <= 0) {
                    tempUrl = "https://api.service.example";
                }
                urlBuilder.append(tempUrl);
                urlBuilder.append("/report/reportUserAction");
                String url = urlBuilder.toString();

                JSONObject deviceInfo = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
                JSONArray eventInfos = manager.eventsToJson(events);
                // The request body is the device info object with the batch added under
                // eventInfos.
                deviceInfo.put("eventInfos", eventInfos);
                UploadResponseHandler callbackResult = new UploadResponseHandler(manager, events);
                Map<String, String> header = new HashMap<>();
                HttpPostTask task = new HttpPostTask(url, header, deviceInfo, true, callbackResult);
                // The POST runs on its own thread so the timer thread is not blocked; the cursor
                // is closed in finally before the upload completes, which is fine because events is
                // already copied out.
                new Thread(task).start();
            }
        }catch (Throwable e){
            Logger.logError("EmoEventTraceManager-checkNeedUp2:"+e.getMessage());
        } finally {
            cursor.close();
        }


    }
}
