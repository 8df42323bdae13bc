/*
 * Parcelable holder of one balance entry. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of getBleRecord's "records": amount ("number"), timestamp ("dates"), type, status
 * ("kkyboxStatus", 1 success, 2 fail, else pending), time ("createTime") and income ("isAdd").
 */
public class BalanceRecord implements Parcelable {
    public double amount;
    public long timestamp;
    public String type;
    public int status;
    public String time;
    public boolean income;

    public BalanceRecord() {
    }

    /**
     * The order is double, long, string, int, string, byte. Reordering or inserting a field on one
     * side only shifts every later value.
     */
    protected BalanceRecord(Parcel in) {
        amount = in.readDouble();
        timestamp = in.readLong();
        type = in.readString();
        status = in.readInt();
        time = in.readString();
        // Any non-zero byte reads as true, while writeToParcel writes only 1 or 0.
        income = in.readByte() != 0;
    }

    /**
     * The Parcel framework finds this static field by the name CREATOR to rebuild instances, so it
     * must keep that name.
     */
    public static final Creator<BalanceRecord> CREATOR = new Creator<BalanceRecord>() {
        @Override
        public BalanceRecord createFromParcel(Parcel in) {
            return new BalanceRecord(in);
        }

        @Override
        public BalanceRecord[] newArray(int size) {
            return new BalanceRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeLong(timestamp);
        dest.writeString(type);
        dest.writeInt(status);
        dest.writeString(time);
        dest.writeByte((byte) (income ? 1 : 0));
    }

    @Override
    public String toString() {
        return "BalanceRecord{amount=" + amount + ", timestamp=" + timestamp + ", type='" + type
                + "', status=" + status + ", time='" + time + "', income=" + income + "}";
    }
}
