/*
 * Acts as the client-side facade of a push service. A lazily created singleton holds the app key,
 * and each call sends a command URI with its parameters to VConnManager, then turns the reply
 * string into a TCMResult through an anonymous TCMResultParser. While appKey is empty, the
 * blocking calls return a result with code 98, and they throw if run on the main thread. The
 * client id is cached in default SharedPreferences under a key ending in the app key, and it is
 * trusted only when its first eight characters match the persisted device id. App upgrade,
 * environment switch and prefix mismatch all clear that cache. The instance also registers with
 * DumpCenter, so dump can print the app key, device id and cached client id.
 */
package com.alibaba.tcms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.tcms.action.param.CallTcmsParam;
import com.alibaba.tcms.client.ResultMessage;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.notice.NotificationAppConfig;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;

import unnamed.AppInstallHelper;
import unnamed.ClientRegStore;
import unnamed.PushListenerManager;
import unnamed.TCMResultParser;
import unnamed.VConnManager;

/**
 * 推送服务的Manager类
 */
public class XPushManager implements IPushManager, DumpCenter.IDumpListener {
	/**
	 * Created on first use inside the synchronized getInstance, so concurrent first callers share
	 * one instance.
	 */
	static private XPushManager instance;

	/**
	 * Makes init run at most once until recycle clears it again.
	 */
	private boolean inited = false;

	/**
	 * Static and set by init, so every instance and every call in the process shares one key. Each
	 * command is sent for this key, and it is also the suffix of the cached client id key.
	 */
	public static String appKey;

	/**
	 * Shared default results, returned when the service gives no reply, an empty reply or an
	 * unparseable one. Every such caller receives the same object.
	 */
	private static TCMResult<String> emptyStringResult = new TCMResult<String>();
	private static TCMResult<Boolean> emptyBooleanResult = new TCMResult<Boolean>();

	private static final String TAG = "XPushManager";

	/**
	 * Registering here means dump is reached only through this single instance.
	 */
	private XPushManager() {
		DumpCenter.addListener(this);
	}

	synchronized public static XPushManager getInstance() {
		if (instance == null) {
			instance = new XPushManager();
		}
		return instance;
	}

	private void checkContext() {
	}

	/**
	 * Caches the device id after the first successful read from PersistManager; an empty value
	 * makes the next call read the store again.
	 */
	private String deviceId;

	public String getDeviceId() {
		synchronized (this) {
			if (!TextUtils.isEmpty(deviceId)) {
				return deviceId;
			}
			// The stored value holds the device id, then "___", then more text. For
			// "ABCDEFGHIJ___123" the split yields "ABCDEFGHIJ", which is cached and returned.
			String didAndTime = PersistManager.getInstance().getString(SysUtil.sApp,
					"push_device_id_key_v1", "");
			if ((didAndTime != null) && !didAndTime.isEmpty()) {
				String[] didAndTimeSplit = didAndTime.split("___");
				// Splitting a value that is only "___" yields an empty array, so this guard makes
				// the method fall through and return "" without caching.
				if ((didAndTimeSplit != null) && (didAndTimeSplit.length > 0)) {
					deviceId = didAndTimeSplit[0];
					return didAndTimeSplit[0];
				}
			}
			return "";
		}
	}

	@Override
	public TCMResult<String> getClientId() {
		// Locks the instance, so the cache check, the service call and the preference write do not
		// interleave between threads.
		synchronized (this) {
			PushLog.d(TAG, "getClientId()");
			checkContext();
			throwIfOnMainThread();
			TCMResult<String> result = emptyStringResult;
			if (TextUtils.isEmpty(appKey)) {
				PushLog.d(TAG, "getClientId(), appKey is empty!");
				result = new TCMResult<String>();
				result.setCode(98);
			} else {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(SysUtil.sApp);
				String appCid = settings.getString("push_client_id_key_" + appKey,
						"");
				if ((appCid != null) && !appCid.isEmpty()) {
					PushLog.i(TAG, "get client id from preferences:" + appCid
							+ " appkey:" + appKey);
					String did = getDeviceId();
					// 如果保存的AppCid的前缀与设备DID的前缀一致，认为appCid合法有效。从preference中取出
					if (appCid.length() > 8 && did.length() > 8) {
						String appCidStart = appCid.substring(0, 8);
						String didStart = did.substring(0, 8);
						if (appCidStart.equals(didStart)) {
							result = new TCMResult<String>();
							result.setCode(0);
							result.setData(appCid);
							return result;
						} else {
							PushLog.d(TAG, "cid和did前缀不一样");
						}
					}
				}
				// If the service returns null or an empty result string, the method returns
				// emptyStringResult unchanged.
				ResultMessage msg = callPushService(
						new CallTcmsParam(appKey).toString(),
						"xpushnative://xpush/getClientId");
				if (msg != null) {
					String retData = msg.getResult();
					if (!TextUtils.isEmpty(retData)) {

						TCMResultParser parser = new TCMResultParser() {

							@Override
							public Object parseData(Object data) {
								return convert(data);
							}

							protected String convert(Object data) {
								String id = null;
								if (data != null) {
									id = data.toString();
								}

								return id;
							}
						};
						result = parser.parse(retData);
						if (result == null) {
							result = emptyStringResult;
						}
						// On success the new cid is first written to the editor and then checked
						// against the device id prefix. A failed check overwrites the editor entry
						// with "", so only a validated cid is kept.
						if (result.isSuccess()) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("push_client_id_key_" + appKey,
									result.getData());
							PushLog.d(TAG,
									"getClientId()->did:" + getDeviceId()
											+ ", cid:"
											+ result.getData());
							if ((result.getData() != null)
									&& (result.getData().length() > 8)
									&& (getDeviceId().length() > 8)) {
								String cidStart = result.getData()
										.substring(0, 8);
								String didStart = getDeviceId().substring(0, 8);
								// A mismatch is reported to AppMonitorWrapper with code "-1". The
								// caller then gets the shared empty result instead of the cid.
								if (!cidStart.equals(didStart)) {
									AppMonitorWrapper.alarmCommitFail("XPush", "XPushIds",
											"-1", "did和cid前缀不一致");
									result = emptyStringResult;
									editor.putString("push_client_id_key_" + appKey,
											"");
								} else {
									AppMonitorWrapper.alarmCommitSuccess("XPush", "XPushIds");
								}
							} else {
								// This branch handles a null cid or either id being eight
								// characters or shorter; it reports code "-2" and clears the
								// cache.
								AppMonitorWrapper.alarmCommitFail("XPush", "XPushIds", "-2", 
										"did" + getDeviceId() + "或者cid" + result.getData() + "为空!");
								result = emptyStringResult;
								editor.putString("push_client_id_key_" + appKey,
										"");
							}
							// commit writes synchronously, storing either the validated cid or the
							// cleared value before the method returns.
							editor.commit();
						}
					}
				}
			}
			return result;
		}

	}

	/**
	 * Sends the tag in str1 with the setTags command. Boolean.parseBoolean turns any reply data
	 * other than "true" (case ignored) into false.
	 */
	@Override
	public TCMResult<Boolean> setTag(String tag) {
		checkContext();
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;
		if (TextUtils.isEmpty(appKey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
		} else {
			CallTcmsParam callTcmsParam = new CallTcmsParam(appKey);
			callTcmsParam.str1 = tag;
			ResultMessage msg = callPushService(callTcmsParam.toString(),
					"xpushnative://xpush/setTags");
			if (msg != null) {
				String retData = msg.getResult();
				if (!TextUtils.isEmpty(retData)) {

					TCMResultParser parser = new TCMResultParser() {

						@Override
						public Object parseData(Object data) {
							return convert(data);
						}

						protected Boolean convert(Object data) {
							Boolean b = null;
							if (data != null) {
								b = Boolean.parseBoolean(data.toString());
							}

							return b;
						}
					};
					result = parser.parse(retData);
					if (result == null) {
						result = emptyBooleanResult;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same request and parse pattern as setTag, but sends the alias with the bindAlias
	 * command.
	 */
	public TCMResult<Boolean> bindAlias(String alias) {
		checkContext();
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;
		if (TextUtils.isEmpty(appKey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
		} else {
			CallTcmsParam callTcmsParam = new CallTcmsParam(appKey);
			callTcmsParam.str1 = alias;
			ResultMessage msg = callPushService(callTcmsParam.toString(),
					"xpushnative://xpush/bindAlias");
			if (msg != null) {
				String retData = msg.getResult();
				if (!TextUtils.isEmpty(retData)) {

					TCMResultParser parser = new TCMResultParser() {

						@Override
						public Object parseData(Object data) {
							return convert(data);
						}

						protected Boolean convert(Object data) {
							Boolean b = null;
							if (data != null) {
								b = Boolean.parseBoolean(data.toString());
							}

							return b;
						}
					};
					result = parser.parse(retData);
					if (result == null) {
						result = emptyBooleanResult;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Mirrors bindAlias, but sends the unbindAlias command.
	 */
	public TCMResult<Boolean> unbindAlias(String alias) {
		checkContext();
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;

		if (TextUtils.isEmpty(appKey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
		} else {
			CallTcmsParam callTcmsParam = new CallTcmsParam(appKey);
			callTcmsParam.str1 = alias;
			ResultMessage msg = (ResultMessage) callPushService(
					callTcmsParam.toString(),
					"xpushnative://xpush/unbindAlias");
			if (msg != null) {
				String retData = msg.getResult();
				if (!TextUtils.isEmpty(retData)) {

					TCMResultParser parser = new TCMResultParser() {

						@Override
						public Object parseData(Object data) {
							return convert(data);
						}

						protected Boolean convert(Object data) {
							Boolean b = null;
							if (data != null) {
								b = Boolean.parseBoolean(data.toString());
							}

							return b;
						}
					};
					result = parser.parse(retData);
					if (result == null) {
						result = emptyBooleanResult;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Every service command goes through VConnManager; each caller handles a null reply by keeping
	 * its default result.
	 */
	private ResultMessage callPushService(String msg, String command) {
		return VConnManager.getInstance().callPushService(msg, command);
	}

	public void setPushListener(PushListener pushListener) {
		PushListenerManager.getInstance().setPushListener(pushListener);
	}

	/**
	 * Runs once until recycle; a second call, even with a different key, returns at once and keeps
	 * the first key and listener.
	 */
	@Override
	public void init(final Context ctx, String appKey, final PushListener listener) {
		if (inited) {		// 已经初始化过，则忽略
			return;
		}

		XPushManager.appKey = appKey;
		
		// The application's own icon is the default notification icon until setNoticeAppIcon is
		// called again.
		int appIcon = ctx.getApplicationInfo().icon;
		setNoticeAppIcon(appIcon);
		
		// 初始化VConn通道，设定连接状态监听器
		VConnManager.getInstance().init(ctx, appKey, new ChannelConnectionListener() {

			@Override
			public void channelConnectSuccess() {
				// getClass() here is the anonymous listener class, so its name is what gets passed
				// to ClientRegStore.
				ClientRegStore.onChannelConnected(ctx, getClass().getName());
			}

			@Override
			public void channelConnectFails() {
				/* 推送端VConn服务初始化失败 */
				if (listener != null) {
					// A failed channel connection is reported to the caller's listener as service
					// status false.
					listener.onServiceStatus(false);
				}
			}

		}, new AppInstallListener() {

			@Override
			public void replaceApp(final Context context, String packageName) {
				// 当app升级时，appCid设置为空字符串
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = settings.edit();
				// After an app upgrade the cached cid is set to "", so the next getClientId must
				// fetch it from the service.
				editor.putString("push_client_id_key_" + XPushManager.appKey, "");
				editor.commit();
			}

			@Override
			public void removeApp(Context context, String packageName) {
			}

		});

		PushListenerManager.getInstance().setPushListener(listener);

		// Set only after all setup calls return, so an exception part way leaves init able to run
		// again.
		inited = true;
	}

	/**
	 * Releases the ClientRegStore registration and clears the flag, allowing init to run again
	 * with a new key.
	 */
	public void recycle() {
		if (inited) {
			ClientRegStore.release(SysUtil.sApp);

			inited = false;
		}
	}

	/**
	 * Sends the flag in bool1 with the setAppStauts command. Only when the service confirms
	 * success with data true does it toggle AppInstallHelper and hand the active-app role over.
	 */
	private TCMResult<Boolean> enablePush(boolean enable) {
		checkContext();
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;
		if (TextUtils.isEmpty(appKey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
		} else {
			// 通知推送Service启动或停止该APP的所有推送动作
			CallTcmsParam callTcmsParam = new CallTcmsParam(appKey);
			callTcmsParam.bool1 = enable;
			ResultMessage msg = callPushService(callTcmsParam.toString(),
					"xpushnative://xpush/setAppStauts");
			if (msg != null) {
				String retData = msg.getResult();
				if (!TextUtils.isEmpty(retData)) {
					TCMResultParser parser = new TCMResultParser() {

						@Override
						public Object parseData(Object data) {
							return convert(data);
						}

						protected Boolean convert(Object data) {
							Boolean b = null;
							if (data != null) {
								b = Boolean.parseBoolean(data.toString());
							}

							return b;
						}
					};
					result = parser.parse(retData);
					if (result == null) {
						result = emptyBooleanResult;
					}
					 
					Context ctx = SysUtil.sApp;
					if (result.isSuccess() && result.getData().booleanValue()) {
						// 通知AppInstallHelper组件或停用或启用该APP的服务。
						String selfName = ctx.getPackageName();

						// The active app is read before and after enabling. If it changed and is
						// now this package, the old one is deactivated and this one activated. For
						// example, active "com.a" before and own "com.self" after: deactivate
						// "com.a", activate "com.self".
						if (enable) {
							String appName = ClientRegStore.getActiveApp(ctx, true).appname;
							AppInstallHelper.enable(ctx);

							String tmpAppName = ClientRegStore.getActiveApp(ctx, true).appname;
							// 由后启用变为先启用
							if (!appName.equals(tmpAppName)
									&& tmpAppName.equals(selfName)) {
								ClientRegStore.deactivateApp(ctx, appName);
								ClientRegStore.activateApp(ctx, tmpAppName);
							}
						} else {
							// When disabling, the handover happens only if this package was active
							// before and another app is active after. The new app is then
							// activated in its place.
							String appName = ClientRegStore.getActiveApp(ctx, true).appname;
							AppInstallHelper.disable(ctx);

							String tmpAppName = ClientRegStore.getActiveApp(ctx, true).appname;
							// 由先启用变为后启用
							if (!appName.equals(tmpAppName)
									&& appName.equals(selfName)) {
								ClientRegStore.deactivateApp(ctx, appName);
								ClientRegStore.activateApp(ctx, tmpAppName);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Mirrors setTag, but sends the unsetTag command.
	 */
	@Override
	public TCMResult<Boolean> unsetTag(String tag) {
		checkContext();
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;
		if (TextUtils.isEmpty(appKey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
		} else {
			CallTcmsParam callTcmsParam = new CallTcmsParam(appKey);
			callTcmsParam.str1 = tag;
			ResultMessage msg = callPushService(callTcmsParam.toString(),
					"xpushnative://xpush/unsetTag");
			if (msg != null) {
				String retData = msg.getResult();
				if (!TextUtils.isEmpty(retData)) {

					TCMResultParser parser = new TCMResultParser() {

						@Override
						public Object parseData(Object data) {
							return convert(data);
						}

						protected Boolean convert(Object data) {
							Boolean b = null;
							if (data != null) {
								b = Boolean.parseBoolean(data.toString());
							}
							return b;
						}
					};
					result = parser.parse(retData);
					if (result == null) {
						result = emptyBooleanResult;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Unregisters the client id for the app key stored by init.
	 */
	TCMResult<Boolean> unRegClientId() {
		return unRegClientId(appKey);
	}

	TCMResult<Boolean> unRegClientId(String appkey) {
		PushLog.i(TAG, "unRegClientId for:" + appkey);
		checkContext();
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;
		if (TextUtils.isEmpty(appkey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
		} else {
			// Unlike the other commands, this one sends the raw app key string instead of a
			// serialized CallTcmsParam.
			ResultMessage msg = callPushService(appkey,
					"xpushnative://xpush/unregClientId");
			if (msg != null) {
				String retData = msg.getResult();
				if (!TextUtils.isEmpty(retData)) {

					TCMResultParser parser = new TCMResultParser() {

						@Override
						public Object parseData(Object data) {
							return convert(data);
						}

						protected Boolean convert(Object data) {
							Boolean b = null;
							if (data != null) {
								b = Boolean.parseBoolean(data.toString());
							}
							return b;
						}
					};
					result = parser.parse(retData);
					if (result == null) {
						result = emptyBooleanResult;
					}
				}
			}
		}
		return result;
	}

	@Override
	public String getMessageType(Intent intent) {
		return intent.getStringExtra("xpush_type");
	}

	/**
	 * Returns 0 when the intent carries no "xpush_msg_id" long extra.
	 */
	public long getMessageId(Intent intent) {
		return intent.getLongExtra("xpush_msg_id", 0);
	}

	@Override
	public String getMessage(Intent intent) {
		return intent.getStringExtra("xpush_data");
	}

	@Override
	public String getMessageSign(Intent intent) {
		return intent.getStringExtra("xpush_msg_sign");
	}

	@Override
	public TCMResult<Boolean> enablePush() {
		return enablePush(true);
	}

	@Override
	public TCMResult<Boolean> disablePush() {
		return enablePush(false);
	}

	@Override
	public void setNoticeAppIcon(int appIcon) {
		NotificationAppConfig.appIcon = appIcon;
	}

	@Override
	public void setNoticeSound(int appNoticeSound) {
		NotificationAppConfig.appNoticeSound = appNoticeSound;
	}

	/**
	 * Compares the current thread's looper with the main one. Threads with no looper get null from
	 * myLooper and pass the check.
	 */
	private void throwIfOnMainThread() {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException(
					"TCMSManager must be invoked not in the main thread.");
	}

	/**
	 * Falls back to the local clock. The server time is used only for a successful result above
	 * zero, so a server value of 0 still returns System.currentTimeMillis().
	 */
	@Override
	public long getServiceTime() {
		throwIfOnMainThread();
		long currentTime = System.currentTimeMillis();

		ResultMessage msg = callPushService(null,
				"xpushnative://xpush/getServiceTime");
		if (msg != null) {
			String retData = msg.getResult();
			if (!TextUtils.isEmpty(retData)) {

				TCMResultParser parser = new TCMResultParser() {

					@Override
					public Object parseData(Object data) {
						return convert(data);
					}

					protected Long convert(Object data) {
						Long b = null;
						if (data != null) {
							b = Long.parseLong(data.toString());
						}

						return b;
					}
				};
				TCMResult<Long> result = parser.parse(retData);

				// A null parse result is replaced by a new empty result, so the isSuccess call
				// that follows cannot hit null.
				if (result == null) {
					result = new TCMResult<Long>();
				}
				if (result.isSuccess()) {
					long tmpTime = result.getData().longValue();
					if (tmpTime > 0L) {
						currentTime = tmpTime;
					}
				}
			}
		}
		return currentTime;
	}

	/**
	 * 开启/关闭DEBUG信息输出.
	 */
	public void setDebug(final int level) {
		// Runs the command on a new thread, so this may be called from the main thread. The level
		// is sent as its decimal string.
		new Thread(new Runnable() {
			@Override
			public void run() {
				callPushService("" + level, "xpushnative://xpush/setDebug");
			}
		}).start();
	}

	public void switchEnv(final TcmsEnvType type) {
		// The enum ordinal is sent as a decimal string on a background thread. The cached cid is
		// removed right away on the calling thread, before or after that command runs.
		final int ordinal = type.ordinal();
		new Thread(new Runnable() {
			@Override
			public void run() {
				callPushService("" + ordinal, "xpushnative://xpush/switchEnv");
			}
		}).start();

		// 清除客户端缓存的ClientId信息
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(SysUtil.sApp);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("push_client_id_key_" + appKey);
		editor.commit();
	}

	/**
	 * 上传报错日志信息.
	 */
	public void uploadLogFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callPushService("", "xpushnative://xpush/fileLogUpload");
			}
		}).start();
	}

	/**
	 * Gathers extra text that commitEvent attaches to each event. Each call appends the text plus
	 * ";", so adding "a" then "b" gives "a;b;".
	 */
	public static StringBuffer extraInfo;
	synchronized public static void addExtraInfo(String info) {
		if (null == extraInfo) {
			extraInfo = new StringBuffer();
		}
		extraInfo.append(info).append(";");
	}
	
	/**
	 * 发送UT事件到Push通道。
	 */
	public void commitEvent(int logType, String eventId, String page, String arg1, String arg2, String arg3,
			Properties otherArgs, boolean reportAtOnce, String appKey) {
		// Builds an explicit intent for TCMSService in the package of the currently active app and
		// starts it through SysUtil.
		throwIfOnMainThread();

		Intent intent = new Intent();
		intent.putExtra("command", "xpushnative://xpush/userTrackEvent?" + null);
		intent.putExtra("log_type", logType);
		
		intent.putExtra("log_event_id", eventId);
		// Null page and arg values are sent as "", so the receiver always finds these extras.
		intent.putExtra("log_page", page == null ?"" : page);
		intent.putExtra("log_arg1", arg1 == null ?"" :arg1);
		intent.putExtra("log_arg2", arg2 == null ?"" :arg2);
		intent.putExtra("log_arg3", arg3 == null ?"" :arg3);
		if (!TextUtils.isEmpty(appKey)) {
			intent.putExtra("log_appkey", appKey);
		}
		intent.putExtra("log_with_report", reportAtOnce);
		// 设置扩展信息
		if (!TextUtils.isEmpty(extraInfo)) {
			intent.putExtra("log_extra", extraInfo.toString());
		}
		// 设置签名
		if (!TextUtils.isEmpty(SysUtil.sSignature)) {
			intent.putExtra("log_sig", SysUtil.sSignature);
		}
		
        if ((otherArgs != null) && !otherArgs.isEmpty()) {
            // Each Properties entry is copied as a string extra. The casts throw
            // ClassCastException for a non-String key or value.
            for (Map.Entry<Object, Object> entry : otherArgs.entrySet()) {
                intent.putExtra((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // 设置Tcms服务入口Service类
		String appPackageName = ClientRegStore.getActiveApp(SysUtil.sApp, true).appname;
		intent.setComponent(new ComponentName(appPackageName, TCMSService.class.getName()));
		
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * 停止推送服务。
	 */
	public void stopService() {
		VConnManager.getInstance().stopService();
	}

	/**
	 * 启动推送服务。
	 */
	public void startService() {
		VConnManager.getInstance().enableService();
	}
	
	/**
	 * 获取SDK当前使用的环境值
	 */
	public TcmsEnvType getCurrentEnv() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
		// The environment is stored as an enum ordinal. A missing value gives the first constant,
		// and a value equal to or beyond the constant count gives ONLINE.
		int env = prefs.getInt("TCMS_ENV", 0);
		return env >= TcmsEnvType.values().length ? TcmsEnvType.ONLINE : TcmsEnvType.values()[env];
	}

	/**
	 * 打开Push功能.
	 */
	public void trunXPushOn(Context ctx, String appKey) {
		// Turns push on for the key, then calls getActiveApp with true; its return value is
		// discarded.
		ClientRegStore.turnOn(ctx, appKey);
		ClientRegStore.getActiveApp(ctx, true);
	}

	/**
	 * 关闭Push功能.
	 */
	public void turnXPushOff(Context ctx) {
		ClientRegStore.turnOff(ctx);
	}

	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		// Responds only when the first dump argument is exactly "XPushManager"; otherwise it
		// prints nothing.
		if (args == null || args.length < 1) {
			return;
		}

		if (!"XPushManager".equals(args[0])) {
			return;
		}

		writer.println("XPushManager Info:");
		writer.println(" appKey:" + appKey);
		// getDeviceId may read the persisted store here and cache the device id as a side effect.
		writer.println(" did:" + getDeviceId());
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(SysUtil.sApp);
		String appCid = settings.getString("push_client_id_key_" + appKey, "");
		writer.println(" AppCid:" + appCid);
	}

}
