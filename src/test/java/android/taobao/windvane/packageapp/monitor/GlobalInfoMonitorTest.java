/*
 * Checks how GlobalInfoMonitor reports a package-app update run to the monitor registered with
 * WVMonitorService. start begins a run, appSuccess and appError count apps, and success or error
 * ends the run with a single allPackageApps call. The listener copies the reported values into
 * fields for the asserts, and the After method unregisters it by registering null.
 */
package android.taobao.windvane.packageapp.monitor;

import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.monitor.WVPackageMonitorInterface;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GlobalInfoMonitorTest {

    private int updateCount;
    /**
     * Starts at -1 so a reported time of 0 or more can be told apart from no report at all.
     */
    private long updateTime = -1;
    private int successCount;
    private int errorType;
    private String errorMessage;

    private void register() {
        WVMonitorService.registerPackageMonitor(new WVPackageMonitorInterface() {
            @Override
            public void allPackageApps(int count, long time, int success, long download, int type, String message) {
                updateCount = count;
                updateTime = time;
                successCount = success;
                errorType = type;
                errorMessage = message;
            }
        });
    }

    @After
    public void unregister() {
        WVMonitorService.registerPackageMonitor(null);
    }

    @Test
    public void successReportsAllAppsAndTheSuccessfulOnes() {
        register();
        GlobalInfoMonitor.start();
        GlobalInfoMonitor.download();
        GlobalInfoMonitor.appSuccess();
        GlobalInfoMonitor.appSuccess();
        GlobalInfoMonitor.appError();
        GlobalInfoMonitor.success();
        // The count covers every app, successful or not: 2 successes plus 1 error gives 3, while
        // successCount stays 2.
        assertEquals(3, updateCount);
        assertEquals(2, successCount);
        assertTrue(updateTime >= 0);
        assertNull(errorMessage);
    }

    @Test
    public void errorWithoutSuccessReportsNoDurationAndAFreshRunForgetsTheError() {
        register();
        GlobalInfoMonitor.start();
        GlobalInfoMonitor.appError();
        GlobalInfoMonitor.error(3, "config fetch failed");
        assertEquals(1, updateCount);
        // A run that ends with error reports 0 as its time.
        assertEquals(0, updateTime);
        assertEquals(3, errorType);
        assertEquals("config fetch failed", errorMessage);

        // A new start resets the counts and the earlier error, so a run with no app calls reports
        // 0 apps, type 0 and no message.
        GlobalInfoMonitor.start();
        GlobalInfoMonitor.success();
        assertEquals(0, updateCount);
        assertEquals(0, errorType);
        assertNull(errorMessage);
    }
}
