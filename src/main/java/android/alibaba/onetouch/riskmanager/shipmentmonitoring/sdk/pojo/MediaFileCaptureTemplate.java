/*
 * Describes one capture task: template id and name, task name, an ordered list of step groups, and
 * flags for old data, submission and upload. Groups are parcelled as a typed list through
 * MediaFileCaptureGroup.CREATOR, followed by the scalars in a fixed order. Equality compares every
 * field.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * media file capture template
 */
@JsonIgnoreProperties
public class MediaFileCaptureTemplate implements Parcelable,Serializable {

    public static final Parcelable.Creator<MediaFileCaptureTemplate> CREATOR = new Parcelable.Creator<MediaFileCaptureTemplate>() {
        public MediaFileCaptureTemplate createFromParcel(Parcel source) {
            return new MediaFileCaptureTemplate(source);
        }

        public MediaFileCaptureTemplate[] newArray(int size) {
            return new MediaFileCaptureTemplate[size];
        }
    };

    public static final String TEMPLATE_TYPE_NO_ORDER = "noOrder";

    public static final String TEMPLATE_TYPE_SUC = "feedbackSuccess";

    public static final String TEMPLATE_TYPE_FAILED = "feedbackFail";

    /**
     * Each status value uses its own bit (1, 8, 16, 32, 64), so values can be combined and split
     * apart again; for example NOT_UPLOAD_ALL_FILLED | SOME_UPLOADED is 48, and 48 & SOME_UPLOADED
     * is non-zero.
     */
    public static final int NOT_UPLOADED_UPLOAD_DISABLE = 1;

    public static final int NO_UPLOADED_UPLOAD_ENABLE = 1 << 3;

    public static final int NOT_UPLOAD_ALL_FILLED = 1 << 4;

    public static final int SOME_UPLOADED = 1 << 5;

    public static final int ALL_UPLOADED = 1 << 6;





    /**
     * A null list survives a parcel round trip as null, because a typed list records a negative
     * length for it.
     */
    public ArrayList<MediaFileCaptureGroup> stepList;

    public String templateName;
    //任务的名字
    public String taskname;
    public long templateId;
    /**
     * 此任务是否是老的数据
     */
    public boolean isOldData = false;
    /**
     * 用户是否提交过
     */
    public boolean isSubmit = false;

    /**
     * 是否已上传
     */
    public boolean hasBeenUploaded = false;

    public MediaFileCaptureTemplate() {

    }

    /**
     * Equal only when every field matches, including the step list compared group by group in
     * order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFileCaptureTemplate that = (MediaFileCaptureTemplate) o;

        if (templateId != that.templateId) return false;
        if (isOldData != that.isOldData) return false;
        if (isSubmit != that.isSubmit) return false;
        if (hasBeenUploaded != that.hasBeenUploaded) return false;
        if (stepList != null ? !stepList.equals(that.stepList) : that.stepList != null)
            return false;
        if (templateName != null ? !templateName.equals(that.templateName) : that.templateName != null)
            return false;
        return !(taskname != null ? !taskname.equals(that.taskname) : that.taskname != null);

    }

    /**
     * Folds the long templateId into an int by XOR-ing its high and low halves; an id with high
     * half 1 and low half 3 contributes 1 ^ 3 = 2.
     */
    @Override
    public int hashCode() {
        int result = stepList != null ? stepList.hashCode() : 0;
        result = 31 * result + (templateName != null ? templateName.hashCode() : 0);
        result = 31 * result + (taskname != null ? taskname.hashCode() : 0);
        result = 31 * result + (int) (templateId ^ (templateId >>> 32));
        result = 31 * result + (isOldData ? 1 : 0);
        result = 31 * result + (isSubmit ? 1 : 0);
        result = 31 * result + (hasBeenUploaded ? 1 : 0);
        return result;
    }

    /**
     * Reads in the same order writeToParcel writes; each boolean was stored as one byte, and any
     * non-zero byte reads as true.
     */
    protected MediaFileCaptureTemplate(Parcel in) {
        this.stepList = in.createTypedArrayList(MediaFileCaptureGroup.CREATOR);
        this.templateName = in.readString();
        this.taskname = in.readString();
        this.templateId = in.readLong();
        this.isOldData = in.readByte() != 0;
        this.isSubmit = in.readByte() != 0;
        this.hasBeenUploaded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A typed list stores no class names, so the reader must supply
        // MediaFileCaptureGroup.CREATOR, and the element type cannot change without updating both
        // sides.
        dest.writeTypedList(stepList);
        dest.writeString(this.templateName);
        dest.writeString(this.taskname);
        dest.writeLong(this.templateId);
        dest.writeByte(this.isOldData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubmit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasBeenUploaded ? (byte) 1 : (byte) 0);
    }
}
