/*
 * Read-only online status of a contact; the constants give online as 0 and offline as 1.
 */
package com.alibaba.mobileim.channel.contact;

public interface IOnlineContact {
    public static final int ONLINESTATUS_OFFLINE = 1;
    public static final int ONLINESTATUS_ONLINE = 0;

    int getOnlineStatus();
}
