/*
 * Contact profile that stores names, remark, avatar, company, mobile, email and an extra-info map,
 * and can be passed through a Parcel. Most setters return the profile for chaining; setId instead
 * returns the id. Built from an IYWContact, it takes only the avatar path and uses the user id as
 * the full name, so the id field stays null until setId runs. getFullName picks a display name
 * from these fields by a fixed order of preference.
 */
package android.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.Map;

public class WxImContactProfile implements ImContactProfile {
    public static final Parcelable.Creator<WxImContactProfile> CREATOR = new Parcelable.Creator<WxImContactProfile>() {
        @Override
        public WxImContactProfile createFromParcel(Parcel in) {
            return new WxImContactProfile(in);
        }

        @Override
        public WxImContactProfile[] newArray(int size) {
            return new WxImContactProfile[size];
        }
    };

    private String mId;
    private String mFullName;
    private String mRemark;
    private Map<String, String> mExtraInfo;
    private String mAvatar;
    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mMobile;
    private String mEmail;

    public WxImContactProfile() {
    }

    public WxImContactProfile(IYWContact imUser) {
        mAvatar = imUser.getAvatarPath();
        // The user id stands in as the full name, which getFullName returns when no first or last
        // name is set.
        mFullName = imUser.getUserId();
    }

    @Override
    public WxImContactProfile setAvatar(String path) {
        this.mAvatar = path;
        return this;
    }

    /**
     * Mobile, email, remark and extra-info setters exist on this class only, not on
     * ImContactProfile.
     */
    public WxImContactProfile setMobile(String mobile) {
        this.mMobile = mobile;
        return this;
    }

    public WxImContactProfile setEmail(String email) {
        this.mEmail = email;
        return this;
    }

    @Override
    public WxImContactProfile setFullName(String fullName) {
        this.mFullName = fullName;
        return this;
    }

    @Override
    public String getFullName() {
        // Order of preference: both names joined by one space, then the first name alone, then the
        // last name, then the stored full name, then the id. For example first "Ann" and last
        // "Lee" give "Ann Lee", "Lee" alone gives "Lee", and with neither set and full name "u123"
        // the result is "u123". Empty strings count as missing.
        if (!TextUtils.isEmpty(this.mFirstName) && !TextUtils.isEmpty(this.mLastName)) {
            return this.mFirstName + " " + this.mLastName;
        }

        if (!TextUtils.isEmpty(this.mFirstName)) {
            return this.mFirstName;
        }

        if (!TextUtils.isEmpty(this.mLastName)) {
            return this.mLastName;
        }

        if (!TextUtils.isEmpty(this.mFullName)) {
            return this.mFullName;
        }

        // May be null, as when the profile came from an IYWContact and setId was never called.
        return this.mId;
    }

    @Override
    public String getRemark() {
        return this.mRemark;
    }

    public WxImContactProfile setRemark(String remark) {
        this.mRemark = remark;
        return this;
    }

    @Override
    public String getAvatar() {
        return this.mAvatar;
    }

    @Override
    public String getMobile() {
        return this.mMobile;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public Map<String, String> getExtraInfo() {
        return this.mExtraInfo;
    }

    public WxImContactProfile setExtraInfo(Map<String, String> extraInfo) {
        this.mExtraInfo = extraInfo;
        return this;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public String getCompanyName() {
        return mCompanyName;
    }

    @Override
    public WxImContactProfile setFirstName(String firstName) {
        this.mFirstName = firstName;
        return this;
    }

    @Override
    public WxImContactProfile setLastName(String lastName) {
        this.mLastName = lastName;
        return this;
    }

    @Override
    public WxImContactProfile setCompanyName(String companyName) {
        this.mCompanyName = companyName;
        return this;
    }

    @Override
    public String getId() {
        return mId;
    }

    /**
     * Unlike the other setters this returns the stored id, not the profile, so it cannot start a
     * call chain.
     */
    @Override
    public Object setId(String id) {
        this.mId = id;
        return this.mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine strings and then the extra-info map, in a fixed order that the Parcel constructor must
     * read back in the same order.
     * Add any new field at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mFullName);
        dest.writeString(this.mRemark);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mCompanyName);
        dest.writeString(this.mMobile);
        dest.writeString(this.mEmail);
        dest.writeMap(this.mExtraInfo);
    }

    protected WxImContactProfile(Parcel in) {
        this.mId = in.readString();
        this.mFullName = in.readString();
        this.mRemark = in.readString();
        this.mAvatar = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mCompanyName = in.readString();
        this.mMobile = in.readString();
        this.mEmail = in.readString();
        // The map comes back as a HashMap built with String's class loader, whatever Map type was
        // written.
        this.mExtraInfo = in.readHashMap(String.class.getClassLoader());
    }


}
