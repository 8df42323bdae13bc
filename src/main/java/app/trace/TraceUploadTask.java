/*
 * On each run, logs an ONLINE event when the app is in foreground, then reads up to 100 trace rows
 * and posts them with device info on a new thread. TraceUploadCallback removes the rows when the
 * server accepts them.
 */
package app.trace;

import android.content.Context;
import android.database.Cursor;

import app.bridge.ModuleManager;
import app.log.Logger;
import app.net.DeviceInfo;
import app.net.HttpPostTask;
import app.net.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

import sdk.switches.SwitchTracker;

public class TraceUploadTask extends TimerTask {

    public final TraceManager manager;
    public TraceUploadTask(TraceManager manager){
        this.manager = manager;
    }

    /**
     * 在前台时记录一次在线事件，然后最多取100条记录上传
     * */
    @Override
    public void run() {
        if(TraceManager.inForeground) {
            manager.logEvent("ONLINE",1);
        }
        Cursor cursor = manager.database.query(TraceManager.TABLE_NAME_TRACE_EVENT, TraceEvent.getColumns(),null,null,null,null,null);
        try{
            ArrayList<TraceEvent> events = new ArrayList<>();
            // The counter stops the loop after the 100th row; no order is given to the query, so
            // rows come in whatever order it returns them.
            int count = 100;
            while (cursor.moveToNext()){
                TraceEvent data = new TraceEvent(cursor);
                events.add(data);
                count --;
                if(count<=0){
                    break;
                }
            }
            if(!events.isEmpty()){
                Logger.logInfo("check user behavior needUp begin up");
                String url = SwitchTracker.getMmoUrl()+"/userBehavior/report";
                Context context = ModuleManager.INSTANCE.context;
                JSONObject content = DeviceInfo.buildDeviceInfo(context);
                content.put("behaviors",manager.toJson(events));
                StringCallback callback = new TraceUploadCallback(manager, events);
                // The post runs on a separate thread, so this run finishes and closes the cursor
                // before the reply arrives; the callback works from the events list, not from the
                // cursor.
                HttpPostTask postTask = new HttpPostTask(url,new HashMap<>(),content,true,callback);
                new Thread(postTask).start();
            }

        }catch (Throwable t){
            // Errors are logged and the cursor is still closed; rows that were not uploaded stay
            // for the next run.
            Logger.logError("EmoEventTraceManager-checkNeedUp2:"+t.getMessage());
        }finally {
            cursor.close();
        }


    }
}
