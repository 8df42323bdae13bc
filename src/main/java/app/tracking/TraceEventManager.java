/*
 * Singleton holder of the SQLite database that queues service trace events. It also holds the
 * helper that creates EmoEventTable and the conversion of queued rows into the upload payload.
 * database is never assigned in this class, and it must be set before TraceManager.traceEvent
 * stores a row or TraceUploadTask reads one.
 */
package app.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.Logger;

public class TraceEventManager {
    public static final TraceEventManager instance = new TraceEventManager();
    public SQLiteDatabase database ;
    public Timer timer;
    /**
     * Keeps input order and renames fields for the server: traceId is sent as ctime, eventId as
     * event_id and eventData as event_msg. An object whose put failed is still appended with the
     * keys set so far.
     */
    public final JSONArray eventsToJson(ArrayList<TraceEventData> traceEventData) {
        JSONArray event_arr = new JSONArray();

        for(TraceEventData data: traceEventData) {
            JSONObject json = new JSONObject();
            try {
                json.put("ctime", data.traceId);
                json.put("event_id", data.eventId);
                json.put("event_msg", data.eventData);
            }catch (Throwable e){
                Logger.logError("EmoEventTraceData-toJson:"+e.getMessage());
            }
            event_arr.put(json);
        }
        return event_arr;
    }

    public static class TraceDatabaseHelper extends SQLiteOpenHelper {

        public TraceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                    int version) {
            // The factory argument is ignored and null is passed instead.
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            builder.append("create table ");
            builder.append("EmoEventTable");
            builder.append("(");

            String[] columns = TraceEventData.getColumnNames();
            for (String column : columns){
                builder.append(column);
                builder.append(" text,");//遍历列名，每列用逗号分割
            }
            builder.replace(builder.length()-1, builder.length(), "");//删距离字符串末尾最后一个逗号
            builder.append(");");//完整的sql语句
            // With the three columns this runs "create table EmoEventTable(traceId text,eventId
            // text,eventData text);", since the trailing comma was removed above.
            db.execSQL(builder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
