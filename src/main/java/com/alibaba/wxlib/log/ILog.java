package com.alibaba.wxlib.log;

import java.util.List;

/**
 * A log sink that can also give back what it keeps.
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void log(int level, String tag, String msg);

    String getLogSession(String tag);

    String getLogSession(int level, String tag);

    String getLogSessionByPattern(String strPattern);

    String getAllLogSession();

    List<CustomLog> fetchCustomLog(String strPattern);
}
