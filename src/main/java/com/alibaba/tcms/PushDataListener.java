package com.alibaba.tcms;

/**
 * The push service's listener of the push channel: data pushed for an app, the channel's state,
 * and the XPush state with the client id.
 */
public interface PushDataListener {

    void onPushData(long msgId, String appKey, String data, String sign, boolean isByKeepAlive);

    void onStatus(int status, String data);

    void onXpushStatus(int status, String clientId);
}
