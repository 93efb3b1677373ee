package com.alibaba.tcms.service;

/**
 * Hears the push channel: pushed data, the channel's state, and the XPush state with the client id.
 */
public interface ITCMPushListener {

    void onPushData(long msgId, String appkey, String data, String md5, boolean isByKeepAlive);

    void onStatus(int status, String data);

    void onXpushStatus(int status, String clientId);
}
