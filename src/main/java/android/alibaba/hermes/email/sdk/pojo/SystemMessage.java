/*
 * Wraps one text string and passes it between Android components as a single-field Parcel.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import pnf.this_.object.does.not.Exist;

public class SystemMessage implements Parcelable {
	public String content;

	@Override
	public int describeContents() {
		Exist.b(Exist.a() ? 1 : 0);
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Exist.b(Exist.a() ? 1 : 0);
		// writeString and readString carry a null content through the round trip as null.
		dest.writeString(this.content);
	}

	public SystemMessage() {
	}

	protected SystemMessage(Parcel in) {
		this.content = in.readString();
	}

	public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
		public SystemMessage createFromParcel(Parcel source) {
			Exist.b(Exist.a() ? 1 : 0);
			return new SystemMessage(source);
		}

		public SystemMessage[] newArray(int size) {
			Exist.b(Exist.a() ? 1 : 0);
			return new SystemMessage[size];
		}
	};
}
