/*
 * Helpers shared by the downloader: checking a file against an expected MD5, issuing sequential
 * ids, running work off the caller's thread, and reporting counts, successes and failures to a
 * monitor. The executor and the monitor both come from DownloadConfig. When the executor is null,
 * work falls back to an AsyncTask; when the monitor is null, the monitor helpers do nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class DownloadUtils {

    private static int sequence = 0;
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * A null or empty expected hash counts as a match, so callers without an md5 skip the check.
     * The expected value is lowercased because toHex produces lowercase. If hashing fails,
     * md5OfFile returns null and the result is false.
     */
    public static boolean matchesMd5(String originMD5, String pathname) {
        return TextUtils.isEmpty(originMD5) || originMD5.toLowerCase().equals(md5OfFile(pathname));
    }

    /**
     * Reads the file through its channel in 102400-byte chunks and feeds the filled part of each
     * chunk to the digest. Any exception, such as a missing file or an interrupted sleep, is
     * printed and leads to a null result.
     */
    public static String md5OfFile(String pathname) {
        String md5 = null;

        if (null != pathname) {
            MessageDigest digest = null;
            FileInputStream in = null;
            FileChannel ch = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(pathname);
                ch = in.getChannel();
                ByteBuffer buf = ByteBuffer.allocate(1024 * 100);
                while (ch.read(buf) != -1) {
                    digest.update(buf.array(), 0, buf.position());
                    // Resetting the position lets the same buffer take the next chunk; its limit
                    // stays at capacity because it is never flipped.
                    buf.position(0);
                    // Pauses 1 ms per chunk, so a 1024000-byte file takes ten full reads and ten
                    // pauses before the read that returns -1.
                    Thread.sleep(1);
                }

                md5 = toHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != ch) {
                    try {
                        ch.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return md5;
    }

    /**
     * Expects exactly 16 digest bytes and writes 32 lowercase hex characters, high nibble first.
     * For example, the byte 0xA5 (stored as -91) gives "a5"; masking after >>> drops the
     * sign-extended bits.
     */
    private static final String toHex(byte[] bytes) {

        char[] buffer = new char[32];

        for (int i = 0, j = 0; i < 16; i++) {
            int k = bytes[i];
            buffer[j++] = HEX_DIGITS[k >>> 4 & 0x0F];
            buffer[j++] = HEX_DIGITS[k & 0x0F];
        }

        return new String(buffer);
    }

    /**
     * Synchronized, so concurrent callers get distinct values counting up from 0. After
     * Integer.MAX_VALUE - 1 is returned, the counter equals MAX_VALUE and the next call resets it,
     * so MAX_VALUE itself is never handed out.
     */
    public static synchronized int nextId() {
        if (sequence >= Integer.MAX_VALUE) {
            sequence = 0;
        }
        return sequence++;
    }

    /**
     * Each call without a configured executor creates and starts a new AsyncTask; its Boolean
     * result is not used.
     */
    @TargetApi(3)
    public static void runAsync(final Runnable run) {
        if (null != DownloadConfig.executor) {
            DownloadConfig.executor.execute(run);
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    run.run();
                    return true;
                }
            }.execute();
        }
    }

    public static void countMonitor(String bizCode, String errorCode) {
        if (DownloadConfig.monitor != null) {
            // Counts one event under the "huc" point, with the dimension formed as
            // "bizCode|errorCode".
            DownloadConfig.monitor.monitorCount("download-sdk", "huc", bizCode + "|" + errorCode, 1);
        }
    }

    public static void successMonitor(String module, String monitorPoint) {
        if (DownloadConfig.monitor != null) {
            DownloadConfig.monitor.monitorSuccess("download-sdk", module, monitorPoint);
        }
    }

    public static void failMonitor(String module, String monitorPoint, String code, String msg) {
        if (DownloadConfig.monitor != null) {
            DownloadConfig.monitor.monitorFail("download-sdk", module, monitorPoint, code, msg);
        }
    }
}
