/*
 * Sets up, as static state, the network messaging layer for a host app. A caller first runs
 * prepare or prepareWx, which records the app id, version string and environment, sets up the
 * socket and HTTP channels and degrade strategy, and may also set up push and hot patching. init
 * then registers the network receiver and activity lifecycle hooks, creates the InetIO
 * implementation and announces the connection on the main thread. System events reaching
 * sSysListener go out to the registered communication-state and account listeners, each kept in a
 * static set locked on itself. Push payloads are matched against command strings before anything
 * else reaches the host's own push listener.
 */
package com.alibaba.mobileim.channel;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.WXEnvType;
import com.alibaba.mobileim.channel.constant.WXType.WXSysEventType;
import com.alibaba.mobileim.channel.event.IAccountChangeListener;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IDegradeStrategyChangeNotify;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.InetIOImpl;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.jnilib.SoInstallMgrSdk;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;
import com.openim.updatecenter.hotpatch.DataFetcher;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.HotpatchUpdateTask;
import com.openim.updatecenter.hotpatch.HotpatchManager;
import unnamed.VConnManager;
import unnamed.AppInfoHelper;

/**
 * Every piece of state is a static field; the one private instance exists so that DumpCenter can
 * call dump.
 */
public final class IMChannel implements DumpCenter.IDumpListener {

    private static final String DOMAIN = "domain";
    private static final String TAG = "IMChannel";
    private static final String APITAG = "IMChannel.api";
    private static String appSecretKey;
    /**
     * Starts true, but prepareInternal overwrites it with ifDebug(). So setDebugDomain is allowed
     * before prepare runs, and after that it follows the app's debug flag.
     */
    public static Boolean DEBUG = true;//默认是true
    public static interface DebugDataHandler {
        public void onHandleDebugData(String key, String data);
    }
    public static interface CustomPushDataListener {
        public void onCustomPushData(String data);
    }
    /**
     * The listener only receives the "activeim" push payload, and at most once per five-second
     * window, as enforced in prepareTCMS. Setting a new listener replaces the old one.
     */
    public static void setCustomDataListener(CustomPushDataListener listener) {
        mCustomDataListener = listener;
    }
    /**
     * Used only by handleDebugData; while no handler is set, debug data is dropped.
     */
    public static void setDebugDataHandler(DebugDataHandler handler) {
        mDebugDataHandler = handler;
    }

    /**
     * Chooses the version string from the app id. APPID_OPENIM gets TAE_VERSION, app id 2 gets the
     * installed versionName of the named package, and any other id gets MAIN_VERSION. For example,
     * appId 5 with suffix "x" gives sImVersion "3.2.0_ANDROID_x".
     */
    public static void prepare(Context application, WXType.WXEnvType envType, String appKey, int appId, String suffix) {
        WxLog.d(TAG, "prepare appkey="+appKey+" appid="+appId+" APPID="+WXConstant.APPID.APPID_OPENIM);
        SysUtil.setApplication(application);
        if (appId == WXConstant.APPID.APPID_OPENIM) {//不是给旺信客户端调用的接口,帮助用户定下版本号
            prepareInternal(application, envType, appKey, appId, TAE_VERSION, suffix);
        }
        else if (appId == 2) {
            String version = MAIN_VERSION;
            String packageName = "com.alibaba.mobileim";
            // A failed package lookup is swallowed, so the version stays MAIN_VERSION.
            try {
                version = application.getPackageManager()
                        .getPackageInfo(packageName, 16384).versionName;
            } catch (Exception e) {
            }
            prepareInternal(application, envType, appKey, appId, version, suffix);
        }
        else {
            prepareInternal(application, envType, appKey, appId, MAIN_VERSION, suffix);
        }

        // Reads through SysUtil.sApp, which was set at the top of this method. The logcat capture
        // thread starts in debug builds, or when the stored preference is explicitly 0 (the
        // default is 1).
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        final int turnOffTcms = prefs.getInt("config_inetmode_turnofftcms", 1);
        if (IMChannel.ifDebug() || turnOffTcms == 0) {//非debug环境，不跑这个
            new Thread (new Runnable() {
                public void run() {
                    WxLog.runLogcat(SysUtil.sApp);
                }
            }).start();
        }
    }

    /**
     * Only for app id 2, where the caller supplies the version itself. Unlike prepare, it never
     * starts the logcat thread.
     */
    public static void prepareWx(Application application, WXType.WXEnvType envType, String appKey, int appId, String rv, String suffix) {
        SysUtil.setApplication(application);
        if (appId != 2) {
            throw new IllegalArgumentException("该接口不是给非旺信应用调用, 请调用prepare接口");
        }

        prepareInternal(application, envType, appKey, appId, rv, suffix);
    }

    /**
     * The order of steps matters. DEBUG is fixed before it is passed to InetIO and before the
     * native installer decision, and sImVersion is built before SocketChannel and HttpChannel
     * receive it in initStatic. A null context or an empty suffix throws before any state is
     * changed.
     */
    private static void prepareInternal(Context application, WXType.WXEnvType envType, String appKey, int appId, String rv, String suffix) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }

        if (TextUtils.isEmpty(suffix))
            throw new IllegalArgumentException("version suffix is empty");

        DEBUG = ifDebug();
        // Push setup runs only when bit 0 of the native inet mode is set. When
        // sEnableXPushActiveIM is false an empty key is passed, which makes prepareTCMS take the
        // VConnManager branch instead of XPushManager.
        if((InetIO.getInstance().java_nGetInetMode() & 1) != 0){
	        if(IMUtilConfig.sEnableXPushActiveIM){
	        	prepareTCMS((Application)application, appKey, envType);
	        }else{
	        	prepareTCMS((Application)application, "", envType);
	        }
        }
        sAppId = appId;
        // For example, rv "3.2.0" and suffix "abc" give sImVersion "3.2.0_ANDROID_abc" and
        // sImVersionCode "3.2.0".
        sImVersion = rv + "_ANDROID_" + suffix;
        sImVersionCode = rv;
        sEnvType = envType;
        InetIO.java_nsetDebugFlag(DEBUG);
        byte devType = WXType.WXDevType.androidphone.getValue();//默认是手机
        SocketChannel.initStatic(sImVersion, sEnvType, devType, sAppId);
        HttpChannel.initStatic(sImVersion, sEnvType, sAppId);
        // Only for app id 2 does sSysListener also become sListener, so the service_state event
        // sent in init reaches it.
        if (sAppId == 2) {
            registerListener(sSysListener);
        }
        // The native library installer runs only in non-debug builds.
        if (!DEBUG) {
            SoInstallMgrSdk.init(application);
        }
        DegradeStrategyMgr.getInstance().init(sAppId, sEnvType);
        WxLog.uploadCrashInfo(application, sAppId);

        // Hot patching runs only in the main process and only when enabled. Any exception in the
        // block is swallowed, so a patch failure never aborts prepare.
        if (WXUtil.isMainProcess(application) && IMUtilConfig.sEnableHotPatch) {
	        try {
	        	//初始化热修复
	            //初始化异步任务触发
	        	HotpatchManager.getInstance().setDataFetcher(new DataFetcher() {
					@Override
					public byte[] fetchData(String url, Map<String, String> params) {
						return HttpChannel.getInstance().syncGetRequest(url, null);
					}
				});
	            // The interval 24 * 3600 * 1000L is 86,400,000 ms, one day.
	            HotpatchUpdateTask hotpatchUpdateTask = new HotpatchUpdateTask(IMChannel.getApplication(), 24 * 3600 * 1000L);
	            HotpatchManager.getInstance().addUpdateTask(hotpatchUpdateTask);
	            // The query is appended straight after getHotpatchUrl() with no separator added.
	            // For example, with sImVersionCode "3.2.0", no stored patch and app id 5, the
	            // result is the base URL followed by
	            // "version=3.2.0_ANDROID_OPENIM&patchver=0&platform=<release>&appId=5".
	            StringBuilder patchRequestParams = new StringBuilder();
	            
	            patchRequestParams.append(HttpChannel.getHotpatchUrl());
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplication());
				// Stays 0 when no patch version has been stored.
				int patchVersion = spf.getInt("im_package_patch_version", 0);
				String versionName = sImVersionCode + "_" + "ANDROID" +"_" + "OPENIM";
				patchRequestParams.append("version=").append(versionName);
				patchRequestParams.append("&patchver=").append(patchVersion);
				patchRequestParams.append("&platform=").append(Build.VERSION.RELEASE);
				patchRequestParams.append("&appId=").append(sAppId);
	            HotpatchManager.getInstance().startUpdate(getApplication(), patchRequestParams.toString(), null, sImVersionCode);
	            Log.i(TAG, "im-hotpatch init finish!");
	        } catch (Exception e) {
	        }
        }
        
        // Only app id 2 and APPID_OPENIM set the log level here: 3 in debug builds, 255 otherwise.
        // Other ids keep whatever level WxLog already had.
        if (IMChannel.sAppId == 2 || sAppId == WXConstant.APPID.APPID_OPENIM) {
            WxLog.initLogLevel(DEBUG ? 3 : 255);
        }
        WxLog.i(APITAG, "prepare devType:" + devType + " envType:" + sEnvType.getValue() + " id:" + sAppId);
    }


    /**
     * If a client id has already arrived, it is delivered at once, so a listener set after the
     * asynchronous fetch still receives it. Passing null clears the listener.
     */
    public static void setPushListener(final PushListener listener) {
        sPushListener = listener;
        if (sPushListener != null && !TextUtils.isEmpty(sClientId)){//Already get clientId
            sPushListener.onClientIdUpdate(sClientId);
        }
    }

    /**
     * Maps the environment one to one. Any value not listed stays at the ONLINE default.
     */
    private static void prepareTCMS(final Application application, final String appKey, WXEnvType envType) {
        YWEnvType type = YWEnvType.ONLINE;
        if (envType == WXEnvType.online) {
            type = YWEnvType.ONLINE;
        }else if (envType == WXEnvType.daily) {
            type = YWEnvType.DAILY;
        }else if (envType == WXEnvType.pre) {
            type = YWEnvType.PRE;
        }else if (envType == WXEnvType.sandbox) {
            type = YWEnvType.SANDBOX;
        }else if (envType == WXEnvType.test) {
            type = YWEnvType.TEST;
        }
        YWEnvManager.prepare(application, type);

        //启动数据监听和提供服务
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                intent.setComponent(new ComponentName(application.getPackageName(), "com.alibaba.tcms.service.ListenerService"));
                try {
                    application.startService(intent);
                }catch (Throwable t) {
                    WxLog.e(TAG, "start ListenerService cause exception" + t.toString());
                }
            }
        }, true);

        // With no app key, the VConnManager connection is set up with callbacks that do nothing.
        if (TextUtils.isEmpty(appKey)) {//没有appkey,使用cid
            VConnManager.getInstance().init(application, appKey, new ChannelConnectionListener() {
                @Override
                public void channelConnectSuccess() {
                }
                @Override
                public void channelConnectFails() {
                }
            }, null);
        } else {
            // lastRecvTime is one field shared by the "activeim" and "uploadLog" branches. A
            // payload of either kind that arrives within five seconds of the last handled one is
            // dropped.
            XPushManager.getInstance().init(application, appKey, new PushListener() {
                long lastRecvTime = 0;
                @Override
                public void onCustomPushData(Context context, String data) {
                		if ("activeim".equals(data)) {
                			if (mCustomDataListener != null) {
                                long curTime = System.currentTimeMillis();
                                // For example, the first payload is handled because lastRecvTime
                                // starts at 0. One arriving 3000 ms later is dropped, and one
                                // arriving 5001 ms after the first is handled.
                                if ((curTime - lastRecvTime) > 5 * 1000) {//5秒内只处理一次
                                    lastRecvTime = curTime;
                                    mCustomDataListener.onCustomPushData(data);
                                }
                			}
                        }else if ("uploadLog".equals(data)) {
                            long curTime = System.currentTimeMillis();
                            if ((curTime - lastRecvTime) > 5 * 1000) {//5秒内只处理一次
                                lastRecvTime = curTime;
                                // The upload needs a known client id, because the log is uploaded
                                // under it. On a pool thread it writes dump and log output to a
                                // file named log_yyyyMMdd_HHmmss.txt, passes that path to the push
                                // service, then uploads.
                                if (!TextUtils.isEmpty(sClientId)) {
                                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                                            String time = sdf.format(new Date());
                                            String logPath = SysUtil.getLogPath() + "log_" +  time + ".txt";
                                            LogUpload.writeFileOfDumpAndLog(logPath);
                                            VConnManager.getInstance().callPushService(logPath, "xpushnative://xpush/fileLogUpload");
                                            LogUpload.uploadLogFile(sClientId);
                                        }
                                    });
                                }
                            }
                        } else if ((SysUtil.sSignature +":setChannelPrivate:").equals(data)) {
                            SysUtil.setShareChannelDomain(3);
                        } else if ((SysUtil.sSignature +":setChannelPublic:").equals(data)) {
                            SysUtil.setShareChannelDomain(2);
                        } else if ((SysUtil.sSignature +":enableXpushLogin:").equals(data)) {
                            // Stored with commit, which writes the preference synchronously on the
                            // callback thread.
                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
                            spf.edit().putBoolean("config_offlinemsg_xpush", true).commit();
                        } else if ((SysUtil.sSignature +":disableXpushLogin:").equals(data)) {
                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
                            spf.edit().putBoolean("config_offlinemsg_xpush", false).commit();
                        } else {
                            // Any payload not matched above goes to the host's push listener, if
                            // one is set.
                            if (sPushListener != null) {
                                sPushListener.onCustomPushData(context, data);
                            }
                        }
                    }



                @Override
                public void onClientIdUpdate(String clientId) {
                    PushLog.w(TAG, "clientID:"+clientId+", 将更新后的clientId上报服务器");
                    // Cached so that setPushListener can replay it to a listener set later and
                    // dump can print it.
                    sClientId = clientId;
                    if (sPushListener != null) {
                        sPushListener.onClientIdUpdate(clientId);
                    }
                }

                @Override
                public void onServiceStatus(boolean status) {
                    // sXpushEnable reads true until the first status report arrives.
                    sXpushEnable = status;
                    PushLog.i(TAG, "xpush enable:"+sXpushEnable);
                    if (sPushListener != null) {
                        sPushListener.onServiceStatus(status);
                    }
                }

            });
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    // Only result code 0 is accepted; any other code leaves sClientId as it was.
                    TCMResult<String> result = XPushManager.getInstance().getClientId();
                    if (result.getCode() == 0) {//初始化成功
                        sClientId = result.getData();
                    }
                }
            });
        }
    }

    public static void changeAppIdForIMMsg(int appId) {
        SocketChannel.changeAppIdForIMMsg(appId);
        WxLog.i(TAG, "changeAppId:" + appId);
    }

    //获取IM版本
    public static String getIMVersion() {
        return sImVersion;
    }
    public static String getIMVersionCode() {
        return sImVersionCode;
    }




    /**
     * These degrade queries only delegate to DegradeStrategyMgr and log the result.
     */
    public static int getSdkEnableStatus() {
        int enable = DegradeStrategyMgr.getInstance().getSDKEnableStatus();
        WxLog.i(APITAG, "getSdkEnableStatus enable=" + enable);
        return enable;
    }
    
    public static void setDegradeChangeNotify(IDegradeStrategyChangeNotify notify) {
    	DegradeStrategyMgr.getInstance().setDegradeChangeNotify(notify);
    }

    public static int getWXEnableStatus() {
        int enable = DegradeStrategyMgr.getInstance().getWangXinApkEnableStatus();
        WxLog.i(APITAG, "getWXEnableStatus enable=" + enable);
        return enable;
    }

    /**
     * A non-empty id that is not a supported P2P account gets the prefix from AccountUtils before
     * the check. A null or empty id is passed through unchanged.
     */
    public static boolean canLoginImmediately(String imId) {
        if(!TextUtils.isEmpty(imId) && !AccountUtils.isSupportP2PImAccount(imId)){
            imId = AccountUtils.addCnhHupanPrefix(imId);
        }
        boolean enable = DegradeStrategyMgr.getInstance().canLoginImmediately(imId);
        WxLog.i(APITAG, "canLoginImmediately enable=" + enable);
        return enable;
    }
    
    /**
     * The crash data goes to DegradeStrategyMgr, which receives it together with the other calls
     * above.
     */
    public static void onCrash(String[] car) {
    	DegradeStrategyMgr.getInstance().onCrash(car);
    	WxLog.d(TAG, "onCrash");
    }

    public static Context getApplication(){
        return SysUtil.sApp;
    }

    /**
     * Created when the class loads, so dump registration happens on first use of IMChannel.
     */
    private static final IMChannel sMgr = new IMChannel();

    private IMChannel() {
        DumpCenter.addListener(this);
    }

    public static IMChannel getInstance() {
        return sMgr;
    }

    /**
     * socket接口
     */
    public static SocketChannel getSocketApi() {
        return SocketChannel.getInstance();
    }

    /**
     * http接口
     */
    public static HttpChannel getHttpApi() {
        return HttpChannel.getInstance();
    }

    private static String sImVersion;
    private static String sImVersionCode;
    public static String sClientId;
    private static WXEnvType sEnvType;
    private static IWXSysListener sListener;
    private static PushListener sPushListener;
    public static int sAppId;
    private static CustomPushDataListener mCustomDataListener;
    private static DebugDataHandler mDebugDataHandler;

    private static Set<IServiceConnectListener> sServiceListeners = new HashSet<IServiceConnectListener>();
    private static Set<ICommuStateListener> sCommuListeners = new HashSet<ICommuStateListener>();
    private static Set<IAccountChangeListener> sAccountListeners = new HashSet<IAccountChangeListener>();
    private static InetIOInterface mIo;
    private static DataNetworkManager mDataNetworkManager;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    public static boolean sXpushEnable = true;

    /**
     * Returns null, with a warning, until init has assigned mIo.
     */
    static InetIOInterface getIInetIO() {
        synchronized (sSync) {
            if (mIo == null) {
                WxLog.w(TAG, "未成功绑定到任何service.");
                return null;
            }
            return mIo;
        }
    }

    /**
     * Posts to the main looper, so the callbacks run on the UI thread. Listeners are called from a
     * copy taken under the lock, so a listener may add or remove itself during a callback and the
     * lock is not held while callbacks run. Afterwards the proxy gets sSysListener, the IO and
     * mDataNetworkManager, which init sets beforehand.
     */
    private static void onServiceConnect(final InetIOInterface IO) {
        mHandler.post(new Runnable(){
            public void run() {
                TBSWrapper.commitTBSEvent(65144, "onServiceConnect", "onServiceConnect");
                WxLog.i(APITAG, "notify serviceConnected appId:" + sAppId);
                Iterator<IServiceConnectListener> iter;
                synchronized (sServiceListeners) {
                    iter = new HashSet<IServiceConnectListener>(sServiceListeners).iterator();
                }
                while (iter.hasNext()) {
                    IServiceConnectListener l = iter.next();
                    l.onServiceConnected();
                }
                WXServiceProxy.getInstance().addWxSysListener(sSysListener, IO, sAppId, mDataNetworkManager);
            }
        });
    }

    /**
     * Stamps the intent with a data URI whose only part is the inetsvr scheme.
     */
    private void initBindService(Intent intent, boolean local)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("inetsvr");

        Uri uri = builder.build();
        intent.setData(uri);
    }

    /**
     * Reads the stored int, 0 when absent, and converts it with WXEnvType.valueOf.
     */
    public static WXEnvType getDomain(Context context) {
        return WXEnvType.valueOf(SimpleKVStore.getIntPrefs(context, DOMAIN, 0));
    }

    public static WXEnvType getEnvType() {
        return sEnvType;
    }

    /**
     * Throws unless DEBUG is true. Only the main process, whose name contains no ':', persists the
     * domain; a null process name skips persistence. The HTTP and socket channels switch domain in
     * every process.
     */
    public static void setDebugDomain(Context context, WXEnvType domain) {
        if (!DEBUG) {//非开发模式不允许设置domain
            RuntimeException rex = new RuntimeException("just for DEBUG = true");
            WxLog.e(TAG, "setDebugDomain", rex);
            throw rex;
        }
        String processName = WXUtil.getCurProcessName(context);
        if (processName != null) {
            if (processName.indexOf(":") == -1) {//主进程,主进程读写sp
                SimpleKVStore.setIntPrefs(DOMAIN, domain.getValue());
            }
        }
        HttpChannel.initDomain(domain);
        SocketChannel.initDomain(domain);
    }

    /**
     * Each listener set is a HashSet, so adding the same listener twice keeps one entry, and
     * removing an absent one does nothing.
     */
    public static void addServiceConnectListener(IServiceConnectListener l) {
        WxLog.i(APITAG, "addServiceConnectListener");
        synchronized (sServiceListeners) {
            sServiceListeners.add(l);
        }
    }

    public static void removeServiceConnectListener(IServiceConnectListener l) {
        WxLog.i(APITAG, "removeServiceConnectListener");
        synchronized (sServiceListeners) {
            sServiceListeners.remove(l);
        }
    }

    public static void addCommuStateListener(ICommuStateListener l) {
        WxLog.i(APITAG, "addCommuStateListener");
        synchronized (sCommuListeners) {
            sCommuListeners.add(l);
        }
    }

    public static void removeCommuStateListener(ICommuStateListener l) {
        WxLog.i(APITAG, "removeCommuStateListener");
        synchronized (sCommuListeners) {
            sCommuListeners.remove(l);
        }
    }

    public static void addAccountChangeListener(IAccountChangeListener l) {
        WxLog.i(APITAG, "addAccountChangeListener");
        synchronized(sAccountListeners){
            sAccountListeners.add(l);
        }
    }

    public static void removeAccountChangeListener(IAccountChangeListener l) {
        WxLog.i(APITAG, "removeAccountChangeListener");
        synchronized(sAccountListeners){
            sAccountListeners.remove(l);
        }
    }

    /**
     * ownerId must not be null, because it is trimmed; the degrade manager receives it untrimmed.
     * If init has not run yet, the proxy receives a null IO from getIInetIO.
     */
    public static EgoAccount createEgoAccount(String ownerId) {
        WxLog.i(APITAG, "createEgoAccount:" + ownerId);
        DegradeStrategyMgr.getInstance().setCurrentUserId(ownerId); //设置当前用户id
        return WXServiceProxy.getInstance().getEgoAccount(getIInetIO(), ownerId.trim());
    }

    public final static int BIND_LOCAL = 1;
    private static int sSelector = 0;
    /**
     * The lock for reading mIo in getIInetIO.
     */
    private static Object sSync = new Object();

    /**
     * Reads SysUtil.sApp, so SysUtil.setApplication must already have run, as prepare and
     * prepareWx ensure.
     */
    private static boolean ifDebug(){
        final boolean debug = WXUtil.isDebug(SysUtil.sApp);
        WxLog.i(TAG, "ifDebug() = " + debug);
        return debug;
    }

    public static void setAppSecretKey(String secretKey) {
        appSecretKey = secretKey;
    }

    protected static String getAppSecretKey(){
        return appSecretKey;
    }

    /**
     * The crashInfo extra is added only when the text is non-empty; appid is always included.
     */
    public static void broadCastWangXingCrashInfo(String crashInfo){
        final Intent intent = new Intent("com.alibaba.mobileim.crash_info");
        if(!TextUtils.isEmpty(crashInfo)){
            intent.putExtra("crashInfo", crashInfo);
        }
        intent.putExtra("appid", sAppId);
        SysUtil.sApp.sendBroadcast(intent);
    }

    public static int getAppId(){
        return sAppId;
    }

    /**
     * Must follow prepare. The network manager is set first because the runnable posted by
     * onServiceConnect passes mDataNetworkManager on. sListener, if registered, receives
     * service_state with value 0.
     */
    public static void init(){
        mDataNetworkManager = DataNetworkManager.getInstance();
        mDataNetworkManager.registerNetBroadCastReceiver(getApplication());
        if (sListener != null) {
            sListener.onWXSysListener(WXSysEventType.service_state.getValue(), 0);
        }
        try {
            // If the context is not an Application, the cast fails and the exception is only
            // logged; lifecycle tracking is then skipped while the rest of init continues.
            Application application = (Application) getApplication().getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity activity) {
                    PushLog.d(TAG, "onActivityStopped:" + activity.getLocalClassName());
                    // The foreground flag is cleared only when SysUtil reports that no activity is
                    // in the foreground, so a stop during a switch between activities does not
                    // clear it.
                    if (!SysUtil.isForeground()) {
                        InetIO.getInstance().java_nSetForeground(0);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    PushLog.d(TAG, "onActivityStarted:" + activity.getLocalClassName());
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                        Bundle outState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    PushLog.d(TAG, "onActivityResumed:" + activity.getLocalClassName());
                    InetIO.getInstance().java_nSetForeground(1);
                    // When bit 0 of the inet mode config is set, each resume re-enables the
                    // VConnManager service on a pool thread.
                    if ((InetIO.getInstance().getInetModeConfig() & 1) != 0) {
                        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                            @Override
                            public void run() {

                                VConnManager.getInstance().enableService();

                            }
                        });
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    PushLog.d(TAG, "onActivityPaused:" + activity.getLocalClassName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    PushLog.d(TAG, "onActivityDestroyed:" + activity.getLocalClassName());
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    PushLog.d(TAG, "onActivityCreated:" + activity.getLocalClassName());
                }

            });
        } catch (Exception e) {
            WxLog.w(TAG, e.getMessage());
        }
        // mIo is assigned before onServiceConnect, so a listener that calls getIInetIO in
        // onServiceConnected gets the new instance.
        final InetIOInterface inetIO =  new InetIOImpl();
        TBSWrapper.commitTBSEvent(65144, "onServiceConnected", "inetIO=" + inetIO);
        mIo = inetIO;
        onServiceConnect(inetIO);
    }

    /**
     * 注册系统事件监听器类
     */
    public static void registerListener(IWXSysListener listener) {
        sListener = listener;
    }

    /**
     * For net_state, HttpChannel gets the new communication type before the listeners do; for
     * net_strength, listeners receive the raw value. Any other event type is ignored. The listener
     * sets are copied under their locks before iterating.
     */
    private static IWXSysListener sSysListener = new IWXSysListener(){
        @Override
        public void onWXSysListener(int type, int value) {
            WxLog.v(APITAG, "onWXInfoSysListener type:" + type + " code:" + value);
            if (WXType.WXSysEventType.net_state.getValue() == type) {
                HttpChannel.getInstance().setCommuType(WXType.WXCommuType.valueOf(value));
                Iterator<ICommuStateListener> iter;
                synchronized (sCommuListeners) {
                    iter = new HashSet<ICommuStateListener>(sCommuListeners).iterator();
                }
                while (iter.hasNext()) {
                    ICommuStateListener l = iter.next();
                    l.onCommuTypeChange(WXType.WXCommuType.valueOf(value));
                }
            } else if (WXType.WXSysEventType.net_strength.getValue() == type) {
                Iterator<ICommuStateListener> iter;
                synchronized (sCommuListeners) {
                    iter = new HashSet<ICommuStateListener>(sCommuListeners).iterator();
                }
                while (iter.hasNext()) {
                    ICommuStateListener l = iter.next();
                    l.onCommuStrengthChange(value);
                }
            }
        }

        @Override
        public void onWXInfoSysListener(int type, String value) {
            WxLog.v(APITAG, "onWXInfoSysListener type:" + type + " info:" + value);
            // account_login is ignored here; only account_logout reaches the account listeners.
            if (WXType.WXSysEventType.account_login.getValue() == type) {
            } else if(WXType.WXSysEventType.account_logout.getValue() == type) {
                Iterator<IAccountChangeListener> iter;
                synchronized (sAccountListeners) {
                    iter = new HashSet<IAccountChangeListener>(sAccountListeners).iterator();
                }
                while (iter.hasNext()) {
                    IAccountChangeListener l = iter.next();
                    l.onAccountLogOut();
                }
            }
        }
    };

    /**
     * Does nothing while no handler is set.
     */
    public static void handleDebugData(String type, String data) {
        if (mDebugDataHandler != null) {
            mDebugDataHandler.onHandleDebugData(type, data);
        }
    }

    /**
     * MAIN_VERSION and TAE_VERSION are the default version strings chosen in prepare.
     */
    static String MAIN_VERSION = "3.2.0";
    static String TAE_VERSION = "1.9.7";

    /**
     * The domain is set synchronously. Only going private also resets the package information, on
     * a pool thread.
     */
    public static void setChannelPublic(final boolean isPublic) {
        if (!isPublic) {
            SysUtil.setShareChannelDomain(3);
        } else {
            SysUtil.setShareChannelDomain(2);
        }
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                if (!isPublic) {
                    String packName = SysUtil.sApp.getPackageName();
                    AppInfoHelper.resetPackage(SysUtil.sApp, packName);
                }
            }
        }, true);
    }

	/**
	 * Prints only when the first argument equals TAG; null or other arguments produce no output.
	 */
	@Override
	public void dump(FileDescriptor fd, PrintWriter fw, String[] args) {
		if (args == null) {
			return;
		}
		if (args.length >= 1 && TAG.equals(args[0])) {
		    fw.println("IMChannel Info:");
            fw.println("  AppCid:" + sClientId);
		}
	}

}
