// Stand-in for TLog's set-up, com.taobao.tao.log.TLogInitializer (holds the level controller TLog filters by).
package com.taobao.tao.log;

import java.util.HashMap;
import java.util.Map;

public class TLogInitializer {
    private static final ITLogController sController = new ITLogController() {
        private final Map<String, LogLevel> mLevels = new HashMap<String, LogLevel>();

        @Override
        public synchronized LogLevel getLogLevel(String topic) {
            return mLevels.get(topic);
        }

        @Override
        public synchronized void setLogLevel(String topic, LogLevel level) {
            mLevels.put(topic, level);
        }
    };

    public static ITLogController getTLogControler() {
        return sController;
    }
}
