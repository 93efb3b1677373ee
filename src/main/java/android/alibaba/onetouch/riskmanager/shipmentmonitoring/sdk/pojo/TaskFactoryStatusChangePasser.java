/*
 * Carries one task's status change, keyed by taskId, and passes it between Android components as a
 * Parcelable. The static Build* methods either reuse the passed object when its taskId matches or
 * start a new one, then set changeStateTo to one of the opt_* codes along with that state's extra
 * data, such as upload counts or an appointment time. Readers rank the change with getLevel, test
 * it with isReject, or turn an uploading or wait-submit change into a
 * TemplateFactoryUploadingSession with convert. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskFactoryStatusChangePasser implements Parcelable{
    /**
     * Values stored in changeStateTo; getLevel, convert and isReject compare against these exact
     * strings, so changing one changes every check.
     */
    public static final String _ACTION_ORDER = "opt_order";
    public static final String _ACTION_FORWARD = "opt_forward";
    public static final String _ACTION_CANCELED = "opt_canceled";
    public static final String _ACTION_DONE = "opt_done";
    public static final String _ACTION_NOT_FOUND = "opt_not_found";
    public static final String _ACTION_EXPIRED = "opt_expired";
    public static final String _ACTION_REJECT = "opt_reject";
    public static final String _ACTION_UPLOADING = "opt_uploading";
    public static final String _WAIT_SUBMIT = "opt_wait_submit";

    public String taskId;
    public int uploadCount;
    public int totalCount;
    public String appointTime;
    public String changeStateTo;
    /**
     * Boxed so they can stay null until an uploading build sets them; the parcel code keeps that
     * null through writeValue and readValue.
     */
    public Boolean infosFinished;
    public Boolean medisaFinished;
    /**
     * Set only by BuildWaitSubmit and never cleared by any builder, so a reused object keeps it
     * true after later builds.
     */
    public boolean isWaitSubmit;

    /**
     * Maps the state code to a fixed number: not_found 12, expired 11, canceled 10, reject 9, done
     * 8, wait_submit 7, forward 6, uploading 5, order 4, and 0 for anything else.
     */
    public int getLevel() {
        int level = 0;
        // String.valueOf turns a null state into the text "null", which matches no case, so a
        // passer with no state yields 0 rather than throwing.
        switch (String.valueOf(changeStateTo)){
            case _ACTION_UPLOADING:
                level = 5;
                break;
            case _ACTION_ORDER:
                level = 4;
                break;
            case _ACTION_NOT_FOUND:
                level = 12;
                break;
            case _ACTION_EXPIRED:
                level = 11;
                break;
            case _ACTION_CANCELED:
                level = 10;
                break;
            case _ACTION_REJECT:
                level = 9;
                break;
            case _ACTION_DONE:
                level = 8;
                break;
            case _ACTION_FORWARD:
                level = 6;
                break;
            case _WAIT_SUBMIT:
                level = 7;
                break;
        }
        return level;
    }

    /**
     * Returns null unless the state is uploading or wait-submit. For uploading it copies the
     * counts, both finished flags and isWaitSubmit; for wait-submit only taskId is set and
     * isWaitUpload is forced true, leaving the other session fields unset here.
     */
    public TemplateFactoryUploadingSession convert() {
        TemplateFactoryUploadingSession session = null;
        if (_ACTION_UPLOADING.equals(changeStateTo)) {
            session = new TemplateFactoryUploadingSession();
            session.taskId = taskId;
            session.fileUploadedCount = uploadCount;
            session.fileTotalCount = totalCount;
            session.infoUploaded = infosFinished;
            session.mediaUploaded = medisaFinished;
            session.isWaitUpload = isWaitSubmit;
        } else if (_WAIT_SUBMIT.equals(changeStateTo)) {
            session = new TemplateFactoryUploadingSession();
            session.taskId = taskId;
            session.isWaitUpload = true;
        }
        return session;
    }

    /**
     * Each Build* method follows one pattern: taskId must be non-null since equals is called on
     * it; if o is null or belongs to another task a fresh object is used, otherwise o itself is
     * changed and returned, keeping fields this method does not assign. Example: BuildUploading
     * for "t1" then BuildDone for "t1" returns the same instance with state opt_done and the old
     * counts.
     */
    public static TaskFactoryStatusChangePasser BuildDone(TaskFactoryStatusChangePasser o, String taskId) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        // Reassigning taskId after the branch makes the result hold taskId on both the new and the
        // reused path.
        o.taskId = taskId;
        o.changeStateTo = _ACTION_DONE;
        return o;
    }

    public static TaskFactoryStatusChangePasser BuildNotFound(TaskFactoryStatusChangePasser o, String taskId) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_NOT_FOUND;
        return o;
    }

    public static TaskFactoryStatusChangePasser BuildExpired(TaskFactoryStatusChangePasser o, String taskId) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_EXPIRED;
        return o;
    }

    public static TaskFactoryStatusChangePasser BuildCancel(TaskFactoryStatusChangePasser o, String taskId) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_CANCELED;
        return o;
    }

    /**
     * Records upload progress; the boolean parameters are boxed into the nullable finished fields,
     * so after this call they are not null.
     */
    public static TaskFactoryStatusChangePasser BuildUploading(TaskFactoryStatusChangePasser o, String taskId,final int uploadCount,final int totalCount,final boolean infosColumn,final boolean mediasColumn) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_UPLOADING;
        o.uploadCount = uploadCount;
        o.totalCount = totalCount;
        o.infosFinished = infosColumn;
        o.medisaFinished = mediasColumn;
        return o;
    }

    public static TaskFactoryStatusChangePasser BuildReject(TaskFactoryStatusChangePasser o, String taskId) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_REJECT;
        return o;
    }

    public static TaskFactoryStatusChangePasser BuildWaitSubmit(TaskFactoryStatusChangePasser o,String taskId){
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
            o.taskId = taskId;
        }
        o.isWaitSubmit = true;
        o.taskId = taskId;
        o.changeStateTo = _WAIT_SUBMIT;
        return o;
    }

    /**
     * Unlike most builders, the new-object branch does not set taskId; the assignment below covers
     * both paths.
     */
    public static TaskFactoryStatusChangePasser BuildForward(TaskFactoryStatusChangePasser o, String taskId) {
        if (o == null || !taskId.equals(o.taskId)) {
            o = new TaskFactoryStatusChangePasser();
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_FORWARD;
        return o;
    }

    @Override
    public String toString() {
        return "TaskFactoryStatusChangePasser{" +
                "taskId='" + taskId + '\'' +
                ", changeStateTo='" + changeStateTo + '\'' +
                ", appointTime='" + appointTime + '\'' +
                ", uploadCount=" + uploadCount +
                ", totalCount=" + totalCount +
                ", infosFinished=" + infosFinished +
                ", medisaFinished=" + medisaFinished +
                ", isWaitSubmit=" + isWaitSubmit +
                '}';
    }

    /**
     * toCompareDate is stored unchanged as appointTime; a reused object for the same task has its
     * previous appointTime replaced, even by null.
     */
    public static TaskFactoryStatusChangePasser BuildOrder(TaskFactoryStatusChangePasser o, String taskId, String toCompareDate) {
        if (o == null || !taskId.equals(o.taskId)){
            o = new TaskFactoryStatusChangePasser();
        }
        o.taskId = taskId;
        o.changeStateTo = _ACTION_ORDER;
        o.appointTime = toCompareDate;
        return o;
    }

    public boolean isReject() {
        return _ACTION_REJECT.equals(changeStateTo);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in a fixed order that the Parcel constructor reads back one-for-one; adding a
        // field means adding it at the same position in both.
        dest.writeString(this.taskId);
        dest.writeString(this.changeStateTo);
        dest.writeString(this.appointTime);
        dest.writeInt(this.uploadCount);
        dest.writeInt(this.totalCount);
        // writeValue records the type and a null marker, so a null Boolean survives the round
        // trip.
        dest.writeValue(this.infosFinished);
        dest.writeValue(this.medisaFinished);
        // The primitive flag is sent as one byte, 1 for true, and read back with nonzero meaning
        // true.
        dest.writeByte(this.isWaitSubmit ? (byte) 1 : (byte) 0);
    }

    public TaskFactoryStatusChangePasser() {
    }

    protected TaskFactoryStatusChangePasser(Parcel in) {
        this.taskId = in.readString();
        this.changeStateTo = in.readString();
        this.appointTime = in.readString();
        this.uploadCount = in.readInt();
        this.totalCount = in.readInt();
        this.infosFinished = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.medisaFinished = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isWaitSubmit = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field to rebuild instances
     * and arrays.
     */
    public static final Creator<TaskFactoryStatusChangePasser> CREATOR = new Creator<TaskFactoryStatusChangePasser>() {
        @Override
        public TaskFactoryStatusChangePasser createFromParcel(Parcel source) {
            return new TaskFactoryStatusChangePasser(source);
        }

        @Override
        public TaskFactoryStatusChangePasser[] newArray(int size) {
            return new TaskFactoryStatusChangePasser[size];
        }
    };
}
