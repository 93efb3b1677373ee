/*
 * Process-wide singleton that connects the app to the TCMS push service. init records the app key
 * and registers receivers, and only in the main process does it save registration data, add
 * listeners and listen for channel-number broadcasts. Commands reach TCMSService as "command"
 * intent extras in the form action?param, either as one-way starts or as blocking calls that wait
 * up to 20 seconds for a reply on a ResultReceiver. The channel number is cached in channelNo,
 * filled by a blocking call or by the internal broadcast. Status, heartbeat and enable-state
 * changes go out as app broadcasts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSStateChangeBroadcastReceiver;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.client.LocalReceiver;
import com.alibaba.tcms.client.ResultMessage;
import com.alibaba.tcms.client.ServiceReceiver;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.utils.ProcessUtil;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

public class VConnManager implements IVConnManager, DumpCenter.IDumpListener {

    private static final String TAG = "VConnManager";
    /**
     * Created lazily under the class lock in getInstance, so the constructor's DumpCenter
     * registration happens once.
     */
    private static VConnManager instance = null;
    /**
     * ServiceReceiver is built with this main-looper handler, so blocking calls refuse to run on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by init and used by switchEnv to build the preference key that it removes.
     */
    public static String appKey;
    /**
     * Cached channel number, written by requestPrivateChannelNo on success and by
     * InternalBroadcastReceiver, and printed by dump.
     */
    private String channelNo;
    private TCMSStateChangeBroadcastReceiver stateReceiver;

    public static final String ACTION_NOTIFY_XPUSH_ENABLE = "com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION";
    public static final String KEY_XPUSH_ENABLE_STATUS = "xpush_enable_status";

    public static String ACTION_NET_STATUS = "com.alibaba.mobileim.TCMSNETWORKACTION";
    public static String KEY_NET_STATUS = "tcms_netstatus";
    public static String KEY_NET_STATUS_ID = "tcms_netstatus_id";
    public static String KEY_NET_STATUS_FROM = "tcms_netstatus_from";
    public static String KEY_ACTION_FROM = "tcms_action_from";

    /**
     * Created on the first sendTcmsStatus call.
     */
    private Random random;

    private VConnManager() {
        DumpCenter.addListener(this);
    }

    public static synchronized VConnManager getInstance() {
        if(null == instance) {
            instance = new VConnManager();
        }

        return instance;
    }

    /* VConnManager接口实现 */
    @Override
    public void init(final Context context, final String appKey, final ChannelConnectionListener connectionListener,
            final AppInstallListener appInstallListener) {
        // The key and the state receiver are set up before the process check, so every process
        // records them.
        VConnManager.appKey = appKey;

        stateReceiver = new TCMSStateChangeBroadcastReceiver();

        SysUtil.sApp.registerReceiver(stateReceiver, new IntentFilter("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER"));


        final String curProcessName = ProcessUtil.getCurProcessName(context);
        String mainProcessName = ProcessUtil.getMainProcessName(context);
        Log.i("VConnManager", "curProcessName:"+ curProcessName + "---main Process:" + mainProcessName);
        // Everything after this point runs only when the current process name matches the main
        // process name. A null or empty name also returns early.
        if (TextUtils.isEmpty(curProcessName) || !curProcessName.equals(mainProcessName)) {
            PushLog.d(TAG, curProcessName + " is not main process, don't init tcms.");
            return;
        }
        EventTrackManager.init(context);

        ClientRegStore.saveAppKey(SysUtil.sApp, appKey);
        // Stores the listener's class name, or null when there is none. removeApp and replaceApp
        // later pass it to startService.
        final String connectionListenerStr = connectionListener == null ? null : connectionListener.getClass().getName();
        ClientRegStore.saveListenerClass(context, connectionListenerStr, true);


        PushLog.i(TAG, "start service---");

        if (connectionListener != null) {
            VConnListenerManager.getInstance().addChannelListener(connectionListener);
        }

        if (appInstallListener != null) {
            // The wrapper acts only on packages found among registered apps. On removal it
            // unregisters the app and restarts the service, while on replacement it saves the app
            // key again and restarts it, and only then does it forward to the caller's listener.
            VConnListenerManager.getInstance().addAppInstallListener(new AppInstallListener() {

                @Override
                public void removeApp(Context context, String pkgName) {
                    if (AppInstallHelper.findRegisteredApp(context, pkgName) != null) {
                        AppInstallHelper.removeRegisteredApp(context, pkgName);
                        ClientRegStore.startService(context, connectionListenerStr);
                        if (appInstallListener != null) {
                            appInstallListener.removeApp(context, pkgName);
                        }
                    }
                }

                @Override
                public void replaceApp(Context context, String pkgName) {
                    if (AppInstallHelper.findRegisteredApp(context, pkgName) != null) {
                        ClientRegStore.saveAppKey(context, appKey);
                        ClientRegStore.startService(context, connectionListenerStr);
                        if (appInstallListener != null) {
                            appInstallListener.replaceApp(context, pkgName);
                        }
                    }
                }
            });
        }

        // 注册内部广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new InternalBroadcastReceiver(),
                    new IntentFilter("ChannelNoAction"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new InternalBroadcastReceiver(),
                    new IntentFilter("ChannelNoAction"));
        }

    }

    public void enableService() {
        ClientRegStore.startService(SysUtil.sApp, null);
    }

    public void stopService() {
        ClientRegStore.stopService(SysUtil.sApp);
    }

    /**
     * Runs only in the main process. The environment is sent as its enum ordinal in a new thread
     * because callPushService can block for 20 seconds. The stored client id for appKey is removed
     * on the calling thread, possibly before the service has answered.
     */
    public void switchEnv(final TcmsEnvType tcmsEnvType) {
        final String curProcessName = ProcessUtil.getCurProcessName(SysUtil.sApp);
        String mainProcessName = ProcessUtil.getMainProcessName(SysUtil.sApp);

        if (TextUtils.isEmpty(curProcessName) || !curProcessName.equals(mainProcessName)) {
            PushLog.d(TAG, curProcessName + " is not main process, don't init tcms.");
            return;
        }

        final int envOrdinal = tcmsEnvType.ordinal();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The param is the ordinal as text, so the second constant of TcmsEnvType is sent
                // as "1".
                callPushService(""+envOrdinal, "xpushnative://xpush/switchEnv");

            }
        }).start();

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).edit();
        // commit writes the removal at once, before switchEnv returns.
        ed.remove("push_client_id_key_" + appKey);
        ed.commit();
    }

    public void checkConnectStatus() {
        // One-way start without a receiver, so any status has to come back by some other route.
        startServiceCommand("", "xpushnative://xpush/getConnectStatus");
    }

    /**
     * Both public getters go through requestPrivateChannelNo and return the cached value whenever
     * one is set.
     */
    public synchronized String getPrivateChannelNo() {
        return requestPrivateChannelNo(true);
    }

    public synchronized String getPrivateChannelNoCached() {
        return requestPrivateChannelNo(false);
    }

    public String requestPrivateChannelNo(boolean doUpgrade) {
        synchronized (this) {
            // Calling on the main thread would block the looper that delivers the service reply,
            // so it throws instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("VConnManager must be invoked not in the main thread.");
            }
            PushLog.d(TAG, "_getPrivateChannelNo:" + channelNo + ",force:" + doUpgrade);
            // The service is asked only while the cache is empty or null.
            if (TextUtils.isEmpty(channelNo)) {
                ResultMessage resultMessage = null;
                TCMResult<String> chnNo = new TCMResult<String>();

                // Returns null when the same request is already pending, when the wait is
                // interrupted, or after 20 seconds with no reply. All three cases give "".
                resultMessage = callPushService("", "xpushnative://xpush/getChannelNo");

                if (resultMessage == null) {
                    return "";
                }
                String result = resultMessage.getResult();
                if(TextUtils.isEmpty(result)) {
                    return "";
                }
                StringParser parser = new StringParser() {
                    @Override
                    protected Object convertData(Object data) {
                        return toText(data);
                    }

                    protected String toText(Object data) {
                        return data != null ? (String) data : null;
                    }
                };
                chnNo = parser.parse(result);

                // Only code 0 fills the cache. Any other code returns "", and the next call asks
                // the service again.
                if (chnNo.getCode() == 0) {
                    channelNo = chnNo.getData();
                    PushLog.i(TAG, "getPrivateChannelNo:" + channelNo);
                    return channelNo;
                } else {
                    return "";
                }
            } else {
                return channelNo;
            }
        }
    }

    /**
     * Same main-thread rule as the channel request. The seller text is the param, and the reply is
     * not used.
     */
    public void requestDump(String seller) {
        synchronized (this) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("VConnManager must be invoked not in the main thread.");
            }
            callPushService(seller, "xpushnative://xpush/dump");
        }
    }

    public void clearWearyCheck() {
        startServiceCommand("", "xpushnative://xpush/clearWearyCheck");
    }

    /**
     * The intent is built first, but nothing is sent when no application context is set.
     */
    public void sendHeartbeat() {
        Intent intent = new Intent("com.alibaba.tcms.TCMSHEARTBEATACTION");
        if(SysUtil.sApp == null) {
            PushLog.d(TAG, "sendHeartbeat, ctx == null, return.");
            return;
        }

        SysUtil.sApp.sendBroadcast(intent);
        PushLog.d(TAG, "sendHeartbeat ok.");
    }

    /**
     * 向app端发送TCMS网络连接状态数据
     * 广播的名称为：com.alibaba.mobileim.TCMSNETWORKACTION
     *
     * @param status 网络连接状态
     */
    public void sendTcmsStatus(int status) {
        // Created once with seed 17, so every process gets the same sequence of check ids.
        if (random == null) {
            random = new Random(17);
        }
        Intent intent = new Intent(ACTION_NET_STATUS);
        intent.putExtra(KEY_NET_STATUS, status);
        int check_id = random.nextInt();
        intent.putExtra(KEY_NET_STATUS_ID, check_id);
        PushLog.i(TAG, "sendTcmsStauts:" + status + ", check_id:" + check_id);

        if (SysUtil.sApp == null) {
            PushLog.d(TAG, "sendTcmsStatus, ctx == null, return.");
            return;
        }
        // The sender's package name travels with the status so receivers can tell where it came
        // from.
        intent.putExtra(KEY_NET_STATUS_FROM, SysUtil.sApp.getPackageName());
        SysUtil.sApp.sendBroadcast(intent);
        PushLog.d(TAG, "sendTcmsStatus ok. stauts:" + status);
    }

    public void sendXpushEnableStatus(int enableStatus) {
        Intent intent = new Intent(ACTION_NOTIFY_XPUSH_ENABLE);
        // Nothing is sent when the application context is missing.
        if (SysUtil.sApp != null) {
            intent.putExtra(KEY_ACTION_FROM, SysUtil.sApp.getPackageName());
            intent.putExtra(KEY_XPUSH_ENABLE_STATUS, enableStatus);
            SysUtil.sApp.sendBroadcast(intent);
        }
    }

    /**
     * Takes "ChannelNoAction" broadcasts and overwrites the cached channel number with the
     * ChannelNo extra. If that extra is missing, the cache becomes null and the next request asks
     * the service again.
     */
    public class InternalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent in) {
            if (in != null){
                String action = in.getAction();
                if (action.equals("ChannelNoAction")) {
                    String channelNo = in.getStringExtra("ChannelNo");
                    PushLog.d(TAG, "receive ChannelNo in InternalBroadcastReceiver");
                    VConnManager.this.channelNo = channelNo;
                }
            }            
        }
    }

    /* 内部方法 */
    //记住未完成请求的param+serviceAction, 相同的请求未返回前再次调用时直接返回null.
    CopyOnWriteArraySet<String> pendingRequests=new CopyOnWriteArraySet<String>();
    // 等待服务的返回
    public ResultMessage callPushService(String param, String serviceAction) {
        // The key is param and action joined with nothing between them. A call matching a request
        // still in flight returns null at once and does not wait.
        if (pendingRequests.contains(param+serviceAction)) {
            PushLog.d(TAG, "callPushService request exist in set: params:" + param + ",command:" + serviceAction);
            return null;
        }
        // Each call gets its own waiter, so a reply can only fill the result of the call that sent
        // it.
        CallWaiter waiter = new CallWaiter();
        return waiter.call(param, serviceAction);
    }

    private void startPushService(String param, String serviceAction, LocalReceiver localReceiver) {
        ServiceReceiver mReceiver = new ServiceReceiver(handler);
        mReceiver.setLocalReceiver(localReceiver);

        Intent service = new Intent();
        service.putExtra("receiver", mReceiver);
        service.putExtra("command", serviceAction + "?" + param);

        ClientRegInfo cRegInfo = ClientRegStore.getClientRegInfo(SysUtil.sApp, true);
        String svrPackageName = SysUtil.sApp.getPackageName();
        if(cRegInfo != null) {
            String appname = cRegInfo.appname;
            if(!TextUtils.isEmpty(appname)) {
                svrPackageName = appname;
            }
        }
        service.setComponent(new ComponentName(svrPackageName, TCMSService.class.getName()));

        // If startService throws, the failure is only logged with device and command details. No
        // reply then arrives, and a waiting caller gets null after the timeout.
        try {
            SysUtil.sApp.startService(service);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("phoneBrand:").append(Build.BRAND).append(Build.MODEL)
                    .append(", OSVer:").append(Build.VERSION.SDK_INT).append("\n")
                    .append("cmd_para").append(serviceAction).append("?").append(param).append("\n")
                    .append(e.getMessage());
            PushLog.e(TAG, sb.toString());
        }

    }

    /**
     * Same target rule as startPushService, but registration info comes from loadClientRegInfo and
     * no receiver is attached, so nothing comes back.
     */
    private void startServiceCommand(String param, String command) {
        Intent service = new Intent();
        service.putExtra("command", command + "?" + param);

        ClientRegInfo cRegInfo = ClientRegStore.loadClientRegInfo(SysUtil.sApp, true, true);
        String svrPackageName = SysUtil.sApp.getPackageName();
        if(cRegInfo != null) {
            String appname = cRegInfo.appname;
            if(!TextUtils.isEmpty(appname)) {
                svrPackageName = appname;
            }
        }
        service.setComponent(new ComponentName(svrPackageName, TCMSService.class.getName()));

        try {
            SysUtil.sApp.startService(service);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("phoneBrand:").append(Build.BRAND).append(Build.MODEL)
                    .append(", OSVer:").append(Build.VERSION.SDK_INT).append("\n")
                    .append("cmd_para").append(command).append("?").append(param).append("\n")
                    .append(e.getMessage());
            PushLog.e(TAG, sb.toString());
        }

    }

    /* 数据转储模块 */
    @Override
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        // Prints fixed build details followed by the current cached channel number, which is null
        // before any is known.
        pw.println("VConnManager:");
        pw.println("  version:2.0.1");
        pw.println("  tcms version:14544871");
        pw.println("  commit:4cbd1799e3413ebf80108565e13213171c37e1dd");
        pw.println("  branch:release-c-2.0.1");
        pw.println("  channel:" + channelNo);
    }

    /**
     * Blocks for one command. An empty byte array serves as the monitor, and result stays null
     * until the reply arrives.
     */
    class CallWaiter {
        private byte[] lock;
        private ResultMessage result;

        CallWaiter() {
            lock = new byte[0];
            result = null;
        }

        public ResultMessage call(final String params, final String command) {
            // Marks the request as pending before the service starts. The mark is cleared by the
            // reply, after the wait ends or on interrupt.
            pendingRequests.add(params+command);
            // The lock is held while the worker thread starts and is released only by wait, so the
            // reply's notify cannot run before the wait begins.
            synchronized(lock) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        startPushService(params, command, new LocalReceiver() {

                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                // The reply clears the pending mark at once, so an identical call
                                // can be accepted again.
                                pendingRequests.remove(params + command);
                                // A reply without a bundle still wakes the caller, with a
                                // ResultMessage whose result text is null.
                                if(resultData == null) {
                                    result = new ResultMessage(resultCode, null);
                                    synchronized(lock) {
                                        lock.notify();
                                    }
                                } else {
                                    String listResult = resultData.getString("data");

                                    result = new ResultMessage(resultCode, listResult);
                                    synchronized(lock) {
                                        lock.notify();
                                    }
                                }
                            }
                        });
                    }
                }).start();
                try {
                    // Waits at most 20 seconds. After a timeout, result is still null and null is
                    // returned.
                    lock.wait(20000L);
                    pendingRequests.remove(params+command);
                } catch (InterruptedException e) {
                	pendingRequests.remove(params+command);
                    e.printStackTrace();
                    return null;
                }
            }
            return result;
        }
    }
}
