/*
 * Carries the outcome of an automatic sign-in as a success flag, an int code and a message, and
 * can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, or the values read back shift.
 */
package android.alibaba.member.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Auto Sign In Result
 *
 */
@JsonIgnoreProperties
public class AutoSignInResult extends OceanServerError implements Parcelable {

    /**
     * These are named values for errorCode. The class never assigns them itself.
     */
    public static final  int                            ERROR_CODE_EXPIRED     = 600;
    public static final  int                            ERROR_CODE_STATE_ERROR = 698;
    public static final  Parcelable.Creator<AutoSignInResult> CREATOR                = new Parcelable.Creator<AutoSignInResult>() {
        public AutoSignInResult createFromParcel(Parcel source) {
            return new AutoSignInResult(source);
        }

        public AutoSignInResult[] newArray(int size) {
            return new AutoSignInResult[size];
        }
    };
    public               boolean                        success;
    public               int                            errorCode;
    public               String                         errorMessage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The success flag goes out as one byte, 1 or 0, and any non-zero byte reads back as true.
        // Only these three fields are written, so error_code, error_message and exception
        // inherited from OceanServerError do not travel through a parcel.
        dest.writeByte(success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
    }

    public AutoSignInResult() {
    }

    protected AutoSignInResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
    }
}
