package com.alibaba.mobileim.channel;

/**
 * How long (ms) pushed messages wait in the dispatch queue for the app to take them; 0: handed
 * over at once.
 */
public class TimeOutNegotiator {

    private static volatile int sTimeOut;

    public static int getTimeOut() {
        return sTimeOut;
    }

    public static void setTimeOut(int timeOut) {
        sTimeOut = timeOut < 0 ? 0 : timeOut;
    }
}
