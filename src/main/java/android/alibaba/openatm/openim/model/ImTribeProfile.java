/*
 * Group profile contract that adds an announcement and a member count to ImUserProfile.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImUserProfile;

public interface ImTribeProfile extends ImUserProfile{
    /**
     * 获取群的公告
     */
    String getAnnouncement();

    /**
     * 获取群的人数
     */
    int getMemberCount();
}
