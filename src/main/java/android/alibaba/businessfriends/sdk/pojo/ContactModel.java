/*
 * Holds one contact's identity, names, contact details, tag and relationship flags, and serves
 * them through ContactBaseModel. Identity is a short id plus an app key: setLongId splits a long
 * id into both, and getLongUserId joins them back through ImUtils. getFullName picks a remark over
 * the names and falls back to the short id. getTag resolves a localized tag name on demand and
 * caches it. Two of the relationship flags are nullable Booleans, so callers pass a default for
 * the never-set case.
 */
package android.alibaba.businessfriends.sdk.pojo;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.content.Context;
import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.io.Serializable;

import unnamed.StringUtils;

public class ContactModel implements ContactBaseModel, Serializable {
    private final String TAG = getClass().getSimpleName();

    private String mId;
    private String mAppKey;
    private String mFullName;
    private String mRemark;
    private String mAvatar;
    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mMobile;
    private String mEmail;
    private String mMemSeq;
    private String mTagKey;
    private String mTagName;


    private long mExpireTime;
    private String mGroupId;

    private String description;

    private String aliId;
    private Boolean isMergedToContact; //是否合并通讯录
    private Boolean isOpenImFriends; //是否开通好友关系
    /**
     * Unlike the other two flags, this one has no default-taking getter, so getConnections can
     * return null.
     */
    private Boolean isConnections;
    public String getId() {
        return mId;
    }

    /**
     * Joins mAppKey and mId through ImUtils, so both must already be set, for example by setLongId
     * or by setAppKey together with setId.
     */
    public String getLongUserId() {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        return ImUtils.catShortId2LongId(mAppKey, mId);
    }


    public void setLongId(String longId) {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // A null or empty long id leaves both mId and mAppKey as they were.
        if (TextUtils.isEmpty(longId)) {
            return;
        }
        // ImUtils derives the short id from the whole long id; the app key below is cut from the
        // same string separately.
        mId = ImUtils.getUserIdByConversationId(longId);
        // the first 8 characters of a long id are the app key
        mAppKey = longId.length() <=8 ? "enaliint" : longId.substring(0, 8);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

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
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // Looks the state up by the short id mId, not the long id, in the contacts service of the
        // ImContext singleton, so each call queries that service instead of a stored field.
        return ImContext.getInstance().getContactsService().getReceiveState(mId);
    }

    @Override
    public ImUser.UserType getType() {
        return null;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public String getFullName() {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // Returns the first non-empty source: remark, then first and last name joined by one
        // space, then either name alone, then mFullName, and last mId, which may itself be null.
        // For example, with no remark, first name Ann and last name Lee the result is "Ann Lee";
        // with only mFullName set it is that value.
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        }
        if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
            return mFirstName + " " + mLastName;
        } else if (!TextUtils.isEmpty(mFirstName)) {
            return mFirstName;
        } else if (!TextUtils.isEmpty(mLastName)) {
            return mLastName;
        } else if (!TextUtils.isEmpty(mFullName)) {
            return mFullName;
        }
        return mId;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    @Override
    public String getRemark(){
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    /**
     * Returns the stored full name as is, whereas getFullName may prefer the remark or the split
     * names.
     */
    public String fullName() {
        return mFullName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    @Override
    public String getCompanyName(){
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    @Override
    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getMemSeq() {
        return mMemSeq;
    }

    public void setMemSeq(String memSeq) {
        mMemSeq = memSeq;
    }

    @Override
    public long getExpireTime() {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        return mExpireTime;
    }

    public void setExpireTime(long expireTime) {
        mExpireTime = expireTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isOpenImFriends(boolean defaultValue) {
        // Returns defaultValue until setOpenImFriends is called; the setter takes a primitive, so
        // the flag cannot go back to unset.
        return isOpenImFriends == null ? defaultValue : isOpenImFriends;
    }

    public void setOpenImFriends(boolean openImFriends) {
        isOpenImFriends = openImFriends;
    }

    @Override
    public boolean isMergedToContact(boolean defaultValue) {
        // Same tri-state rule as isOpenImFriends: unset gives defaultValue, and setMergedToContact
        // cannot clear it.
        return isMergedToContact == null ? defaultValue : isMergedToContact;
    }

    public void setMergedToContact(boolean mergedToContact) {
        isMergedToContact = mergedToContact;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public Boolean getConnections() {
        return isConnections;
    }

    public void setConnections(Boolean connections) {
        isConnections = connections;
    }

    public String getTagKey() {
        return mTagKey;
    }

    public void setTagKey(String tagKey) {
        mTagKey = tagKey;
    }

    public String getTag(Context context) {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // Looks the name up from mTagKey through StringUtils only while the cached mTagName is
        // empty, then keeps the result. A later setTagKey does not change an already cached name,
        // and the context is only used on a call that does the lookup. With no key and no cached
        // name it returns mTagName unchanged, which may be null.
        if (TextUtils.isEmpty(mTagName) && !TextUtils.isEmpty(mTagKey)) {
            mTagName = StringUtils.getLocalizedString(context, mTagKey, "");
        }
        return mTagName;
    }
}
