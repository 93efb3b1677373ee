/*
 * Plain holder for one contact group, carried in ImRspGetWwGroup and CntRspAddgroup replies.
 * Setters store values unchecked, so an unset name is null and unset ids are 0.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A contact group: id, name and parent group.
 */
public class UserGroup {

    private long groupId;
    private String groupName;
    private long parentId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
