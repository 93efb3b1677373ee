package com.alibaba.tcms;

/**
 * Receives the push service's log lines.
 */
public interface LogMonitorListener {
    void log(int priority, String tag, String msg);
}
