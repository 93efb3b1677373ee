/*
 * Receives intents for the push service and passes each one on to the app's business layer.
 * onHandleIntent runs onHandleIntentImpl and then stops the service. The implementation branches
 * on the intent action: push receiver messages, package removal or replacement, and dump requests.
 * Notice messages are sign-checked, parsed from JSON and tracked as events, then dispatched on a
 * new thread by their numeric type to the custom-data listener, the notification manager or the
 * type-message listener. The mMsgIds list is shared across those threads under its own lock, so an
 * id seen before is dropped. Client id changes go to default shared preferences under a key
 * suffixed with the app key.
 */
package com.alibaba.tcms.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.LogMonitorManager;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.PushTypeMessageListener;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.notice.NoticeVO;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.util.CustomPrinter;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushListenerManager;
import unnamed.PushTypeMessageListenerManager;
import unnamed.VConnListenerManager;

/**
 * 所有消息接受业务处理，应用层接受到push消息后需要处理的业务，对接到业务层
 */
public class ListenerService extends TCMSIntentService {
	private static final String TAG = "ListenerService";

	public ListenerService() {
		super("ListenerService");
	}

	public ListenerService(String name) {
		super(name);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onHandleIntentImpl(intent);
		stopSelf();
	}

	private void onHandleIntentImpl(final Intent intent) {
		if (intent == null)
			return;
		try {
			String action = intent.getAction();
			if(TextUtils.isEmpty(action)){
				return;
			}
			// Copied into a final local so the worker thread and every event below use the same
			// app key.
			final String app_key = XPushManager.appKey;
			final Properties properties = new Properties();
			if (action.equals("com.alibaba.tcms.TCMSRECEIVER")) { // 其他系统的消息处理
				
				String data = XPushManager.getInstance().getMessage(intent);
				String type = XPushManager.getInstance().getMessageType(intent);
				final long msgId = XPushManager.getInstance().getMessageId(intent);

				if (TextUtils.isEmpty(type)) {
					PushLog.i(TAG, "receive type is empty!");
				} else if (type.equals("NOTICE_TYPE")) { // 通知消息
					String sign = XPushManager.getInstance().getMessageSign(intent);
					// The signed text is the raw data, the app key and the message id joined, e.g.
					// data "abc", key "k" and id 42 give "abc k42" without the space. An empty
					// sign skips the check and counts as 0, so unsigned notices are dropped like
					// those that fail it.
					String temp = data + app_key + msgId;
					int check = TextUtils.isEmpty(sign) ? 0 : TCMPush.getInstance().java_checkSign(temp, sign);
					if(check == 0){
						PushLog.e(TAG, "pushdata checksign error. appkey:" + app_key + " msgId:" + msgId + " sign:" + sign);
						return;
					}
					
					PushLog.d(TAG, "begin---NOTICE_TYPE---data:" + data);
					if (TextUtils.isEmpty(data)) {
						PushLog.i(TAG, "data is empty!");
						return;
					}
					int push_type = -1;
					String message = null;
					Integer ack = null;
					String eventid = null;
					// A missing or non-integer "type" makes getInt throw, which returns below.
					// "data", "ack" and "eventid" are optional and stay null when absent.
					try {
						JSONObject json = new JSONObject(data);
						// 消息类型
						push_type = json.getInt("type");
						if (json.has("data")) {
							message = json.getString("data");
						}
						// 回执信息
						if (json.has("ack")) {
							ack = json.getInt("ack");
						}
						if (json.has("eventid")) {
							eventid = json.getString("eventid");
						}
					} catch (JSONException e) {
						PushLog.e(TAG, e);
						return;
					}

					properties.clear();
					properties.setProperty("appname", getPackageName());
					// Event "3" records arrival before any type dispatch. The boolean is true only
					// for a positive ack.
					EventTrackManager
							.getEventTrack()
							.commitEvent(
									"3", // 事件ID
									null, // 分组
									String.valueOf(msgId), // 消息id
									eventid, // 应用自定义事件ID
									null,
									properties,
									ack != null && ack > 0,
									app_key
							);

					// Final copies so the anonymous Runnable can capture them.
					final String tag = eventid;
					final Integer fack = ack;
					final String data2 = message;
					final int push_type2 = push_type;
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean seen;
							// The check and the insert share one lock so two threads carrying the
							// same id cannot both pass. The list is searched linearly.
							synchronized (mMsgIds) {
								seen = mMsgIds.contains(msgId);
								if (!seen) {
									mMsgIds.add(msgId);
								}
							}
							if (seen) {
								Log.i(TAG, "The msg:" + msgId + " had received before, so abandon it.");
							} else {
								// Type 0 goes to the custom-data listener, 1 becomes a system
								// notification, and 9 is only tracked and logged. Every other
								// value goes to the type-message listener.
								switch (push_type2) {
								case 0: // text类型,调用push data处理逻辑
									EventTrackManager
											.getEventTrack()
											.commitEvent(
													"13",
													null,
													String.valueOf(msgId),
													tag,
													null,
													null,
													fack != null && fack > 0,
													app_key);
									processPushData(ListenerService.this, data2);
									break;
								case 1:// 通知类型
									Properties prop = new Properties();
									prop.setProperty("appname",ListenerService.this.getPackageName());
									EventTrackManager
											.getEventTrack()
											.commitEvent(
													"14",
													null, String.valueOf(msgId),
													tag,null,prop,
													fack != null && fack > 0,app_key);

									// convert2Obj returns null for a payload without "content" or
									// with malformed JSON, and then no notification is shown.
									NoticeVO noticeVO = convert2Obj(data2);
									// 展示通知
									if (noticeVO != null) {

										// ack and eventId keep NoticeVO's own values when the
										// message did not carry them.
										noticeVO.appId = getPackageName();
										noticeVO.msgId = msgId;
										if (fack != null) {
											noticeVO.ack = fack;
										}
										if (tag != null) {
											noticeVO.eventId = tag;
										}

										PushNotificationManager
												.getInstance(ListenerService.this).showNotification(noticeVO);
									}

									break;
								case 9:
									// Unlike the other types, the echo event always reports ack as
									// true, whatever the payload says.
									EventTrackManager
											.getEventTrack()
											.commitEvent(
													"15",
													null, String.valueOf(msgId),
													null,null,null,
													true,app_key);
									
									Log.i(TAG, "echo msg------");
									break;
								default://其它特殊定制消息
									Log.i(TAG,"processPush msg:"+push_type2);
									processPushTypeMessage(ListenerService.this, push_type2, data2);
									break;
								}
							}
						}
					}).start();
				}
				else if (type.equals("com.alibaba.tcms.DEVICE_INVALID")) { // 删除了device data, 被迫下线,
					PushLog.d(TAG, "begin---com.alibaba.tcms.DEVICE_INVALID");
					// Clears the stored client id by writing an empty string under the same key
					// the update branch writes.
					Context context = getApplicationContext();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("push_client_id_key_" + XPushManager.appKey, "");
					editor.commit();
				}
				else if (type.equals("com.alibaba.tcms.CLIENTID_UPDATE")) { // 设备已更新
					PushLog.d(TAG, "begin---com.alibaba.tcms.CLIENTID_UPDATE---clientID:" + data);
					// An empty id returns before storing, so the previous client id is kept.
					if (TextUtils.isEmpty(data)) {
						PushLog.i(TAG, "data is empty!");
						return;
					}
					Context context = getApplicationContext();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("push_client_id_key_" + XPushManager.appKey, data);
					editor.commit();
					
					EventTrackManager
					.getEventTrack()
					.commitEvent(
							"19",
							null, String.valueOf(msgId),
							null,null,null,
							true,app_key);
					
					// This writes the same key again, but only when a listener is registered.
					notifyClientIdUpdate(this, data);
				}
				else if (type.equals("com.alibaba.mobileim.LOGMONITOR")) {
					// level defaults to 0, and tag or msg are null when their extras are missing.
					int level = intent.getIntExtra("level", 0);
					String tag = intent.getStringExtra("tag");
					String msg = intent.getStringExtra("msg");
					LogMonitorManager.getInstance().pushLog(level, tag, msg);
				}
			}
			else if (action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
				String sourcePackageName = intent.getDataString();
				PushLog.i(TAG, "remove app:" + sourcePackageName);
				if(TextUtils.isEmpty(sourcePackageName)){
					return;
				}
				// The data string has the form "package:<name>", e.g. "package:com.example.app"
				// becomes "com.example.app". A string that is only the prefix ends up empty and
				// returns.
				sourcePackageName = sourcePackageName.replace("package:","");
				if(TextUtils.isEmpty(sourcePackageName)){
					return;
				}
				Collection<AppInstallListener> listeners = VConnListenerManager.getInstance().getAppInstallListeners();
				if(listeners != null && !listeners.isEmpty()){
					for(AppInstallListener listener:listeners){
						listener.removeApp(this,sourcePackageName);
					}
				}
			}
			else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				String sourcePackageName = intent.getDataString();
				PushLog.i(TAG, "replaced app:" + sourcePackageName);
				if(TextUtils.isEmpty(sourcePackageName)){
					return;
				}
				sourcePackageName = sourcePackageName.replace("package:","");
				Collection<AppInstallListener> listeners = VConnListenerManager.getInstance().getAppInstallListeners();
				if(listeners != null && !listeners.isEmpty()){
					for(AppInstallListener listener:listeners){
						listener.replaceApp(this,sourcePackageName);
					}
				}
			}
			else if(action.equals("dump")){
				// Output goes to standard output, with startWrite and endWrite around the dump.
				CustomPrinter printer = new CustomPrinter(System.out);
				printer.startWrite();
				ArrayList<String> args = intent.getStringArrayListExtra("arg");
				if(args != null && args.size() > 0){
					String module = args.get(0);
					// When the first argument names this service it is replaced by "all", e.g.
					// ["ListenerService","x"] becomes ["x","all"].
					if(module.equals("ListenerService")){
						args.remove(0);
						args.add("all");
					}
					dump(null, printer, args.toArray(new String[args.size()]));
				}else{
					dump(null, printer, new String[]{"all"});
				}
				printer.endWrite();
			}
		} catch (Throwable t1) {
			// Any failure, including one from a listener or the dump, is logged and swallowed so
			// onHandleIntent still reaches stopSelf.
			PushLog.w(TAG, "onHandleIntent exception", t1);
		}
	}
	
	
	/**
	 * Ids of notice messages already dispatched. Access happens only while synchronized on the
	 * list itself, and entries are never removed.
	 */
	private List<Long> mMsgIds = new ArrayList<Long>(); 

	/**
	 * Only "content" is required. "vibrate" and "tong" map any nonzero integer to true, e.g. 2
	 * gives true and 0 gives false.
	 */
	private NoticeVO convert2Obj(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			NoticeVO noticeVO = new NoticeVO();
			noticeVO.content = obj.getString("content");
			if (obj.has("title")) {
				noticeVO.title = obj.getString("title");
			}
			if (obj.has("action")) {
				noticeVO.action = obj.getString("action");
			}
			if(obj.has("icon")){
				noticeVO.iconUrl = obj.getString("icon");
			}
			if(obj.has("notifyTime")){
				noticeVO.notifyTime = obj.getLong("notifyTime");
			}
			if(obj.has("vibrate")){
				noticeVO.vibrate = (obj.getInt("vibrate") == 0 ? false : true);
			}
			if(obj.has("tong")){
				noticeVO.tip = (obj.getInt("tong") == 0 ? false : true);
			}
			return noticeVO;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 
	 * @param context
	 *            ListenerService
	 * @param data
	 *            消息内容
	 */
	protected void processPushData(Context context, String data) {
		Log.i(TAG, "begin---onCustomPushData---");
		// Called from the notice worker thread. With no registered listener the data is logged and
		// dropped.
		PushListener listener = PushListenerManager.getInstance().getPushListener();
		if(listener != null){
			listener.onCustomPushData(context, data);
		}else{
			Log.i(TAG, "push listener is empty. pls check!");
		}
	}

	/**
	 * 当删除了device data, 被迫下线, 通知应用
	 */
	protected void notifyDeviceIdInvalid(Context context) {
	}

	/**
	 * 当服务器检测到DeviceId, session更新, 通知应用
	 * 
	 * @param clientID
	 */
	protected void notifyClientIdUpdate(Context context, String clientID) {
		PushListener listener = PushListenerManager.getInstance().getPushListener();
		// Both a listener and a non-empty id are needed, or nothing is stored or reported.
		if(listener != null && !TextUtils.isEmpty(clientID)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("push_client_id_key_" + XPushManager.appKey, clientID);
			editor.commit();
			listener.onClientIdUpdate(clientID);
		}
	}

	protected void processPushTypeMessage(Context context, int type, String data) {
		PushTypeMessageListener listener = PushTypeMessageListenerManager.getInstance()
				.getPushTypeMessageListener();
		// With no registered listener the message is dropped without a log.
		if (listener != null) {
			listener.processPushMessage(context, type, data);
		}

	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter fout, String[] args) {
		// Delegates entirely to DumpCenter. fd is null when this is called from the dump action.
		DumpCenter.dump(fd, fout, args);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy.");
	}
}
