/*
 * Holds a single success flag and carries it between Android components as a Parcelable:
 * writeToParcel stores the flag as one byte, and CREATOR rebuilds the object through the protected
 * Parcel constructor, which reads that byte back.
 */
package android.alibaba.onetouch.order.survey.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ConfirmSign implements Parcelable {

	boolean isSuccess;

	/**
	 * @return the isSuccess
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * @param isSuccess
	 *            the isSuccess to set
	 */
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// True is written as 1 and false as 0. The Parcel constructor must read exactly this one
		// byte, in the same position, or the flag is read wrongly.
		dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
	}

	public ConfirmSign() {
	}

	protected ConfirmSign(Parcel in) {
		this.isSuccess = in.readByte() != 0;
	}

	public static final Parcelable.Creator<ConfirmSign> CREATOR = new Parcelable.Creator<ConfirmSign>() {
		@Override
		public ConfirmSign createFromParcel(Parcel source) {
			return new ConfirmSign(source);
		}

		@Override
		public ConfirmSign[] newArray(int size) {
			return new ConfirmSign[size];
		}
	};
}
