package com.alibaba.mobileim.channel.util;

import java.util.Map;

/**
 * User tracking events of the IM SDK; with no analytics service in this app they go to the log.
 */
public class UTWrapper {

    private static final String TAG = "UT";
    private static boolean sOpenIM;

    public static void initOpenIM() {
        sOpenIM = true;
    }

    /**
     * Names the user the following events belong to.
     */
    public static void updateUserInfo(String nick, String userId) {
        WxLog.i(TAG, "user " + nick + " " + userId);
    }

    public static void commitCustomUTEvent(String page, int eventId, boolean openIM, String arg1, String arg2,
                                           String arg3, Map<String, String> args) {
        WxLog.i(TAG, page + " " + eventId + " openim=" + (openIM || sOpenIM) + " " + arg1 + " " + arg2 + " " + arg3
                + (args == null ? "" : " " + args));
    }
}
