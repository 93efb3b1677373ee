package android.alibaba.support.util;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import unnamed.ApplicationHolder;

/**
 * Facts about the device for the feedback report: storage, CPU cores, screen, root, android id.
 * Sizes are given as readable text ("1.50 GB"), or as a byte count before the app is set up.
 */
public class DeviceUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    /** Free space of the internal storage (the data partition). */
    public static String getRomAvailableSize() {
        return formatSize(availableBytes(Environment.getDataDirectory()));
    }

    /** Size of the internal storage (the data partition). */
    public static String getRomTotalSize() {
        return formatSize(totalBytes(Environment.getDataDirectory()));
    }

    /** Free space of the external storage, "0" when none is mounted. */
    public static String getSDAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return formatSize(0);
        }
        return formatSize(availableBytes(Environment.getExternalStorageDirectory()));
    }

    /** Size of the external storage, "0" when none is mounted. */
    public static String getSDTotalSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return formatSize(0);
        }
        return formatSize(totalBytes(Environment.getExternalStorageDirectory()));
    }

    /** CPU cores, counted from /sys/devices/system/cpu/cpuN; the runtime's count when unreadable. */
    public static int getCpuNumCores() {
        try {
            File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                private final Pattern cpu = Pattern.compile("cpu[0-9]+");

                @Override
                public boolean accept(File file) {
                    return cpu.matcher(file.getName()).matches();
                }
            });
            if (cpus != null && cpus.length > 0) {
                return cpus.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Runtime.getRuntime().availableProcessors();
    }

    /** Settings.Secure.ANDROID_ID of this device, null before the app is set up. */
    public static String getAndroidId() {
        Application application = ApplicationHolder.getApplication();
        if (application == null) {
            return null;
        }
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether an su binary is present. */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Screen size in pixels and density, e.g. "1080*1920*3.0"; null before the app is set up. */
    public static String getDisplayDensity() {
        Application application = ApplicationHolder.getApplication();
        if (application == null) {
            return null;
        }
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.density;
    }

    @SuppressWarnings("deprecation")
    private static long availableBytes(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            return (long) stat.getBlockSize() * stat.getAvailableBlocks();
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    private static long totalBytes(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            return (long) stat.getBlockSize() * stat.getBlockCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String formatSize(long bytes) {
        Application application = ApplicationHolder.getApplication();
        if (application == null) {
            return String.valueOf(bytes);
        }
        return Formatter.formatFileSize(application, bytes);
    }
}
