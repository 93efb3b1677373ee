/*
 * Runs a background intent service that owns the push connection and serves commands sent by
 * client apps. Each command arrives as an intent whose "command" extra is a URI;
 * onHandleIntentImpl matches its path with a UriMatcher and either handles it directly or passes
 * the query string to an Action from the processors map, which replies through a ResultReceiver.
 * initService runs once, guarded by mInit. It wires the push client listener, the network
 * listeners and the heartbeat receiver, and every listener callback is posted to one handler
 * thread so they run one at a time. onCreate can put off that setup: an alarm later sends the
 * clearWearyCheck command back to this service. Incoming pushes are either forwarded to the target
 * app's ListenerService or used to switch the connection IP.
 */
package com.alibaba.tcms.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.tcms.DefaultClientManager;
import com.alibaba.tcms.PushDataListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.WakeupAlarmManager;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.network.CommuType;
import com.alibaba.tcms.network.NetworkChangedListener;
import com.alibaba.tcms.network.NetworkManager;
import com.alibaba.tcms.track.CrashHandler;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.util.PhoneState;
import com.alibaba.tcms.utils.AppCheckUtil;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.track.SysMonitorManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppBindAction;
import unnamed.AppInstallHelper;
import unnamed.AppRegisterAction;
import unnamed.ClientIdAction;
import unnamed.HandlerThreadManager;
import unnamed.HeartbeatIntervalManager;
import unnamed.LogUploadAction;
import unnamed.PrivateChannelNoAction;
import unnamed.PushClient;
import unnamed.PushState;
import unnamed.SetTagsAction;
import unnamed.SwitchEnvAction;
import unnamed.TimestampAction;
import unnamed.UnbindAliasAction;
import unnamed.UnregClientIdAction;
import unnamed.UnsetTagAction;
import unnamed.VConnManager;
import unnamed.XpushEnableAction;

public class TCMSService extends TCMSIntentService {
    private static final String TAG = "TCMSService";

    private static final String XPUSH = "xpush";

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int SERVICE_START_CODE = 1;

    private static final int SERVICE_STOP_CODE = 2;

    private static final int SERVICE_GETCLIENTID_CODE = 3;

    private static final int SERVICE_SETTAGS_CODE = 4;

    private static final int SERVICE_SETAPPSTAUTS_CODE = 5;

    private static final int SERVICE_UNREGCLIENT_CODE = 6;

    private static final int SERVICE_UNSET_TAG_CODE = 7;

    private static final int SERVICE_GET_SERVICE_TIME_CODE = 8;

    private static final int SERVICE_GET_SERVICE_CONNECT_STATUS_CODE = 9;

    private static final int SERVICE_SWITCH_ENV_CODE = 10;

    private static final int SERVICE_USER_TRACK_CODE = 11;

    private static final int SERVICE_BIND_ALIAS_CODE = 12;

    private static final int SERVICE_UNBIND_ALIAS_CODE = 13;

    private static final int SERVICE_SETDEBUG_CODE = 14;

    private static final int SERVICE_FILE_LOG_UPLOAD_CODE = 15;

    /**
     * Codes 9, 30 and 31 are handled inline in onHandleIntentImpl before the weary check, so they
     * still work while initialization is pending.
     */
    private static final int SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE = 30;

    private static final int SERVICE_DUMP_CODE = 31;

    private static final int GET_CHANNEL_NO_CODE = 32;

    private static final int SWITCH_TCMS_COON_IP_CODE = 33;

    private static final String LOG_TYPE = "log_type";

    private static final String LOG_EVENT_ID = "log_event_id";

    private static final String LOG_PAGE = "log_page";

    private static final String LOG_ARG1 = "log_arg1";

    private static final String LOG_ARG2 = "log_arg2";

    private static final String LOG_ARG3 = "log_arg3";

    private static final String LOG_COMMAND = "command";

    private static final String LOG_APPKEY = "log_appkey";

    private static final String LOG_WITH_REPORT = "log_with_report";

    /**
     * Extras that doLogEvent reads into dedicated arguments; every other extra key becomes a
     * property. LOG_APPKEY is not listed, so an app key extra is read separately and is also
     * copied into the properties.
     */
    private static Set<String> LOG_ARGS_SET = new HashSet<String>();

    static {
        sUriMatcher.addURI(XPUSH, "serviceStart", SERVICE_START_CODE);
        sUriMatcher.addURI(XPUSH, "serviceStop", SERVICE_STOP_CODE);
        sUriMatcher.addURI(XPUSH, "getClientId", SERVICE_GETCLIENTID_CODE);
        sUriMatcher.addURI(XPUSH, "setTags", SERVICE_SETTAGS_CODE);
        sUriMatcher.addURI(XPUSH, "setAppStauts", SERVICE_SETAPPSTAUTS_CODE);
        sUriMatcher.addURI(XPUSH, "unregClientId", SERVICE_UNREGCLIENT_CODE);
        sUriMatcher.addURI(XPUSH, "unsetTag", SERVICE_UNSET_TAG_CODE);
        sUriMatcher.addURI(XPUSH, "getServiceTime", SERVICE_GET_SERVICE_TIME_CODE);
        sUriMatcher.addURI(XPUSH, "getConnectStatus", SERVICE_GET_SERVICE_CONNECT_STATUS_CODE);
        sUriMatcher.addURI(XPUSH, "switchEnv", SERVICE_SWITCH_ENV_CODE);
        sUriMatcher.addURI(XPUSH, "userTrackEvent", SERVICE_USER_TRACK_CODE);
        sUriMatcher.addURI(XPUSH, "bindAlias", SERVICE_BIND_ALIAS_CODE);
        sUriMatcher.addURI(XPUSH, "unbindAlias", SERVICE_UNBIND_ALIAS_CODE);
        sUriMatcher.addURI(XPUSH, "setDebug", SERVICE_SETDEBUG_CODE);
        sUriMatcher.addURI(XPUSH, "fileLogUpload", SERVICE_FILE_LOG_UPLOAD_CODE);
        sUriMatcher.addURI(XPUSH, "clearWearyCheck", SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE);
        sUriMatcher.addURI(XPUSH, "dump", SERVICE_DUMP_CODE);
        sUriMatcher.addURI(XPUSH, "getChannelNo", GET_CHANNEL_NO_CODE);
        sUriMatcher.addURI(XPUSH, "switchTcmsConnIp", SWITCH_TCMS_COON_IP_CODE);

        LOG_ARGS_SET.add(LOG_TYPE);
        LOG_ARGS_SET.add(LOG_COMMAND);
        LOG_ARGS_SET.add(LOG_EVENT_ID);
        LOG_ARGS_SET.add(LOG_PAGE);
        LOG_ARGS_SET.add(LOG_ARG1);
        LOG_ARGS_SET.add(LOG_ARG2);
        LOG_ARGS_SET.add(LOG_ARG3);
        LOG_ARGS_SET.add(LOG_WITH_REPORT);
    }

    /**
     * Packages that asked for a login through serviceStart. They are added on the intent worker
     * thread and drained on the handler thread in onXpushStatus, so every access synchronizes on
     * this list.
     */
    private List<String> mAppsForConnect = new ArrayList<String>();

    /**
     * Set to the running instance in both onCreate and onStartCommand.
     */
    private static TCMSService sInstance;

    /**
     * Set only by the serviceStop command; onDestroy releases and stops the push client only when
     * this is true.
     */
    private boolean userQuit;

    /**
     * Application context shared through getAppContext; it stays null until onCreate or
     * initService assigns it.
     */
    private static Context sContext;

    /**
     * Handler of the thread started by HandlerThreadManager; it is null until initService, and all
     * listener callbacks post their work here.
     */
    private Handler handler;

    private static final int CHECH_HEARTBEAT_INTERVAL = 86400000; // 1 day

    /**
     * True when onCreate's health check reports the service as tired. While it is set,
     * onHandleIntentImpl drops every command except 9, 30 and 31, and only clearWearyCheck resets
     * it.
     */
    private boolean mWeary = false;

    /**
     * Set to true before the setup work starts, so a second call, including one from
     * clearWearyCheck, returns at once.
     */
    private volatile boolean mInit = false;

    /**
     * Registered in initService and unregistered in onDestroy; if initService never ran, the
     * unregister throws and is caught there.
     */
    private TcmsServiceReceiver mServiceReceiver = new TcmsServiceReceiver();

    /**
     * Command code to handler. Codes 9, 30 and 31 map to null because they never reach the lookup;
     * a code with a null or missing entry that does reach it gets error result 4.
     */
    private Map<Integer, Action> processors = new HashMap<Integer, Action>();

    // 上次设置的不为空的ip
    private String lastIp;

    /**
     * Fills the processors table; actions built with this get the service for their own use. The
     * named constructor below leaves the table empty, so every delegated command sent to such an
     * instance would answer error 4.
     */
    public TCMSService() {
        super(TAG);
        processors.put(SERVICE_GETCLIENTID_CODE, new ClientIdAction());
        processors.put(SERVICE_SETTAGS_CODE, new SetTagsAction(this));
        processors.put(SERVICE_SETAPPSTAUTS_CODE, new AppRegisterAction(this));
        processors.put(SERVICE_UNREGCLIENT_CODE, new UnregClientIdAction());
        processors.put(SERVICE_UNSET_TAG_CODE, new UnsetTagAction(this));
        processors.put(SERVICE_GET_SERVICE_TIME_CODE, new TimestampAction());
        processors.put(SERVICE_GET_SERVICE_CONNECT_STATUS_CODE, null);
        processors.put(SERVICE_SWITCH_ENV_CODE, new SwitchEnvAction());
        processors.put(SERVICE_BIND_ALIAS_CODE, new AppBindAction(this));
        processors.put(SERVICE_UNBIND_ALIAS_CODE, new UnbindAliasAction(this));
        processors.put(SERVICE_SETDEBUG_CODE, new XpushEnableAction());
        processors.put(SERVICE_FILE_LOG_UPLOAD_CODE, new LogUploadAction());
        processors.put(SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE, null);
        processors.put(SERVICE_DUMP_CODE, null);
        processors.put(GET_CHANNEL_NO_CODE, new PrivateChannelNoAction());
    }

    public TCMSService(String name) {
        super(name);
    }

    /**
     * Returns null if no TCMSService has run onCreate in this process.
     */
    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Reached from the alarm scheduled in onCreate: it clears the stored tired marker and mWeary,
     * then runs the initialization that onCreate skipped.
     */
    private void clearWearyCheck() {
        SysUtil.notTired("tcms");
        mWeary = false;

        initService();
    }

    /**
     * Order matters here: the handler thread must exist before the push listener is set, because
     * every callback posts to handler, and the listener is installed before the client is attached
     * and started so early status callbacks are not lost.
     */
    void initService() {
        if (!mInit) {
            mInit = true;

            PushLog.d(TAG, "initService");

            sContext = getApplicationContext();
            SysMonitorManager.getInstance().init();

            boolean debug = SysUtil.isDebug();
            PushLog.d(TAG, "onCreate.------------with debug:" + debug);

            AppInstallHelper.init();

            if (debug) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                // Reads the saved environment ordinal; a value not below the number of TcmsEnvType
                // constants falls back to ONLINE.
                int ordinal = sp.getInt("TCMS_ENV", 0);
                TcmsEnvType envType = TcmsEnvType.ONLINE;
                if (ordinal < TcmsEnvType.values().length) {
                    envType = TcmsEnvType.values()[ordinal];
                }
                EnvManager.getInstance().setEnvType(envType);
                PushLog.initLogLevel(3);
                PushLog.d(TAG, "onCreate.----------debug with env:" + envType.name());
                // Log capture runs on its own thread so that it does not hold up the rest of
                // initialization.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushLog.runLogcat(TCMSService.this);
                    }
                }).start();

            } else
                PushLog.initLogLevel(255);

            DefaultClientManager.getInstance().init(this);

            PhoneState.getInstance().setApplication(getApplication());

            EventTrackManager.init(this);

            CrashHandler.getInstance().init();

            HandlerThreadManager.getInstance().startThread();
            handler = HandlerThreadManager.getInstance().getHandler();

            // Callbacks may arrive on client threads; each one re-posts its body to handler, so
            // pushes and status changes are processed in order on a single thread.
            PushClient.getInstance().setListener(new PushDataListener() {

                @Override
                public void onPushData(final long msgId, final String appKey, final String data, final String sign,
                                       final boolean isClick) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A push with empty data or an empty app key is counted as a failed
                            // arrival and dropped.
                            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(appKey)) {
                                PushLog.i(TAG, "appId:" + appKey + "----data is empty");
                                AppMonitorWrapper.alarmCommitFail("Core", "XPushArrivalCount", "-1",
                                        "push data or appKey is empty!");
                                return;
                            } else {
                                // App key "1" is routed to DefaultClientManager inside this
                                // process; any other key targets an external app.
                                if ("1".equals(appKey)) {
                                    DefaultClientManager.getInstance().onPushData(msgId, appKey, data, sign, isClick);
                                } else {
                                    // 收到推送消息，设置提供推送服务器的ip
                                    statisticXPushArrival(data);
                                    // checkAndSwitchIp returns true when the payload's "data"
                                    // object carries an "ip"; that message is consumed and not
                                    // delivered to any app.
                                    if (checkAndSwitchIp(data)) {
                                        // 切换了ip,不往应用下发
                                        return;
                                    }

                                    final String appName = AppInstallHelper.getAppName(TCMSService.this, appKey);
                                    // No installed app maps to this key, so its client id is
                                    // unregistered and event "12" is recorded with an empty app
                                    // name.
                                    if (TextUtils.isEmpty(appName)) {
                                        PushLog.i(TAG, "appName is empty for appKey:" + appKey);
                                        PushClient.getInstance().unregClientId(appKey);
                                        Properties properties = new Properties();
                                        properties.setProperty("appname", appName == null ? "" : appName);
                                        properties.setProperty("time", "" + PushClient.getInstance().getCurrentTime());
                                        EventTrackManager.getEventTrack().commitEvent("12", null, "" + msgId,
                                                null, null, properties, true, null);
                                    } else {
                                        PushLog.d(TAG, data + "---with appName:" + appName + "---appKey:" + appKey);
                                        boolean exists = AppCheckUtil.isTCMServiceExists(TCMSService.this, appName);
                                        // The app exists but its push service cannot be found.
                                        // Event "12" is recorded, and the unregister and
                                        // installApp calls run on a new thread, off the handler
                                        // thread.
                                        if (!exists) {
                                            // 如果服务不存在，则删除服务
                                            Properties properties = new Properties();
                                            properties.setProperty("appname", appName);
                                            properties.setProperty("time",
                                                    "" + PushClient.getInstance().getCurrentTime());
                                            EventTrackManager.getEventTrack().commitEvent("12", null,
                                                    "" + msgId, null, null, properties, true, null);

                                            PushLog.i(TAG, "service is not exists for:" + appName);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 删除服务
                                                    PushClient.getInstance().unregClientId(appKey);
                                                    AppInstallHelper.installApp(TCMSService.this, appName);
                                                }
                                            }).start();
                                        } else {
                                            Properties properties = new Properties();
                                            properties.setProperty("msgId", "" + msgId);
                                            properties.setProperty("appKey", appKey);
                                            properties.setProperty("appname", appName);
                                            properties.setProperty("time",
                                                    "" + PushClient.getInstance().getCurrentTime());
                                            // The payload must parse as JSON with an integer
                                            // "type"; getInt throws when it is missing, so such a
                                            // message is logged and never forwarded. "eventid" and
                                            // "ack" are optional, and ack > 0 becomes the report
                                            // flag of the tracked event.
                                            JSONObject jsonObject = null;
                                            String eventId = null;
                                            int ack = 0;
                                            try {
                                                jsonObject = new JSONObject(data);
                                                jsonObject.getInt("type");
                                                if (jsonObject.has("eventid")) {
                                                    eventId = jsonObject.getString("eventid");
                                                }
                                                if (jsonObject.has("ack")) {
                                                    ack = jsonObject.getInt("ack");
                                                }
                                            } catch (JSONException e) {
                                                PushLog.e(TAG, e);
                                                return;
                                            }
                                            // Clicks are tracked as event "6" and plain arrivals
                                            // as event "11".
                                            if (isClick) {
                                                EventTrackManager.getEventTrack().commitEvent("6", null,
                                                        "" + msgId, eventId, null, properties, (ack > 0), null);

                                            } else {
                                                EventTrackManager.getEventTrack().commitEvent("11", null,
                                                        "" + msgId, eventId, null, properties, (ack > 0), null);
                                            }

                                            // Delivery goes through an explicit component in the
                                            // target package, carrying the data, type, id and
                                            // signature. A failing startService is caught and
                                            // logged so the handler thread keeps going.
                                            Intent intentType = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                                            intentType.setComponent(new ComponentName(appName,
                                                    "com.alibaba.tcms.service.ListenerService"));
                                            intentType.putExtra("xpush_data", data);
                                            intentType.putExtra("xpush_type", "NOTICE_TYPE");
                                            intentType.putExtra("xpush_msg_id", msgId);
                                            intentType.putExtra("xpush_msg_sign", sign);

                                            try {
                                                startService(intentType);

                                            } catch (Throwable ex) {
                                                PushLog.e(TAG, Build.BRAND + " meet exception:\n" + ex.getMessage());
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    });
                }

                // Code 2 takes the login wake lock and sets state 1. Codes 1 and 0 release the
                // lock after setting state 3 or 4 and calling sendConnectStatusBroadcast with 3 or
                // 4. That call has a null package and the key "ALL"; it sends nothing for 4,
                // because it only handles 3 and 2. Code 3 stops and releases the client.
                @Override
                public void onStatus(final int code, final String msg) {
                    PushLog.d(TAG, "onStatus:" + code + "---data:" + msg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (code == 2) {
                                WakeupAlarmManager.createInstance(TCMSService.this).acquireLoginWakeLock();
                                PushState.getInstance().setState(1);
                            } else if (code == 1) {
                                sendConnectStatusBroadcast(3, null, "ALL");
                                PushState.getInstance().setState(3);
                                WakeupAlarmManager.createInstance(TCMSService.this).releaseLoginWakeLock();
                            } else if (code == 0) {
                                sendConnectStatusBroadcast(4, null, "ALL");
                                PushState.getInstance().setState(4);
                                WakeupAlarmManager.createInstance(TCMSService.this).releaseLoginWakeLock();
                            } else if (code == 3) {
                                PushClient.getInstance().stop();
                                PushClient.getInstance().release();
                            }
                        }
                    });
                }

                // Statuses 201, 206 and 203, which the log calls device auth errors, clear the
                // stored device id, reset the device, and send DEVICE_INVALID to the
                // ListenerService of every registered client package. Any status is then reported
                // to each queued app through sendLoginBroadcast, and the queue is cleared so each
                // request gets one result.
                @Override
                public void onXpushStatus(final int status, final String msg) {
                    PushLog.d(TAG, "onXpushStatus:" + status + "---data:" + msg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (status == 201 || status == 206 || status == 203) {
                                PushLog.d(TAG, "device auth error. code=" + status);
                                PersistManager.getInstance().putString(TCMSService.this, "push_device_id_key_v1", "");
                                PushClient.getInstance().resetDevice(TCMSService.this);
                                Map<String, ClientRegInfo> clients = AppInstallHelper.getRegisteredClients(
                                        TCMSService.this);
                                if (clients != null && !clients.isEmpty()) {
                                    for (String packageName : clients.keySet()) {
                                        Intent invalidIntent = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                                        invalidIntent.setComponent(new ComponentName(packageName,
                                                "com.alibaba.tcms.service.ListenerService"));
                                        invalidIntent.putExtra("xpush_type", "com.alibaba.tcms.DEVICE_INVALID");
                                        try {
                                            startService(invalidIntent);
                                        } catch (Throwable ex) {
                                            PushLog.e(TAG, Build.BRAND + " meet exception:\n" + ex.getMessage());
                                        }
                                    }
                                }
                            }

                            synchronized (mAppsForConnect) {
                                if (!mAppsForConnect.isEmpty()) {
                                    for (String appName : mAppsForConnect) {
                                        sendLoginBroadcast(status, appName);
                                    }
                                    mAppsForConnect.clear();
                                }
                            }
                        }
                    });
                }
            });

            // The client is attached in every case but only started when a network is available;
            // otherwise the network listener below starts it later. The 300 ms pause after
            // starting ignores interruption apart from printing it.
            PushClient.getInstance().onAttach(this);
            boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
            PushLog.d(TAG, "current network avaliable---------:" + networkAvailable);
            if (networkAvailable) {
                PushClient.getInstance().start(this);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            WakeupAlarmManager.createInstance(this).startAwake();

            NetworkManager.getInstance().init(this);
            // On a valid network the client is (re)started; on loss the state becomes 2 and the
            // client stops, so serviceStart then reports a connection failure.
            NetworkManager.getInstance().addListener(new NetworkChangedListener() {

                @Override
                public void changeNetwork(final CommuType comType) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean bis_valid_networkstatus_ = comType.isValidNetworkStatus();
                            PushLog.i(TAG, "network type:" + comType.getType());
                            if (bis_valid_networkstatus_) {
                                PushLog.i(TAG, "network change---");
                                PushClient.getInstance().start(TCMSService.this);
                            } else {
                                PushState.getInstance().setState(2);
                                PushClient.getInstance().stop();
                            }
                        }
                    });
                }
            });

            // 网络可用时设置心跳间隔
            NetworkManager.getInstance().addListener(new NetworkChangedListener() {
                @Override
                public void changeNetwork(final CommuType type) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type.isValidNetworkStatus()) {
                                PushLog.d(TAG, "setHearbeatInterval---------:" + type);

                                setHeartbeartInterval();
                            }
                        }
                    });
                }
            });
            // Applies network info and the heartbeat interval for the network present at startup,
            // using the same handler as the listeners.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CommuType type = NetworkManager.getInstance().getCommuType();

                    SdkBaseInfoHelper.getInstance().setNetwork(type);

                    PushLog.d(TAG, "current commu type is---------:" + type);
                    if (type.isValidNetworkStatus()) {
                        PushLog.d(TAG, "setHearbeatInterval---------:" + type);
                        setHeartbeartInterval();
                    }
                }
            });

            // register receiver
            IntentFilter intentFilter = new IntentFilter();
            // Only the heartbeat action is registered; a failed registration is logged and
            // initialization continues.
            intentFilter.addAction("com.alibaba.tcms.TCMSHEARTBEATACTION");
            try {
                registerReceiver(mServiceReceiver, intentFilter);
            } catch (Exception e) {
                PushLog.e(TAG, "exception in registerReceiver");
            }

            PushLog.d(TAG, "TCMSService onCreate, register TCMS_SERVICE_BROADCAST_ACTION receiver.");

            // An IP saved under "tcms_given_ip_key" is reapplied when it is non-empty and differs
            // from lastIp. lastIp starts null, so the first non-empty value is always applied.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
            // 读取上次设置的ip,如果不为空，则切换到这个ip
            String ip = sp.getString("tcms_given_ip_key", "");
            if (!TextUtils.isEmpty(ip) && !ip.equals(lastIp)) {
                TCMSService.changeTCMSConnectIp(ip);
                lastIp = ip;
            }

        }
    }

    /**
     * Static fields are set before the health check, so getAppContext works even when setup is
     * deferred. In debug builds a preference can turn the check off. When SysUtil reports "tcms"
     * as tired, an alarm is set and initService is skipped until the clearWearyCheck command
     * arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        sContext = getApplicationContext();

        sInstance = this;

        SysUtil.setApplication(sContext);

        boolean checkHealth = true;
        if (SysUtil.isDebug()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            checkHealth = sp.getBoolean("config_tcmsservice_checkhealth", true);
        }
        if (checkHealth) {
            mWeary = SysUtil.isTired("tcms", 90L);
            if (mWeary) {
                // 5 × 60000 = 300000 ms, so the wake-up command is sent five minutes later.
                setCommonAlarm(DateUtils.MINUTE_IN_MILLIS * 5);

                return;
            }
        }

        PushLog.d(TAG, "onCreate");

        initService();
    }

    /**
     * True until the first onStartCommand, which alone enters the foreground and starts
     * TCMSKernalService.
     */
    private boolean isFirstOnStartCommand = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        sInstance = this;
        if (isFirstOnStartCommand) {
            isFirstOnStartCommand = false;
            myStartForeground();
            myStartService(new Intent(this, TCMSKernalService.class));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The network detail string is the lookup key, with "unknown ssid" used when it is empty. If
     * the manager has no interval for that key (null), the client's interval is left unchanged.
     */
    private void setHeartbeartInterval() {
        String detail = NetworkManager.getInstance().getNetworkDetail();

        if (TextUtils.isEmpty(detail)) {
            detail = "unknown ssid";
        }

        Integer heartInterval = HeartbeatIntervalManager.getInstance(this).getInterval(detail);
        if (null != heartInterval) {
            PushLog.d(TAG, "network change setHeartbeatInterval true interval:" + heartInterval);
            PushClient.getInstance().setHeartbeatInterval(detail, heartInterval.intValue());
        }

    }

    /**
     * Tears down the tracking, receiver, wake alarm, network manager and handler thread. The
     * client is released only after a user stop. The final System.exit ends the whole process, so
     * nothing in it outlives this service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventTrackManager.uninit();

        try {
            unregisterReceiver(mServiceReceiver);
        } catch (Throwable th) {
            PushLog.e(TAG, th.getMessage());
        }
        PushLog.d(TAG, "onDestroy,------ userQuit:" + userQuit);

        WakeupAlarmManager.createInstance(this).stopAwake();

        NetworkManager.getInstance().destroy();

        if (userQuit) {
            PushClient.getInstance().release();
            PushClient.getInstance().stop();
        }

        HandlerThreadManager.getInstance().stopThread();

        // 结束服务所在的进程
        System.exit(0);
    }

    /**
     * Any Exception from the command path is only logged. Callers waiting on a ResultReceiver get
     * a reply only from the explicit error branches inside onHandleIntentImpl.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            onHandleIntentImpl(intent);
        } catch (Exception e) {
            PushLog.e(TAG, e.getMessage());
        }
    }

    private void onHandleIntentImpl(Intent intent) {
        if (intent != null) {
            String command = intent.getStringExtra(LOG_COMMAND);
            PushLog.d(TAG, "onHandleIntent, ------- command=" + command);
            if (TextUtils.isEmpty(command)) {
                PushLog.i(TAG, "未取得相关命令");
                return;
            }

            Uri uri = Uri.parse(command);
            int type = sUriMatcher.match(uri);
            PushLog.d(TAG, "type is:" + type);
            if (type == UriMatcher.NO_MATCH) {
                PushLog.i(TAG, "未取得匹配action");
                return;
            } else if (type == SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE) {
                clearWearyCheck();
                return;
            } else if (type == SERVICE_DUMP_CODE) {
                String extra = uri.getQuery();
                LogUpload.writeFileOfDumpAndLog(extra);
                return;
            } else if (type == SERVICE_GET_SERVICE_CONNECT_STATUS_CODE) {
                int tcmsStatus = PushClient.getInstance().getTcmsStatus();
                VConnManager.getInstance().sendTcmsStatus(tcmsStatus);
                return;
            } else if (mWeary) {
                PushLog.d(TAG, "mWeary is true");
                return;
            }

            if (type == SERVICE_START_CODE) {
                Bundle reqBundle = intent.getExtras();
                int need_channel_connect = reqBundle.getInt("withLogin", 0);
                String appName = reqBundle.getString("appName");
                String channelKey = reqBundle.getString("push_channel_key");

                String format = "onHandleIntent, appName:" + appName + "---currentCode:" + need_channel_connect
                        + "---appName:" + appName + "---channelKey:" + channelKey;
                PushLog.d(TAG, format);

                // withLogin == 1 answers at once with the current xpush status and also queues the
                // app, so the next onXpushStatus reports to it again. Otherwise the push state is
                // reported: 3 or higher gives a connected broadcast, 2 a failure broadcast, and
                // lower states nothing.
                if (need_channel_connect == 1) {
                    int status = TCMPush.getInstance().java_getXpushStatus();
                    sendLoginBroadcast(status, appName);
                    synchronized (mAppsForConnect) {
                        mAppsForConnect.add(appName);
                    }
                } else {
                    int pushState = PushState.getInstance().getState();
                    if (pushState >= 3) {
                        sendConnectStatusBroadcast(3, appName, channelKey);
                    } else if (2 == pushState) {
                        sendConnectStatusBroadcast(2, appName, channelKey);
                    }
                }
            } else if (type == SERVICE_STOP_CODE) {
                // stopSelf leads to onDestroy, which releases the client because userQuit is set
                // and then exits the process.
                userQuit = true;
                stopSelf();
            } else if (type == SERVICE_USER_TRACK_CODE) {
                doLogEvent(intent);
            } else {
                // The IP switch is applied before the receiver check, so it happens even when no
                // receiver was supplied.
                if (type == SWITCH_TCMS_COON_IP_CODE) {
                    String ip = intent.getStringExtra("ip");
                    TCMSService.changeTCMSConnectIp(ip);
                }
                // Delegated commands reply only through this receiver; without one the command is
                // logged and not processed.
                ResultReceiver receiver = intent.getParcelableExtra("receiver");
                if (receiver == null) {
                    PushLog.i(TAG, "receiver is null, please check!");
                } else {
                    String paramStr = uri.getQuery();
                    Action action = processors.get(type);
                    if (action == null) {
                        Bundle b = new Bundle();
                        b.putString("data", new TCMResult(4, "请求类型错误").toString());
                        receiver.send(-1, b);
                    } else {
                        // Actions that need a login are refused with result 5 when offline and
                        // with 8 when the xpush status is anything but 0. Status 0 is also what
                        // sendLoginBroadcast treats as enabled.
                        if (action.checkLogin()) {
                            boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
                            String format = "action type:" + type + ", networkAvailable:" + networkAvailable;
                            PushLog.d(TAG, format);
                            if (!networkAvailable) {
                                Bundle b = new Bundle();
                                b.putString("data", new TCMResult(5, "无网络可用").toString());
                                receiver.send(-1, b);
                                return;
                            }

                            int status = TCMPush.getInstance().java_getXpushStatus();
                            String statusFormat = "action type:" + type + ", status:" + status;
                            PushLog.d(TAG, statusFormat);
                            if (status != 0) {
                                Bundle b = new Bundle();
                                b.putString("data", new TCMResult(8, "登录失败").toString());
                                receiver.send(-1, b);
                                return;
                            }
                        }
                        // The context is set before parsing because the action may need it. A
                        // parse or process exception is reported as result 99 with the exception
                        // message.
                        try {
                            action.setContext(this);
                            Object args = action.parser(paramStr);
                            action.process(args, receiver);
                        } catch (Exception e) {
                            PushLog.e(TAG, "onHandleIntent crash:", e);
                            Bundle b = new Bundle();
                            b.putString("data", new TCMResult(99, e.getMessage()).toString());
                            receiver.send(-1, b);
                        }
                    }
                }
            }
        }

    }

    /**
     * Code 0 sets state 5 and sends ENABLE; any code above 100 sets state 4 and sends DISABLE;
     * codes 1 to 100 and negatives change nothing and send nothing. Both broadcasts are limited to
     * packageName.
     */
    private void sendLoginBroadcast(int code, String packageName) {
        PushLog.i(TAG, "sendLoginBroadcast code:" + code + " appName:" + packageName);

        if (code == 0) {
            PushState.getInstance().setState(5);
            Intent statusIntent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
            statusIntent.putExtra("xpush_type", "com.alibaba.tcms.status.ENABLE");
            statusIntent.setPackage(packageName);
            sendBroadcast(statusIntent);
            return;
        }
        if (code > 100) {
            PushState.getInstance().setState(4);
            Intent statusIntent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
            statusIntent.putExtra("xpush_type", "com.alibaba.tcms.status.DISABLE");
            statusIntent.setPackage(packageName);
            sendBroadcast(statusIntent);
            return;
        }
    }


    // 通道连接
    private void sendConnectStatusBroadcast(int code, String packageName, String channelKey) {

        if (3 == code) {
            Intent statusIntent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
            if (!TextUtils.isEmpty(packageName)) {
                statusIntent.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(channelKey)) {
                statusIntent.putExtra("push_channel_key", channelKey);
            }
            statusIntent.putExtra("xpush_type", "com.alibaba.tcms.channel.CONNECTIONED");
            sendBroadcast(statusIntent);
        } else if (2 == code) {
            Intent statusIntent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
            if (!TextUtils.isEmpty(packageName)) {
                statusIntent.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(channelKey)) {
                statusIntent.putExtra("push_channel_key", channelKey);
            }
            statusIntent.putExtra("xpush_type", "com.alibaba.tcms.channel.CONNECTIONFAILS");
            sendBroadcast(statusIntent);
        }
    }

    /**
     * Runs on a fresh thread so the intent worker is not held. A missing type reads as 0 and a
     * missing report flag as false. Every extra outside LOG_ARGS_SET, any key a caller adds, is
     * copied into the event properties.
     */
    private void doLogEvent(final Intent intent) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent.getExtras();
                int type = extras.getInt(LOG_TYPE);
                String page = extras.getString(LOG_PAGE);
                String event_id = extras.getString(LOG_EVENT_ID);
                String args1 = extras.getString(LOG_ARG1);
                String args2 = extras.getString(LOG_ARG2);
                String args3 = extras.getString(LOG_ARG3);
                String appKey = null;
                if (extras.containsKey(LOG_APPKEY)) {
                    appKey = extras.getString(LOG_APPKEY);
                }
                boolean with_report = extras.getBoolean(LOG_WITH_REPORT);

                Properties exps = new Properties();
                Set<String> keySet = extras.keySet();
                for (String key : keySet) {
                    if (!LOG_ARGS_SET.contains(key)) {
                        exps.put(key, extras.get(key));
                    }
                }

                EventTrackManager.getEventTrack().commitEvent(type, event_id, page, args1, args2, args3, exps,
                        with_report, appKey);

            }
        });
        t.start();

    }

    /**
     * The pending intent targets this service with the clearWearyCheck command. Request code 0
     * with FLAG_UPDATE_CURRENT makes repeated calls reuse one pending intent. From KitKat on,
     * setExact is used because plain set may be deferred there. RTC does not wake a sleeping
     * device, so the alarm fires at the next wake after the deadline.
     */
    public void setCommonAlarm(long time) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.putExtra(LOG_COMMAND, "xpushnative://xpush/clearWearyCheck?");
        intent.setComponent(new ComponentName(getPackageName(), TCMSService.class.getName()));
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC, System.currentTimeMillis() + time, pi);
            PushLog.i(TAG, "setCommonAlarm, alarm setExact rtc " + time);
        } else {
            am.set(AlarmManager.RTC, System.currentTimeMillis() + time, pi);
            PushLog.i(TAG, "setCommonAlarm, alarm set rtc " + time);
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Without arguments nothing is printed. "debug" turns on debug mode with log level 3.
        // "ListenerService" forwards all arguments to a ListenerService; anything else goes to
        // DumpCenter.
        if (args == null || args.length < 1)
            return;

        if (args[0].equals("debug")) {
            writer.println("turn on debug mode.");
            SysUtil.setDebug(1);
            PushLog.initLogLevel(3);
        } else if (args[0].equals("ListenerService")){
            if (args.length == 1) {
                // 没有附加参数则注明查看方式.
                writer.print("请在LogCat中查看，搜索以=========开始的Log");
            }

            writer.println();

            // args[1]可能是packageName 或者不是
            String pkgName = getPackageName();
            // Only an argument containing a dot is taken as a package name; for example
            // ["ListenerService", "a.b"] targets package a.b, while ["ListenerService", "x"]
            // targets this app's own package.
            if (args.length > 1 && args[1].contains("."))
                pkgName = args[1];

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkgName, "com.alibaba.tcms.service.ListenerService"));
            intent.setAction("dump");
            intent.putStringArrayListExtra("arg", new ArrayList<String>(Arrays.asList(args)));

            startService(intent);
        } else {
            DumpCenter.dump(fd, writer, args);
        }
    }

    /**
     * 上报推送消息到达数
     */
    private void statisticXPushArrival(String data) {
        // Counts one arrival tagged with the payload's "type" turned into a string, or a null tag
        // when it is absent. An unparsable payload is not counted.
        try {
            JSONObject object = new JSONObject(data);
            String type = null;
            if (object.has("type")) {
                type = String.valueOf(object.get("type"));
            }
            AppMonitorWrapper.counterCommit("XPush_Arrival", "ArrivalCount", type, 1.0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects "data" to hold JSON text, for example {"data":"{\"ip\":\"h\"}"}, which switches to h
     * and returns true. An empty "ip" is still passed on as "". A missing key or malformed JSON
     * returns false, so the push continues to normal delivery.
     */
    private boolean checkAndSwitchIp(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject jobj;
            try {
                jobj = new JSONObject(data);
                if (jobj.has("data")) {
                    JSONObject dataJobj = new JSONObject(jobj.getString("data"));
                    if (dataJobj.has("ip")) {
                        String ip = dataJobj.getString("ip");
                        if (TextUtils.isEmpty(ip))
                            ip = "";

                        TCMPush.getInstance().switchTcmsConnectionIp(ip);
                        return true;
                    }
                }
            } catch (JSONException e) {
                PushLog.e(TAG, "checkAndSwitchIp has wrong format json");
            }
        }
        return false;
    }

    /**
     * Static entry used by the saved-IP restore and by the switchTcmsConnIp command; it does
     * nothing but forward the address to TCMPush.
     */
    public static void changeTCMSConnectIp(String ip) {
        TCMPush.getInstance().switchTcmsConnectionIp(ip);
    }


    /**
     * Started once from TCMSService's first onStartCommand; each start enters and at once leaves
     * the foreground, then stops itself.
     */
    public static class TCMSKernalService extends WXForegroundBaseService {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            myStartForeground();
            myStopForeground();
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * Registered without a scheduler, so onReceive runs on the main thread; the heartbeat action
     * triggers java_sendHeartbeat(true), and any other action is ignored.
     */
    class TcmsServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PushLog.d(TAG, "TcmsServiceReceiver receive a TCMS_SERVICE_BROADCAST_ACTION action.");

            if ("com.alibaba.tcms.TCMSHEARTBEATACTION".equals(action)) {
                PushLog.i(TAG, "receive sendHeartbeat request,then do sendHeartbeat()");

                TCMPush.getInstance().java_sendHeartbeat(true);
            }

        }

    }

}
