/*
 * One row of the behavior trace table, holding a time-based id, an event name and its value, all
 * as strings.
 */
package app.trace;

import android.database.Cursor;

import app.log.Logger;

/**
 * 用户日志事件大类，
 * 表结构 traceId | eventId | eventData
 */
public class TraceEvent {
    public String traceId;
    public String eventId;
    public String eventData;


    public TraceEvent(){

    }

    /**
     * Reads the columns by name; any failure is logged and leaves the fields not yet read as null.
     */
    public TraceEvent(Cursor cursor) {
        try{
            traceId = cursor.getString(cursor.getColumnIndex("traceId"));
            eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            eventData = cursor.getString(cursor.getColumnIndex("eventData"));
        }catch (Throwable t){
            Logger.logError("EmoUserBehaviorData-initCursor:"+t.getMessage());
        }

    }

    /**
     * The same column order is used both to create the table and to query it.
     */
    public static String[] getColumns() {
        return new String[]{"traceId","eventId","eventData"};
    }

    @Override
    public String toString() {
        return "EmoUserBehaviorData{" +
                "traceId='" + traceId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventData='" + eventData + '\'' +
                '}';
    }
}
