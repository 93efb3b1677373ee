/*
 * Public-field model of a shipment monitoring task, filled by Jackson and written to and read from
 * an Android Parcel. String constants declare values for status, task type and check type.
 * writeToParcel and the Parcel constructor move all fourteen instance fields in one fixed order,
 * and getId returns taskId.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ShipmentMonitoringTaskInfo implements IStringID, Parcelable {

    public String taskId;
    public String taskNumber;
    public String customerName;
    public long completeTimestamp;
    public long actualCompleteTimestamp;
    public long aliId;
    public long originalAliId;
    /**
     * A free string; the _STATUS_ constants below name the declared values, and nothing here
     * checks that status holds one of them.
     */
    public String status;
    public String taskType;
    public String orderNumber;
    public long latestAssignTime;
    public boolean isCaptureDone;
    /**
     * The two counts are independent ints; nothing here keeps uploadedFileCount at or below
     * totalFileCount.
     */
    public int totalFileCount;
    public int uploadedFileCount;

    public static final String _STATUS_TODO = "todo";
    public static final String _STATUS_FORWARDED = "forwarded";
    public static final String _STATUS_EXPIRED = "expired";
    public static final String _STATUS_UNLINKED = "unlinked";
    public static final String _STATUS_WAIT_ORDER = "waitOrder";
    public static final String _STATUS_FAILED = "failed";
    public static final String _STATUS_CANCELED = "canceled";
    /**
     * Its value is "done", not "uploaded", so compare status against this constant rather than a
     * literal guessed from the name.
     */
    public static final String _STATUS_UPLOADED = "done";

    public static final String _TASK_TYPE_SUPERVISION_PACKAGE = "SUPERVISION_PACKAGE";

    public static final String _TYPE_PACKAGE = "goodsCheck";
    public static final String _TYPE_FACTURY = "factoryCheck";


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.taskNumber);
        dest.writeString(this.customerName);
        dest.writeLong(this.completeTimestamp);
        dest.writeLong(this.actualCompleteTimestamp);
        dest.writeLong(this.aliId);
        dest.writeLong(this.originalAliId);
        dest.writeString(this.status);
        dest.writeString(this.taskType);
        dest.writeString(this.orderNumber);
        dest.writeLong(this.latestAssignTime);
        dest.writeByte(this.isCaptureDone ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalFileCount);
        dest.writeInt(this.uploadedFileCount);
    }

    public ShipmentMonitoringTaskInfo() {
    }

    protected ShipmentMonitoringTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.taskNumber = in.readString();
        this.customerName = in.readString();
        this.completeTimestamp = in.readLong();
        this.actualCompleteTimestamp = in.readLong();
        this.aliId = in.readLong();
        this.originalAliId = in.readLong();
        this.status = in.readString();
        this.taskType = in.readString();
        this.orderNumber = in.readString();
        this.latestAssignTime = in.readLong();
        // Nonzero means true, matching the 1 written when isCaptureDone is set.
        this.isCaptureDone = in.readByte() != 0;
        this.totalFileCount = in.readInt();
        this.uploadedFileCount = in.readInt();
    }

    /**
     * Android finds this static field by name when rebuilding the task from a Parcel.
     */
    public static final Creator<ShipmentMonitoringTaskInfo> CREATOR = new Creator<ShipmentMonitoringTaskInfo>() {
        @Override
        public ShipmentMonitoringTaskInfo createFromParcel(Parcel source) {
            return new ShipmentMonitoringTaskInfo(source);
        }

        @Override
        public ShipmentMonitoringTaskInfo[] newArray(int size) {
            return new ShipmentMonitoringTaskInfo[size];
        }
    };

    @Override
    public String getId() {
        return taskId;
    }
}
