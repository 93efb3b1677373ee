package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * Takes the server's pushes (commands and their binary data) from the IM link and tells the
 * account's channel listener. The data's layout belongs to the IM protocol, whose decoding lives
 * in native code this app does not have: a push it cannot decode is logged and dropped.
 */
public class InetPush {

    private static final String TAG = "InetPush";
    private static final InetPush sInstance = new InetPush();

    private WXContextDefault mWxContext;

    public static InetPush getInstance() {
        return sInstance;
    }

    public void setWXConetxt(WXContextDefault ctx) {
        mWxContext = ctx;
    }

    public WXContextDefault getWXContext() {
        return mWxContext;
    }

    public void doAction(WXContextDefault ctx, int bizId, int cmdId, byte[] data, long pvId, boolean fromServer) {
        WxLog.w(TAG, "push cmd " + cmdId + " (biz " + bizId + ", " + (data == null ? 0 : data.length)
                + " bytes) cannot be decoded, dropped");
    }

    /**
     * The server ended this login: the account's listener hears it was kicked off.
     */
    public void forceDisconnect(WXContextDefault ctx, byte[] data) {
        String reason = data == null ? "" : new String(data);
        if (ctx != null && ctx.mChannelListener != null) {
            ctx.mChannelListener.logonKickedOff((byte) 0, reason, null);
        }
    }
}
