/*
 * Message subtype for a profile card that points at a user or a shop, holding avatar, display
 * name, signature, user id, profile type and shop id. Its getContentValues packs these fields with
 * ProfileCardMessagePacker into the "content" column, and the packer fills them back through the
 * setters.
 */
package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.message.profilecard.IProfileCardMsg;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;
import com.alibaba.mobileim.channel.message.profilecard.ProfileCardMessagePacker;

public class ProfileCardMessage extends Message implements IProfileCardMsg,IProfileCardPackerMessage{

	private static final long serialVersionUID = -5957992891051877995L;

	private String mAvatarUrl;
	
	private String mShowName;
	
	private String mSignature;
	
	private String mUserId;
	
	/**
	 * Holds a ProfileType value, TYPE_USER (0) or TYPE_SHOP (1). Its default of 0 reads as
	 * TYPE_USER.
	 */
	private int mProfileType;
	
	private String mShopId;
	
	@Override
	public void setProfileCardAvatarUrl(String url) {
		mAvatarUrl=url;
	}

	@Override
	public void setProfileCardShowName(String name) {
		mShowName=name;
	}

	@Override
	public void setProfileCardSignature(String signature) {
		mSignature=signature;
	}

	@Override
	public void setProfileCardUserId(String uid) {
		mUserId=uid;
	}

	@Override
	public void setProfileType(int type) {
		mProfileType = type;
	}
	
	@Override
	public void setShopId(String shopId) {
		mShopId = shopId;
	}

	@Override
	public String getProfileCardAvatarUrl() {
		return mAvatarUrl;
	}

	@Override
	public String getProfileCardShowName() {
		return mShowName;
	}

	@Override
	public String getProfileCardSignature() {
		return mSignature;
	}

	@Override
	public String getProfileCardUserId() {
		return mUserId;
	}

	@Override
	public int getProfileType() {
		return mProfileType;
	}
	
	@Override
	public String getShopId() {
		return mShopId;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		// Replaces any superclass "content" value with the packed profile fields, so changes made
		// through the setters reach storage only when this is called.
		values.put("content", new ProfileCardMessagePacker(this).packData());
		return values;
	}
	
	/**
	 * Constant values for mProfileType; 0 is also the field's default, so an unset card counts as
	 * a user card.
	 */
	public static class ProfileType {
		public static final int TYPE_USER = 0;
		public static final int TYPE_SHOP = 1;
	}
}
