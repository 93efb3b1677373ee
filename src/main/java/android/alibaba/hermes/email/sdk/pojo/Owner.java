/*
 * Holds one party's identity and display data, such as login id, contact info, display name,
 * portrait paths and supplier flags, and passes it between Android components as a Parcel; it is
 * also marked for Jackson JSON mapping. A Parcel carries no field names, so writeToParcel and the
 * Parcel constructor must handle the same nine fields in the same order, and CREATOR is what the
 * platform calls to rebuild an instance.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties
public class Owner implements Parcelable {
	public String loginId;
	public MemberContactInfo memberContactInfo;
	public String memberSeq;
	public String feedbackDisplayName;
	public boolean isMe;
	public String originalPortraitPath;
	public boolean goldenSupplier;
	public boolean isGoldenSupplier;
	public String portraitPath;

	@Override
	public int describeContents() {
		Exist.b(Exist.a() ? 1 : 0);
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Exist.b(Exist.a() ? 1 : 0);
		dest.writeString(this.loginId);
		// writeValue tags the object with its type and accepts null; the matching readValue below
		// needs MemberContactInfo's class loader to rebuild it.
		dest.writeValue(this.memberContactInfo);
		dest.writeString(this.memberSeq);
		dest.writeString(this.feedbackDisplayName);
		// Each boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
		dest.writeByte((byte) (this.isMe ? 1 : 0));
		dest.writeString(this.originalPortraitPath);
		dest.writeByte((byte) (this.goldenSupplier ? 1 : 0));
		dest.writeByte((byte) (this.isGoldenSupplier ? 1 : 0));
		dest.writeString(this.portraitPath);
	}

	public Owner() {
	}

	protected Owner(Parcel in) {
		this.loginId = in.readString();
		this.memberContactInfo = (MemberContactInfo) in.readValue(MemberContactInfo.class.getClassLoader());
		this.memberSeq = in.readString();
		this.feedbackDisplayName = in.readString();
		this.isMe = in.readByte() != 0;
		this.originalPortraitPath = in.readString();
		this.goldenSupplier = in.readByte() != 0;
		this.isGoldenSupplier = in.readByte() != 0;
		this.portraitPath = in.readString();
	}

	public static final Parcelable.Creator<Owner> CREATOR = new Parcelable.Creator<Owner>() {
		public Owner createFromParcel(Parcel source) {
			Exist.b(Exist.a() ? 1 : 0);
			return new Owner(source);
		}

		public Owner[] newArray(int size) {
			Exist.b(Exist.a() ? 1 : 0);
			return new Owner[size];
		}
	};
}
