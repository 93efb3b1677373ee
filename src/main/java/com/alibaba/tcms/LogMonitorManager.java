/*
 * Forwards log lines to at most one listener through an eagerly created singleton; pushLog
 * silently drops messages while no listener is set.
 */
package com.alibaba.tcms;

public class LogMonitorManager {
    private static LogMonitorManager instance = new LogMonitorManager();

    private LogMonitorListener mListener;

    public static LogMonitorManager getInstance() {
        return instance;
    }

    /**
     * A later call replaces the earlier listener, and passing null stops forwarding.
     */
    public void setListener(LogMonitorListener listener) {
        this.mListener = listener;
    }

    public void pushLog(int priority, String tag, String msg) {
        if (mListener != null) {
            mListener.log(priority, tag, msg);
        }
    }
}
