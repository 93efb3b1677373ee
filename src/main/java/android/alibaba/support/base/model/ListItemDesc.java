/*
 * Holds one row's four strings and a warning flag, and can travel as a Parcel or through Java
 * serialization. Equality and hashing use all five fields, so rows with the same content are
 * equal.
 */
package android.alibaba.support.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One name/value row of a described list (status flow, company info, bill and product details).
 * valueType says how the value is shown (e.g. "STRING"), actionType what tapping it does
 * (e.g. "NORMAL" for nothing); warning marks a row shown in the warning style.
 */
public class ListItemDesc implements Parcelable, Serializable {

    /**
     * Kept fixed so Java serialization doesn't derive an id from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private String valueType;
    private String actionType;
    public boolean warning;

    public ListItemDesc() {
    }

    /**
     * Reads in the exact order writeToParcel writes: four strings, then the flag as a byte. A new
     * field must go at the same place in both.
     */
    protected ListItemDesc(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.valueType = in.readString();
        this.actionType = in.readString();
        this.warning = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps a subclass from equalling a
        // ListItemDesc.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ListItemDesc that = (ListItemDesc) o;
        return warning == that.warning
                && eq(name, that.name)
                && eq(value, that.value)
                && eq(valueType, that.valueType)
                && eq(actionType, that.actionType);
    }

    private static boolean eq(String a, String b) {
        // Two nulls are equal; a null and a string are not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal rows hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (valueType != null ? valueType.hashCode() : 0);
        result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
        result = 31 * result + (warning ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.valueType);
        dest.writeString(this.actionType);
        // The flag travels as a byte, 1 or 0, and is read back as true when non-zero.
        dest.writeByte(this.warning ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single rows and arrays of them from a
     * Parcel.
     */
    public static final Creator<ListItemDesc> CREATOR = new Creator<ListItemDesc>() {
        @Override
        public ListItemDesc createFromParcel(Parcel source) {
            return new ListItemDesc(source);
        }

        @Override
        public ListItemDesc[] newArray(int size) {
            return new ListItemDesc[size];
        }
    };
}
