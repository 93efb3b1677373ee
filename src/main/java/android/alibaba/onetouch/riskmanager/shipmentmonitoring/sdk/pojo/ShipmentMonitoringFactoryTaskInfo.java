/*
 * Holds one factory task, filled by Jackson through its getters and setters and written to and
 * read from an Android Parcel. Its state covers codes and display names for a mobile state and
 * sub-state, owner and drawer data, a taxpayer number, a state timestamp, a warning flag, two
 * completion flags and a submit count. writeToParcel and the Parcel constructor must list the
 * fields in one shared order, which differs from the declaration order. getId hands the task id to
 * IStringID users.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ShipmentMonitoringFactoryTaskInfo implements IStringID, Parcelable {

    private String ownerId;
    private String taskId;
    private String mobileStateCode;
    private String mobileStateName;
    private String mobileSubStateCode;
    private String mobileSubStateName;
    private String drawerName;
    private String taxpayerNumber;
    /**
     * A plain long copied through the Parcel with writeLong and readLong; no unit conversion
     * happens in this class.
     */
    private long stateTimestamp;
    /**
     * One field sits behind two accessor pairs, isWarn/setWarn and isIsWarn/setIsWarn. Under
     * JavaBeans naming they expose it as a property named warn and one named isWarn, and both
     * pairs read and write the same value.
     */
    private boolean isWarn;
    private String ownerName;
    private String daysLimitDesc;
    private String taskName;
    private boolean infosFinished;
    private boolean mediasFinished;
    /**
     * Package-private unlike the other fields, yet still reachable through its public getter and
     * setter; it starts at 0 and is the last value in the Parcel.
     */
    int submitCount;

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }


    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }


    public boolean isInfosFinished() {
        return infosFinished;
    }

    public void setInfosFinished(boolean infosFinished) {
        this.infosFinished = infosFinished;
    }

    public boolean isMediasFinished() {
        return mediasFinished;
    }

    public void setMediasFinished(boolean mediasFinished) {
        this.mediasFinished = mediasFinished;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public void setMobileStateCode(String mobileStateCode) {
        this.mobileStateCode = mobileStateCode;
    }

    public String getMobileStateName() {
        return mobileStateName;
    }

    public void setMobileStateName(String mobileStateName) {
        this.mobileStateName = mobileStateName;
    }

    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public void setMobileSubStateCode(String mobileSubStateCode) {
        this.mobileSubStateCode = mobileSubStateCode;
    }

    public String getMobileSubStateName() {
        return mobileSubStateName;
    }

    public void setMobileSubStateName(String mobileSubStateName) {
        this.mobileSubStateName = mobileSubStateName;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean isWarn() {
        return isWarn;
    }

    public boolean isIsWarn() {
        return isWarn;
    }

    public void setIsWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    public void setWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    /**
     * Leaves strings null, booleans false and both numbers 0 until setters or Jackson fill them.
     */
    public ShipmentMonitoringFactoryTaskInfo() {
    }

    public String getDaysLimitDesc() {
        return daysLimitDesc;
    }

    public void setDaysLimitDesc(String daysLimitDesc) {
        this.daysLimitDesc = daysLimitDesc;
    }

    public long getStateTimestamp() {
        return stateTimestamp;
    }

    public void setStateTimestamp(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    /**
     * Reads follow writeToParcel exactly: seven strings, the stateTimestamp long, four more
     * strings, the warn byte, the two finished bytes, then submitCount. Change both methods
     * together, or every value after the change is read from the wrong position.
     */
    protected ShipmentMonitoringFactoryTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.mobileStateCode = in.readString();
        this.mobileStateName = in.readString();
        this.mobileSubStateCode = in.readString();
        this.mobileSubStateName = in.readString();
        this.drawerName = in.readString();
        this.taxpayerNumber = in.readString();
        this.stateTimestamp = in.readLong();
        this.daysLimitDesc = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.taskName = in.readString();
        // Any nonzero byte reads as true, matching the 1 that writeToParcel writes for true.
        this.isWarn = in.readByte() != 0;
        this.infosFinished = in.readByte() != 0;
        this.mediasFinished = in.readByte() != 0;
        this.submitCount = in.readInt();
    }

    /**
     * Writes ownerId tenth, after daysLimitDesc, although it is declared first. Only agreement
     * with the Parcel constructor matters, so a new field belongs at the same point in both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.mobileStateCode);
        dest.writeString(this.mobileStateName);
        dest.writeString(this.mobileSubStateCode);
        dest.writeString(this.mobileSubStateName);
        dest.writeString(this.drawerName);
        dest.writeString(this.taxpayerNumber);
        dest.writeLong(this.stateTimestamp);
        dest.writeString(this.daysLimitDesc);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.taskName);
        // Each boolean is stored as one byte, 1 or 0.
        dest.writeByte(this.isWarn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.infosFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mediasFinished ? (byte) 1 : (byte) 0);
        dest.writeInt(this.submitCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no content flags.
        return 0;
    }

    /**
     * Android locates this static field by name to rebuild tasks from a Parcel and to size typed
     * arrays.
     */
    public static final Parcelable.Creator<ShipmentMonitoringFactoryTaskInfo> CREATOR = new Parcelable.Creator<ShipmentMonitoringFactoryTaskInfo>() {
        @Override
        public ShipmentMonitoringFactoryTaskInfo createFromParcel(Parcel source) {
            return new ShipmentMonitoringFactoryTaskInfo(source);
        }

        @Override
        public ShipmentMonitoringFactoryTaskInfo[] newArray(int size) {
            return new ShipmentMonitoringFactoryTaskInfo[size];
        }
    };

    @Override
    public String getId() {
        // Delegates to getTaskId, so the id is null until a task id has been set or bound.
        return getTaskId();
    }
}
