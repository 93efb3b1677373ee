package com.alibaba.mobileim.channel;

/**
 * Whether a received message is to be notified: not while the PC client is online, unless the
 * account wants notices then too.
 */
public class MessageNotificationManager {

    private static final MessageNotificationManager sInstance = new MessageNotificationManager();

    private volatile boolean receiveWhenPcOnline = true;
    private volatile boolean pcWWOnline;

    public static MessageNotificationManager getInstance() {
        return sInstance;
    }

    public void setReceive(boolean receive) {
        receiveWhenPcOnline = receive;
    }

    public void setPcWWOnline(boolean online) {
        pcWWOnline = online;
    }

    public boolean shouldNotify() {
        return !pcWWOnline || receiveWhenPcOnline;
    }
}
