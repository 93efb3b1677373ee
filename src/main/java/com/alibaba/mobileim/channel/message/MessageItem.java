/*
 * Holds, in one mutable object, every field any kind of channel message may carry: text, image
 * size and preview, voice length, coordinates, tribe change details, @-mentions, read status and
 * an extra string map. It serves them through each message interface it implements. Setters fill
 * it as a message is built or received, and the interface getters read the same fields back.
 * writeToParcel and setParcel copy all fields in one fixed order, and CREATOR rebuilds an item by
 * running setParcel on a new empty instance, so a new field must be added at the same position in
 * both methods.
 */
package com.alibaba.mobileim.channel.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message as the channel receives or sends it: text, picture, voice, location or video, with
 * its author, time and read state. Travels between processes as a Parcel.
 */
public class MessageItem implements WXMsgSendHandler.ISendImageMsg, IAudioMsg, IGeoMsg, IImageContentMsg, ITribeSysMsg, Parcelable {

    /**
     * Always builds a plain MessageItem through the no-argument constructor and reads only the
     * fields setParcel lists.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel in) {
            MessageItem item = new MessageItem();
            item.setParcel(in);
            return item;
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };

    private long mMsgId;
    private int mSubType;
    private long mTime;
    private String mAuthorId;
    private String mAuthorName;
    private String mContent;
    private int mDirection;
    private int mAtFlag;
    /**
     * Starts as an empty list rather than null, so a fresh item can be written to a Parcel and its
     * mentions read without a null check.
     */
    private List<HashMap<String, String>> mAtMemberList = new ArrayList<HashMap<String, String>>();
    private int mFileSize;
    private int mWidth;
    private int mHeight;
    private int mPlayTime;
    private String mPreviewUrl;
    private String mMimeType;
    private int mSecurity;
    private List<String> mSecurityTips;
    private int mServiceType;
    private int mTribeType;
    /**
     * Read by isAtMsgHasRead, where only the value 1 counts as read.
     */
    private int mMsgReadStatus;
    private double mLatitude;
    private double mLongitude;
    /**
     * Raw bytes carried through the Parcel as a byte array; a null array comes back as null.
     */
    private byte[] mBlob;
    /** A tribe notice's fields: who made the change, what kind of change, and the tribe's info. */
    private String mChangerId;
    private String mChangerName;
    private int mTribeSysMsgType;
    private String mTribeInfo;
    /** An image's size class (big or original), and the message's extra fields. */
    private YWEnum.SendImageResolutionType mSendImageResolutionType = YWEnum.SendImageResolutionType.BIG_IMAGE;
    /**
     * Returned as the live map by getMsgExInfo, so callers add extra fields to the item directly;
     * setParcel swaps in a new map.
     */
    private HashMap<String, String> mMsgExInfo = new HashMap<String, String>();

    /**
     * Leaves the id at 0 and every field at its default; CREATOR uses this before setParcel fills
     * the fields.
     */
    public MessageItem() {
    }

    public MessageItem(long msgId) {
        mMsgId = msgId;
    }

    @Override
    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    @Override
    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public String getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    @Override
    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public int getAtFlag() {
        return mAtFlag;
    }

    public void setAtFlag(int atFlag) {
        mAtFlag = atFlag;
    }

    public List<HashMap<String, String>> getAtMemberList() {
        return mAtMemberList;
    }

    public void setAtMemberList(List<HashMap<String, String>> atMemberList) {
        mAtMemberList = atMemberList;
    }

    /** A read acknowledgement of an @-message, not a message to show. */
    @Override
    public boolean isAtMsgAck() {
        // No MessageItem is such an acknowledgement, so this answers false for every instance
        // whatever its fields hold.
        return false;
    }

    @Override
    public boolean isAtMsgHasRead() {
        // A status of 0 (the default) or any value other than 1 counts as unread.
        return mMsgReadStatus == 1;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public int getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    @Override
    public String getImagePreUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    @Override
    public YWEnum.SendImageResolutionType getSendImageResolutionType() {
        return mSendImageResolutionType;
    }

    @Override
    public void setSendImageResolutionType(YWEnum.SendImageResolutionType type) {
        mSendImageResolutionType = type;
    }

    public Map<String, String> getMsgExInfo() {
        // The caller gets the same map the item holds, not a copy, so writes through it change
        // this item and are parcelled with it.
        return mMsgExInfo;
    }

    public int getSecurity() {
        return mSecurity;
    }

    public void setSecurity(int security) {
        mSecurity = security;
    }

    @Override
    public List<String> getSecurityTips() {
        return mSecurityTips;
    }

    public void setSecurityTips(List<String> securityTips) {
        mSecurityTips = securityTips;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    public int getTribeType() {
        return mTribeType;
    }

    public void setTribeType(int tribeType) {
        mTribeType = tribeType;
    }

    public int getMsgReadStatus() {
        return mMsgReadStatus;
    }

    public void setMsgReadStatus(int msgReadStatus) {
        mMsgReadStatus = msgReadStatus;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public byte[] getBlob() {
        return mBlob;
    }

    public void setBlob(byte[] blob) {
        mBlob = blob;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Field order must match setParcel; subclasses write their own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMsgId);
        dest.writeInt(mSubType);
        dest.writeLong(mTime);
        dest.writeString(mAuthorId);
        dest.writeString(mAuthorName);
        dest.writeString(mContent);
        dest.writeInt(mDirection);
        dest.writeInt(mAtFlag);
        // Each mention map is written as a map entry of the list and comes back from readArrayList
        // as a HashMap.
        dest.writeList(mAtMemberList);
        dest.writeInt(mFileSize);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mPlayTime);
        dest.writeString(mPreviewUrl);
        dest.writeString(mMimeType);
        dest.writeInt(mSecurity);
        // A null list is written as a length of -1, and createStringArrayList turns that back into
        // null, not an empty list.
        dest.writeStringList(mSecurityTips);
        dest.writeInt(mServiceType);
        dest.writeInt(mTribeType);
        dest.writeInt(mMsgReadStatus);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeByteArray(mBlob);
        dest.writeString(mChangerId);
        dest.writeString(mChangerName);
        dest.writeInt(mTribeSysMsgType);
        dest.writeString(mTribeInfo);
        // The enum is sent as its ordinal with -1 for null; for example, ordinal 0 is read back as
        // values()[0], so reordering the enum constants changes how parcels written by a
        // differently built process are read.
        dest.writeInt(mSendImageResolutionType == null ? -1 : mSendImageResolutionType.ordinal());
        // Written last; setParcel reads it last into a fresh HashMap.
        dest.writeMap(mMsgExInfo);
    }

    @Override
    public String getChangerId() {
        return mChangerId;
    }

    public void setChangerId(String changerId) {
        mChangerId = changerId;
    }

    @Override
    public String getChangerName() {
        return mChangerName;
    }

    public void setChangerName(String changerName) {
        mChangerName = changerName;
    }

    @Override
    public int getTribeSysMsgType() {
        return mTribeSysMsgType;
    }

    public void setTribeSysMsgType(int type) {
        mTribeSysMsgType = type;
    }

    @Override
    public String getTribeInfo() {
        return mTribeInfo;
    }

    public void setTribeInfo(String tribeInfo) {
        mTribeInfo = tribeInfo;
    }

    @SuppressWarnings("unchecked")
    protected void setParcel(Parcel in) {
        mMsgId = in.readLong();
        mSubType = in.readInt();
        mTime = in.readLong();
        mAuthorId = in.readString();
        mAuthorName = in.readString();
        mContent = in.readString();
        mDirection = in.readInt();
        mAtFlag = in.readInt();
        // The class loader lets the list entries, written as maps, be rebuilt as HashMaps.
        mAtMemberList = in.readArrayList(MessageItem.class.getClassLoader());
        mFileSize = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mPlayTime = in.readInt();
        mPreviewUrl = in.readString();
        mMimeType = in.readString();
        mSecurity = in.readInt();
        mSecurityTips = in.createStringArrayList();
        mServiceType = in.readInt();
        mTribeType = in.readInt();
        mMsgReadStatus = in.readInt();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mBlob = in.createByteArray();
        mChangerId = in.readString();
        mChangerName = in.readString();
        mTribeSysMsgType = in.readInt();
        mTribeInfo = in.readString();
        int resolution = in.readInt();
        // Worked case: -1 gives null, while 0 or more indexes the enum's constants in declaration
        // order.
        mSendImageResolutionType = resolution < 0 ? null : YWEnum.SendImageResolutionType.values()[resolution];
        // A new map is needed because readMap adds entries into the map it is given rather than
        // returning one.
        mMsgExInfo = new HashMap<String, String>();
        in.readMap(mMsgExInfo, MessageItem.class.getClassLoader());
    }
}
