/*
 * Configures and starts the ACCS push connection for the application. initialize hands
 * initializeIOBlock to PriorityThreadExecutor rather than running it on the caller's thread.
 * initializeIOBlock applies log flags, starts IP fetching, sets the gateway hosts and channel id,
 * and picks the environment mode. It then bootstraps, wraps the strategy instance in an
 * IntlStrategyInstance and registers the session callback. In the main process it also binds the
 * app with an IntlAppReceiver that reports to the given bind listener.
 * setAccsSessionManagerCallBack can be called again with true to force the session to be
 * recreated.
 */
package android.alibaba.support.accs;

import android.alibaba.support.accs.strategy.IntlAppReceiver;
import android.alibaba.support.accs.strategy.IntlStrategyInstance;
import android.alibaba.support.accs.AccsUtil;
import android.alibaba.support.channel.impl.ManifestChannelReader;
import android.alibaba.support.dns.DnsManager;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Application;
import android.text.TextUtils;

import anet.channel.AccsSessionManager;
import anet.channel.strategy.IStrategyInstance;

import com.alibaba.android.intl.accs.interfaces.OnAccsBindListener;
import com.pnf.dex2jar2;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.client.AccsConfig;
import com.taobao.accs.utl.ALog;

import org.android.spdy.SpdyAgent;

import unnamed.AccsBootstrap;
import unnamed.AppContextHolder;
import unnamed.PriorityThreadExecutor;
import unnamed.StrategyInstanceHolder;

public class AccsInitializer {
    public static void initialize(final Application application, final boolean isMainProcess, final String currentAliId, final OnAccsBindListener onAccsBindListener) {
        PriorityThreadExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                initializeIOBlock(application, isMainProcess, currentAliId, onAccsBindListener);
            }
        });
    }

    public static void initializeIOBlock(Application application, boolean isMainProcess, String currentAliId, OnAccsBindListener onAccsBindListener) {
        // A null application leaves everything unconfigured.
        if (application == null) {
            return;
        }

        AccsEnvironment accsEnvironment = AccsEnvironment.getAccsEnvironment();

        // Start time, used only for the elapsed time in the closing debug log.
        long time = System.currentTimeMillis();

        // The environment's TLog and print flags are applied to the ACCS log, the network-layer
        // log and SPDY debugging alike.
        ALog.setUseTlog(accsEnvironment.ennableTLog);
        ALog.a(accsEnvironment.ennablePrintLog);

        // anet的日志
        anet.channel.util.ALog.setUseTlog(accsEnvironment.ennableTLog);
        anet.channel.util.ALog.a(accsEnvironment.ennablePrintLog);


        SpdyAgent.enableDebug = accsEnvironment.ennablePrintLog;

        DnsManager.getInstance().startFetchIps();

        AccsConfig.a(5, 5);

        AccsConfig.a(false);

        ManifestChannelReader manifestChannelReader = new ManifestChannelReader(application);

        AccsConfig.b("gateway.alibaba.com", "gateway.alibaba.com", "gateway.alibaba.com");

        String ttid = manifestChannelReader.getChannel();
        // Channel id rules: a null or empty manifest channel becomes "accs_test". A channel longer
        // than MAX_TTID_LENGTH is cut to its first 127 characters, so a 200-character channel
        // becomes 127. If the substring throws, the id falls back to "play".
        if (ttid == null || TextUtils.isEmpty(ttid)) {
            ttid = "accs_test";
        } else {
            if (ttid.length() > MAX_TTID_LENGTH) {
                try {
                    ttid = ttid.substring(0, 127);
                } catch (Throwable e) {
                    ttid = "play";
                }
            }
        }

        int envirmentType;
        // Environment types 1 and 2 pass through unchanged, and any other value maps to mode 0.
        switch (accsEnvironment.environmentType) {
            case 1:
                envirmentType = 1;
                break;
            case 2:
                envirmentType = 2;
                break;
            default:
                envirmentType = 0;
                break;
        }
        ACCSManager.setMode(application, envirmentType);

        AccsBootstrap.init(application);

        IStrategyInstance strategyInstance = StrategyInstanceHolder.getStrategyInstance();
        // An IntlStrategyInstance already in the holder is cleared first. The new wrapper is then
        // built around whatever the holder yields after the reset, not around the earlier wrapper.
        if (strategyInstance instanceof IntlStrategyInstance) {
            StrategyInstanceHolder.setStrategyInstance(null);
            strategyInstance = StrategyInstanceHolder.getStrategyInstance();
        }
        StrategyInstanceHolder.setStrategyInstance(new IntlStrategyInstance(application, strategyInstance));

        // Passing false registers the session callback without forcing a reconnect.
        setAccsSessionManagerCallBack(false);

        String appKey = AppContextHolder.getInstance().getConfig().getAppKey();

        boolean debug = AccsUtil.isDebug();

        if (debug) {
            AccsUtil.d("AccsInitializer-->>mainProcess : ", String.valueOf(isMainProcess),
                    ", currentAliId: ", currentAliId,
                    "envirmentType: ", envirmentType + ", mtopAppkey", appKey);
        }

        IntlAppReceiver bindApp = new IntlAppReceiver(application, currentAliId, onAccsBindListener);

        // start accs.
        if (isMainProcess) {
            ACCSManager.bindApp(application, // Context
                    appKey, // Appkey
                    ttid, // Channel ID
                    bindApp); // Callback
            AliMonitorConfig.accsMonitor("accsBindAppTotal", null, null,null);
        }

        if (debug) {
            AccsUtil.d("accs init end: pid: ", String.valueOf(android.os.Process.myPid()),
                    ", ACCS init time: ", String.valueOf(System.currentTimeMillis() - time),
                    ", main process: ", String.valueOf(isMainProcess));
        }

    }

    /**
     * If no session manager is returned, nothing is registered. With true, the register step is
     * followed by a forced reconnect.
     */
    public static void setAccsSessionManagerCallBack(boolean forceReCreate) {
        AccsSessionManager sessionManager = AccsSessionManager.a();
        if (sessionManager != null) {
            if (forceReCreate) {
                AccsUtil.d("begin forceReCreateSession");
            }

            // 需要进行连接的处理
            sessionManager.a(getAccsSessionCallback());
            if (forceReCreate) {
                // 强制重新连接
                sessionManager.c();
                AccsUtil.d("begin forceReCreateSession");
            }
        }


    }

    /**
     * Built on first use and then reused, so every registration passes the same callback object.
     */
    static AccsSessionManager.Callback sCallback = null;

    /**
     * Upper limit on the channel id length before it is truncated.
     */
    private static final int MAX_TTID_LENGTH = 128;

    /**
     * The callback reports exactly one session and returns the same fixed gateway URL as its key
     * for every index.
     */
    private static AccsSessionManager.Callback getAccsSessionCallback() {

        if (sCallback == null) {
            sCallback = new AccsSessionManager.Callback() {

                @Override
                public int getSessionCount() {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    AccsUtil.d("getSessionCount--->>");
                    return 1;
                }

                @Override
                public String getSessionKey(int index) {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    AccsUtil.d("getSessionKey--->>index: ", String.valueOf(index));
                    return "https://gateway.alibaba.com";
                }
            };
        }

        return sCallback;
    }
}
