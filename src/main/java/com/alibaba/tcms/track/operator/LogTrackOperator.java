package com.alibaba.tcms.track.operator;

import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.processor.UploadProcessor;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

/**
 * The push service's log upload: the log folder, the files of the last days picked from it (the
 * older ones deleted when asked), and the upload of the picked folder as one zip.
 */
public class LogTrackOperator {

    private static final LogTrackOperator sInstance = new LogTrackOperator();
    private static final long DAY_MS = 24L * 3600 * 1000;

    private File pickedDir;

    public static LogTrackOperator getInstance() {
        return sInstance;
    }

    public File getLogFileDir() {
        return new File(SysUtil.getLogPath());
    }

    /** Picks the folder for upload; with deleteOlder, files older than the days go first. */
    public synchronized void zipFile(File dir, int days, boolean deleteOlder) {
        pickedDir = dir;
        File[] files = dir == null ? null : dir.listFiles();
        if (!deleteOlder || files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - days * DAY_MS;
        for (File f : files) {
            if (f.isFile() && f.lastModified() < limit) {
                f.delete();
            }
        }
    }

    /** Zips the picked folder into the cache and sends it; false when it could not be sent. */
    public synchronized boolean uploadFile() {
        if (pickedDir == null) {
            return false;
        }
        String zip = SysUtil.getApplication().getCacheDir() + "/tcms_log_" + System.currentTimeMillis() + ".zip";
        ProcessResult result = new UploadProcessor(zip, pickedDir.getAbsolutePath()).process();
        new File(zip).delete();
        return result != null && result.success;
    }
}
