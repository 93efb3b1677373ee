/*
 * Java face of a native push-connection library: most methods are native, and the static
 * initializer calls CallJNI.init before building the shared instance, whose constructor calls
 * native init. Callers go through getInstance and the java_ wrappers, which catch any Throwable
 * from their native call. Natives without a java_ counterpart are called directly, so errors from
 * them reach the caller.
 */
package com.alibaba.tcms.service;

import android.util.Log;

import com.alibaba.wxlib.jnilib.CallJNI;

import java.util.Map;

public class TCMPush {
	private static final String TAG = "TCMPush";

	/**
	 * Assigned in the static initializer, so getInstance returns it once the class has loaded.
	 */
	private static TCMPush sPush;

	static {
		// Runs before the instance is built, so library setup comes before the constructor's
		// native init call.
		CallJNI.init();
		Log.i("SdkInfo", "TCMS gitCommit:d350a0f6a120994efea77e3ac78c5476cede978a");
		Log.i("SdkInfo", "TCMS gitBranch:release-a-bugfix-1.9.7");
		sPush = new TCMPush();
	}

	/**
	 * Status values; the java_ status wrappers return TCM_STATUS_OFFLINE (0) when their native
	 * call throws.
	 */
	public static final int TCM_STATUS_OFFLINE = 0;
	public static final int TCM_STATUS_ONLINE = 1;
	public static final int TCM_STATUS_LOGINING = 2;
	public static final int TCM_STATUS_FORCEDISCONNECT = 3;

	public static TCMPush getInstance() {
		return sPush;
	}

	private int nTCMPush = 0;

	public native void init();

	public native void setListener(ITCMPushListener listener);

	public native void start(String appkey, String clientid, String userid,
			String domain, String wua, String extra);

	public native void stop();

	/**
	 * Like auth, register, getServerTime and the other natives without a java_ wrapper, this is
	 * not guarded, so a link error or native exception propagates to the caller.
	 */
	public native int report(String userid, int heartbeatInterval, String logPath);
	
	public native int auth(Map<String, String> request, String appKey, String secret, String userId);

	public native int register(Map<String, String> request,
			String deviceId, StringBuffer apiToken, StringBuffer errCode);

	public native void sendHeartbeat(boolean forceHeartbeat);

	public native int getTcmsStatus();

	public native long getServerTime();

	public native int getHeartbeatInterval();

	/**
	 * The heartbeat interval in seconds, or 0 when the native library cannot tell.
	 */
	public int java_getHeartbeatInterval() {
		try {
			return getHeartbeatInterval();
		} catch (Throwable t) {
			// Any Throwable lands here, including errors raised inside the native call, not only a
			// missing library.
			return 0;
		}
	}

	public native int getHeartRemainTime();

	public native void setHeartbeatInterval(String wua, int ms, boolean urgent);

	public native void setTcpDataNetworkType(int type);

	public native void setTcmsDataNetworkType(int type);

	public native int getXpushStatus();

	public native void startMonitor(String host);

	public native void stopMonitor();

	public native int checkSign(String data, String sign);

	public native int getClientId(String clientIdType, String wua,
			StringBuffer error);

	public native int unregClientId(String clientIdType);

	public native int bindAlias(String alias, String aliasType);

	public native int unbindAlias(String alias, String aliasType);

	public native int setTag(String tag, String tagType);

	public native int unsetTag(String clientIdType, String tag);

	public native void uninit();

	public native int getClientIdV1(String clientIdType, String wua, Map<Integer, String> data, StringBuffer error);
	
	public native int enableMsgPush(String aliasName, int enable);
	
	/** Sends the push channel over another server address. */
	public native void switchTcmsConnectionIp(String ip);

	// The java_* methods call the native ones and stand in for a failed call (-1, offline,
	// nothing) when the native library is not there.

	public void java_setListener(ITCMPushListener listener) {
		try {
			setListener(listener);
		} catch (Throwable t) {
			// Only the Throwable's toString is logged, with no stack trace, and execution
			// continues as if the call succeeded.
			Log.w(TAG, "setListener: " + t);
		}
	}

	public void java_start(String appkey, String clientid, String userid, String domain, String wua, String extra) {
		try {
			start(appkey, clientid, userid, domain, wua, extra);
		} catch (Throwable t) {
			Log.w(TAG, "start: " + t);
		}
	}

	public void java_stop() {
		try {
			stop();
		} catch (Throwable t) {
			Log.w(TAG, "stop: " + t);
		}
	}

	public int java_register(Map<String, String> request, String deviceId, StringBuffer apiToken, StringBuffer errCode) {
		try {
			return register(request, deviceId, apiToken, errCode);
		} catch (Throwable t) {
			// Callers cannot tell this fallback from a native result of -1.
			return -1;
		}
	}

	public void java_sendHeartbeat(boolean forceHeartbeat) {
		try {
			sendHeartbeat(forceHeartbeat);
		} catch (Throwable t) {
			Log.w(TAG, "sendHeartbeat: " + t);
		}
	}

	public int java_getTcmsStatus() {
		try {
			return getTcmsStatus();
		} catch (Throwable t) {
			// A caught error and a genuine offline report look the same to the caller.
			return TCM_STATUS_OFFLINE;
		}
	}

	public void java_setHeartbeatInterval(String wua, int ms, boolean urgent) {
		try {
			setHeartbeatInterval(wua, ms, urgent);
		} catch (Throwable t) {
			Log.w(TAG, "setHeartbeatInterval: " + t);
		}
	}

	public int java_getXpushStatus() {
		try {
			return getXpushStatus();
		} catch (Throwable t) {
			// Same fallback as java_getTcmsStatus, so a failed call reads as offline.
			return TCM_STATUS_OFFLINE;
		}
	}

	public int java_checkSign(String data, String sign) {
		try {
			return checkSign(data, sign);
		} catch (Throwable t) {
			// A -1 here may come from the native check or from a caught error.
			return -1;
		}
	}

	public int java_unregClientId(String clientIdType) {
		try {
			return unregClientId(clientIdType);
		} catch (Throwable t) {
			return -1;
		}
	}

	public int java_bindAlias(String alias, String aliasType) {
		try {
			return bindAlias(alias, aliasType);
		} catch (Throwable t) {
			return -1;
		}
	}

	public int java_unbindAlias(String alias, String aliasType) {
		try {
			return unbindAlias(alias, aliasType);
		} catch (Throwable t) {
			return -1;
		}
	}

	public int java_setTag(String tag, String tagType) {
		try {
			return setTag(tag, tagType);
		} catch (Throwable t) {
			return -1;
		}
	}

	public int java_unsetTag(String clientIdType, String tag) {
		try {
			return unsetTag(clientIdType, tag);
		} catch (Throwable t) {
			return -1;
		}
	}

	public int java_getClientIdV1(String clientIdType, String wua, Map<Integer, String> data, StringBuffer error) {
		try {
			return getClientIdV1(clientIdType, wua, data, error);
		} catch (Throwable t) {
			return -1;
		}
	}

	public int java_enableMsgPush(String aliasName, int enable) {
		try {
			return enableMsgPush(aliasName, enable);
		} catch (Throwable t) {
			return -1;
		}
	}

	@Override
	protected void finalize() {
		// Called directly, not through a wrapper, so an error here is not caught in this method;
		// the garbage collector ignores exceptions thrown from finalize.
		uninit();
	}

	/**
	 * Public, so instances besides sPush can be built; each calls native init and logs rather than
	 * throws if it fails.
	 */
	public TCMPush() {
		try {
			init();
		} catch (Throwable t) {
			Log.w(TAG, "init: " + t);
		}
	}
}
