/*
 * Forwards log calls to TLog only when TLog's class can be loaded, so callers can log without
 * checking for the library. The check runs once in the static initializer, and every method reads
 * the cached flag. When the flag is false, each call silently does nothing. getLogLevel reports
 * the current level as a string and falls back to "L".
 */
package unnamed;

import com.taobao.tao.log.ITLogController;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

/**
 * log写入框架：TLog
 */
public class LogUtil2 {

    // whether TLog is present on the classpath
    private static boolean tlogAvailable = false;

    static {
        tlogAvailable = false;
        try {
            // Probing by name means a missing TLog does not throw here. ClassNotFoundException is
            // the only failure caught, so any other loading error propagates out of the
            // initializer.
            Class.forName("com.taobao.tao.log.TLog");
            tlogAvailable = true;
        } catch (ClassNotFoundException e) {
            tlogAvailable = false;
        }
    }

    /**
     * Returns the result of the one-time probe. Only the static block writes the flag, so it never
     * changes afterwards.
     */
    public static boolean isAvailable() {
        return tlogAvailable;
    }

    public static void verboseFormat(String tag, String format, Object... objs) {
        if (tlogAvailable) {
            TLog.formatLogv(tag, format, objs);
        }
    }

    public static void debugFormat(String tag, String format, Object... objs) {
        if (tlogAvailable) {
            TLog.formatLogd(tag, format, objs);
        }
    }

    public static void infoFormat(String tag, String format, Object... objs) {
        if (tlogAvailable) {
            TLog.formatLogi(tag, format, objs);
        }
    }

    public static void warnFormat(String tag, String format, Object... objs) {
        if (tlogAvailable) {
            TLog.formatLogw(tag, format, objs);
        }
    }

    public static void errorFormat(String tag, String format, Object... objs) {
        if (tlogAvailable) {
            TLog.formatLoge(tag, format, objs);
        }
    }

    /**
     * Varargs overloads pass the array straight to TLog. A call with exactly one String binds to
     * the single-String overload below, because Java prefers a non-varargs match.
     */
    public static void verbose(String tag, String... msg) {
        if (tlogAvailable) {
            TLog.logv(tag, msg);
        }
    }

    public static void debug(String tag, String... msg) {
        if (tlogAvailable) {
            TLog.logd(tag, msg);
        }
    }

    public static void info(String tag, String... msg) {
        if (tlogAvailable) {
            TLog.logi(tag, msg);
        }
    }

    public static void warn(String tag, String... msg) {
        if (tlogAvailable) {
            TLog.logw(tag, msg);
        }
    }

    public static void error(String tag, String... msg) {
        if (tlogAvailable) {
            TLog.loge(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (tlogAvailable) {
            TLog.logv(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (tlogAvailable) {
            TLog.logd(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (tlogAvailable) {
            TLog.logi(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (tlogAvailable) {
            TLog.logw(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (tlogAvailable) {
            TLog.loge(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable th) {
        if (tlogAvailable) {
            TLog.logw(tag, msg, th);
        }
    }

    public static void error(String tag, String msg, Throwable th) {
        if (tlogAvailable) {
            TLog.loge(tag, msg, th);
        }
    }

    public static String getLogLevel(String topic) {
        String logLevel;
        if (tlogAvailable) {
            ITLogController tLogControler = TLogInitializer.getTLogControler();
            // A missing controller and a topic with no level both fall back to LogLevel.L.
            if (null != tLogControler) {
                LogLevel dftLogLevel = tLogControler.getLogLevel(topic);
                logLevel = null != dftLogLevel ? dftLogLevel.toString() : LogLevel.L.toString();
            } else {
                logLevel = LogLevel.L.toString();
            }

        } else {
            // This branch never touches LogLevel, because that class comes from TLog's library,
            // which is missing here. The plain string "L" is returned instead.
            logLevel = "L";
        }

        return logLevel;
    }

    public static String getDefaultLogLevel() {
        // Passes a null topic, so the result depends on how TLog's controller treats null; without
        // TLog it is "L".
        return getLogLevel(null);
    }
}
