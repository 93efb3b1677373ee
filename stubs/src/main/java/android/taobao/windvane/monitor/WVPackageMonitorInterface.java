// Stand-in for WindVane's android.taobao.windvane.monitor.WVPackageMonitorInterface: the receiver of one
// global package update run's counters.
package android.taobao.windvane.monitor;

public interface WVPackageMonitorInterface {
    void allPackageApps(int updateCount, long updateTime, int successCount, long downloadTime, int errorType,
            String errorMessage);
}
