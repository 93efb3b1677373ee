/*
 * Carries a task's production details as nine nullable fields: seven strings plus lists of
 * MaterialSupportBean and OtherProductionBean entries. The same object moves as JSON through
 * Jackson and through an Android Parcel. With NON_NULL inclusion, Jackson leaves unset fields out
 * of the output, and writeToParcel and the Parcel constructor must agree on field order. equals
 * and hashCode both walk all nine fields, with null matching only null, so beans with the same
 * values, list contents included, compare equal and hash alike.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ProductionOperationInfoBean implements Parcelable {

    private String productionSpec;
    private String productType;
    private String productionProcess;
    private String production;
    private String outwardProcessingCharge;
    private String outwardProcessingInfo;
    /**
     * Held as text like the other values; nothing in this class parses or checks it as a number.
     */
    private String productionCount;
    /**
     * The element type must be Parcelable, because the list is written with writeTypedList and
     * rebuilt with MaterialSupportBean.CREATOR.
     */
    private List<MaterialSupportBean> materialSupport;
    private List<OtherProductionBean> otherProduction;

    public String getProductionSpec() {
        return productionSpec;
    }

    public void setProductionSpec(String productionSpec) {
        this.productionSpec = productionSpec;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductionProcess() {
        return productionProcess;
    }

    public void setProductionProcess(String productionProcess) {
        this.productionProcess = productionProcess;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getOutwardProcessingCharge() {
        return outwardProcessingCharge;
    }

    public void setOutwardProcessingCharge(String outwardProcessingCharge) {
        this.outwardProcessingCharge = outwardProcessingCharge;
    }

    public String getOutwardProcessingInfo() {
        return outwardProcessingInfo;
    }

    public void setOutwardProcessingInfo(String outwardProcessingInfo) {
        this.outwardProcessingInfo = outwardProcessingInfo;
    }

    public String getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(String productionCount) {
        this.productionCount = productionCount;
    }

    public List<MaterialSupportBean> getMaterialSupport() {
        return materialSupport;
    }

    public void setMaterialSupport(List<MaterialSupportBean> materialSupport) {
        this.materialSupport = materialSupport;
    }

    public List<OtherProductionBean> getOtherProduction() {
        return otherProduction;
    }

    public void setOtherProduction(List<OtherProductionBean> otherProduction) {
        this.otherProduction = otherProduction;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: seven strings, then the material list, then the
        // other-production list. The Parcel constructor reads in exactly this order, so inserting
        // or moving a field in only one of the two places shifts every later read.
        dest.writeString(this.productionSpec);
        dest.writeString(this.productType);
        dest.writeString(this.productionProcess);
        dest.writeString(this.production);
        dest.writeString(this.outwardProcessingCharge);
        dest.writeString(this.outwardProcessingInfo);
        dest.writeString(this.productionCount);
        // writeTypedList records a count first, -1 for a null list, so a null list comes back as
        // null and an empty one comes back as an empty ArrayList.
        dest.writeTypedList(materialSupport);
        dest.writeTypedList(otherProduction);
    }

    /**
     * No-argument constructor that lets Jackson create the bean before filling it through the
     * setters.
     */
    public ProductionOperationInfoBean() {
    }

    /**
     * Called through CREATOR with a parcel positioned at data written by writeToParcel.
     */
    protected ProductionOperationInfoBean(Parcel in) {
        this.productionSpec = in.readString();
        this.productType = in.readString();
        this.productionProcess = in.readString();
        this.production = in.readString();
        this.outwardProcessingCharge = in.readString();
        this.outwardProcessingInfo = in.readString();
        this.productionCount = in.readString();
        // Each element's CREATOR must read exactly what its own writeToParcel wrote, or the
        // otherProduction read that follows starts at the wrong position.
        this.materialSupport = in.createTypedArrayList(MaterialSupportBean.CREATOR);
        this.otherProduction = in.createTypedArrayList(OtherProductionBean.CREATOR);
    }

    /**
     * Android finds this static field by its name to rebuild beans from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<ProductionOperationInfoBean> CREATOR = new Parcelable.Creator<ProductionOperationInfoBean>() {
        @Override
        public ProductionOperationInfoBean createFromParcel(Parcel source) {
            return new ProductionOperationInfoBean(source);
        }

        @Override
        public ProductionOperationInfoBean[] newArray(int size) {
            return new ProductionOperationInfoBean[size];
        }
    };

    /**
     * List fields compare through List.equals, element by element and in order, so equality also
     * depends on the equals of MaterialSupportBean and OtherProductionBean.
     */
    @Override
    public boolean equals(Object o) {
        // 指向自身
        if (this == o) return true;

        // Compares getClass rather than using instanceof, so an instance of a subclass never
        // equals a plain ProductionOperationInfoBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProductionOperationInfoBean that = (ProductionOperationInfoBean) o;

        if (productionSpec != null ? !productionSpec.equals(that.productionSpec) : that.productionSpec != null)
            return false;
        if (productType != null ? !productType.equals(that.productType) : that.productType != null) return false;
        if (productionProcess != null ? !productionProcess.equals(that.productionProcess) : that.productionProcess != null)
            return false;
        if (production != null ? !production.equals(that.production) : that.production != null) return false;
        if (outwardProcessingCharge != null ? !outwardProcessingCharge.equals(that.outwardProcessingCharge) : that.outwardProcessingCharge != null)
            return false;
        if (outwardProcessingInfo != null ? !outwardProcessingInfo.equals(that.outwardProcessingInfo) : that.outwardProcessingInfo != null)
            return false;
        if (productionCount != null ? !productionCount.equals(that.productionCount) : that.productionCount != null)
            return false;
        if (materialSupport != null ? !materialSupport.equals(that.materialSupport) : that.materialSupport != null)
            return false;
        return otherProduction != null ? otherProduction.equals(that.otherProduction) : that.otherProduction == null;

    }

    @Override
    public int hashCode() {
        // Fields fold in the same order as equals, with multiplier 31 and 0 for null; int overflow
        // just wraps. Example: all fields null gives 0, and with only otherProduction set the hash
        // equals that list's own hashCode, since zero times 31 stays zero. Changing a field
        // through a setter while the bean is a HashMap key or sits in a HashSet leaves it in the
        // wrong bucket.
        int result = productionSpec != null ? productionSpec.hashCode() : 0;
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        result = 31 * result + (productionProcess != null ? productionProcess.hashCode() : 0);
        result = 31 * result + (production != null ? production.hashCode() : 0);
        result = 31 * result + (outwardProcessingCharge != null ? outwardProcessingCharge.hashCode() : 0);
        result = 31 * result + (outwardProcessingInfo != null ? outwardProcessingInfo.hashCode() : 0);
        result = 31 * result + (productionCount != null ? productionCount.hashCode() : 0);
        result = 31 * result + (materialSupport != null ? materialSupport.hashCode() : 0);
        result = 31 * result + (otherProduction != null ? otherProduction.hashCode() : 0);
        return result;
    }

}
