/*
 * Models one member of a tribe on top of the inherited uid, nick and role, and adds the tribe id.
 * It turns the role string into a numeric rank and takes an app key from the first eight
 * characters of the uid. It writes and reads uid, nick, role and tribe id through a Parcel in one
 * fixed order. Equality and hashing use only the tribe id and the uid.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.tribe.TribeMember;
import com.alibaba.mobileim.channel.util.AccountUtils;

import unnamed.AccountInfoTools;
import unnamed.CacheRegistry;

/**
 * 群成员信息类
 *
 */

public class WXTribeMember extends TribeMember implements Parcelable,YWTribeMember{
	private long tribeId;

	public WXTribeMember() {

	}
	public WXTribeMember(String userId){
		setUid(userId);
	}
	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}
	
	public long getTribeId() {
		return tribeId;
	}
	public void setTribeNick(String tribeNick) {
		setNick(tribeNick);
	}
	
	@Override
	public String getTribeNick() {
		return getNick();
	}
	
	@Override
	public String getTribeMemberShowName(boolean appInternal){
		// The display name comes from CacheRegistry, which is given the short user id, the app key
		// derived below and the tribe nick.
		return CacheRegistry.getInstance().getMemberShowName(getUserId(),getAppKey(),getTribeNick(), appInternal);
	}
	
	public static final Parcelable.Creator<WXTribeMember> CREATOR = new Parcelable.Creator<WXTribeMember>() {
		public WXTribeMember createFromParcel(Parcel source) {
			WXTribeMember member = new WXTribeMember();
			member.setParcel(source);
			return member;
		}

		public WXTribeMember[] newArray(int size) {
			return new WXTribeMember[size];
		}
	};
	@Override
	public String getUserId() {
		return AccountUtils.getShortUserID(getUid());
	}
	@Override
	public String getAvatarPath() {
		return "";
	}

	@Override
	public String getShowName() {
		return getTribeNick();
	}
	
	private String getPrefix(String userId) {
		String prefix = "";
		
		// A prefix is taken only when the uid is longer than 8 characters, so a uid of exactly 8
		// characters gives an empty prefix.
		if (!TextUtils.isEmpty(userId) && userId.length() > 8) {
			prefix = userId.substring(0, 8);
		}
		return prefix;
	}
	
	@Override
	public String getAppKey() {
		String prefix = getPrefix(getUid());
		// If AccountInfoTools maps the prefix to an empty value, the raw 8-character prefix itself
		// is used as the app key.
		String appKey = AccountInfoTools.getPrefix(prefix);
		if(!TextUtils.isEmpty(appKey))
			return appKey;
		return prefix;
	}
	@Override
	public int getTribeRole() {
		// The default is 4, so a null or unknown role ranks the same as "normal": host gives 1,
		// manager gives 2 and normal gives 4.
		int role = 4;
		
		if ("host".equals(getRole())) {
			role = 1;
		} else if ("normal".equals(getRole())) {
			role = 4;
		} else if ("manager".equals(getRole())) {
			role = 2;
		}
		
		return role;
	}
	/**
	 * The read order must match writeToParcel exactly (uid, nick, role, then tribe id), or the
	 * fields would come back swapped.
	 */
	protected void setParcel(Parcel source) {
		setUid(source.readString());
		setNick(source.readString());
		setRole(source.readString());
		setTribeId(source.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getUid());
		dest.writeString(getNick());
		dest.writeString(getRole());
		dest.writeLong(getTribeId());
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof WXTribeMember)) {
			return false;
		}
		WXTribeMember member = (WXTribeMember) o;
		if (getTribeId() != member.getTribeId()) {
			return false;
		}
		// Expects a non-null uid on this member, since equals is called on it directly.
		if (!getUid().equals(member.getUid())) {
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		int result = 31;
		// The tribe id is cast to int, which keeps only its low 32 bits; for example, tribe id 5
		// and uid hash h give (31 + 5) * 31 + h.
		result += (int)(getTribeId());
		result = result * 31 + getUid().hashCode();
		return result;
	}
	
}
