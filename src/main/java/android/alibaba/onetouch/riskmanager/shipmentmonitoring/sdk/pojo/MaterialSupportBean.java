/*
 * Wraps a single material-reserve name so it can be handled by Jackson and passed between Android
 * components as a Parcelable. The parcel holds just that one string, written by writeToParcel and
 * read back by the protected constructor through CREATOR. Equality and hashing depend on the name
 * alone.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MaterialSupportBean implements Parcelable {
    /** 物资储备名称 */
    private String supportName;

    public String getSupportName() {
        return supportName;
    }

    public void setSupportName(String supportName) {
        this.supportName = supportName;
    }

    public MaterialSupportBean() {
    }

    /**
     * Builds a bean directly from a name, whereas the no-argument constructor leaves the name null
     * until setSupportName is called.
     */
    public MaterialSupportBean(String supportName) {
        this.supportName = supportName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.supportName);
    }

    protected MaterialSupportBean(Parcel in) {
        this.supportName = in.readString();
    }

    public static final Creator<MaterialSupportBean> CREATOR = new Creator<MaterialSupportBean>() {
        @Override
        public MaterialSupportBean createFromParcel(Parcel source) {
            return new MaterialSupportBean(source);
        }

        @Override
        public MaterialSupportBean[] newArray(int size) {
            return new MaterialSupportBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MaterialSupportBean that = (MaterialSupportBean) o;

        // Two beans are equal when both names are null or when the names are equal strings.
        return !(supportName != null ? !supportName.equals(that.supportName) : that.supportName != null);

    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which matches equals treating two null names as equal.
        return supportName != null ? supportName.hashCode() : 0;
    }
}
