/*
 * Holds a single nullable success flag and passes it through a Parcel, with CREATOR rebuilding it
 * through the protected Parcel constructor.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MessageNotice implements Parcelable{

    /**
     * Boxed Boolean, so null (not set) is a third state besides true and false.
     */
    Boolean   isSuccess;

    public MessageNotice() {

    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags the value with its type, so a null flag is written and read back as null
        // rather than turned into false.
        parcel.writeValue(this.isSuccess);
    }

    protected MessageNotice(Parcel in) {
        this.isSuccess = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageNotice> CREATOR = new Parcelable.Creator<MessageNotice>() {
        @Override
        public MessageNotice createFromParcel(Parcel source) {
            return new MessageNotice(source);
        }

        @Override
        public MessageNotice[] newArray(int size) {
            return new MessageNotice[size];
        }
    };
}
