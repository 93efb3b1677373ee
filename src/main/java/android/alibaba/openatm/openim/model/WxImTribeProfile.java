/*
 * Holds a tribe's id, full name, avatar, announcement and member count as a mutable value that can
 * travel in an Android Parcel. Each setter returns the same instance, so calls can be chained.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order: id, full
 * name, avatar, announcement, then member count. If that order differs on one side, unparcelled
 * values land in the wrong fields.
 */
package android.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile of a tribe: its name, avatar, announcement and member count.
 */
public class WxImTribeProfile implements ImTribeProfile {

    /**
     * The Android framework rebuilds profiles from a Parcel through this creator, so it has to
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<WxImTribeProfile> CREATOR = new Parcelable.Creator<WxImTribeProfile>() {
        @Override
        public WxImTribeProfile createFromParcel(Parcel in) {
            return new WxImTribeProfile(in);
        }

        @Override
        public WxImTribeProfile[] newArray(int size) {
            return new WxImTribeProfile[size];
        }
    };

    private String mId;
    private String mFullName;
    private String mAvatar;
    private String mAnnouncement;
    private int mMemberCount;

    public WxImTribeProfile() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added on one side must be added on
     * the other at the same position.
     */
    protected WxImTribeProfile(Parcel in) {
        mId = in.readString();
        mFullName = in.readString();
        mAvatar = in.readString();
        mAnnouncement = in.readString();
        mMemberCount = in.readInt();
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public WxImTribeProfile setId(String id) {
        mId = id;
        return this;
    }

    @Override
    public String getFullName() {
        return mFullName;
    }

    public WxImTribeProfile setFullName(String fullName) {
        mFullName = fullName;
        return this;
    }

    /** A tribe has no remark of its own. */
    @Override
    public String getRemark() {
        return null;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    public WxImTribeProfile setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    @Override
    public Map<String, String> getExtraInfo() {
        // A new empty map is built on every call, so anything put into it is not kept by the
        // profile.
        return new HashMap<String, String>();
    }

    @Override
    public String getAnnouncement() {
        return mAnnouncement;
    }

    public WxImTribeProfile setAnnouncement(String announcement) {
        mAnnouncement = announcement;
        return this;
    }

    @Override
    public int getMemberCount() {
        return mMemberCount;
    }

    public WxImTribeProfile setMemberCount(int memberCount) {
        mMemberCount = memberCount;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries only strings and an int and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mFullName);
        dest.writeString(mAvatar);
        dest.writeString(mAnnouncement);
        dest.writeInt(mMemberCount);
    }
}
