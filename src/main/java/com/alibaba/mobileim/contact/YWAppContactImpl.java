/*
 * Holds a contact identified by a user id and app key, plus a show name and prefix that are set
 * afterwards. The constructor copies the id and key out of a ContactKey. equals and hashCode
 * compare only those two fields, so instances with different show names or prefixes still count as
 * equal and hash alike. setUserId and setAppKey change those same fields, so calling them on an
 * object already stored in a hash-based collection breaks lookup of that object.
 */
package com.alibaba.mobileim.contact;

import com.pnf.dex2jar3;

public class YWAppContactImpl implements IYWContact {
    private String mShowName;
    private String mPrefix;
    private String mUserId;
    private String mAppKey;

    /**
     * Reads the key's private fields directly, which works because ContactKey is nested in this
     * class. Show name and prefix stay null until they are set.
     */
    public YWAppContactImpl(ContactKey contactKey) {
        mUserId = contactKey.userId;
        mAppKey = contactKey.appKey;
    }

    @Override
    public String getAvatarPath() {
        // Always returns null, since no avatar path is kept here.
        return null;
    }

    @Override
    public String getShowName() {
        return mShowName;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setShowName(String showName) {
        mShowName = showName;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    @Override
    public boolean equals(Object o) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YWAppContactImpl that = (YWAppContactImpl) o;

        // Null-aware comparison: two null user ids match, while a null and a non-null id do not.
        // The app key on the next line is compared the same way.
        if (mUserId != null ? !mUserId.equals(that.mUserId) : that.mUserId != null)
            return false;
        return mAppKey != null ? mAppKey.equals(that.mAppKey) : that.mAppKey == null;

    }

    @Override
    public int hashCode() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Combines user id and app key with the usual multiplier of 31, and a null field adds 0.
        // For example, when both are null the result is 31*0+0 = 0.
        int result = mUserId != null ? mUserId.hashCode() : 0;
        result = 31 * result + (mAppKey != null ? mAppKey.hashCode() : 0);
        return result;
    }

    /**
     * Pair of user id and app key used to build a contact. It has no setters, so its fields are
     * fixed once constructed.
     */
    public static class ContactKey {
        private String userId;
        private String appKey;

        public ContactKey(String userId, String appKey) {
            this.userId = userId;
            this.appKey = appKey;
        }

        /**
         * 用户ID
         *
         * @return
         */
        public String getUserId() {
            return userId;
        }

        /**
         * 应用标识
         *
         * @return
         */
        public String getAppKey() {
            return appKey;
        }

    }
}
