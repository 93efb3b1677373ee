/*
 * Holds one factory's base profile as plain strings plus a single boolean: workshop area and its
 * unit, GPS text, staff count and monthly pay, rent, fixed assets, electricity, daily working
 * hours, rent type, and whether a rent invoice exists. Jackson serializes the bean and leaves out
 * null properties. Android's Parcelable contract moves it between components: writeToParcel emits
 * the eleven fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. equals and hashCode compare all eleven fields by value, so two
 * beans built from the same data match as set members and map keys.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 功能 : 工厂基础信息 等同于 SHM_FACT_BASE_INFO
 */
@JsonIgnoreProperties
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FactoryBaseInfoBean  implements Parcelable {
    /** 生产车间(使用)面积 */
    private String area;
    /** 是否有房租发票 */
    private boolean rentInvoice;
    /** 车间面积单位 */
    private String areaUnit;
    /** gps 信息 */
    private String gpsInfo;
    /** 员工总数 */
    private String employeeNum;
    /** 每月员工总薪资 */
    private String totalPay;
    /** 每月厂房租金 */
    private String rentCharge;
    /** 固定资产 */
    private String fixedAssets;
    /** 每月电费 */
    private String electricCharge;
    /** 员工每日工作时间 */
    private String watchTime;
    /** 出租类型 */
    private String rentType;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isRentInvoice() {
        return rentInvoice;
    }

    public void setRentInvoice(boolean rentInvoice) {
        this.rentInvoice = rentInvoice;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(String gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public String getRentCharge() {
        return rentCharge;
    }

    public void setRentCharge(String rentCharge) {
        this.rentCharge = rentCharge;
    }

    public String getFixedAssets() {
        return fixedAssets;
    }

    public void setFixedAssets(String fixedAssets) {
        this.fixedAssets = fixedAssets;
    }

    public String getElectricCharge() {
        return electricCharge;
    }

    public void setElectricCharge(String electricCharge) {
        this.electricCharge = electricCharge;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    /**
     * Returns 0 because no field is a file descriptor; the value only flags special contents to
     * the Parcel system.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format, and the Parcel constructor must read the same
        // fields in the same sequence. Adding or reordering a field means changing both places
        // together; otherwise every later field is read into the wrong slot.
        dest.writeString(this.area);
        // The flag is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.rentInvoice ? (byte) 1 : (byte) 0);
        dest.writeString(this.areaUnit);
        dest.writeString(this.gpsInfo);
        dest.writeString(this.employeeNum);
        dest.writeString(this.totalPay);
        dest.writeString(this.rentCharge);
        dest.writeString(this.fixedAssets);
        dest.writeString(this.electricCharge);
        dest.writeString(this.watchTime);
        dest.writeString(this.rentType);
    }

    public FactoryBaseInfoBean() {
    }

    /**
     * Rebuilds a bean from a parcel written by writeToParcel and assumes the parcel is positioned
     * at the start of this bean's data.
     */
    protected FactoryBaseInfoBean(Parcel in) {
        this.area = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 encoding used when writing.
        this.rentInvoice = in.readByte() != 0;
        this.areaUnit = in.readString();
        this.gpsInfo = in.readString();
        this.employeeNum = in.readString();
        this.totalPay = in.readString();
        this.rentCharge = in.readString();
        this.fixedAssets = in.readString();
        this.electricCharge = in.readString();
        this.watchTime = in.readString();
        this.rentType = in.readString();
    }

    /**
     * Parcelable requires this so the framework can create single instances and typed arrays of
     * this class when unmarshalling.
     */
    public static final Creator<FactoryBaseInfoBean> CREATOR = new Creator<FactoryBaseInfoBean>() {
        @Override
        public FactoryBaseInfoBean createFromParcel(Parcel source) {
            return new FactoryBaseInfoBean(source);
        }

        @Override
        public FactoryBaseInfoBean[] newArray(int size) {
            return new FactoryBaseInfoBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing runtime classes rather than using instanceof means a subclass instance never
        // equals a FactoryBaseInfoBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        FactoryBaseInfoBean that = (FactoryBaseInfoBean) o;

        // Each string field is compared null-safely: two nulls are equal, while a null and a
        // non-null are not.
        if (area != null ? !area.equals(that.area) : that.area != null)
            return false;
        // The remaining nine fields are compared only when the rent-invoice flags match; a
        // mismatch skips the block and reaches the final return false.
        if (rentInvoice == that.rentInvoice) {
            if (areaUnit != null ? !areaUnit.equals(that.areaUnit) : that.areaUnit != null)
                return false;
            if (gpsInfo != null ? !gpsInfo.equals(that.gpsInfo) : that.gpsInfo != null)
                return false;
            if (employeeNum != null ? !employeeNum.equals(that.employeeNum) : that.employeeNum != null)
                return false;
            if (totalPay != null ? !totalPay.equals(that.totalPay) : that.totalPay != null)
                return false;
            if (rentCharge != null ? !rentCharge.equals(that.rentCharge) : that.rentCharge != null)
                return false;
            if (fixedAssets != null ? !fixedAssets.equals(that.fixedAssets) : that.fixedAssets != null)
                return false;
            if (electricCharge != null ? !electricCharge.equals(that.electricCharge) : that.electricCharge != null)
                return false;
            if (watchTime != null ? !watchTime.equals(that.watchTime) : that.watchTime != null)
                return false;
            // The double negation yields true when rentType matches, so once every earlier field
            // is equal the whole result depends on rentType alone.
            return !(rentType != null ? !rentType.equals(that.rentType) : that.rentType != null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field into the hash with the multiplier 31, counting null strings as 0 and
        // the boolean as 1 or 0. It covers the same fields equals compares, so equal beans hash
        // alike. For example, with area null and rentInvoice true, the first two steps give 0 and
        // then 31*0+1 = 1.
        int result = area != null ? area.hashCode() : 0;
        result = 31 * result + (rentInvoice ? 1 : 0);
        result = 31 * result + (areaUnit != null ? areaUnit.hashCode() : 0);
        result = 31 * result + (gpsInfo != null ? gpsInfo.hashCode() : 0);
        result = 31 * result + (employeeNum != null ? employeeNum.hashCode() : 0);
        result = 31 * result + (totalPay != null ? totalPay.hashCode() : 0);
        result = 31 * result + (rentCharge != null ? rentCharge.hashCode() : 0);
        result = 31 * result + (fixedAssets != null ? fixedAssets.hashCode() : 0);
        result = 31 * result + (electricCharge != null ? electricCharge.hashCode() : 0);
        result = 31 * result + (watchTime != null ? watchTime.hashCode() : 0);
        result = 31 * result + (rentType != null ? rentType.hashCode() : 0);
        return result;
    }
}
