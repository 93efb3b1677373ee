/*
 * Holds one capture item inside a group and maps the generic accessors of AMediaFile onto
 * itemName, isNecessary, itemId and templateDesc. Like the factory item, it parcels only through
 * the base class. Unlike the factory item, its equality and hash also cover isForge and start from
 * the base-class result.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaFileCaptureWrapper extends AMediaFile implements Parcelable {

    public MediaFileCaptureWrapper() {

    }

    /**
     * This constructor is public, unlike the factory item's, and reads nothing beyond the base
     * constructor.
     */
    public MediaFileCaptureWrapper(Parcel in) {
        super(in);
    }

    /**
     * Groups read their element lists with readList, which resolves each stored wrapper through
     * this creator.
     */
    public static final Parcelable.Creator<MediaFileCaptureWrapper> CREATOR = new Parcelable.Creator<MediaFileCaptureWrapper>() {
        public MediaFileCaptureWrapper createFromParcel(Parcel source) {
            // skip the leading marker byte before the base fields
            source.readByte();
            return new MediaFileCaptureWrapper(source);
        }

        public MediaFileCaptureWrapper[] newArray(int size) {
            return new MediaFileCaptureWrapper[size];
        }
    };
    //itemName
    public String itemName;
    //is necessary
    public boolean isNecessary;
    //item id
    public long itemId;
    //item desc
    public String templateDesc;
    public boolean isForge;

    /**
     * Checks the class first, then base equality, then the fields declared here; because the
     * classes must match, a wrapper and a factory item with the same content never compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MediaFileCaptureWrapper that = (MediaFileCaptureWrapper) o;

        if (isNecessary != that.isNecessary) return false;
        if (itemId != that.itemId) return false;
        if (isForge != that.isForge) return false;
        if (itemName != null ? !itemName.equals(that.itemName) : that.itemName != null)
            return false;
        return !(templateDesc != null ? !templateDesc.equals(that.templateDesc) : that.templateDesc != null);

    }

    /**
     * Starts from the base hash and folds in the five fields declared here with factor 31,
     * including isForge, in step with equals. Example: base hash 0 and everything null, false or 0
     * except itemId 7 gives 0, 0, 0, 7, 217, 6727.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + (isNecessary ? 1 : 0);
        result = 31 * result + (int) (itemId ^ (itemId >>> 32));
        result = 31 * result + (templateDesc != null ? templateDesc.hashCode() : 0);
        result = 31 * result + (isForge ? 1 : 0);
        return result;
    }

    @Override
    public String getDesc() {
        return templateDesc;
    }

    @Override
    public void setDesc(String desc) {
        this.templateDesc = desc;
    }

    @Override
    public boolean isNecessary() {
        return isNecessary;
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
        this.isNecessary = isNecessary;
    }

    @Override
    public long getId() {
        return this.itemId;
    }

    @Override
    public void setId(long id) {
        this.itemId = id;
    }

    @Override
    public String getName() {
        return itemName;
    }

    @Override
    public void setName(String name) {
        this.itemName = name;
    }

    /**
     * Prints base-class fields such as mediaURL and filePath directly instead of calling the base
     * toString; isForge is not printed.
     */
    @Override
    public String toString() {
        return "MediaFileCaptureWrapper{" +
                "itemName='" + itemName + '\'' +
                ", mediaURL='" + mediaURL + '\'' +
                ", address='" + address + '\'' +
                ", isNecessary=" + isNecessary +
                ", itemId=" + itemId +
                ", gps='" + gps + '\'' +
                ", demoURL='" + demoURL + '\'' +
                ", templateDesc='" + templateDesc + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", progress=" + progress +
                ", timestamp=" + timestamp +
                ", length=" + length +
                ", firstFramePath='" + firstFramePath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the base state is written; the fields declared in this class are not part of the
     * parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
