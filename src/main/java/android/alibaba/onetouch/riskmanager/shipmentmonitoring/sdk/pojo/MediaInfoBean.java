/*
 * Carries six lists of factory capture items, one per category: factory, equipment, material
 * invoice, electric invoice, tax declaration and production material. Each list is parcelled as a
 * typed list through MediaFileCaptureFactory.CREATOR, written and read in the same fixed order.
 * Equality and hash compare all six lists element by element.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaInfoBean implements Parcelable{
    /**
     * None of these lists is initialised, so a bean from the no-argument constructor has all six
     * null until they are set.
     */
    private List<MediaFileCaptureFactory> factory;
    private List<MediaFileCaptureFactory> equipment;
    private List<MediaFileCaptureFactory> materialInvoice;
    private List<MediaFileCaptureFactory> electricInvoice;
    private List<MediaFileCaptureFactory> taxDeclaration;
    private List<MediaFileCaptureFactory> productionMaterial;

    /**
     * Getters return the held list itself, not a copy, so changes through the returned list show
     * up in this bean and in its equals and hash.
     */
    public List<MediaFileCaptureFactory> getFactory() {
        return factory;
    }

    /**
     * Setters store the given list as is and keep the caller's reference.
     */
    public void setFactory(List<MediaFileCaptureFactory> factory) {
        this.factory = factory;
    }

    public List<MediaFileCaptureFactory> getEquipment() {
        return equipment;
    }

    public void setEquipment(List<MediaFileCaptureFactory> equipment) {
        this.equipment = equipment;
    }

    public List<MediaFileCaptureFactory> getMaterialInvoice() {
        return materialInvoice;
    }

    public void setMaterialInvoice(List<MediaFileCaptureFactory> materialInvoice) {
        this.materialInvoice = materialInvoice;
    }

    public List<MediaFileCaptureFactory> getElectricInvoice() {
        return electricInvoice;
    }

    public void setElectricInvoice(List<MediaFileCaptureFactory> electricInvoice) {
        this.electricInvoice = electricInvoice;
    }

    public List<MediaFileCaptureFactory> getTaxDeclaration() {
        return taxDeclaration;
    }

    public void setTaxDeclaration(List<MediaFileCaptureFactory> taxDeclaration) {
        this.taxDeclaration = taxDeclaration;
    }

    public List<MediaFileCaptureFactory> getProductionMaterial() {
        return productionMaterial;
    }

    public void setProductionMaterial(List<MediaFileCaptureFactory> productionMaterial) {
        this.productionMaterial = productionMaterial;
    }

    public static final Parcelable.Creator<MediaInfoBean> CREATOR = new Parcelable.Creator<MediaInfoBean>() {
        public MediaInfoBean createFromParcel(Parcel source) {
            return new MediaInfoBean(source);
        }

        public MediaInfoBean[] newArray(int size) {
            return new MediaInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The lists go out in declaration order; a null list is written as a negative length and a
     * null element as a zero marker, so both come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(factory);
        dest.writeTypedList(equipment);
        dest.writeTypedList(materialInvoice);
        dest.writeTypedList(electricInvoice);
        dest.writeTypedList(taxDeclaration);
        dest.writeTypedList(productionMaterial);
    }

    public MediaInfoBean() {
    }

    /**
     * Must read the lists in the same order writeToParcel writes them; swapping two lines would
     * put equipment items into factory without any error. Each list comes back as a new ArrayList,
     * or as null if null was written.
     */
    protected MediaInfoBean(Parcel in) {
        this.factory = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.equipment = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.materialInvoice = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.electricInvoice = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.taxDeclaration = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.productionMaterial = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
    }

    /**
     * Lists compare by size and element order, so the same items in a different order make two
     * beans unequal; two null lists count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaInfoBean that = (MediaInfoBean) o;

        if (factory != null ? !factory.equals(that.factory) : that.factory != null) return false;
        if (equipment != null ? !equipment.equals(that.equipment) : that.equipment != null)
            return false;
        if (materialInvoice != null ? !materialInvoice.equals(that.materialInvoice) : that.materialInvoice != null)
            return false;
        if (electricInvoice != null ? !electricInvoice.equals(that.electricInvoice) : that.electricInvoice != null)
            return false;
        if (taxDeclaration != null ? !taxDeclaration.equals(that.taxDeclaration) : that.taxDeclaration != null)
            return false;
        return !(productionMaterial != null ? !productionMaterial.equals(that.productionMaterial) : that.productionMaterial != null);

    }

    /**
     * Each list adds its List hash, or 0 when null, multiplied through by 31 in declaration order.
     */
    @Override
    public int hashCode() {
        int result = factory != null ? factory.hashCode() : 0;
        result = 31 * result + (equipment != null ? equipment.hashCode() : 0);
        result = 31 * result + (materialInvoice != null ? materialInvoice.hashCode() : 0);
        result = 31 * result + (electricInvoice != null ? electricInvoice.hashCode() : 0);
        result = 31 * result + (taxDeclaration != null ? taxDeclaration.hashCode() : 0);
        result = 31 * result + (productionMaterial != null ? productionMaterial.hashCode() : 0);
        return result;
    }
}
