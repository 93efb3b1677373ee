/*
 * Static entry point that prepares the IM SDK for an Application and keeps process-wide caches.
 * setup must run first. In the main process it checks library versions, prepares the channel
 * through ChannelManager and starts an optional monitor by reflection; other processes skip those
 * steps. Per-user login services and kit objects are then created lazily and cached under appkey
 * plus lowercased, trimmed userId. A known-account list tracks the current user, and the global
 * config is built once on demand.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.ChannelCheckVersion;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.track.CrashHandler;
import com.alibaba.tcms.util.TcmsCheckVersion;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.track.Tracker;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WxLibCheckVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImApiFacade extends ChannelManager {

    private static final String LOG_TAG = "YWAPI";

    /**
     * Set by setup. ensureInitialized checks it, and setLogEnabled passes it to Tracker.enable.
     */
    private static Application application;
    /**
     * Changed by setCurrentUserId and by removeAccount, which falls back to the first remaining
     * account; doAutoLoginImpl returns it.
     */
    private static String currentUserId;

    /**
     * volatile, so the double-checked lazy build in getGlobalConfig publishes a fully constructed
     * object to other threads.
     */
    private static volatile YWSDKGlobalConfig globalConfig = null;

    private static final String GET_KIT_FAILED_MSG = "getIMKitInstance failed，如果您升级了SDK，资源文件也要升级";

    /**
     * Kit objects keyed by appkey + normalized userId, filled under the class lock in
     * getIMKitInstance; getCachedAccountId returns this same map.
     */
    private static HashMap<String, Object> kitInstances = new HashMap<String, Object>();

    /**
     * LoginServiceImpl objects keyed the same way as kitInstances, filled by createIMCore.
     */
    private static HashMap<String, Object> imCoreCache = new HashMap<String, Object>();

    /**
     * Account names without duplicates, in insertion order; addAccount and removeAccount lock on
     * this list itself.
     */
    private static List<String> accountList = new ArrayList<String>();

    public static void init(Application application, String appKey) {
        setup(application, WXConstant.APPID.APPID_OPENIM, appKey, null);
    }


    public static void init(Application application, String appKey, String appSecret) {
        setup(application, WXConstant.APPID.APPID_OPENIM, appKey, appSecret);
    }


    public static void setup(Application application, int appId, String appKey,
                             String appSecret) {
        WxLog.i(LOG_TAG, "prepare2");
        ImApiFacade.application = application;
        IMChannel.DEBUG = SysUtil.isDebug();
        SysUtil.setApplication(application);
        SysUtil.setShareChannelDomain(3);
        // sVersionChecked is set only in the main-process branch, so in other processes it stays
        // false and setLogEnabled does nothing there.
        if (WXUtil.isMainProcess(application)) {
            checkVersion("2.0.1");
            initChannel(application, appId, "OPENIM", appKey, appSecret);
            initLogMonitor(application);
        } else {
            WxLog.d(LOG_TAG, "is not mainProcess");
        }
    }

    private static boolean sVersionChecked;

    private static void checkVersion(String aar_version) {
        if (SysUtil.sApp == null) {
            Log.e(LOG_TAG, "请先在Application.onCreate中调用SysUtil.setApplication(this); 具体请参考demo.");
        }

        // The flag is set before the debug-only checks run, so release builds count as checked,
        // and a check that throws still leaves it true.
        sVersionChecked = true;
        if (SysUtil.isDebug()) {
            WxLibCheckVersion.doCheck(aar_version);
            TcmsCheckVersion.doCheck(aar_version);
            IMCoreVersionChecker.checkVersion(aar_version);
            ChannelCheckVersion.doCheck(aar_version);
            try {
                // The kit check is looked up by class name. A missing class is only logged, since
                // the logged note treats that as expected for IMCore integration; any other
                // failure aborts setup with a RuntimeException.
                SysUtil.invokeVoidStaticMethodWithException("com.alibaba.mobileim.utility.KitCheckVersion", "doCheck", new Class[]{String.class}, aar_version);
            } catch (ClassNotFoundException e) {
                WxLog.e(LOG_TAG, " checkVersion ClassNotFoundException e=" + e.getMessage() + " 如果是IMCore方式集成，请忽略此错误.");
            } catch (Throwable e) {
                throw new RuntimeException("KitCheckVersion error.", e);
            }
        }
    }

    /** Warns when the SDK is used before it was prepared in this process. */
    public static void ensureInitialized() {
        if (application == null) {
            WxLog.w(LOG_TAG, "IM SDK used before prepare");
        }
    }

    /** True once the versions have been checked (the SDK is set up in this process). */
    private static boolean checkVersion() {
        return sVersionChecked;
    }

    private static void initChannel(Application app, int appId, String imType, String appKey, String appSecret) {
        // The secret is null when the two-argument init was used; it is stored before the channel
        // is prepared.
        IMChannel.setAppSecretKey(appSecret);
        ChannelManager.prepareWithAppIdAndKey(app, appId, imType, appKey);
    }


    /**
     * 初始化App监控
     */
    private static void initLogMonitor(Application application) {
        WxLog.i(LOG_TAG, "initLogMonitor");
        Class<?> cls = null;
        // The monitor is optional: an absent class only logs a warning, and failures of the
        // reflective call to its static init(Application) are logged too, never rethrown.
        try {
            cls = Class.forName("com.alibaba.mobileim.appmonitor.MonitorReceiver");
        } catch (ClassNotFoundException e1) {
            WxLog.w(LOG_TAG, "cant found com.alibaba.mobileim.appmonitor.MonitorReceiver " + e1.getMessage());
        }
        if (cls != null) {
            try {
                Method method = cls.getDeclaredMethod("init", new Class[]{Application.class});
                method.invoke(null, new Object[]{application});
            } catch (NoSuchMethodException e) {
                WxLog.w(LOG_TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                WxLog.w(LOG_TAG, e.getMessage());
            } catch (IllegalArgumentException e) {
                WxLog.w(LOG_TAG, e.getMessage());
            } catch (InvocationTargetException e) {
                WxLog.w(LOG_TAG, e.getMessage());
            }
        }
    }


    /**
     * Returns one LoginServiceImpl per appkey and normalized userId; initAppKey runs only when a
     * new instance is created, never on a cache hit.
     */
    public synchronized static LoginServiceImpl createIMCore(String userId, String appkey) {
        WxLog.i(LOG_TAG, "createIMCore userId=" + userId + " appkey=" + appkey);
        // An empty id is logged with a stack trace, and execution continues.
        if (TextUtils.isEmpty(userId)) {
            RuntimeException e = new RuntimeException("userId is null!");
            WxLog.e(LOG_TAG, e.toString(), e);
        }

        userId = userId.toLowerCase().trim();

        // Example: userId " Tom " with appkey "k" becomes "tom" and is cached under "ktom".
        String cacheKey = appkey + userId;
        LoginServiceImpl loginService = (LoginServiceImpl) imCoreCache.get(cacheKey);

        if (loginService == null) {
            loginService = new LoginServiceImpl(appkey, userId);
            imCoreCache.put(cacheKey, loginService);
            loginService.initAppKey(appkey);
        }
        return loginService;
    }

    /**
     * Unlike createIMCore, empty arguments throw WXRuntimeException. "Bob" and "bob " normalize to
     * the same key, so they share one kit; the unchecked cast lets callers choose the kit type.
     */
    public synchronized static <T> T getIMKitInstance(String userId, String appkey) {
        WxLog.v(LOG_TAG, "getIMKitInstance userid=" + userId + " appkey=" + appkey);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appkey)) {
            throw new WXRuntimeException("getIMKitInstance IllegalArgument userid=" + userId + " appkey=" + appkey);
        }

        userId = userId.toLowerCase().trim();

        String cacheKey = appkey + userId;

        Object result = null;
        if (kitInstances.containsKey(cacheKey)) {
            result = kitInstances.get(cacheKey);
        } else {
            result = newIMKitInstance(userId, appkey);
            kitInstances.put(cacheKey, result);
        }

        return (T) result;
    }

    /**
     * Loads the kit class by name and calls its (String, String) constructor, which is made
     * accessible first.
     */
    private static Object newIMKitInstance(String userId, String appkey) {
        Object result = null;
        Class<?> clazz;
        try {
            clazz = Class.forName("com.alibaba.mobileim.YWIMKit");
            Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{String.class, String.class});
            constructor.setAccessible(true);
            result = constructor.newInstance(userId, appkey);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                WxLog.e(LOG_TAG, GET_KIT_FAILED_MSG);
                throw new RuntimeException(e.getTargetException());
            } else {
                throw new RuntimeException(e);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static <T> T configureCnTaobao(String userId ){
        // Splits a long id into its short id and its prefix; the prefix serves as the appkey for
        // the cache lookup.
        return getIMKitInstance(AccountUtils.getShortUserID(userId), AccountInfoTools.getPrefixForUserId(userId));
    }

    /**
     * Returns the live kit cache itself, keyed by appkey + normalized userId.
     */
    public static HashMap<String, Object> getCachedAccountId() {
        return kitInstances;

    }

    /**
     * Only logs the arguments; no cache is changed.
     */
    public static void updateIMKitInstance(String account, String longUserId) {
        WxLog.i(LOG_TAG, "updateIMKitInstance account=" + account + " longUserId=" + longUserId);
    }

    /**
     * Returns the live account list that addAccount and removeAccount lock on.
     */
    public static List<String> initPinyinTable() {
        return accountList;

    }

    public static void addAccount(String account) {
        synchronized (accountList) {
            if (!accountList.contains(account))
                accountList.add(account);
        }

    }

    public static void removeAccount(String account) {
        synchronized (accountList) {
            // After removal the first remaining account becomes current. For example, removing "a"
            // from [a, b] makes "b" current. If the list ends up empty, currentUserId keeps its
            // previous value.
            if (accountList.contains(account))
                accountList.remove(account);
            if (accountList.size() > 0)
                currentUserId = accountList.get(0);
        }
    }

    public static String doAutoLoginImpl() {
        return currentUserId;
    }

    public static void setCurrentUserId(String userId){
        currentUserId = userId;
    }

    /**
     * 初始化日志文件记录器
     *
     * @param enable true为开，其他为关
     */
    public static void setLogEnabled(boolean enable) {
        // Acts only after setup has run its version check in the main process. Enabling also turns
        // on Tracker, but disabling leaves Tracker as it was.
        if (checkVersion()) {
            WxLog.initLogLevel(enable ? Log.VERBOSE : 0xff);

            LogHelper.setDebugMode(enable);
            if (enable) {
                Tracker.enable(application);
            }
        }
    }

    /**
     * 设置是否开启crash日志记录功能
     *
     * @param enable true为开，其他为关
     */
    public static void setCrashHandlerEnabled(boolean enable) {
        // Unlike setLogEnabled, this takes effect regardless of whether setup has run.
        CrashHandler.getInstance().setEnable(enable);
    }


    /*****************************************************************
     * 推送通道
     *********************************************************************/
    public static void setPushListener(PushListener badgeNotifyIcon) {
        IMChannel.setPushListener(badgeNotifyIcon);
    }

    public static YWSDKGlobalConfig getGlobalConfig() {
        // The unlocked read skips locking once the config exists. The second check inside the
        // class lock stops two racing threads from each building one.
        if (globalConfig == null) {
            synchronized (ImApiFacade.class) {
                if (globalConfig == null) {
                    globalConfig = createGlobalConfig();
                }

            }
        }
        return globalConfig;
    }

    private static YWSDKGlobalConfig createGlobalConfig() {
        // An advice object registered for the global-config pointcut takes precedence; without
        // one, a default config is built with a null argument.
        YWSDKGlobalConfig globalConfig = (YWSDKGlobalConfig) AdviceObjectInitUtil.initAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, null);

        if (globalConfig == null) {
            globalConfig = new YWSDKGlobalConfig(null);
        }
        return globalConfig;
    }
}
