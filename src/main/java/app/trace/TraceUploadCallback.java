/*
 * Handles the server reply for one upload batch and deletes that batch's rows from the trace table
 * once the server confirms.
 */
package app.trace;

import android.text.TextUtils;

import app.log.Logger;
import app.net.StringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class TraceUploadCallback implements StringCallback {

    public final TraceManager manager;
    public final ArrayList<TraceEvent> list;

    public TraceUploadCallback(TraceManager manager, ArrayList<TraceEvent> events){
        this.manager = manager;
        list = events;
    }

    @Override
    public void onResult(String body) {
        // Rows are deleted only for a non-empty body whose code is 0. A missing code reads as -1,
        // so any other reply leaves the rows to be sent again on the next tick.
        if(!TextUtils.isEmpty(body)){
            try{
                JSONObject object = new JSONObject(body);
                int code = object.optInt("code", -1);
                if(code == 0){
                    for (TraceEvent item : list) {
                        manager.database.delete(TraceManager.TABLE_NAME_TRACE_EVENT, "traceId=?", new String[]{item.traceId});
                    }

                }
            }catch (Throwable t){
                Logger.logError("EmoEventTraceManager-checkNeedUp:"+t.getMessage());
            }
        }
    }
}
