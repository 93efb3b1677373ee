/*
 * Represents a tribe, a group presented to callers as an ImTribe user. It keeps an id, a user
 * profile and a message receive setting, and gives fixed answers for online, blocked, type and app
 * key. It can be written to a Parcel and rebuilt from one; writeToParcel and the Parcel
 * constructor handle the same three fields in the same order.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImTribe;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @类描述:群OpenIm版本的
 * 
 */
public class WxImTribe implements ImTribe {

	private String mId;

	private ImUserProfile mImUserProfile;

	private int messageReceiveType;

	@Override
	public Object setId(String tribeId) {
		return setTribeId(tribeId);
	}

	public WxImTribe() {
		super();
	}

	public WxImTribe setTribeId(String tribeId) {
		this.mId = tribeId;
		return this;
	}

	public WxImTribe setImUserProfile(ImUserProfile imUserProfile) {
		this.mImUserProfile = imUserProfile;
		return this;
	}

	@Override
	public ImUserProfile getUserProfile() {
		return mImUserProfile;
	}

	/**
	 * Fixed at false, like isBlock below, so a tribe is never reported online or blocked whatever
	 * its other state.
	 */
	@Override
	public boolean isOnline() {
		return false;
	}

	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public int getReceiveState() {
		return messageReceiveType;
	}

	@Override
	public ImUser.UserType getType() {
		return ImUser.UserType._TYPE_TRIBE;
	}

	/**
	 * Always null, so callers that read an app key must handle its absence for tribes.
	 */
	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public String getId() {
		return this.mId;
	}

	/**
	 * A tribe has no site prefix: its long id is the tribe id.
	 */
	@Override
	public String getLongUserId() {
		return this.mId;
	}

	public void setMessageReceiveType(int type) {
		this.messageReceiveType = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as id, then profile, then receive type. The Parcel constructor reads
		// them back in that order, so changing one side alone would hand each field another
		// field's value.
		dest.writeString(this.mId);
		dest.writeParcelable(this.mImUserProfile, flags);
		dest.writeInt(this.messageReceiveType);
	}

	protected WxImTribe(Parcel in) {
		this.mId = in.readString();
		// Passes the ImUserProfile class loader so the profile's concrete class can be found while
		// it is read back.
		this.mImUserProfile = (ImUserProfile) in.readParcelable(ImUserProfile.class
				.getClassLoader());
		this.messageReceiveType = in.readInt();
	}

	/**
	 * Parcelable requires this field so the platform can rebuild single tribes and arrays of them
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<WxImTribe> CREATOR = new Parcelable.Creator<WxImTribe>() {
		@Override
		public WxImTribe createFromParcel(Parcel source) {
			return new WxImTribe(source);
		}

		@Override
		public WxImTribe[] newArray(int size) {
			return new WxImTribe[size];
		}
	};

}
