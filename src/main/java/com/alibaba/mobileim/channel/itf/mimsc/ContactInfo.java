/*
 * Plain data holder with no checks: each getter returns what its setter stored, so an unset
 * contactId or nickName is null and an unset groupId is 0.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A contact as the server lists it: id, nick and group.
 */
public class ContactInfo {

    private String contactId;
    private String nickName;
    /**
     * A long, the same type as UserGroup.groupId.
     */
    private long groupId;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
