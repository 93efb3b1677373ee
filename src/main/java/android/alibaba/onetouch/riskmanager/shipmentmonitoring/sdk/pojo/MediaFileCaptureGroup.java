/*
 * Groups capture items under a name and display order, with flags for the header icon and for
 * whether the items are media uploads, plus a local extra string. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. Equality and hash cover every field,
 * including the element list.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * media file capture group
 */
@JsonIgnoreProperties
public class MediaFileCaptureGroup implements Parcelable,Serializable {

    /**
     * The template uses this creator to rebuild its step list from a typed list.
     */
    public static final Parcelable.Creator<MediaFileCaptureGroup> CREATOR = new Parcelable.Creator<MediaFileCaptureGroup>() {
        public MediaFileCaptureGroup createFromParcel(Parcel source) {
            return new MediaFileCaptureGroup(source);
        }

        public MediaFileCaptureGroup[] newArray(int size) {
            return new MediaFileCaptureGroup[size];
        }
    };

    public MediaFileCaptureGroup() {

    }

    /**
     * Reads list, order, name, the two flags as bytes (any non-zero byte is true) and localInput,
     * and this order must mirror writeToParcel or later fields come from the wrong position. The
     * parcelled byte overwrites the true default of isMedia. The list is read with the wrapper's
     * class loader so its elements can be resolved.
     */
    protected MediaFileCaptureGroup(Parcel in) {
        this.elementList = new ArrayList<MediaFileCaptureWrapper>();
        in.readList(this.elementList, MediaFileCaptureWrapper.class.getClassLoader());
        this.order = in.readInt();
        this.name = in.readString();
        this.showFaildAction = in.readByte() != 0;
        this.isMedia = in.readByte() != 0;
        this.localInput = in.readString();
    }

    /**
     * A parcel read always replaces this with a new list, but it is null for an instance built by
     * the no-argument constructor.
     */
    public ArrayList<MediaFileCaptureWrapper> elementList;
    //顺序
    public int order;
    //组的名字
    public String name;
    //组顶部ui 是否显示图标
    public boolean showFaildAction;
    //组中的 元素是否是图片上传
    public boolean isMedia = true;

    /**
     * 或设置在本地的附加的 putExtra 数据
     */
    public String localInput;

    /**
     * The element list is left out of the text.
     */
    @Override
    public String toString() {
        return "MediaFileCaptureGroup{" +
                "localInput='" + localInput + '\'' +
                ", isMedia=" + isMedia +
                ", showFaildAction=" + showFaildAction +
                ", name='" + name + '\'' +
                ", order=" + order +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFileCaptureGroup that = (MediaFileCaptureGroup) o;

        if (order != that.order) return false;
        if (showFaildAction != that.showFaildAction) return false;
        if (isMedia != that.isMedia) return false;
        if (elementList != null ? !elementList.equals(that.elementList) : that.elementList != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(localInput != null ? !localInput.equals(that.localInput) : that.localInput != null);

    }

    /**
     * A null list or string contributes 0, and elementList contributes its ArrayList hash, which
     * depends on every wrapper it holds and on their order.
     */
    @Override
    public int hashCode() {
        int result = elementList != null ? elementList.hashCode() : 0;
        result = 31 * result + order;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (showFaildAction ? 1 : 0);
        result = 31 * result + (isMedia ? 1 : 0);
        result = 31 * result + (localInput != null ? localInput.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element together with its type, unlike the typed lists used
        // elsewhere, which is why the constructor passes a class loader.
        dest.writeList(this.elementList);
        dest.writeInt(this.order);
        dest.writeString(this.name);
        dest.writeByte(this.showFaildAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMedia ? (byte) 1 : (byte) 0);
        dest.writeString(this.localInput);
    }
}
