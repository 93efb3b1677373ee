// Stand-in for TLog's level control, com.taobao.tao.log.ITLogController.
package com.taobao.tao.log;

public interface ITLogController {
    /** The level for the topic (null: the default level), or null when none is set. */
    LogLevel getLogLevel(String topic);

    void setLogLevel(String topic, LogLevel level);
}
