/*
 * Pairs an equipment name with a count, both kept as strings, and gives them value equality and
 * Parcel support. writeToParcel and the Parcel constructor use the same order, name then count.
 * CREATOR relies on that order to rebuild instances.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 设备信息实体类
 */
@JsonIgnoreProperties
public class EquipmentInfoBean implements Parcelable {

    /**
     * Two beans are equal when both strings match, null matching null; the getClass check keeps a
     * subclass instance from equalling a plain bean.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EquipmentInfoBean that = (EquipmentInfoBean) o;

        if (equipmentName != null ? !equipmentName.equals(that.equipmentName) : that.equipmentName != null)
            return false;
        return equipmentCount != null ? equipmentCount.equals(that.equipmentCount) : that.equipmentCount == null;

    }

    @Override
    public int hashCode() {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        // Folds name then count with 31, null counting as 0, so equal beans always hash alike.
        int result = equipmentName != null ? equipmentName.hashCode() : 0;
        result = 31 * result + (equipmentCount != null ? equipmentCount.hashCode() : 0);
        return result;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentCount() {
        return equipmentCount;
    }

    /**
     * The count is not checked as a number; any string, including null, is stored.
     */
    public void setEquipmentCount(String equipmentCount) {
        this.equipmentCount = equipmentCount;
    }

    /**
     * 设备名称
     */
    private String equipmentName;
    /**
     * 个数或数量
     */
    private String equipmentCount;

    /**
     * Either argument may be null; equals, hashCode and the parcel all handle null strings.
     */
    public EquipmentInfoBean(String equipmentName, String equipmentCount) {
        this.equipmentName = equipmentName;
        this.equipmentCount = equipmentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.equipmentName);
        dest.writeString(this.equipmentCount);
    }

    public EquipmentInfoBean() {
    }

    protected EquipmentInfoBean(Parcel in) {
        this.equipmentName = in.readString();
        this.equipmentCount = in.readString();
    }

    /**
     * createFromParcel rebuilds a bean through the protected Parcel constructor; newArray returns
     * an array whose slots are all null.
     */
    public static final Parcelable.Creator<EquipmentInfoBean> CREATOR = new Parcelable.Creator<EquipmentInfoBean>() {
        @Override
        public EquipmentInfoBean createFromParcel(Parcel source) {
            return new EquipmentInfoBean(source);
        }

        @Override
        public EquipmentInfoBean[] newArray(int size) {
            return new EquipmentInfoBean[size];
        }
    };

}
