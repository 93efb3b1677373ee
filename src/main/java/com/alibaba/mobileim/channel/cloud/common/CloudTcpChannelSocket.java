package com.alibaba.mobileim.channel.cloud.common;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Sends a cloud (message history) request over the IM long link instead of HTTP: the command id
 * (8194 state, 4098 chat log, 4106 recent batch, 12289 profiles, 16385 read flags ...) and the
 * request's JSON. The reply comes back through the callback as the reply's JSON text.
 */
public class CloudTcpChannelSocket {

    public static void request(EgoAccount account, IWxCallback callback, int cmd, String param) {
        SocketChannel.getInstance().reqCloud(account, callback, cmd, param);
    }
}
