package com.alibaba.mobileim.channel.message;

/**
 * A read notice of a contact or tribe: how far the messages were read.
 */
public interface IReadedNotify {
    IMsg getLastMsgItem();

    String getContact();

    int getTimeStamp();

    int getMsgCount();

    long getLastMsgTime();

    boolean isTribe();
}
