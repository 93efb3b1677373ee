/*
 * Holds one capture item of a template and maps the generic accessors of AMediaFile onto its own
 * fields: name to templateItemName, necessity to must, id to templateItemId and description to
 * itemDescription. The parcel constructor and writeToParcel only call the base class. Equality and
 * hash combine these fields with the base-class result.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaFileCaptureFactory extends AMediaFile implements Parcelable {

    public MediaFileCaptureFactory() {
    }
    protected MediaFileCaptureFactory(Parcel in) {
        super(in);
    }

    /**
     * Apart from that first byte, the parcel constructor makes no reads of its own, so the stream
     * layout here is that byte followed by whatever the base constructor consumes.
     */
    public static final Parcelable.Creator<MediaFileCaptureFactory> CREATOR = new Parcelable.Creator<MediaFileCaptureFactory>() {
        public MediaFileCaptureFactory createFromParcel(Parcel source) {
            // skip the leading marker byte before the base fields
            source.readByte();
            return new MediaFileCaptureFactory(source);
        }

        public MediaFileCaptureFactory[] newArray(int size) {
            return new MediaFileCaptureFactory[size];
        }
    };

    public String templateItemName;
    public boolean must;
    public long templateItemId;
    public String itemDescription;
    public boolean isForge;

    @Override
    public String getDesc() {
        return itemDescription;
    }

    @Override
    public void setDesc(String desc) {
        this.itemDescription = desc;
    }


    @Override
    public boolean isNecessary() {
        return must;
    }

    @Override
    public boolean isIsForge() {
        return isForge;
    }

    @Override
    public void setIsForge(boolean isForge) {
        this.isForge = isForge;
    }

    @Override
    public void setNecessary(boolean isNecessary) {
        this.must = isNecessary;
    }

    @Override
    public long getId() {
        return this.templateItemId;
    }

    @Override
    public void setId(long id) {
        this.templateItemId = id;
    }

    @Override
    public String getName() {
        return templateItemName;
    }

    @Override
    public void setName(String name) {
        this.templateItemName = name;
    }

    @Override
    public String toString() {
        return super.toString() + " and " + " MediaFileCaptureFactory{" +
                "templateItemName='" + templateItemName + '\'' +
                ", must=" + must +
                ", templateItemId=" + templateItemId +
                ", itemDescription='" + itemDescription + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only what the base class writes and appends nothing, which matches the
        // constructor that reads nothing beyond the base.
        super.writeToParcel(dest,flags);
    }

    /**
     * Equal only for the same class, matching must, templateItemId, templateItemName and
     * itemDescription, and base equality; two nulls count as equal. isForge is not compared here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFileCaptureFactory that = (MediaFileCaptureFactory) o;

        if (must != that.must) return false;
        if (templateItemId != that.templateItemId) return false;
        if (templateItemName != null ? !templateItemName.equals(that.templateItemName) : that.templateItemName != null)
            return false;
        return (itemDescription != null ? itemDescription.equals(that.itemDescription) : that.itemDescription == null) && super.equals(o);
    }

    /**
     * Folds the same four fields as equals, and isForge is not among them; the base hash is added
     * last instead of being multiplied through. Example: name null, must true, id 5 and
     * description null give 0, 1, 31+5=36, 31*36=1116, then 1116 plus 31 times the base hash.
     */
    @Override
    public int hashCode() {
        int result = templateItemName != null ? templateItemName.hashCode() : 0;
        result = 31 * result + (must ? 1 : 0);
        result = 31 * result + (int) (templateItemId ^ (templateItemId >>> 32));
        result = 31 * result + (itemDescription != null ? itemDescription.hashCode() : 0);
        result = result + 31 * super.hashCode();
        return result;
    }
}
