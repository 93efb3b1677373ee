/*
 * Wraps a single production name that is parcelled, compared and hashed by that name alone.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class OtherProductionBean implements Parcelable {

    private String productionName;

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public OtherProductionBean() {
    }

    /**
     * Stores the name directly, with no check for null or empty.
     */
    public OtherProductionBean(String productionName) {
        this.productionName = productionName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the one string; a null name is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productionName);
    }

    /**
     * Reads the single string that writeToParcel writes.
     */
    protected OtherProductionBean(Parcel in) {
        this.productionName = in.readString();
    }

    public static final Parcelable.Creator<OtherProductionBean> CREATOR = new Parcelable.Creator<OtherProductionBean>() {
        public OtherProductionBean createFromParcel(Parcel source) {
            return new OtherProductionBean(source);
        }

        public OtherProductionBean[] newArray(int size) {
            return new OtherProductionBean[size];
        }
    };

    /**
     * Equal when both names are null or both are equal strings; the class holds no other state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OtherProductionBean that = (OtherProductionBean) o;

        return !(productionName != null ? !productionName.equals(that.productionName) : that.productionName != null);

    }

    /**
     * Returns 0 for a null name, so every bean without a name has the same hash.
     */
    @Override
    public int hashCode() {
        return productionName != null ? productionName.hashCode() : 0;
    }
}
