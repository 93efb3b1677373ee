/*
 * Describes a factory's logistics: who handles logistics, extra information about that person, the
 * logistics type with its own extra information, and whether a logistics-fee invoice exists.
 * Jackson serialization leaves out null properties, while the Parcelable implementation lets
 * Android pass the bean between components. writeToParcel and the Parcel constructor share one
 * field order that differs from the declaration order, and equals and hashCode both walk the
 * fields in that parcel order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 功能 :
 *
 * 物流情况 等同于 SHM_FACT_LOGISTIC_SITUATION
 */
@JsonIgnoreProperties
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LogisticSituationBean implements Parcelable {
    /** 物流业务负责人 */
    private String logisticsPerson;
    /** 业务负责人附加信息 */
    private String logisticsPersonAddInfo;
    /** 物流类型 */
    private String logisticsType;
    /** 是否有物流费发票 */
    private boolean logisticsInvoice;
    /** 物流类型附加信息 */
    private String logisticsTypeAddInfo;

    public boolean isLogisticsInvoice() {
        return logisticsInvoice;
    }

    public String getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getLogisticsPersonAddInfo() {
        return logisticsPersonAddInfo;
    }

    public void setLogisticsPersonAddInfo(String logisticsPersonAddInfo) {
        this.logisticsPersonAddInfo = logisticsPersonAddInfo;
    }

    public String getLogisticsTypeAddInfo() {
        return logisticsTypeAddInfo;
    }

    public void setLogisticsTypeAddInfo(String logisticsTypeAddInfo) {
        this.logisticsTypeAddInfo = logisticsTypeAddInfo;
    }

    public String getLogisticsPerson() {
        return logisticsPerson;
    }

    public void setLogisticsPerson(String logisticsPerson) {
        this.logisticsPerson = logisticsPerson;
    }

    public void setLogisticsInvoice(boolean logisticsInvoice) {
        this.logisticsInvoice = logisticsInvoice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written sequence is type, person extra info, type extra info, person, then the
        // invoice flag. This is the contract the Parcel constructor reads back, and changing one
        // side without the other shifts every later field.
        dest.writeString(this.logisticsType);
        dest.writeString(this.logisticsPersonAddInfo);
        dest.writeString(this.logisticsTypeAddInfo);
        dest.writeString(this.logisticsPerson);
        // The invoice flag is written last as a byte, 1 for true and 0 for false.
        dest.writeByte(this.logisticsInvoice ? (byte) 1 : (byte) 0);
    }

    public LogisticSituationBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them, treating a nonzero final byte
     * as true for the invoice flag.
     */
    protected LogisticSituationBean(Parcel in) {
        this.logisticsType = in.readString();
        this.logisticsPersonAddInfo = in.readString();
        this.logisticsTypeAddInfo = in.readString();
        this.logisticsPerson = in.readString();
        this.logisticsInvoice = in.readByte() != 0;
    }

    /**
     * CREATOR is the hook Android's unmarshalling uses to build single beans and arrays of them.
     */
    public static final Creator<LogisticSituationBean> CREATOR = new Creator<LogisticSituationBean>() {
        @Override
        public LogisticSituationBean createFromParcel(Parcel source) {
            return new LogisticSituationBean(source);
        }

        @Override
        public LogisticSituationBean[] newArray(int size) {
            return new LogisticSituationBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing runtime classes means a subclass never equals this class, so equality stays
        // symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        LogisticSituationBean that = (LogisticSituationBean) o;

        if (logisticsType != null ? !logisticsType.equals(that.logisticsType) : that.logisticsType != null)
            return false;
        if (logisticsPersonAddInfo != null ? !logisticsPersonAddInfo.equals(that.logisticsPersonAddInfo) : that.logisticsPersonAddInfo != null)
            return false;
        if (logisticsTypeAddInfo != null ? !logisticsTypeAddInfo.equals(that.logisticsTypeAddInfo) : that.logisticsTypeAddInfo != null)
            return false;
        if (logisticsPerson != null ? !logisticsPerson.equals(that.logisticsPerson) : that.logisticsPerson != null)
            return false;
        return logisticsInvoice == that.logisticsInvoice;

    }

    @Override
    public int hashCode() {
        // Each null string contributes 0 and the flag contributes 1 or 0. With only
        // logisticsInvoice true, every earlier step stays 0 and the result is 31*0+1 = 1.
        int result = logisticsType != null ? logisticsType.hashCode() : 0;
        result = 31 * result + (logisticsPersonAddInfo != null ? logisticsPersonAddInfo.hashCode() : 0);
        result = 31 * result + (logisticsTypeAddInfo != null ? logisticsTypeAddInfo.hashCode() : 0);
        result = 31 * result + (logisticsPerson != null ? logisticsPerson.hashCode() : 0);
        result = 31 * result + (logisticsInvoice ? 1 : 0);
        return result;
    }
}
