/*
 * All fields are final and the time is taken in the constructor, so a line keeps the moment it was
 * logged, not the moment it is printed.
 */
package com.alibaba.wxlib.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One collected log line: time, level, tag and text.
 */
public class CustomLog {
    private static final String LEVELS = "??VDIWEA";

    public final long time;
    public final int level;
    public final String tag;
    public final String msg;

    public CustomLog(int level, String tag, String msg) {
        this.time = System.currentTimeMillis();
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The level is an Android Log constant used as an index into LEVELS: 4 gives 'I' and 6
        // gives 'E'. Levels 0 and 1, and any value outside 0 to 7, give '?'.
        char levelChar = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)) + " " + levelChar + "/"
                + tag + ": " + msg;
    }
}
