/*
 * Push code gets the one shared EventTrack from getEventTrack and commits events to it. Each
 * commit flattens its fields into one text line with the EventTrack tag and writes it through
 * PushLog. The static context works only as an on/off switch: init stores it, uninit clears it,
 * and each commit checks it when called. Events sent before init or after uninit are therefore
 * dropped without error.
 */
package com.alibaba.tcms.track;

import android.content.Context;

import com.alibaba.tcms.utils.PushLog;

import java.util.Properties;

/**
 * The push service's usage events (push received, command timings, ...). No tracking service is
 * part of this app, so each event goes to the push log while the tracker is on (between init and
 * uninit); low events only in the verbose log.
 */
public class EventTrackManager {

    private static final String TAG = "EventTrack";
    private static final EventTrack sTrack = new EventTrack();
    /**
     * Volatile so that init or uninit on one thread is seen by commits on any other thread; the
     * code here only tests whether it is null.
     */
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void uninit() {
        sContext = null;
    }

    public static EventTrack getEventTrack() {
        return sTrack;
    }

    public static class EventTrack {

        public void commitEvent(String type, String eventId, String page, String arg1, String arg2,
                Properties properties, boolean report, String appKey) {
            log(type, eventId, page, arg1 + "," + arg2, properties, report, appKey);
        }

        public void commitEvent(int type, String eventId, String page, String arg1, String arg2, String arg3,
                Properties properties, boolean report, String appKey) {
            // The int type is turned into text and the three args are joined by commas, so args
            // "a", null, "c" log as "a,null,c".
            log(String.valueOf(type), eventId, page, arg1 + "," + arg2 + "," + arg3, properties, report, appKey);
        }

        public void commitLowEvent(String type, String eventId, String page, String arg1, String arg2,
                Properties properties, boolean report) {
            if (sContext != null) {
                PushLog.d(TAG, type + "/" + eventId + "/" + page + " " + arg1 + "," + arg2 + " " + properties);
            }
        }

        public void commitLowEvent(String type, String eventId, String page, String arg1, String arg2,
                Properties properties, String extra, boolean report) {
            if (sContext != null) {
                PushLog.d(TAG, type + "/" + eventId + "/" + page + " " + arg1 + "," + arg2 + " " + properties + " " + extra);
            }
        }

        private void log(String type, String eventId, String page, String args, Properties properties,
                boolean report, String appKey) {
            if (sContext != null) {
                // Example: type "1", event "e", page "p", args "a,b", null properties, report true
                // and app key "k" give "1/e/p a,b null report app=k".
                PushLog.i(TAG, type + "/" + eventId + "/" + page + " " + args + " " + properties
                        + (report ? " report" : "") + (appKey != null ? " app=" + appKey : ""));
            }
        }
    }
}
