/*
 * Wraps the TCMPush bridge behind one process-wide instance, and most public operations forward to
 * it, many of them timing the call, logging the duration and committing a tracking event under
 * category "10" with the returned code. start reads the IP list, default IP and allot URL from the
 * environment, registers the device from phone identifiers to get a device id, then starts the
 * channel and broadcasts the channel number. Callbacks from TCMPush reach the inner pushListener,
 * which relays them to the PushDataListener given to setListener and, on an Xpush status of 0,
 * restores or fetches the default client id through a handler. The instance also answers dump
 * requests with a status report or by uploading logs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.tcms.PushDataListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.service.ITCMPushListener;
import com.alibaba.tcms.service.TCMPush;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.jnilib.CallJNI;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.PhoneInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The constructor registers the instance with DumpCenter, so the single instance answers dump
 * requests from class initialisation on.
 */
public final class PushClient implements DumpCenter.IDumpListener{
	private static final String LOG_TAG = "TCMPushIO";

    /**
     * INSTANCE is created before tcmsPush is assigned during static initialisation, so the
     * constructor must not use tcmsPush; it would still be null there.
     */
    private static final PushClient INSTANCE = new PushClient();
    private static TCMPush tcmsPush = TCMPush.getInstance();

    /**
     * Set only by setListener; every relay checks it for null and drops the event when no listener
     * is set.
     */
    private PushDataListener dataListener;
    /**
     * Default client id, filled by restoreClientId and printed by dump; it stays null until a
     * restore finds or obtains an id.
     */
    public String clientId;

	public static PushClient getInstance() {
		return INSTANCE;
	}

    private PushClient() {
        DumpCenter.addListener(this);
    }

    /*
     * 注册或获取设备id的接口
     */
    public TCMResult<String> getClientIdV1(String appkey, Map<Integer, String> extra) {

        TCMResult<String> result = new TCMResult<String>();
        StringBuffer sb = new StringBuffer();

        long time1 = System.currentTimeMillis();

        // A null extra map is replaced with an empty one so the native call always receives a map.
        if (extra == null) {
            extra = new HashMap<Integer, String>();
        }

        String appName = AppInstallHelper.getAppName(SysUtil.sApp, appkey);
        PushLog.d(LOG_TAG, "getClientIdV1, appKey:" + appkey + " appName:" + appName);
        // The native call writes the client id into sb and returns a status code, where 0 means
        // success.
        int code = tcmsPush.java_getClientIdV1(appkey, appName, extra, sb);
        long time2 = System.currentTimeMillis();

        Properties properties = new Properties();
        properties.put("appKey", appkey);

        PushLog.d(LOG_TAG, "getClientIdV1 spent time:" + (time2 - time1) + "ms code:" + code);
        result.setCode(code);
        // Success is tracked as getClientId and failure as getClientIdV1 with a stack trace
        // attached; only on success does the result carry data, so callers must check the code
        // before reading it.
        if (code == 0) {
            EventTrackManager.getEventTrack().commitLowEvent("10", null, "getClientId", code+"", (time2 - time1)+"", properties, false);
            PushLog.d(LOG_TAG, "getclientIdV1:"+sb);
            result.setData(sb.toString());
        } else {
        	// 错误或异常,上传失败数据
        	StringWriter sw = null;
       		try {
           		sw = new StringWriter();
               	PrintWriter pw = new PrintWriter(sw);
             	// The exception is never thrown; it only supplies the current call path as stack
             	// trace text, printed into sw and sent with the failure event.
             	new RuntimeException("getClientIdV1 error").printStackTrace(pw);
        	 	EventTrackManager.getEventTrack().commitLowEvent("10", null, "getClientIdV1", code+"", (time2 - time1)+"", properties, sw.toString(), false);
        	} catch (Exception ex) {
            	PushLog.e("crashHandler", ex);
        	} finally {
        		// Closing a StringWriter has no effect, so the empty catch only satisfies the
        		// checked IOException.
        		try {
        			sw.close();
        		} catch (IOException e) {
        		}
        	}
        }
        return result;
    }

    /*
     * 针对devId做别名
     */
    public int bindAlias(String appkey, String alias) {
        long start = System.currentTimeMillis();
        // The same pattern holds for unbindAlias, setTag, unsetTag and unregClientId: the native
        // code is returned unchanged and tracked under the method's name together with the elapsed
        // milliseconds.
        int code = tcmsPush.java_bindAlias(appkey, alias);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "bindAlias", code+"", (end-start)+"", null, false);
        PushLog.d(LOG_TAG, "bindAlias spent time:" + (end - start)+"ms");
        return code;
    }

    /*
     * 取消针对devId的别名
     */
    public int unbindAlias(String appkey, String alias) {
        long start = System.currentTimeMillis();
        int code = tcmsPush.java_unbindAlias(appkey, alias);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "unbindAlias", code+"", (end-start)+"", null, false);
        PushLog.d(LOG_TAG, "unbindAlias spent time:" + (end - start)+"ms");
        return code;
    }

    /*
     * 针对devId做tag
     */
    public int setTag(String appkey, String tag) {
        long start = System.currentTimeMillis();
        int code = tcmsPush.java_setTag(appkey, tag);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "setTag", code+"", (end-start)+"", null, false);
        PushLog.d(LOG_TAG, "setTag spent time:" + (end - start)+"ms with code:" + code);
        return code;
    }

    /*
     * 取消针对devId的tag
     */
    public int unsetTag(String appkey, String tag) {
        long start = System.currentTimeMillis();
        int code = tcmsPush.java_unsetTag(appkey, tag);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "unsetTag", code+"", (end-start)+"", null, false);
        PushLog.d(LOG_TAG, "unsetTag spent time:" + (end - start)+"ms with code:" + code);
        return code;
    }

    /*
     * 反注册push token
     */
    public int unregClientId(String appkey) {
        long start = System.currentTimeMillis();
        int ret = tcmsPush.java_unregClientId(appkey);
        long end = System.currentTimeMillis();
        PushLog.d(LOG_TAG, "unregClient:"+appkey+"spent time:" + (end - start)+"ms with code:" + ret);
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "unregClientId", ret+"", (end-start)+"", null, false);
        return ret;
    }

    public int enableMsgPush(String appkey, boolean enable) {
        // The boolean is passed to native code as 1 for enable and 0 for disable.
        int enableFlag = 0;
        if (enable) {
            enableFlag = 1;
        }
        long start = System.currentTimeMillis();
        int ret = tcmsPush.java_enableMsgPush(appkey, enableFlag);
        long end = System.currentTimeMillis();

        // Enabling and disabling are tracked under separate event names, enableMsgPush and
        // disableMsgPush, each with the returned code.
        if (enable) {
            EventTrackManager.getEventTrack().commitLowEvent("10", null, "enableMsgPush", ret+"", (end-start)+"", null, false);
        } else {
            EventTrackManager.getEventTrack().commitLowEvent("10", null, "disableMsgPush", ret+"", (end-start)+"", null, false);
        }

        return ret;
    }

    /*
     * 设置日志打印
     */
    public static void setDebug(int level) {
        PushLog.d(LOG_TAG, "setDebug, value:" + level);
        CallJNI.java_setDebug(level);
    }

    /**
     * On a 0 code the native layer has filled deviceId and uuid, and the device id is also handed
     * to SdkBaseInfoHelper; on any other code the result holds only the code and no data.
     */
    public TCMResult<DeviceInfo> registerDevice(Map<String, String> extra) {
        TCMResult<DeviceInfo> result = new TCMResult<DeviceInfo>();
        StringBuffer deviceId = new StringBuffer();
        StringBuffer uuid = new StringBuffer();
        long time1, time2;

        time1 = System.currentTimeMillis();
        // The same numeric literal is passed to java_start in start and printed in dump, so all
        // three places must change together.
        int code = tcmsPush.java_register(extra, "14544871", deviceId, uuid);

        time2 = System.currentTimeMillis();
        PushLog.d(LOG_TAG, "register device with code:" + code + "spent time:" + (time2 - time1) + "ms");
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "getDeviceId", code + "", (time2 - time1) + "", null, false);

        result.setCode(code);
        if (code == 0) {
            PushLog.d(LOG_TAG, "deviceId:" + deviceId);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceId = deviceId.toString();
            deviceInfo.uuid = uuid.toString();
            SdkBaseInfoHelper.getInstance().setDeviceId(deviceId.toString());
            result.setData(deviceInfo);
        }
        return result;
    }

    /**
     * Builds the map registerDevice sends: imei, imsi and sn become empty strings when null, while
     * mac and signature are added only when non-empty, so those two keys may be absent.
     */
    public TCMResult<DeviceInfo> registerWithPhoneInfo(Context context) {

        PhoneInfo phoneInfo = new PhoneInfo();

        String imei = PhoneInfo.getOriginalImei(context);
        if (imei == null) {
            imei = "";
        }

        String imsi = PhoneInfo.getOriginalImsi(context);
        if (imsi == null) {
            imsi = "";
        }

        String macAddress = PhoneInfo.getLocalMacAddress(context);

        String androidId = PhoneInfo.getAndroidId(context);

        String model = PhoneInfo.getPhoneModel();

        String brand = PhoneInfo.getBrand();

        String cpuid = PhoneInfo.getCPUInfo();

        String sn = PhoneInfo.getSerialNum();
        if (sn == null) {
            sn = "";
        }

        int osver = PhoneInfo.getOsVersion();

        Map<String, String> map = new HashMap<String, String>();
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("sn", sn);
        map.put("androidid", androidId);
        map.put("model", model);
        map.put("brand", brand);
        map.put("cpuid", cpuid);
        map.put("os", "android");
        map.put("osver", osver + "");

        if (!TextUtils.isEmpty(macAddress)) {
            map.put("mac", macAddress);
        }

        if (!TextUtils.isEmpty(SysUtil.sSignature)) {
            map.put("signature", SysUtil.sSignature);
        }

        // Each call performs a full native registration and commits a getDeviceId event, including
        // the calls made from start and dump.
        TCMResult<DeviceInfo> result = registerDevice(map);

        if (result.isSuccess()) {
            DeviceInfo deviceInfo = result.getData();
        }

        return result;
    }

    /**
     * Returns the channel status straight from native code; dump prints this value.
     */
    public int getTcmsStatus() {
        return tcmsPush.java_getTcmsStatus();
    }

    /*
     * 数据回调接口二版本
     */
    public void onPushData2(long msgId, String appkey, String data, String md5, boolean isByKeepAlive) {
        // Same relay as pushListener.onPushData but without the log line; with no listener set the
        // data is dropped.
        if (dataListener != null) {
            dataListener.onPushData(msgId, appkey, data, md5, isByKeepAlive);
        }
    }

    /*
     * 设置数据回调监听
     */
    public void setListener(PushDataListener listener) {
        dataListener = listener;
        // The app listener is stored first, then the internal pushListener is installed on
        // TCMPush; calling this again swaps only dataListener, since the same internal relay is
        // installed each time.
        tcmsPush.java_setListener(pushListener);
    }

    /*
     * Push服务的生命周期的启动接口
     * 需要做的事情：启动前的参数设置（IP,设备id, 分发地址等）
     */
    public void start(Context context) {
        String actionName = context.getPackageName();
        long start = System.currentTimeMillis();

        String ips = EnvManager.getInstance().getEnv(context).getIpList(context);
        String defaultIp = EnvManager.getInstance().getEnv(context).getDefaultIp();
        String allotUrl = EnvManager.getInstance().getEnv(context).getAllotUrl();

        // Registration has to come before java_start because the device id it yields is passed in;
        // when registration fails the channel still starts, with an empty device id.
        TCMResult<DeviceInfo> registerResult = registerWithPhoneInfo(context);
        String deviceId = "";
        if (registerResult.isSuccess()) {
            deviceId = registerResult.getData().deviceId;
        }
        String channelNo = SysUtil.getPrivateChannelNo();
        tcmsPush.java_start(allotUrl, ips, defaultIp, deviceId, "14544871", channelNo);
        Intent intent = new Intent("ChannelNoAction");
        intent.putExtra("ChannelNo", SysUtil.getPrivateChannelNo());
        // A failed broadcast is only logged, so start still completes and logs its timing.
        try {
            context.sendBroadcast(intent);
        } catch (Throwable e) {
        	PushLog.e(LOG_TAG, e.getMessage());
        }
        long end = System.currentTimeMillis();
        PushLog.d(LOG_TAG, "start push:" + actionName + " spent time:" + (end - start) + "ms with ips:" + ips + ", allotUrl:" + allotUrl +", defaultIp:"+ defaultIp + ", channelNo:"+channelNo);
    }

    /*
     * Push服务的生命周期的stop接口
     */
    public void stop() {
        tcmsPush.java_stop();
    }

    /*
     * Push服务的生命周期的release接口
     */
    public void release() {

    }

    public void onAttach(Context context) {
    }

    /*
     * @see com.alibaba.wxlib.log.DumpCenter.IDumpListener#dump(java.io.FileDescriptor, java.io.PrintWriter, java.lang.String[])
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter out, String[] args) {
        // A dump with at least three args and uploadLog at index 1 triggers a log upload named
        // uploadLog_ followed by args[2]; any other args print a status report.
        if (args.length >= 3 && "uploadLog".equals(args[1])) {
            out.println("uploadLog, fileName is uploadLog_" + args[2]);
            WXThreadPoolMgr wxThreadPoolMgr = WXThreadPoolMgr.getInstance();
            // The file write and upload run on the WXThreadPoolMgr pool, so dump returns before
            // the upload finishes.
            wxThreadPoolMgr.doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    // The log file name takes a timestamp in yyyyMMdd_HHmmss form under the
                    // default locale and is placed under the path from SysUtil.getLogPath.
                    String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String fileName = SysUtil.getLogPath() + "log_" + date + ".txt";
                    LogUpload.writeFileOfDumpAndLog(fileName);
                    LogUpload.uploadLogFile("uploadLog_" + args[2]);
                }
            });
        } else {
            out.println("TCMPush:");
            out.println(" version:2.0.1");
            out.println(" tcms version:14544871");
            out.println(" commit:4cbd1799e3413ebf80108565e13213171c37e1dd");
            out.println(" branch:release-c-2.0.1");
            // Printing the did calls registerWithPhoneInfo, so each status dump performs a native
            // registration and commits a tracking event; a failed registration prints an empty
            // did.
            DeviceInfo didInfo = registerWithPhoneInfo(SysUtil.sApp).getData();
            out.println(" did:" + (didInfo == null ? "" : didInfo.deviceId));
            out.println(" XpushCid:" + clientId);
            out.println(" Channel status:" + getTcmsStatus());
            out.println(" channel:" + SysUtil.getPrivateChannelNo());
        }
    }

    /*
     * 心跳设置接口
     */
    public void setHeartbeatInterval(String ip, int interval) {
        // Heartbeat settings made through this method always pass true as the third argument.
        tcmsPush.java_setHeartbeatInterval(ip, interval, true);
    }

    /*
     * 获取当前时间接口
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /*
     * 上报监控信息接口
     */
    public int report(String appkey, String bizType) {
        // Public reports always use mode 1.
        return reportInternal(appkey, 1, bizType);
    }

    /*
     * 上报监控信息接口（内部封装）
     */
    private int reportInternal(String appkey, int mode, String bizType) {
        return tcmsPush.report(appkey, mode, bizType);
    }

    /*
     * 恢复默认参数
     */
    public void restoreClientId(Context context) {
        // A stored non-empty id wins; only an empty or missing value leads to a native request
        // under appkey "1", and only a successful request is stored, so a failure leaves clientId
        // unchanged and a later restore tries again.
        String xpushId = PersistManager.getInstance().getString(context, "push_tcms_client_id_key", "");

        if (!TextUtils.isEmpty(xpushId)) {
            clientId = xpushId;
            PushLog.i(LOG_TAG, "default client id is:" + clientId + " appkey:" + 1);
        } else {
            TCMResult<String> result = getClientIdV1("1", null);//默认appkey是1
            if (result.isSuccess()) {
                PersistManager.getInstance().putString(context, "push_tcms_client_id_key", result.getData());
                clientId = result.getData();
                PushLog.i(LOG_TAG, "default client id is:" + clientId + "appkey:" + 1);
            }
        }
    }

    /*
     * 清除默认推送id
     */
    /**
     * The server refused the device: forgets the client id, stops the push channel and starts it
     * again, which registers the device anew.
     */
    public void resetDevice(Context context) {
        // Clearing first means the restore posted on the next Xpush status 0 finds an empty value
        // and requests a fresh id instead of reusing the stored one.
        clearClientId(context);
        stop();
        start(context);
    }

    public void clearClientId(Context context) {
        // Writes an empty string instead of removing the key; restoreClientId treats empty the
        // same as absent.
        PersistManager.getInstance().putString(context, "push_tcms_client_id_key", "");
    }

    /*
     * TCMS的监听接口，用来做数据回调交互
     */
    private ITCMPushListener pushListener = new ITCMPushListener() {
        @Override
        public void onPushData(long msgId, String appkey, String data, String md5, boolean isByKeepAlive) {
            PushLog.d(LOG_TAG, "onPushData----msgId:" + msgId + " appkey:" + appkey + " isOnline:" + isByKeepAlive + " data:" + data);
            if (dataListener != null) {
                dataListener.onPushData(msgId, appkey, data, md5, isByKeepAlive);
            }
        }

        @Override
        public void onStatus(int status, String data) {
            PushLog.d(LOG_TAG, "TCMPushIO.onStatus, status:" + status + " data:" + data);
            if (dataListener != null) {
                dataListener.onStatus(status, data);
            }
        }

        @Override
        public void onXpushStatus(int status, String clientId) {
            PushLog.d(LOG_TAG, "TCMPushIO.onXpushStatus, status:" + status + " data:" + clientId);
            if (dataListener != null) {
                dataListener.onXpushStatus(status, clientId);
            }
            // Status 0 posts restoreClientId to the HandlerThreadManager handler instead of
            // running it inside this callback; if no handler exists, the restore is skipped.
            if (status == 0) {
                Handler handler = HandlerThreadManager.getInstance().getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            restoreClientId(SysUtil.sApp);
                        }
                    });
                }
            }
        }
    };
}
