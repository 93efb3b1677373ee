/*
 * Declares only getters, no setters, so code that holds a ContactBaseModel can read a contact but
 * not change it. isOpenImFriends and isMergedToContact each take a default value from the caller.
 */
package android.alibaba.businessfriends.sdk.pojo;

import android.alibaba.openatm.model.ImUser;

/**
 * 联系人的公共视图: 名片, IM会话和联系人列表按它显示一个联系人
 */
public interface ContactBaseModel {

    String getGroupId();
    boolean isOnline();
    boolean isBlock();
    int getReceiveState();
    ImUser.UserType getType();
    String getAppKey();
    String getFullName();
    String getRemark();
    String getAvatar();
    String getFirstName();
    String getLastName();
    String getCompanyName();
    String getMobile();
    String getEmail();
    long getExpireTime();
    boolean isOpenImFriends(boolean defaultValue);
    boolean isMergedToContact(boolean defaultValue);
}
