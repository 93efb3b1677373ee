package com.alibaba.mobileim.channel.message;

/**
 * A tribe system message: who changed what in the tribe.
 */
public interface ITribeSysMsg extends IMsg {
    String getChangerId();

    int getTribeSysMsgType();

    String getChangerName();

    String getTribeInfo();
}
