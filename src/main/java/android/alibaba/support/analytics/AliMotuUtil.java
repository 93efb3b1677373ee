/*
 * Sets up crash reporting through the Motu singleton with a fixed configuration, and lets the
 * caller attach a user nick to that same reporter afterwards.
 */
package android.alibaba.support.analytics;

import android.content.Context;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

public class AliMotuUtil {

    public static void initAnalytics(Context context, String appkey,
            String appSecret, String appVersion) {
    }

    public static void initCrash(Context context, boolean debug, String appkey,
            String appSecret, String appVersion) {
        // Only the debug flag comes from the caller; every log dump and ANR option below is always
        // switched on, and the config is filled in before enable receives it.
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDebug(debug);
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        // ANR catching is limited to the main thread, while the dump still covers all threads.
        config.setEnableANRMainThreadOnly(true);
        config.setEnableDumpAllThread(true);
        // 开启异常收集去重功能
        config.enableDeduplication = true;
        MotuCrashReporter.getInstance().enable(context, appkey, appSecret,
                appVersion, null, config);
    }

    public static void setMotuCrashUserNick(String nick) {
        // Uses the same singleton instance that initCrash enables.
        MotuCrashReporter.getInstance().setUserNick(nick);
    }
}
