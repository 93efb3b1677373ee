/*
 * Plain holder for one changed contact group, with UserGroup's fields plus mask. Setters store
 * values unchecked, so unset strings are null and unset numbers are 0.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A changed contact group: id, name, parent and which fields changed (mask).
 */
public class UserChggroup {

    private long groupId;
    private String groupName;
    private long parentId;
    /**
     * No bit of mask is defined or tested in this class; it only carries the value.
     */
    private int mask;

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

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }
}
