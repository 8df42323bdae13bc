/*
 * Handles the upload response for one batch. When the JSON reply carries code 0, each uploaded
 * event's row is deleted from EmoEventTable by its traceId; any other reply, or an empty one,
 * leaves the rows queued.
 */
package app.tracking;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import app.log.Logger;
import app.net.StringCallback;

public class UploadResponseHandler implements StringCallback {
    public final TraceEventManager manager;
    public final ArrayList<TraceEventData> events;
    public UploadResponseHandler(TraceEventManager manager, ArrayList<TraceEventData> events) {
        this.manager = manager;
        this.events = events;
    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing code reads as -1, so only an explicit 0 deletes rows. A delete that
                // throws ends the loop, and the rows after it stay for a later upload.
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    for (TraceEventData event : events) {
                        manager.database.delete("EmoEventTable", "traceId=?", new String[]{event.traceId});
                    }
                }
            } catch (Throwable e) {
                Logger.logError("EmoEventTraceManager-checkNeedUp:" + e.getMessage());
            }
        }
    }
}
