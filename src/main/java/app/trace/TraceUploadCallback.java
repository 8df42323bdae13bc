package app.trace;

import android.text.TextUtils;

import app.log.Logger;
import app.net.StringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class TraceUploadCallback implements StringCallback {

    public final TraceManager manager;
    public final ArrayList list;

    public TraceUploadCallback(TraceManager client, ArrayList des){
        manager = client;
        list = des;
    }

    @Override
    public void onResult(String s) {
        if(!TextUtils.isEmpty(s)){
            try{
                JSONObject object = new JSONObject(s);
                int code = object.optInt("code", -1);
                if(code == 0){
                    for (Object obj : list) {
                        TraceEvent item = (TraceEvent) obj;
                        manager.database.delete(TraceManager.TABLE_NAME_TRACE_EVENT, "traceId=?", new String[]{item.traceId});
                    }

                }
            }catch (Throwable t){
                Logger.logError("EmoEventTraceManager-checkNeedUp:"+t.getMessage());
            }
        }
    }
}
