/*
 * Holds the details of one shipment-check task: who supports it, its status codes and names,
 * invoice and customer contact data, time and day-count values, and lists of status history,
 * company info and contacts. Callers fill it through the bean setters and read it through the
 * getters. It travels between Android components as a Parcelable, where writeToParcel and the
 * Parcel constructor must handle the same 31 fields in the same order. equals and hashCode use the
 * same set of fields, which leaves out only submitCount. getId exposes taskId as the string
 * identity that IStringID requires.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 工程师端查看货查详情的Model类
 */
@JsonIgnoreProperties
public class TaskFactoryDetail implements IStringID, Parcelable {

    /**
     * Task status codes, one string per state as labelled on each line. Compare them with equals
     * rather than ==, because a String set through a setter or read from a Parcel need not be the
     * same instance as these constants.
     */
    public static final String _STATUS_WAIT_ORDER         = "WAIT_FOR_APPOINTMENT";      // 待预约
    public static final String _STATUS_TODO               = "WAIT_FOR_SERVE";            // 待服务
    public static final String _STATUS_FORWARDED          = "FORWARDED";                 // 重新流转
    public static final String _STATUS_CHECK_FAILED       = "WAIT_FOR_COMPLEMENT";       // 材料验证失败
    public static final String _STATUS_UPLOADED           = "DONE";                      // 已上传
    public static final String _STATUS_FAILED             = "FAILED";                    // 货查失败
    public static final String _STATUS_EXPIRED            = "EXPIRED";                   // 订单失效

    public static final int _DEFAULT_EXIPRE_DAYS_AFTER_ORDER = 7;       // 预约后的第7天起，订单过期。

    /**
     * The supporter's login id and name; either may be null, and equals treats two nulls as a
     * match.
     */
    private String supportorLoginId;
    private String supportorName;

    private int daysLimit;   //剩余天数

    /**
     * Written to and read from the Parcel, so it survives a round trip, but neither equals nor
     * hashCode reads it. Two tasks that differ only in this count therefore compare equal and hash
     * alike.
     */
    private int submitCount;  // 已提交次数

    /**
     * Both long values are compared by value in equals and folded from 64 to 32 bits in hashCode;
     * nothing in this class converts them to dates.
     */
    private long stateTimestamp;

    private long stateBeginDate;

    /**
     * Declared as ArrayList so the lists rebuilt by createTypedArrayList can be assigned directly.
     * A null list stays null through parceling, because writeTypedList writes a -1 size that
     * createTypedArrayList turns back into null.
     */
    private ArrayList<ListItemDesc> companyInfo;
    private ArrayList<ListItemDesc> contactList;

    public int getDaysLimit() {
        return daysLimit;
    }

    public void setDaysLimit(int daysLimit) {
        this.daysLimit = daysLimit;
    }

    public long getStateBeginDate() {
        return stateBeginDate;
    }

    public void setStateBeginDate(long stateBeginDate) {
        this.stateBeginDate = stateBeginDate;
    }

    /**
     * Returns the stored list itself, and the list setters keep the reference they are given.
     * Changing the list from outside therefore changes this object's equality and hash code.
     */
    public ArrayList<ListItemDesc> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<ListItemDesc> contactList) {
        this.contactList = contactList;
    }

    public ArrayList<ListItemDesc> getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(ArrayList<ListItemDesc> companyInfo) {
        this.companyInfo = companyInfo;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public String getSupportorLoginId() {
        return supportorLoginId;
    }

    public void setSupportorLoginId(String supportorLoginId) {
        this.supportorLoginId = supportorLoginId;
    }

    public String getSupportorName() {
        return supportorName;
    }

    public void setSupportorName(String supportorName) {
        this.supportorName = supportorName;
    }

    /**
     * Uses getClass instead of instanceof, so an instance of a subclass never equals an instance
     * of this class, even when every field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskFactoryDetail that = (TaskFactoryDetail) o;

        // The primitive fields are checked first, so a mismatch there returns before any string or
        // list comparison runs.
        if (daysLimit != that.daysLimit) return false;
        if (stateTimestamp != that.stateTimestamp) return false;
        if (stateBeginDate != that.stateBeginDate) return false;
        if (forwardValiable != that.forwardValiable) return false;
        if (isWarn != that.isWarn) return false;
        // Each string uses the null-safe pattern: two values match when both are null or when
        // equals returns true. So null and an empty string count as different.
        if (supportorName != null ? !supportorName.equals(that.supportorName) : that.supportorName != null)
            return false;
        if (supportorLoginId != null ? !supportorLoginId.equals(that.supportorLoginId) : that.supportorLoginId != null)
            return false;
        if (taskName != null ? !taskName.equals(that.taskName) : that.taskName != null) return false;
        if (taskId != null ? !taskId.equals(that.taskId) : that.taskId != null) return false;
        if (ownerId != null ? !ownerId.equals(that.ownerId) : that.ownerId != null) return false;
        if (ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null) return false;
        if (mobileStateCode != null ? !mobileStateCode.equals(that.mobileStateCode) : that.mobileStateCode != null)
            return false;
        if (mobileStateName != null ? !mobileStateName.equals(that.mobileStateName) : that.mobileStateName != null)
            return false;
        if (mobileSubStateCode != null ? !mobileSubStateCode.equals(that.mobileSubStateCode) : that.mobileSubStateCode != null)
            return false;
        if (mobileSubStateName != null ? !mobileSubStateName.equals(that.mobileSubStateName) : that.mobileSubStateName != null)
            return false;
        if (drawerCompanyName != null ? !drawerCompanyName.equals(that.drawerCompanyName) : that.drawerCompanyName != null)
            return false;
        if (drawerCompanyArea != null ? !drawerCompanyArea.equals(that.drawerCompanyArea) : that.drawerCompanyArea != null)
            return false;
        if (drawerName != null ? !drawerName.equals(that.drawerName) : that.drawerName != null) return false;
        if (taxpayerNumber != null ? !taxpayerNumber.equals(that.taxpayerNumber) : that.taxpayerNumber != null)
            return false;
        if (customerName != null ? !customerName.equals(that.customerName) : that.customerName != null)
            return false;
        if (customerMobile != null ? !customerMobile.equals(that.customerMobile) : that.customerMobile != null)
            return false;
        if (contactName != null ? !contactName.equals(that.contactName) : that.contactName != null)
            return false;
        if (contactMobile != null ? !contactMobile.equals(that.contactMobile) : that.contactMobile != null)
            return false;
        if (appointmentTime != null ? !appointmentTime.equals(that.appointmentTime) : that.appointmentTime != null)
            return false;
        if (registAddress != null ? !registAddress.equals(that.registAddress) : that.registAddress != null)
            return false;
        if (daysLimitDesc != null ? !daysLimitDesc.equals(that.daysLimitDesc) : that.daysLimitDesc != null)
            return false;
        if (partnerId != null ? !partnerId.equals(that.partnerId) : that.partnerId != null) return false;
        // List equality goes element by element in order. The same entries in another order make
        // the objects unequal, and each element's own equals decides whether a pair matches.
        if (companyInfo != null ? !companyInfo.equals(that.companyInfo) : that.companyInfo != null)
            return false;
        if (contactList != null ? !contactList.equals(that.contactList) : that.contactList != null)
            return false;
        // statusFlow is declared as List but comes back as an ArrayList after unparceling.
        // List.equals compares across implementations, so a parceled copy still equals the
        // original as long as its elements compare equal.
        return statusFlow != null ? statusFlow.equals(that.statusFlow) : that.statusFlow == null;

    }

    /**
     * Must stay consistent with equals, because equal objects need equal hashes; it mixes the same
     * 30 fields, so a field added to one method must be added to the other. Each step multiplies
     * the running value by 31 and adds the next field's hash. Int overflow wraps around without
     * error.
     */
    @Override
    public int hashCode() {
        int result = daysLimit;
        // The long is folded the same way Long.hashCode does it. For 0x0000000100000002, v >>> 32
        // is 1, and v ^ 1 is 0x0000000100000003. The int cast keeps the low 32 bits, giving 3.
        result = 31 * result + (int) (stateBeginDate ^ (stateBeginDate >>> 32));
        result = 31 * result + (int) (stateTimestamp ^ (stateTimestamp >>> 32));
        // A null field adds 0, so a null string and an empty string both add 0 here even though
        // equals tells them apart.
        result = 31 * result + (taskName != null ? taskName.hashCode() : 0);
        result = 31 * result + (taskId != null ? taskId.hashCode() : 0);
        result = 31 * result + (supportorLoginId != null ? supportorLoginId.hashCode() : 0);
        result = 31 * result + (supportorName != null ? supportorName.hashCode() : 0);
        result = 31 * result + (ownerId != null ? ownerId.hashCode() : 0);
        result = 31 * result + (ownerName != null ? ownerName.hashCode() : 0);
        result = 31 * result + (mobileStateCode != null ? mobileStateCode.hashCode() : 0);
        result = 31 * result + (mobileStateName != null ? mobileStateName.hashCode() : 0);
        result = 31 * result + (mobileSubStateCode != null ? mobileSubStateCode.hashCode() : 0);
        result = 31 * result + (mobileSubStateName != null ? mobileSubStateName.hashCode() : 0);
        result = 31 * result + (drawerCompanyName != null ? drawerCompanyName.hashCode() : 0);
        result = 31 * result + (drawerCompanyArea != null ? drawerCompanyArea.hashCode() : 0);
        result = 31 * result + (drawerName != null ? drawerName.hashCode() : 0);
        result = 31 * result + (taxpayerNumber != null ? taxpayerNumber.hashCode() : 0);
        result = 31 * result + (customerName != null ? customerName.hashCode() : 0);
        result = 31 * result + (customerMobile != null ? customerMobile.hashCode() : 0);
        result = 31 * result + (contactName != null ? contactName.hashCode() : 0);
        result = 31 * result + (contactMobile != null ? contactMobile.hashCode() : 0);
        result = 31 * result + (appointmentTime != null ? appointmentTime.hashCode() : 0);
        // A boolean adds 1 for true and 0 for false.
        result = 31 * result + (forwardValiable ? 1 : 0);
        result = 31 * result + (isWarn ? 1 : 0);
        result = 31 * result + (registAddress != null ? registAddress.hashCode() : 0);
        result = 31 * result + (daysLimitDesc != null ? daysLimitDesc.hashCode() : 0);
        result = 31 * result + (partnerId != null ? partnerId.hashCode() : 0);
        result = 31 * result + (statusFlow != null ? statusFlow.hashCode() : 0);
        result = 31 * result + (companyInfo != null ? companyInfo.hashCode() : 0);
        result = 31 * result + (contactList != null ? contactList.hashCode() : 0);
        return result;
    }

    private String drawerCompanyName;

    private String drawerCompanyArea;

    public String getDrawerCompanyName() {
        return drawerCompanyName;
    }

    public void setDrawerCompanyName(String drawerCompanyName) {
        this.drawerCompanyName = drawerCompanyName;
    }

    public String getDrawerCompanyArea() {
        return drawerCompanyArea;
    }

    public void setDrawerCompanyArea(String drawerCompanyArea) {
        this.drawerCompanyArea = drawerCompanyArea;
    }

    public String getRegistAddress() {
        return registAddress;
    }

    public void setRegistAddress(String registAddress) {
        this.registAddress = registAddress;
    }

    private String registAddress;// - 注册地址

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    private String taskName;     //任务名称

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String taskId;      //任务id

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    private String ownerId;     //accsId

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    private String ownerName;   //登录名

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public void setMobileStateCode(String mobileStateCode) {
        this.mobileStateCode = mobileStateCode;
    }

    private String mobileStateCode; //任务状态编码

    public String getMobileStateName() {
        return mobileStateName;
    }

    public void setMobileStateName(String mobileStateName) {
        this.mobileStateName = mobileStateName;
    }

    private String mobileStateName; //任务状态名称


    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public void setMobileSubStateCode(String mobileSubStateCode) {
        this.mobileSubStateCode = mobileSubStateCode;
    }

    private String mobileSubStateCode; //任务子状态编码

    public String getMobileSubStateName() {
        return mobileSubStateName;
    }

    public void setMobileSubStateName(String mobileSubStateName) {
        this.mobileSubStateName = mobileSubStateName;
    }

    private String mobileSubStateName; //任务子状态名称



    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    private String drawerName; //开票人姓名

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    private String taxpayerNumber; //纳税人识别号

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    private String customerName; //客户姓名

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    private String customerMobile; // 客户手机号

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    private String contactName; //联系人姓名

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    private String contactMobile; //联系人手机号


    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    private String appointmentTime; //预约的时间


    public boolean isForwardValiable() {
        return forwardValiable;
    }

    public void setForwardValiable(boolean forwardValiable) {
        this.forwardValiable = forwardValiable;
    }

    private boolean forwardValiable;  //能否执行 流转操作


    /**
     * The pairs isWarn/setWarn and isIsWarn/setIsWarn both read and write the one isWarn field. A
     * value set through either pair is returned by both getters.
     */
    public boolean isWarn() {
        return isWarn;
    }

    public void setWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    public boolean isIsWarn() {
        return isWarn;
    }

    public void setIsWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    private boolean isWarn;

    public String getDaysLimitDesc() {
        return daysLimitDesc;
    }

    public void setDaysLimitDesc(String daysLimitDesc) {
        this.daysLimitDesc = daysLimitDesc;
    }

    private String daysLimitDesc;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    private String partnerId; // 任务对应 合作方的id

    public List<TaskStatusFlow> getStatusFlow() {
        return statusFlow;
    }

    public void setStatusFlow(List<TaskStatusFlow> statusFlow) {
        this.statusFlow = statusFlow;
    }

    /**
     * May be null. After unparceling it is an ArrayList whose elements were built with
     * TaskStatusFlow.CREATOR.
     */
    private List<TaskStatusFlow> statusFlow;

    /**
     * Needed explicitly: declaring the Parcel constructor removes Java's implicit no-argument
     * constructor. Bean-style creation, such as Jackson deserialization, needs one so it can
     * create the object before calling the setters.
     */
    public TaskFactoryDetail() {}

    /**
     * The IStringID identity is taskId, so it stays null until a task id is set or unparceled.
     */
    @Override
    public String getId() {
        return this.taskId;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * flag reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, only values in sequence. Adding, removing or reordering a
     * write here without the matching change in the Parcel constructor shifts every later value
     * into the wrong field. For example, moving the two ints after the two longs would make the
     * constructor read half of one long into daysLimit.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.supportorLoginId);
        dest.writeString(this.supportorName);
        dest.writeInt(this.daysLimit);
        dest.writeInt(this.submitCount);
        dest.writeLong(this.stateTimestamp);
        dest.writeLong(this.stateBeginDate);
        dest.writeString(this.taskName);
        dest.writeString(this.taskId);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.mobileStateCode);
        dest.writeString(this.mobileStateName);
        dest.writeString(this.mobileSubStateCode);
        dest.writeString(this.mobileSubStateName);
        dest.writeString(this.registAddress);
        dest.writeString(this.drawerCompanyName);
        dest.writeString(this.drawerCompanyArea);
        dest.writeString(this.drawerName);
        dest.writeString(this.taxpayerNumber);
        dest.writeString(this.customerName);
        dest.writeString(this.customerMobile);
        dest.writeString(this.contactName);
        dest.writeString(this.contactMobile);
        dest.writeString(this.appointmentTime);
        // Each boolean goes out as one byte, 1 or 0. The constructor reads any non-zero byte back
        // as true.
        dest.writeByte(this.forwardValiable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWarn ? (byte) 1 : (byte) 0);
        dest.writeString(this.daysLimitDesc);
        dest.writeString(this.partnerId);
        // Each typed list is written as its size followed by every element's own writeToParcel
        // output, or as -1 when the list is null. These three writes must keep the order of the
        // three createTypedArrayList calls in the constructor.
        dest.writeTypedList(statusFlow);
        dest.writeTypedList(companyInfo);
        dest.writeTypedList(contactList);
    }

    public long getStateTimestamp() {
        return stateTimestamp;
    }

    public void setStateTimestamp(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Strings written as null come
     * back as null, the booleans come back from their single bytes, and the three lists come back
     * as ArrayLists or null.
     */
    protected TaskFactoryDetail(Parcel in) {
        this.supportorLoginId = in.readString();
        this.supportorName = in.readString();
        this.daysLimit = in.readInt();
        this.submitCount = in.readInt();
        this.stateTimestamp = in.readLong();
        this.stateBeginDate = in.readLong();
        this.taskName = in.readString();
        this.taskId = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.mobileStateCode = in.readString();
        this.mobileStateName = in.readString();
        this.mobileSubStateCode = in.readString();
        this.mobileSubStateName = in.readString();
        this.registAddress = in.readString();
        this.drawerCompanyName = in.readString();
        this.drawerCompanyArea = in.readString();
        this.drawerName = in.readString();
        this.taxpayerNumber = in.readString();
        this.customerName = in.readString();
        this.customerMobile = in.readString();
        this.contactName = in.readString();
        this.contactMobile = in.readString();
        this.appointmentTime = in.readString();
        // A byte of 1 becomes true and 0 becomes false, which reverses the encoding in
        // writeToParcel.
        this.forwardValiable = in.readByte() != 0;
        this.isWarn = in.readByte() != 0;
        this.daysLimitDesc = in.readString();
        this.partnerId = in.readString();
        // Each list is rebuilt with its element type's CREATOR. A CREATOR for a different type
        // than the one written would read the element data with the wrong layout.
        this.statusFlow = in.createTypedArrayList(TaskStatusFlow.CREATOR);
        this.companyInfo = in.createTypedArrayList(ListItemDesc.CREATOR);
        this.contactList = in.createTypedArrayList(ListItemDesc.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild objects from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<TaskFactoryDetail> CREATOR = new Creator<TaskFactoryDetail>() {
        @Override
        public TaskFactoryDetail createFromParcel(Parcel source) {
            return new TaskFactoryDetail(source);
        }

        @Override
        public TaskFactoryDetail[] newArray(int size) {
            return new TaskFactoryDetail[size];
        }
    };
}
