package com.alibaba.mobileim.channel.message;

import java.util.List;

/**
 * A message as the channel carries it.
 */
public interface IMsg {
    long getMsgId();

    int getSubType();

    /** Send time in seconds. */
    long getTime();

    String getAuthorId();

    String getAuthorName();

    String getContent();

    int getAtFlag();

    boolean isAtMsgAck();

    boolean isAtMsgHasRead();

    List<String> getSecurityTips();
}
