package com.alibaba.mobileim.channel.util;

/**
 * Tracking events of the IM channel; with no analytics service in this app they go to the log.
 */
public class TBSWrapper {

    private static final String TAG = "TBS";

    public static void commitTBSEvent(int eventId, String arg1, String arg2) {
        WxLog.i(TAG, eventId + " " + arg1 + " " + arg2);
    }

    public static void commitLoginInfoTBSEvent(String name, String info) {
        WxLog.i(TAG, name + " " + info);
    }
}
