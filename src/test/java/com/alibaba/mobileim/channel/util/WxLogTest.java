/*
 * Checks the WxLog output that the debug tool collects and uploads. The first test checks which
 * lines LogHelper's session text keeps once the level is WARN. The other two run an upload with no
 * server behind it: one through WxLog.uploadIMLog, and one directly through LogUpload with a
 * collected log file.
 */
package com.alibaba.mobileim.channel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The IM log the debug tool uploads: what it collects, and the upload without a server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class WxLogTest {

    @Test
    public void collectsOnlyLinesAtOrAboveTheLevel() {
        // With the level at WARN, debug lines are left out of the session while warn and error
        // lines are kept.
        WxLog.initLogLevel(Log.WARN);
        WxLog.d("WxLogTest", "debug-line-hidden");
        WxLog.w("WxLogTest", "warn-line-kept");
        WxLog.e("WxLogTest", "error-line-kept", new IllegalStateException("boom"));

        String log = LogHelper.getAllLogSession();
        assertFalse(log.contains("debug-line-hidden"));
        // A kept line appears as the level letter, a slash, the tag, a colon and the message.
        assertTrue(log.contains("W/WxLogTest: warn-line-kept"));
        // The exception passed to the error call is written into the log along with its message.
        assertTrue(log.contains("IllegalStateException: boom"));
    }

    @Test
    public void uploadWithoutAServerReportsFailure() throws Exception {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        final CountDownLatch done = new CountDownLatch(1);
        // Starts at 1, so a callback that never sets the result leaves a value other than the -1
        // checked below.
        final AtomicInteger result = new AtomicInteger(1);
        WxLog.uploadIMLog("test-upload", new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                result.set(0);
                done.countDown();
            }

            @Override
            public void onError(int code, String info) {
                result.set(code);
                done.countDown();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // Fails if neither onSuccess nor onError is called within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(-1, result.get());
    }

    @Test
    public void failedLogFileUploadKeepsTheCollectedLogs() throws Exception {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        // Writes the collected log file into the log path that SysUtil reports for the application
        // set above.
        File log = new File(SysUtil.getLogPath(), "log_collected.txt");
        FileWriter out = new FileWriter(log);
        out.write("collected");
        out.close();
        // With no server to take it, uploadLogFile returns false.
        assertFalse(LogUpload.uploadLogFile("client-id"));
        // A failed upload leaves the collected file in place.
        assertTrue(log.exists());
    }
}
