package com.alibaba.mobileim.lib.model.message;

/**
 * A friend system message: a friend request, or a friend recommendation.
 */
public interface IFriendSysMessage extends ISysMessage {
    boolean isRecFriend();
}
