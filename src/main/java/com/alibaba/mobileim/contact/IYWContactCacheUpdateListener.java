package com.alibaba.mobileim.contact;

/**
 * Told when the cached friend list of an account changed.
 */
public interface IYWContactCacheUpdateListener {
    void onFriendCacheUpdate(String longUserId, String userId);
}
