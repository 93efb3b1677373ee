/*
 * A MessageItem that carries a profile card: user ID, avatar, signature, display name, shop ID and
 * profile type. It implements both the read and writable profile-card interfaces so the packers
 * can read and fill it. Its parcel form is the MessageItem data followed by these six fields, and
 * setParcel reads them back in the same order.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import android.os.Parcel;

import com.alibaba.mobileim.channel.message.MessageItem;

public class ProfileMessageItem extends MessageItem implements IProfileCardMsg,IProfileCardPackerMessage{
    private String profileCardUserId="";
    private String profileCardAvatar="";
    private String profileCardSignature="";
    private String profileCardShowName="";
    /**
     * Unlike the other strings, shopId starts as null. Until it is set, getShopId returns null and
     * packData leaves shopId out of the JSON.
     */
    private String shopId;
    /**
     * The profile type defaults to 0 and is changed only when unpacked JSON carries cardType.
     */
    private int profileType;

    public ProfileMessageItem(){
    	super();
    }
    
    public ProfileMessageItem(long msgID){
    	super(msgID);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must be written first because setParcel calls super.setParcel before
        // reading these fields.
        super.writeToParcel(dest, flags);
        // Order is user ID, avatar, signature, show name, shop ID, then type. It must match
        // setParcel exactly.
        dest.writeString(profileCardUserId);
        dest.writeString(profileCardAvatar);
        dest.writeString(profileCardSignature);
        dest.writeString(profileCardShowName);
        dest.writeString(shopId);
        dest.writeInt(profileType);
    }

    @Override
    public void setProfileCardUserId(String id) {
        this.profileCardUserId = id;
    }

    @Override
    public void setProfileCardAvatarUrl(String avatarUrl) {
        this.profileCardAvatar = avatarUrl;
    }

    @Override
    public void setProfileCardSignature(String signature) {
        this.profileCardSignature = signature;
    }

    @Override
    public void setProfileCardShowName(String showName) {
        this.profileCardShowName = showName;
    }

    @Override
    public String getProfileCardUserId() {
        return profileCardUserId;
    }

    @Override
    public String getProfileCardAvatarUrl() {
        return profileCardAvatar;
    }

    @Override
    public String getProfileCardSignature() {
        return profileCardSignature;
    }

    @Override
    public String getProfileCardShowName() {
        return profileCardShowName;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public void setShopId(String sellerId) {
        this.shopId = sellerId;
    }

    @Override
    public int getProfileType() {
        return profileType;
    }

    @Override
    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    @Override
    protected void setParcel(Parcel in) {
        super.setParcel(in);
        profileCardUserId = in.readString();
        profileCardAvatar = in.readString();
        profileCardSignature = in.readString();
        profileCardShowName = in.readString();
        shopId = in.readString();
        profileType = in.readInt();

    }

}
