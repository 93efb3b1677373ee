package com.alibaba.mobileim.lib.model.message;

/**
 * A system message (friend request, tribe notice) of the message list.
 */
public interface ISysMessage {
    boolean isAccepted();

    boolean isIgnored();
}
