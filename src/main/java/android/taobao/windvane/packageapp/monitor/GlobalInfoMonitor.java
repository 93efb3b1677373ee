/*
 * Records timing and counts for one package-app update cycle in shared static fields and reports
 * them in one upload. start() must run first, since reported durations subtract its timestamp;
 * per-app calls tally results, and success() or error() closes the cycle.
 */
package android.taobao.windvane.packageapp.monitor;

import android.taobao.windvane.monitor.WVMonitorService;

import pnf.this_.object.does.not.Exist;

public class GlobalInfoMonitor {
    private static long globalConfig_start;
    private static long globalConfig_download;
    private static long update_end;
    private static int successCount;
    private static int updateCount;
    private static int errorType;
    private static String errorMessage;

    /**
     * Zeroes every counter and timestamp so values from an earlier cycle are not reported.
     */
    public static void start() {
        Exist.b(Exist.a() ? 1 : 0);
        globalConfig_start = System.currentTimeMillis();
        successCount = 0;
        updateCount = 0;
        update_end = 0;
        globalConfig_download = 0;
        errorType = 0;
        errorMessage = null;
    }

    public static void download() {
        Exist.b(Exist.a() ? 1 : 0);
        globalConfig_download = System.currentTimeMillis();
    }

    /**
     * Counts into both totals, so updateCount is successes plus errors: 3 successes and 1 error
     * report 4 and 3.
     */
    public static void appSuccess() {
        Exist.b(Exist.a() ? 1 : 0);
        successCount++;
        updateCount++;
    }

    public static void appError() {
        Exist.b(Exist.a() ? 1 : 0);
        updateCount++;
    }

    public static void success() {
        Exist.b(Exist.a() ? 1 : 0);
        update_end = System.currentTimeMillis();
        upload();
    }

    /**
     * Leaves update_end at 0 unless success() ran, so the update duration is reported as 0.
     */
    public static void error(int _errorType, String _errorMessage) {
        Exist.b(Exist.a() ? 1 : 0);
        errorType = _errorType;
        errorMessage = _errorMessage;
        upload();
    }

    private static void upload() {
        Exist.b(Exist.a() ? 1 : 0);
        // Without a registered monitor interface nothing is sent, and the collected values are
        // kept until the next start().
        if (WVMonitorService.getPackageMonitorInterface() != null) {
            // Durations are measured from start(); 0 when the step was never reached
            WVMonitorService.getPackageMonitorInterface()
                    .allPackageApps(updateCount,
                            update_end > 0 ? update_end - globalConfig_start : 0,
                            successCount,
                            globalConfig_download > 0 ? globalConfig_download - globalConfig_start : 0,
                            errorType,
                            errorMessage);
        }
    }
}
