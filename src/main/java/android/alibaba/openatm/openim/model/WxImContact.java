/*
 * Contact model for the OpenIM layer that holds an id, a group id, an app key and a profile, and
 * can be passed through a Parcel. Built from an IYWContact, it takes the user id and wraps the
 * same contact in a WxImContactProfile; group id and app key stay null until their setters run.
 * The receive state is not stored but fetched from the contacts service of ImContext on each call.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.contact.IYWContact;

public class WxImContact implements ImContact{
    public static final Parcelable.Creator<WxImContact> CREATOR = new Parcelable.Creator<WxImContact>() {
        @Override
        public WxImContact createFromParcel(Parcel in) {
            return new WxImContact(in);
        }

        @Override
        public WxImContact[] newArray(int size) {
            return new WxImContact[size];
        }
    };

    private String mId;
    private String mGroupId;
    private String mAppKey;
    private ImUserProfile mImUserProfile;


    public WxImContact() {
    }

    public WxImContact(IYWContact imUser) {
        mId = imUser.getUserId();
        mImUserProfile = new WxImContactProfile(imUser);
    }

    @Override
    public WxImContact setId(String id) {
        this.mId = id;
        return this;
    }


    public WxImContact setImUserProfile(ImUserProfile imUserProfile) {
        mImUserProfile = imUserProfile;
        return this;
    }

    @Override
    public ImUserProfile getUserProfile() {
        return this.mImUserProfile;
    }

    @Override
    public boolean isOnline() {
        // Online and blocked states are not tracked here; both are reported as false for every
        // contact.
        return false;
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public int getReceiveState() {
        // Looked up by id on every call, so the value follows the contacts service rather than
        // anything held in this object.
        return ImContext.getInstance().getContactsService().getReceiveState(mId);
    }

    @Override
    public ImUser.UserType getType() {
        return ImUser.UserType._TYPE_PERSON;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getId() {
        return mId;
    }

    /**
     * The id with the site prefix of the app's accounts ("enaliint"), as the IM server knows the
     * user; an id that already has it stays as it is.
     */
    @Override
    public String getLongUserId() {
        return ImUtils.isEnAliIntAccount(mId) ? mId : ImUtils.addEnAliIntPrefix(mId);
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mGroupId);
        dest.writeString(this.mAppKey);
        // writeParcelable stores the profile's class name with it, so readParcelable restores the
        // concrete profile type; the four values must be read back in this same order.
        dest.writeParcelable(this.mImUserProfile, flags);
    }

    protected WxImContact(Parcel in) {
        this.mId = in.readString();
        this.mGroupId = in.readString();
        this.mAppKey = in.readString();
        // The class loader of ImUserProfile is used to find and load the stored profile class.
        this.mImUserProfile = in.readParcelable(ImUserProfile.class.getClassLoader());
    }
}
