/*
 * Static helpers that hold process-wide Android app state and answer questions about the running
 * process. setApplication stores a Context in sApp, and many methods read it: isTired, isDebug,
 * checkNetAvailable, getLogPath, the channel methods, startServiceSafely and isIntentAvailable.
 * getCurProcessName, isTCMSServiceProcess and isMainProcess also store their context argument
 * there. Several answers are cached in static fields on first use: the process name, the debug
 * flag, the channel mode and the private channel number. The class also calls static methods by
 * reflection, turns call stacks and exceptions into strings, and counts component starts in
 * SharedPreferences to spot restart loops.
 */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.wxlib.log.BaseLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 工具类
 */
public class SysUtil {

    public static final String TAG = "SysUtil";

    /**
     * getDataNetworkType picks one of these two values by the low bit of a connection type; both
     * start at 0 until their setters run.
     */
    public static int sDataNetworkTypeOfTcms = 0;
    public static int sDataNetworkTypeOfTcp = 0;
    
    //应用程序context
    public static Context sApp;

    /**
     * 分占通道
     */
    public static final int CHANNEL_PUBLIC = 2;

    /**
     * 独占通道
     */
    public static final int CHANNEL_PRIVATE = 3;

    public static String sTTID = "";
    public static String sSignature = "";
    
    /*
     * Set app context
     */
    private static boolean sCnTaobaoInit;

    public static void setCnTaobaoInit(boolean init) {
        sCnTaobaoInit = init;
    }

    public static boolean isCnTaobaoInit() {
        return sCnTaobaoInit;
    }

    /** Whether the IM services are to stay in the foreground (cleared when the account logs out). */
    private static boolean sShouldKeepForeground = true;

    public static void setShouldKeepForeground(boolean keep) {
        sShouldKeepForeground = keep;
    }

    public static boolean shouldKeepForeground() {
        return sShouldKeepForeground;
    }

    private static String sAppkey;

    public static void setAppkey(String appkey) {
        sAppkey = appkey;
    }

    public static String getAppkey() {
        return sAppkey;
    }

    public static void setApplication(Context context) {
        sApp = context;
    }

    /*
     * Get the app context
     */
    public static Context getApplication() {
        return sApp;
    }

    public static void setDataNetworkTypeOfTcp(int type){
    	sDataNetworkTypeOfTcp = type;
    }
    
    public static void setDataNetworkTypeOfTcms(int type){
    	sDataNetworkTypeOfTcms = type;
    }
    
    /**
     * True only when sApp is set, the top task belongs to this package, and the screen reports on.
     * isScreenOn answers 1 when it cannot tell, so a failed screen query does not by itself make
     * this false.
     */
    public static boolean isForeground() {
        boolean isForeground = false;

        if (sApp != null) {
            boolean isScreenOn = isScreenOn() == 1 ? true : false;
            isForeground = _isForegroud(sApp) && isScreenOn;
        }

        return isForeground;
    }

    private static boolean _isForegroud(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        // Asking for one task returns at most the front task, which the check below compares by
        // package name.
        List<RunningTaskInfo> task = activityManager.getRunningTasks(1);
        if (task == null) {
            return false;
        }

        return !task.isEmpty()
                && task.get(0).topActivity.getPackageName().equals(
                        context.getPackageName());
    }

    /**
     * Returns 1 for on and 0 for off, not a boolean. It stays 1 when sApp is null or any step of
     * the reflective call throws, so an unknown state counts as on.
     */
    public static int isScreenOn() {
        int isScreenOn = 1;
        if (sApp != null) {
            try {
                PowerManager pm = (PowerManager) sApp
                        .getSystemService(Context.POWER_SERVICE);
                Method methodIsScreenOn = PowerManager.class
                        .getMethod("isScreenOn");
                isScreenOn = (Boolean) methodIsScreenOn.invoke(pm) ? 1 : 0;
            } catch (Exception e) {
            }
        }
        return isScreenOn;
    }

    /**
     * Return whether device is locked.
     * @return true: locked; false: unlocked
     */
    public static final boolean isScreenLocked(Context context) {
        // Expects a non-null context; there is no null check on the context or the
        // KeyguardManager.
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static final int getDataNetworkType(int connType)
    {
        // Example: connType 3 gives 3 & 1 = 1, so the Tcms value; connType 2 gives 0, so the Tcp
        // value.
        return (connType & 1) == 1 ? sDataNetworkTypeOfTcms : sDataNetworkTypeOfTcp;
    }

    /**
     * Builds a string of stack frames joined by two spaces, starting at beginIdx. Index 0 is this
     * method itself, so a beginIdx of 1 starts at the caller. Copying stops at the first frame
     * whose class name does not contain packList; a null packList takes every remaining frame. A
     * beginIdx at or past the stack length gives "".
     */
    public static String getCallStack(int beginIdx, String packList)
    {
        try
        {
            // The exception exists only to capture the current stack and is always caught just
            // below.
            throw new RuntimeException("yes");
        }
        catch (RuntimeException e)
        {
            StackTraceElement trace[] = e.getStackTrace();
            if (trace == null)
            {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = beginIdx; i < trace.length; ++i)
            {
                if ((packList != null)
                        && (!trace[i].getClassName().contains(packList)))
                {
                    return sb.toString();
                }
                sb.append(trace[i]);
                sb.append("  ");
            }
            return sb.toString();
        }
    }

    /**
     * Once this holds a non-empty name, getCurProcessName returns it at once without asking the
     * system again.
     */
    private static String currentProcessName = null;

    /**
     * /proc/<pid>/cmdline holds NUL-separated arguments. read() returns 0 at the first NUL and -1
     * at end of stream, so the loop ends on either and keeps only the first argument, the process
     * name. ISO-8859-1 maps each byte to one char. Any failure returns "".
     */
    private static String getProcessNameFromProc()
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid()
                            + "/cmdline"), "iso-8859-1"));
            int c = 0;
            StringBuilder processName = new StringBuilder();
            while ((c = reader.read()) > 0)
            {
                processName.append((char) c);
            }
            return processName.toString();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Order: cached name first, then the ActivityManager process list matched by pid, then /proc
     * as fallback. It returns "" only when there is no ActivityManager or the /proc read fails.
     */
    public static String getCurProcessName(Context context)
    {
        setApplication(context);
        if (!TextUtils.isEmpty(currentProcessName))
        {
            return currentProcessName;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
        {
            return "";
        }
        // If the list is non-empty but holds no entry for this pid and nothing is cached yet, the
        // /proc name is returned without being cached.
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if ((procInfos != null) && !procInfos.isEmpty())
        {
            for (Iterator<RunningAppProcessInfo> iter = procInfos.iterator(); iter
                    .hasNext();)
            {
                RunningAppProcessInfo procInfo = iter.next();
                if (procInfo.pid == pid)
                {
                    currentProcessName = procInfo.processName;
                    break;
                }
            }
        }
        else
        {
            // the /proc name is returned without being cached
            return getProcessNameFromProc();
        }

        // Reached when no list entry had this pid and nothing was cached earlier.
        if (TextUtils.isEmpty(currentProcessName))
        {
            return getProcessNameFromProc();
        }
        return currentProcessName;
    }

    /**
     * Only stored and read through the two methods below.
     */
    private static boolean bEnableLogcatProcess = true;

    public static void enableLogcatProcess(boolean bEnable)
    {
        bEnableLogcatProcess = bEnable;
    }

    public static boolean isbEnableLogcatProcess()
    {
        return bEnableLogcatProcess;
    }

    public static boolean isTCMSServiceProcess(Context context)
    {
        setApplication(context);
        String procName = getCurProcessName(context);
        // contains, not endsWith, so any process name holding ":TcmsService" anywhere matches.
        return procName.contains(":TcmsService");
    }

    public static boolean isMainProcess(Context context)
    {
        setApplication(context);
        String procName = getCurProcessName(context);
        // Processes declared with a ":name" suffix are named "package:name", while the main
        // process name has no colon. An empty name from a failed lookup also returns true here.
        return !procName.contains(":");
    }

    public static boolean isTcmsServiceExist(String pkg)
    {
        // Needs sApp set first. A service matches only if both its package equals pkg and its
        // process name contains ":TcmsService".
        ActivityManager am = (ActivityManager) sApp
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;

        List<RunningServiceInfo> serviceInfos = am
                .getRunningServices(Integer.MAX_VALUE);
        if (serviceInfos != null)
        {
            for (RunningServiceInfo info : serviceInfos)
            {
                if ((info.service.getPackageName().equals(pkg))
                        && (info.process.contains(":TcmsService")))
                    return true;
            }
        }
        return false;
    }

    // prefixes scheme-relative urls ("//host/path") with "http:"
    public static String checkHttpUrl(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            BaseLog.d(TAG, "url before:" + url);
            StringBuilder sb = new StringBuilder();
            if (url.startsWith("//"))
            {
                sb.append("http:").append(url);
            }
            else
            {
                sb.append(url);
            }
            url = sb.toString();
            BaseLog.d(TAG, "url after:" + url);
        }
        return url;
    }

    private static final String WEARY_PREFS = "sysutil_weary";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long WEARY_WINDOW = 60 * 60 * 1000L;

    /**
     * Counts one start of the named component and tells whether it started more than maxStarts
     * times within the last hour (a crash-and-restart loop); the count survives the process.
     */
    public static boolean isTired(String name, long maxStarts) {
        if (sApp == null) {
            return false;
        }
        android.content.SharedPreferences sp = sApp.getSharedPreferences(WEARY_PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Each component name gets two keys in the sysutil_weary file: name + "_begin" for the
        // window start and name + "_count" for starts counted in it.
        long windowStart = sp.getLong(name + "_begin", 0);
        int count = sp.getInt(name + "_count", 0);
        // The window restarts when none is stored, when it is older than an hour, or when the
        // clock has gone back. Example with maxStarts 3: starts at 0, 10, 20 and 30 minutes give
        // counts 1 to 4, and the fourth returns true. A start 61 minutes after the first resets
        // the count to 1.
        if (windowStart <= 0 || now - windowStart > WEARY_WINDOW || now < windowStart) {
            windowStart = now;
            count = 0;
        }
        count++;
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next call sees the new count.
        sp.edit().putLong(name + "_begin", windowStart).putInt(name + "_count", count).apply();
        return count > maxStarts;
    }

    /** Forgets the starts isTired counted for the named component. */
    public static void notTired(String name) {
        if (sApp == null) {
            return;
        }
        sApp.getSharedPreferences(WEARY_PREFS, Context.MODE_PRIVATE).edit()
                .remove(name + "_begin").remove(name + "_count").apply();
    }

    /** Turns debug mode on (1) or off (0) whatever the app's debuggable flag says. */
    public static void setDebug(int debug) {
        // Any value other than 1 gives 0. Once sDebug is 0 or 1, _isDebug no longer reads the
        // package flags.
        sDebug = debug == 1 ? 1 : 0;
    }

    /**
     * -1 means not yet decided; _isDebug fills it on first use.
     */
    private static int sDebug = -1;

    public static boolean isDebug()
    {
        return _isDebug() == 1;
    }

    /**
     * Needs sApp set. sDebug is set to 0 before the package lookup, so a lookup failure caches 0
     * and is not retried.
     */
    private static int _isDebug()
    {
    	if(sDebug > -1){
    		return sDebug;
    	}
    	sDebug = 0;
    	
        PackageManager manager = sApp.getPackageManager();
        try
        {
          ApplicationInfo info = manager.getPackageInfo(sApp.getPackageName(), 0).applicationInfo;
          // FLAG_DEBUGGABLE has the value 2, so this tests whether that one bit is set.
          if(((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 2)){ //Development mode
       	   sDebug = 1;
          }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sDebug;
    }

    public static boolean checkNetAvailable()
    {
        // Needs sApp set. A missing ConnectivityManager, no active network, or an unavailable one
        // all return false.
        ConnectivityManager CManager = (ConnectivityManager) sApp
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = null;
        if (CManager != null)
        {
            networkinfo = CManager.getActiveNetworkInfo();
            if ((networkinfo != null) && networkinfo.isAvailable())
            {
                if (networkinfo.getTypeName() != null
                        && networkinfo.getTypeName().equalsIgnoreCase("MOBILE"))
                {
                    // cmwap 接入点视为不可用
                    if (networkinfo.getExtraInfo() != null
                            && networkinfo.getExtraInfo().equals("cmwap"))
                    {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** 以字符串输出一个异常的栈信息，可用于格式化输出 */
    public static String getErrorInfoFromException(Throwable e)
    {
        // Also logs the exception through BaseLog.e before formatting it. A null argument throws
        // inside the try and is caught, so the result is null.
        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            BaseLog.e("WxSdk", e.getMessage(), e);
            e.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        catch (Throwable inner)
        {
            return null;
        }
    }

    /**
     * -1 means not yet read from preferences; the getter loads it once and the setter replaces it.
     */
    private static int shareChannel = -1;

    /**
     * 获取tcms分占/独占模式的设置
     *
     * @return 分占： CHANNEL_PUBLIC = 2; 独占： CHANNEL_PRIVATE = 3;
     */
    public static int getShareChannelDomain()
    {
        if (shareChannel < 0)
        {
            // Stored as a string under "config_tcms_storage", defaulting to "2" (CHANNEL_PUBLIC).
            // A non-numeric stored value makes parseInt throw, which is not caught here, and the
            // cache stays -1.
            shareChannel = Integer.parseInt(PreferenceManager
                    .getDefaultSharedPreferences(sApp).getString(
                            "config_tcms_storage",
                            String.valueOf(CHANNEL_PUBLIC)));
        }
        return shareChannel;
    }

    /**
     * 启动服务: a start the system refuses (no such service, a background start) is logged, not thrown.
     *
     * @return the started component, or null when the start failed
     */
    public static android.content.ComponentName startServiceSafely(Intent intent)
    {
        try
        {
            // A null sApp throws NullPointerException, which the catch below also turns into null.
            return sApp.startService(intent);
        }
        catch (Exception e)
        {
            BaseLog.e("SysUtil", "startServiceSafely failed: " + e);
            return null;
        }
    }

    /**
     * 设置tcms分占/独占模式
     */
    public static boolean setShareChannelDomain(int channel)
    {
        // The cache changes before the write, so it holds the new value even when commit() returns
        // false. commit() writes synchronously. Any int is accepted.
        shareChannel = channel;
        return PreferenceManager.getDefaultSharedPreferences(sApp).edit()
                .putString("config_tcms_storage", String.valueOf(shareChannel))
                .commit();
    }
    
    /**
     * 获得应用的日志输出路径
     */
    public static String getLogPath()
    {
        String logPath;
        // Uses the app cache directory when not in debug, or when external storage is unmounted
        // and removable. Otherwise it uses the external storage root. Both paths end in
        // "/openim/".
        if (!isDebug()
                || (!Environment.MEDIA_MOUNTED.equals(
                        Environment.getExternalStorageState()) && Environment
                        .isExternalStorageRemovable()))
        {
            logPath = sApp.getCacheDir().getPath() + "/openim/";
        }
        else
        {
            logPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/openim/";
        }

        File f = new File(logPath);
        if (!f.exists())
        {
            // mkdir creates only the last directory level, and its result is ignored; the path is
            // returned either way.
            f.mkdir();
        }

        return logPath;
    }

    private static String privateChannelNo = null;

    public static String getPrivateChannelNo()
    {
        // Public mode always answers the fixed "#sdcardchannel". Private mode answers "#" plus a
        // lowercase UUID with its dashes removed, 32 hex digits. It is made once and kept only in
        // memory, so each new process gets a different one.
        if (getShareChannelDomain() == CHANNEL_PUBLIC)
        {
            return "#sdcardchannel";
        }
        else
        {
            String channelNo = privateChannelNo;
            if (channelNo == null || TextUtils.isEmpty(channelNo))
            {
                channelNo = privateChannelNo = "#"
                        + UUID.randomUUID().toString().toLowerCase()
                                .replace("-", "");
            }
            return channelNo;
        }
    }
    
    /**
     * 调用static Object类型的方法
     */
    public static Object invokeObjectStaticMethod(String packName,String funName,Class[] params, Object... args){
        // Returns null when the class is missing, the method is missing, or the method throws or
        // is inaccessible. getDeclaredMethod needs exact parameter types and does not search
        // superclasses; setAccessible lets private methods be called.
        Object res = null;
        Class clazz;
        try {
            clazz = Class.forName(packName);
        } catch (ClassNotFoundException e1) {
            BaseLog.e(TAG, packName+" not found.");
            return res;
        }
        Method method;
        try {
            method = clazz.getDeclaredMethod(funName,params);
            if(!method.isAccessible()) method.setAccessible(true);
            res = method.invoke(null,args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * 调用static void 类型的方法
     */
    public static void invokeVoidStaticMethod(String packName,String funName,Class[] params, Object... args){
    	// Same lookup as invokeObjectStaticMethod but discards the result. It does not call
    	// setAccessible, so calling a non-public method throws IllegalAccessException, which is
    	// only printed.
    	Class clazz;
    	try {
			clazz = Class.forName(packName);
		} catch (ClassNotFoundException e1) {
			BaseLog.e(TAG, packName+" not found.");
			return;
		}
		Method method;
		try {
			method = clazz.getDeclaredMethod(funName,params);
			method.invoke(null,args);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 调用static void 类型的方法
     */
    public static void invokeVoidStaticMethodWithException(String packName,String funName,Class[] params, Object... args) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException{
            // Same lookup and call, but all four failures reach the caller instead of being
            // logged.
            Class clazz = Class.forName(packName);
			Method method = clazz.getDeclaredMethod(funName,params);
			method.invoke(null,args);
    }
    
    
    /*************hash code *************************/
    
    /**
     * MD5 digest of the UTF-8 bytes, returned as a raw string (ISO-8859-1: one char per byte)
     */
    public static String getMd5(String passwd)
    {
        // The result has 16 chars, one per digest byte, each in the range 0 to 255; it is not hex
        // text. A null passwd throws inside the try, so the result is null.
        MessageDigest md5;
        byte[] ret = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
            ret = md5.digest(passwd.getBytes("UTF-8"));

            return new String(ret, "ISO-8859-1");
        }
        catch (Exception e)
        {
            BaseLog.e(TAG, "inetMd5", e);
            return null;
        }
    }
    
    /**
     * long 2 16进制 防止抛异常
     */
    public static String long2HexCatchException(long val)
    {
        try
        {
            // toHexString reads the value as unsigned: 255 gives "FF", and -1 gives sixteen F
            // characters.
            return Long.toHexString(val).toUpperCase();
        }
        catch (Exception e)
        {
            return String.valueOf(val);
        }
    }
    
    
    public static boolean isIntentAvailable(Intent intent, int flag){
		// Needs sApp set. flag goes straight to queryIntentActivities, for example
		// PackageManager.MATCH_DEFAULT_ONLY. The result is true when at least one activity
		// resolves the intent.
		List<ResolveInfo> list = getApplication().getPackageManager()
				.queryIntentActivities(intent, flag);
		if (list != null && list.size() >0) {
			return true;
		}
		return false;
	}
    
}
