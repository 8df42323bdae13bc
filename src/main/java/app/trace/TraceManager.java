/*
 * Stores user behavior events in a local SQLite table until an upload succeeds. The module's init
 * assigns the database field from TraceDbHelper, and logEvent inserts one row per event. toJson
 * turns the rows read by the upload task into the JSON array that is sent, and the upload callback
 * deletes those rows afterwards. inForeground is a shared flag that activity callbacks set and the
 * upload task reads.
 */
package app.trace;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户行为记录管理器
 * 服务端上传完成再删除
 */
public class TraceManager {

    public SQLiteDatabase database;

    public static final String TABLE_NAME_TRACE_EVENT = "EmoUserBehaviorTraceTable";
    public static final String KEY_TRACING_TRACE_ID = "traceId";
    public static final String KEY_TRACING_EVENT_ID = "eventId";
    public static final String KEY_TRACING_DATA = "eventData";
    public static final TraceManager instance = new TraceManager();
    public static boolean inForeground;

    public class TraceDbHelper extends SQLiteOpenHelper {

        public TraceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
            super(context, name,null,version);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            builder.append("create table ");
            builder.append(TABLE_NAME_TRACE_EVENT);
            builder.append("(");
            String[] columns = TraceEvent.getColumns();
            for (String column : columns) {
                builder.append(column);
                builder.append(" text,");
            }
            // Removes the comma after the last column, giving create table
            // EmoUserBehaviorTraceTable(traceId text,eventId text,eventData text);
            builder.replace(builder.length()-1,builder.length(),"");
            builder.append(");");
            db.execSQL(builder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public void logEvent(String eventName, int value){
        // The id is the current time in milliseconds as text, and it is also sent as the time
        // field in the upload.
        String traceId = ""+ System.currentTimeMillis();
        String data = ""+ value;
        SQLiteDatabase db = database;
        ContentValues values = new ContentValues();
        try{
            values.put(KEY_TRACING_TRACE_ID,traceId);
            values.put(KEY_TRACING_EVENT_ID,eventName);
            values.put(KEY_TRACING_DATA,data);
        }catch (Throwable t){
            Logger.logError("EmoUserBehaviorData-values:"+t.getMessage());
        }
        // Requires database to be set first; insert returns -1 on failure rather than throwing.
        db.insert(TABLE_NAME_TRACE_EVENT,null, values);
    }

    /**
     * 把数据写入JSONArray
     * */
    public final JSONArray toJson(ArrayList<TraceEvent> events){
        JSONArray array = new JSONArray();
        for (TraceEvent item : events) {
            JSONObject object = new JSONObject();
            try{
                // Maps columns to the server field names: traceId to time, eventId to behavior and
                // eventData to value.
                object.put("time",item.traceId);
                object.put("behavior",item.eventId);
                object.put("value",item.eventData);
            }catch (Throwable t){
                Logger.logError("EmoUserBehaviorData-toJson:"+t.getMessage());
            }
            array.put(object);
        }
        return array;
    }




}
