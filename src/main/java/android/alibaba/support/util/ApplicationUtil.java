/*
 * Answers questions about the running app: its process name, manifest meta-data, version values,
 * free device memory and whether it is in front of the user. The process name is cached in a
 * static field on first lookup, and ifMainProcess reuses it. The foreground check scans running
 * processes and falls back to the top-task check only when none of them is in the foreground.
 */
package android.alibaba.support.util;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 专门用于进程环境检测相关的工具类.
 */
public class ApplicationUtil {
    /**
     * Cached process name; null means it has not been looked up yet.
     */
    private static String currentProcessName;
    private static final String UNKNOW_VERSION_CODE = "0";

	/** 判断当前进程是否是主进程 */
	public static boolean ifMainProcess(Context context) {
		// The main process carries the package name as its process name, so "com.example" matches
		// while a secondary "com.example:push" process does not.
		return context.getPackageName().equals(getCurrentProcessName(context));
	}

    /**读取meta-data中的数据*/
    public static String readMetaInfo(Context context, String key) {
        String ret = null;
        // A null or empty key returns null without touching the package manager; so does a missing
        // meta-data bundle or entry.
        if (!TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appinfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appinfo.metaData != null && appinfo.metaData.get(key) != null) {
                    // toString turns non-string values into text, e.g. an integer entry 5 becomes
                    // "5".
                    ret = appinfo.metaData.get(key).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

	public static String getCurrentProcessMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) ApplicationAliSourcingSupport.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Reports the device's available memory, not this process's usage, in whole megabytes:
		// 1610612736 / 1048576 = 1536, giving "1536MB".
		return String.valueOf(mi.availMem / (1024 * 1024)) + "MB";
	}

    public static String getCurrentProcessName(Context context) {
        if (currentProcessName != null) {
            return currentProcessName;
        } else {
            // The package name is stored first as the fallback, so it is what gets cached when the
            // service is missing or no running process has this pid.
            currentProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return currentProcessName;
            } else {
                Iterator processIterator = activityManager.getRunningAppProcesses().iterator();
                ActivityManager.RunningAppProcessInfo processInfo;
                while (processIterator.hasNext()) {
                    processInfo = (ActivityManager.RunningAppProcessInfo) processIterator.next();
                    // The loop does not stop at a match; the last entry with this pid wins.
                    if (processInfo.pid == myPid) {
                        currentProcessName = processInfo.processName;
                    }
                }
                return currentProcessName;
            }
        }
    }

    /**
     * 得到App的版本名称
     */
    public static String getVersion(Context context) {
        String appVersion = UNKNOW_VERSION_CODE;
        try {
            PackageInfo pi;
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 得到App的VersionCode
     */
    public static String getVersionCode(Context context) {
        String appVersion = UNKNOW_VERSION_CODE;
        try {
            PackageInfo pi;
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public static boolean isApplicationBroughtToBackgroundByTask(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the single most recent task; true only when its top activity belongs to
        // this package.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            if(task == null) {
                return false;
            }
            ComponentName componentName = task.topActivity;
            if (componentName != null && componentName.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        String packageName = context.getPackageName();

        boolean noForegroundProcess = true;

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // No process list means not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        // A locked screen counts as not in the foreground, before any process is checked.
        if (keyguardManager.inKeyguardRestrictedInputMode()){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly like the package is tested for FOREGROUND or VISIBLE
            // importance.
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                }
            }

            // Records whether any listed process is in the foreground; if one is and it isn't
            // ours, the result is false.
            if (noForegroundProcess && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                noForegroundProcess = false;
            }
        }

        if (noForegroundProcess) {
            // With no foreground process in the list, fall back to whether this package owns the
            // top task.
            return isApplicationBroughtToBackgroundByTask(context);
        }

        return false;
    }


}
