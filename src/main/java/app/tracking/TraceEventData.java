/*
 * Row model for the EmoEventTable queue. getColumnNames fixes the three text columns, which are
 * used both to create the table and to query it, and the Cursor constructor fills a row by column
 * name.
 */
package app.tracking;

import android.database.Cursor;

import app.log.Logger;

public class TraceEventData {
    public String traceId;
    public String eventId;//记录事件ID
    public String eventData;

    public static String [] getColumnNames(){
        return new String[]{"traceId", "eventId", "eventData"};
    }


    public TraceEventData(Cursor cursor) {
        // A failure while reading any column is logged instead of thrown, and the fields not yet
        // read stay null.
        try {
            traceId = cursor.getString(cursor.getColumnIndex("traceId"));
            eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            eventData = cursor.getString(cursor.getColumnIndex("eventData"));
        }catch (Throwable e){
            Logger.logError("EmoEventTraceData-initCursor:"+e.getMessage());
        }
    }


    public TraceEventData() {

    }

    @Override
    public String toString() {
        return "EmoEventTraceData{" +
                "traceId='" + traceId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventData='" + eventData + '\'' +
                '}';
    }
}
