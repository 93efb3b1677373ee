// Stand-in for WindVane's android.taobao.windvane.monitor.WVMonitorService: holds the package-app monitor
// the app registers (none by default, so package updates go unreported).
package android.taobao.windvane.monitor;

public class WVMonitorService {
    private static volatile WVPackageMonitorInterface packageMonitorInterface;

    public static WVPackageMonitorInterface getPackageMonitorInterface() {
        return packageMonitorInterface;
    }

    public static void registerPackageMonitor(WVPackageMonitorInterface monitor) {
        packageMonitorInterface = monitor;
    }
}
