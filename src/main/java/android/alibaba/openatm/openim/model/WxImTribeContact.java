/*
 * Extends WxImContact with a tribe role and a nickname used inside the tribe, and carries both
 * across Parcels after the parent's own fields.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImTribeContact;
import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * @类描述:群联系人
 *
 */
public class WxImTribeContact extends WxImContact implements ImTribeContact {

	/**
	 * Defaults to 4 until setTribeRole is called; the value is stored and returned unchanged.
	 */
	private int mTribeRole = 4;

	private String mTribeNick;

	public WxImTribeContact() {
		super();
	}

	protected WxImTribeContact(Parcel in) {
		super(in);
		this.mTribeRole = in.readInt();
		this.mTribeNick = in.readString();
	}

	@Override
	public int getTribeRole() {
		return mTribeRole;
	}

	@Override
	public String getTribeNick() {
		return mTribeNick;
	}

	public void setTribeRole(int tribeRole) {
		this.mTribeRole = tribeRole;
	}

	public void setTribeNick(String tribeNick) {
		this.mTribeNick = tribeNick;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes its fields first, and the Parcel constructor calls super(in) first, so
		// both sides keep the parent fields ahead of role, then nick. Reversing either side would
		// shift every value read back.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.mTribeRole);
		dest.writeString(this.mTribeNick);
	}

	public static final Parcelable.Creator<WxImTribeContact> CREATOR = new Parcelable.Creator<WxImTribeContact>() {
		@Override
		public WxImTribeContact createFromParcel(Parcel source) {
			return new WxImTribeContact(source);
		}

		@Override
		public WxImTribeContact[] newArray(int size) {
			return new WxImTribeContact[size];
		}
	};

}
