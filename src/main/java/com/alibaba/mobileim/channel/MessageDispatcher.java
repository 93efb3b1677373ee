/*
 * Fans out channel events (login state, P2P, tribe, room, public-account, plugin, contact,
 * read-time and order notifications) to sets of registered callbacks, and keeps the notification
 * sound from ringing twice when several dispatcher instances receive the same message uuid. When
 * TimeOutNegotiator reports a zero timeout, P2P messages are delivered at once with sound and
 * their uuid is broadcast to the other instances. Otherwise they wait in mDispatchingMsgQueue
 * until the timeout elapses on a HandlerThread, and an earlier broadcast from another instance
 * makes them be delivered silently instead. Login success starts a fixed chain: online-state
 * fix-up, session info, read timestamps, then offline messages, with UT timing events along the
 * way. Events go only to the callbacks registered at the moment of delivery.
 */
package com.alibaba.mobileim.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IDispatchMsg.DispatchMsgType;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.WXOnlineState;
import com.alibaba.mobileim.channel.constant.WXType.WxOrderStatus;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.IRoomMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpPostWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.itf.mpcsc.RoomUserInfo;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.IReadedNotify;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher implements IChannelListener {
	private static final String TAG = MessageDispatcher.class
			.getSimpleName();
	/**
	 * Every dispatcher registers for this one action, so each broadcast reaches all of them; the
	 * sender's own copy is filtered out by hash code.
	 */
	private static final String ACTION_BROADCAST_NOTIFYED = "com.alibaba.mobileim.action_broadcast_notifyed2";
	private static final String PARAM_BROADCAST_MSGID = "param_broadcast_msgid";
	/**
	 * Carries the sender's hashCode() so handleReceiveBroadCast can skip broadcasts sent by its
	 * own instance. A missing extra reads as 0, which the receiver treats as coming from another
	 * instance.
	 */
	private static final String PARAM_SENDER_HASH_CODE = "param_sender_hash_code";
	private EgoAccount mWxContext;
	private Context mContext;
	/**
	 * All callback collections are HashSets, so registering the same object twice keeps one entry
	 * and iteration order is unspecified. Callbacks must not rely on being called before or after
	 * one another.
	 */
	private Set<ILoginCallback> loginNotifys = new HashSet<ILoginCallback>();
	private Set<ITribeMessageCallback> tribeMsgCallbacks = new HashSet<ITribeMessageCallback>();
	private Set<IRoomMessageCallback> roomMsgCallbacks = new HashSet<IRoomMessageCallback>();
	private Set<IContactCallback> contactCallbacks = new HashSet<IContactCallback>();
	private Set<IP2PMessageCallback> messageCallbacks = new HashSet<IP2PMessageCallback>();
	private Set<IPluginCallback> pluginCallbacks = new HashSet<IPluginCallback>();
	//公众号消息回调
	private Set<IPublicMessageCallback> mPublicCallbacks = new HashSet<IPublicMessageCallback>();
	//放置已读时间回调
	private Set<IMessgaeReadedCallback> mMessageReadCallbacks = new HashSet<IMessgaeReadedCallback>();
	//放置订单信息变更
	private Set<ITradeInfoCallback> mTradeInfoCallbacks = new HashSet<ITradeInfoCallback>();
	
	/**
	 * Messages waiting for their timeToNotify. The timeout thread and the broadcast receiver both
	 * touch this list, so every access takes synchronized(mDispatchingMsgQueue).
	 */
	private ArrayList<IDispatchMsg> mDispatchingMsgQueue = new ArrayList<IDispatchMsg>();
	/**
	 * Uuids that another instance announced before this instance queued the same message. Presence
	 * of a key means "deliver silently". The entry is removed once a push or timeout check
	 * consumes it.
	 */
	private Map<String, IDispatchMsg> mDispatchedMsg = Collections
			.synchronizedMap(new HashMap<String, IDispatchMsg>());
	/**
	 * Created lazily by startTimeOutCheck and torn down by recycle. mCheckHandler being null is
	 * the signal to build a new thread.
	 */
	private HandlerThread mThread;
	private Handler mCheckHandler;
	/**
	 * Maps a login step name such as "consume_dns" to strings of the form "duration|true" or
	 * "duration|false", which getTBSTimeArray turns into a report string.
	 */
	private Map<String, List<String>> mLoginTimeMap= new HashMap<String, List<String>>();
	
	public MessageDispatcher(EgoAccount egoAccount, Context context) {
		mWxContext = egoAccount;
		mContext = context;
		// From construction on, broadcasts from other instances can pull matching messages out of
		// this instance's queue.
		mContext.registerReceiver(mNotifyedReceive, new IntentFilter(
				ACTION_BROADCAST_NOTIFYED));
	}

	/**
	 * Quitting the looper discards any delayed checks not yet run. Messages already in
	 * mDispatchingMsgQueue stay there until a later startTimeOutCheck, which builds a new thread
	 * because mCheckHandler is null again.
	 */
	private void recycle() {
		if(mThread!=null){
			mThread.quit();
			mThread = null;
		}
		mCheckHandler = null;
	}

	@Override
	public void onInputStatus(byte status, String userId) {
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			iMessageCallback.onInputStatus(status, userId);
		}
	}
	
	@Override
	public boolean onPushMessage(String userId, List<MessageItem> items,
			int msgCollectionType, String uuid, boolean dingdong) {
		boolean bHandled = false;
		if (IMChannel.DEBUG) {
			String log = "onPushMessage uuid=" + uuid
					+ " dingdong=" + dingdong + " appid=" + IMChannel.sAppId;
			log += " msgCollectionType=" + msgCollectionType;
			WxLog.d(TAG, log);
		}
		// For app ids 3 and 8, a batch whose first item has subtype 20, 8 or 52 is not dispatched
		// at all and the method returns false. Only the first item's subtype is examined.
		if ((IMChannel.sAppId == 3 || IMChannel.sAppId == 8)
				&& null != items && items.size() > 0) {
			int subType = items.get(0).getSubType();
			if (subType == 20
					|| subType == 8
					|| subType == 52) {
				return bHandled;
			}
		}
		// A zero timeout means no waiting for other instances: deliver now with sound and announce
		// the uuid.
		if (TimeOutNegotiator.getTimeOut() == 0) {
			if (messageCallbacks != null && messageCallbacks.size() > 0) {
				// The broadcast goes out before delivery, so another instance holding this uuid in
				// its queue pulls it out and delivers it silently.
				if (items != null && items.size() > 0) {
					DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
					dispatchMsgWrapper.setMsgIdentify(uuid);
					this.broadCastMsgNotifyed(dispatchMsgWrapper);
				}
				for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
					// The incoming dingdong is ignored on this path: shouldDing(true) rings unless
					// the PC-online rule suppresses it. Each callback gets its own copy of the
					// list.
					final boolean bresult = iMessageCallback
							.onPushMessage(userId, new ArrayList<MessageItem>(
									items), shouldDing(true));
					// Equivalent to OR-ing the results, but written so that every callback is
					// still called after one returns true.
					if (!bHandled) {
						bHandled = bresult;
					}
					WxLog.d(TAG, "onPushMessage, "
							+ iMessageCallback + " is notified, dingdong=true.");
				}
			}
		} else if (items != null && items.size() > 0) {
			DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
			dispatchMsgWrapper
					.setDispatchMsgType(IDispatchMsg.DispatchMsgType.P2P_Online_Msg);
			dispatchMsgWrapper.setMsgIdentify(uuid);
			// Example: timeout 3000 ms at currentTimeMillis 1,000,000 gives timeToNotify
			// 1,003,000, the earliest time timeOutCheck will release it.
			dispatchMsgWrapper.setTimeToNotify(TimeOutNegotiator.getTimeOut()
					+ System.currentTimeMillis());
			// Parameter order [userId, items] is what the P2P_Online_Msg branch of
			// dispatchDelayedMsg reads back by index, so the two must change together.
			dispatchMsgWrapper.addParam(userId);
			dispatchMsgWrapper.addParam(items);
			// Another instance already rang for this uuid, so this instance delivers without sound
			// and skips the queue.
			if (hasNotifyed(dispatchMsgWrapper)) {
				if (IMChannel.DEBUG) {
					String log = "hasNotifyed uuid=" + uuid;
					WxLog.d(TAG, log);
				}
				// Consumes the announcement so that it silences only this one delivery of the
				// uuid.
				removeMsgFromDispatchedQueue(dispatchMsgWrapper);
				bHandled = false;
				for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
					final boolean bresult = iMessageCallback
							.onPushMessage(userId, new ArrayList<MessageItem>(
									items), shouldDing(false));
					if (!bHandled) {
						bHandled = bresult;
					}
					WxLog.d(TAG, "onPushMessage, "
							+ iMessageCallback + " is notified, dingdong=false.");
				}
			} else {
				if (IMChannel.DEBUG) {
					String log = "addMsgToDispatchingQueue uuid=" + uuid + " timeOut=" + TimeOutNegotiator.getTimeOut();
					WxLog.d(TAG, log);
				}
				// Reports handled even though no callback has run yet. Each queued message
				// schedules its own check after the full timeout.
				addMsgToDispatchingQueue(dispatchMsgWrapper);
				startTimeOutCheck(TimeOutNegotiator.getTimeOut());
				bHandled = true;
			}
		}

		// In debug builds this throws when no P2P callback is registered, and it does so after any
		// delivery above has already happened.
		if (IMChannel.DEBUG) {
			if(messageCallbacks == null || messageCallbacks.size() == 0){
				throw new IllegalStateException("messageCallbacks is empty");
			}
		}
		
			WxLog.d(TAG, "onPushMessage bHandled"+bHandled);
		return bHandled;
	}

	@Override
	public boolean onPushPlugin(NotifyPlugin plugin, int msgId,
			String updateContent, boolean dingdong) {
		boolean bHandled = false;
		for (IPluginCallback iPluginCallback : pluginCallbacks) {
			final boolean bresult = iPluginCallback.onPushPlugin(plugin, msgId,
					shouldPluginDing(plugin,dingdong));
			// Same as bHandled || bresult, but written so every plugin callback is still called.
			bHandled = bHandled ? bHandled : bresult;
		}

		return bHandled;
	}

	@Override
	public boolean onPushPlugins(List<NotifyPlugin> plugins, int msgId,
			String updateContent, boolean dingdong) {
		boolean bHandled = false;
		for (IPluginCallback iPluginCallback : pluginCallbacks) {
			final boolean bresult = iPluginCallback.onPushPlugin(plugins,
					msgId, shouldPluginDing(plugins,dingdong));
			bHandled = bHandled ? bHandled : bresult;
		}

		return bHandled;
	}

	@Override
	public boolean onContactNotify(byte notifyType, String fromId, String toId,
			String byId, String msg, boolean dingdong) {
		boolean bHandled = false;
		for (IContactCallback contactCallback : contactCallbacks) {
			contactCallback.onContactOperate(notifyType, fromId, toId, byId,
					shouldDing(dingdong));
			// Returns true whenever at least one contact callback is registered, regardless of
			// what the callbacks do.
			bHandled = true;
		}
		return bHandled;
	}

	@Override
	public void onRecommendFriend(List<FriendRecommendItem> items,
			String strMsgItems, boolean dingdong) {
		for (IContactCallback contactCallback : contactCallbacks) {
			contactCallback
					.onRecommendFriend(items,shouldDing(dingdong));
		}
	}

	@Override
	public boolean onCreateRoom(final String roomId, String roomName, long createRoomTime, long lastSpeakTime, List<RoomUserInfo> roomUserInfoList) {
		boolean bHandled = false;
		for (IRoomMessageCallback roomMsgCallback : roomMsgCallbacks) {
			roomMsgCallback.onCreateRoom(roomId, roomName, createRoomTime, lastSpeakTime, roomUserInfoList);
			bHandled = true;
		}
		return bHandled;
	}
	@Override
	public void onRoomMessageNotify(final String roomId, String strMsg, boolean dingdong) {
		for (IRoomMessageCallback roomMsgCallback : roomMsgCallbacks) {
			roomMsgCallback.onRoomMessageNotify(roomId);
		}
	}
	@Override
	public boolean onRoomsMessageNotify(List<String> roomIds, String notifyMsg, boolean dingdong) {
		boolean bHandled = false;
		for (IRoomMessageCallback roomMsgCallback : roomMsgCallbacks) {
			roomMsgCallback.onRoomsMessageNotify(roomIds);
			bHandled = true;
		}
		return bHandled;
	}
	
	@Override
	public void onRoomMemberChange(String roomId, String userId, String optId, String name, byte mode,  long chatId, String session, boolean flag) {
		for (IRoomMessageCallback roomMsgCallback : roomMsgCallbacks) {
			roomMsgCallback.onRoomMemberChange(roomId, userId, optId, name, mode, chatId, flag);
		}
	}
	
	@Override
	public void onOfflineMessageMore(int nTab, long createtime) {
		// Requests offline messages for tab nTab from createtime onward. The supplied callback
		// ignores success, progress and error alike.
		SocketChannel.getInstance().getOfflineMessages(mWxContext, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errCode, String info) {
				
			}
		}, createtime, nTab, 10);
		
	}
	
	@Override
	public boolean onTribeInvite(long tribeId, String inviteId, int changeType,
			String account, String caller, String strMsg, String session,
			boolean flag) {
		for (ITribeMessageCallback tribeMsgCallback : tribeMsgCallbacks) {
			tribeMsgCallback.onTribeInvite(tribeId, inviteId, changeType,
					account, caller, strMsg, shouldDing(flag));
		}

		// The return value only says whether any tribe callback is registered.
		return tribeMsgCallbacks.size() > 0;
	}

	@Override
	public boolean onTribeMessage(long tribeId, List<MessageItem> items,
			String msg, boolean dingdong) {
		// An empty item list delivers nothing, yet the method still returns true when tribe
		// callbacks exist.
		if (items.size() > 0) {
			for (ITribeMessageCallback tribeMsgCallback : tribeMsgCallbacks) {

				tribeMsgCallback.onTribeMessage(tribeId, new ArrayList<IMsg>(
						items), shouldDing(dingdong));

			}
		}
		return tribeMsgCallbacks.size() > 0;
	}

	@Override
	public boolean onTribeSysMessage(long tribeId, List<MessageItem> items,
			String msg, boolean dingdong) {
		if (items.size() > 0) {
			for (ITribeMessageCallback tribeMsgCallback : tribeMsgCallbacks) {
				tribeMsgCallback.onTribeSysMessage(tribeId, new ArrayList<ITribeSysMsg>(
						items), shouldDing(dingdong));
			}
		}
		return tribeMsgCallbacks.size() > 0;
	}

	@Override
	public void onOtherPlatformLoginStateChange(int appId, int deviceType,
			int onlineStatusValue) {
		WxLog.d(TAG, "onOtherPlatformLoginStateChange appId:" + appId
				+ " devType:" + deviceType + " status:" + onlineStatusValue);
		// Only appId 6 with deviceType 0 updates the PC-online flag. shouldDing reads that flag,
		// so this call can silence or re-enable sound for later messages.
		if (appId == 6 && deviceType == 0) {
			mWxContext.setPCWWOnline(onlineStatusValue == WXOnlineState.online
					.getValue());
		}
		for (ILoginCallback callback : loginNotifys) {
			callback.onOtherPlatformLoginStateChange(appId, deviceType,
					onlineStatusValue);
			WxLog.d(TAG, "onOtherPlatformLoginStateChange "
					+ callback + " is notified.");
		}
	}

	@Override
	public void loginSuccess(String uid, String user, String[] addr,
			String idcAddr, String serverAddr, String protocol, String strNeed,
			String version, long expiredDays) {
		// Releases the wake lock that doLogining acquired.
		AlarmReceiver.releaseLoginWakeLock();
		WxLog.d(TAG, "loginSuccess, loginNotifys.size="
				+ loginNotifys.size());
		// Each callback is told, in this order, the server address, the protocol and version, and
		// then the login success itself.
		for (ILoginCallback callback : loginNotifys) {
			callback.onServerAddressNotify(serverAddr);
			callback.onVersionNotify(protocol, version);
			callback.onLoginSuccess(user, strNeed);
			WxLog.d(TAG, "loginSuccess " + callback
					+ " is notified.");
		}
		// Code 0 reports a successful login to the degrade manager; loginFail passes its error
		// code to the same method.
		DegradeStrategyMgr.getInstance().handleLoginFinish(0);
		TBSWrapper.commitLoginInfoTBSEvent("WxLogin_INFO", "loginSuccess");
		if (mWxContext != null && IMChannel.sAppId != 2
				&& IMChannel.sAppId != 3 && IMChannel.sAppId == 8) {
		}
		// Runs last, after every login callback has been told about the success.
		initLoginSuccess();
	}

	/**
	 * Builds a comma-separated key=value report from mLoginTimeMap. Example: consume_dns
	 * ["120|true"], consume_connect ["30|false","45|true"], errorCode 5 gives
	 * "dns=120,dnsStatus=1,ct=75,ctStatus=1,ec=5". Missing steps add nothing.
	 */
	public String getTBSTimeArray(int errorCode) {
		StringBuilder ts = new StringBuilder();
		List<String> dnsList = getLoginTimeMap().get("consume_dns");
		if (dnsList != null && dnsList.size() > 0) {
			String dnsInfo = dnsList.get(0);
			if (dnsInfo != null) {
				// split takes a regex, hence the escaped pipe. The first field is the duration. An
				// optional second field "true" maps to status 1 and "false" to 2; any other value
				// adds no status.
				String[] infos = dnsInfo.split("\\|");
				if (infos != null && infos.length >= 1) {
					String dns = infos[0];
					try {
						// If the duration does not parse as a long, the exception skips both the
						// value and the status for this step.
						ts.append("dns" + "=" + Long.parseLong(dns) + ",");
						if (infos.length == 2) {
							String dnsStatus = infos[1];
							if (!TextUtils.isEmpty(dnsStatus)
									&& dnsStatus.equals("true")) {
								ts.append("dnsStatus" + "=" + "1" + ",");
							} else if (!TextUtils.isEmpty(dnsStatus)
									&& dnsStatus.equals("false")) {
								ts.append("dnsStatus" + "=" + "2" + ",");
							}
						}
					} catch (Exception e) {
						if (IMChannel.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		List<String> allotList = getLoginTimeMap().get("consume_allot");
		if (allotList != null && allotList.size() > 0) {

			// Only the first entry of the list is used; the dns, checkversion, login and renewal
			// steps work the same way.
			String allotInfo = allotList.get(0);
			String[] infos = allotInfo.split("\\|");
			if (infos != null && infos.length >= 1) {
				String allot_dns = infos[0];
				try {
					ts.append("allot" + "=" + Long.parseLong(allot_dns) + ",");
					if (infos.length == 2) {
						String allotStatus = infos[1];
						if (!TextUtils.isEmpty(allotStatus)
								&& allotStatus.equals("true")) {
							ts.append("allotStatus" + "=" + "1" + ",");
						} else if (!TextUtils.isEmpty(allotStatus)
								&& allotStatus.equals("false")) {
							ts.append("allotStatus" + "=" + "2" + ",");
						}
					}
				} catch (Exception e) {
					if (IMChannel.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		List<String> connectList = getLoginTimeMap().get(
				"consume_connect");
		if (connectList != null && connectList.size() > 0) {
			// Unlike the other steps, connect durations are summed over all entries, and the
			// status comes from the last entry split. Example: ["30|false","45|true"] gives ct=75
			// and ctStatus=1.
			long connect_wss = 0;
			String[] infos = null;
			for (String connect : connectList) {
				infos = connect.split("\\|");
				if (infos != null && infos.length >= 1) {
					String wss = infos[0];
					try {
						connect_wss += Long.parseLong(wss);
					} catch (Exception e) {
						if (IMChannel.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
			// Written even if every entry failed to parse, in which case it reads ct=0.
			ts.append("ct" + "=" + connect_wss + ",");
			if (infos!= null &&infos.length == 2) {
				String connectStatus = infos[1];
				if (!TextUtils.isEmpty(connectStatus)
						&& connectStatus.equals("true")) {
					ts.append("ctStatus" + "=" + "1" + ",");
				} else if (!TextUtils.isEmpty(connectStatus)
						&& connectStatus.equals("false")) {
					ts.append("ctStatus" + "=" + "2" + ",");
				}
			}
		}
	
		List<String> keyExchangeList = getLoginTimeMap().get(
				"consume_checkversion");
		if (keyExchangeList != null && keyExchangeList.size() > 0) {
			String checkversionInfo = keyExchangeList.get(0);
			String[] infos = checkversionInfo.split("\\|");
			if (infos != null && infos.length >= 1) {
				String checkversion = infos[0];
				try {
					ts.append("cv" + "=" + Long.parseLong(checkversion) + ",");
					if (infos.length == 2) {
						String checkversionStatus = infos[1];
						if (!TextUtils.isEmpty(checkversionStatus)
								&& checkversionStatus.equals("true")) {
							ts.append("cvStatus" + "=" + "1" + ",");
						} else if (!TextUtils.isEmpty(checkversionStatus)
								&& checkversionStatus.equals("false")) {
							ts.append("cvStatus" + "=" + "2" + ",");
						}
					}
				} catch (Exception e) {
					if (IMChannel.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		List<String> loginList = getLoginTimeMap().get(
				"consume_login");
		if (loginList != null && loginList.size() > 0) {
			String loginInfo = loginList.get(0);
			String[] infos = loginInfo.split("\\|");
			if (infos != null && infos.length >= 1) {
				String login = infos[0];
				try {
					ts.append("login" + "=" + Long.parseLong(login) + ",");
					if (infos.length == 2) {
						String loginStatus = infos[1];
						if (!TextUtils.isEmpty(loginStatus)
								&& loginStatus.equals("true")) {
							ts.append("loginStatus" + "=" + "1" + ",");
						} else if (!TextUtils.isEmpty(loginStatus)
								&& loginStatus.equals("false")) {
							ts.append("loginStatus" + "=" + "2" + ",");
						}
					}
				} catch (Exception e) {
					if (IMChannel.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		List<String> renewalList = getLoginTimeMap().get(
				"consume_renewal");
		if (renewalList != null && renewalList.size() > 0) {
			String renewalInfo = renewalList.get(0);
			String[] infos = renewalInfo.split("\\|");
			if (infos != null && infos.length >= 1) {
				String renewal = infos[0];
				try {
					ts.append("renewal" + "=" + Long.parseLong(renewal) + ",");
					if (infos.length == 2) {
						String renewalStatus = infos[1];
						if (!TextUtils.isEmpty(renewalStatus)
								&& renewalStatus.equals("true")) {
							ts.append("renewalStatus" + "=" + "1" + ",");
						} else if (!TextUtils.isEmpty(renewalStatus)
								&& renewalStatus.equals("false")) {
							ts.append("renewalStatus" + "=" + "2" + ",");
						}
					}
				} catch (Exception e) {
					if (IMChannel.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		// The error code is appended only when it is nonzero, so a successful login report has no
		// ec field.
		if(0!=errorCode){
			ts.append("ec="+errorCode+",");
		}
		
		// Drops the trailing comma. With an empty map and errorCode 0 the result is an empty
		// string.
		if(ts.length()>0){
			ts.deleteCharAt(ts.length()-1);
		}

		return ts.toString();
	}

	/**
	 * 初始化登录成功
	 */
	private void initLoginSuccess() {
		// The online-state fix-up applies only to account type 0.
		if (mWxContext.getLoginParam().getAccountType() == 0) {
			WXOnlineState curState = mWxContext.getOnlineState();
			// An offline state is switched to online and stored. Any other state that is not
			// online is re-sent to the server unchanged.
			if(curState != WXOnlineState.online){
				if(curState == WXOnlineState.offline){
					curState = WXOnlineState.online;
					mWxContext.setOnlineState(curState);
				}
				SocketChannel.getInstance().changeOnlineStatus(mWxContext, curState, 10);
			}
        }
		SocketChannel.getInstance().getLogonSessionInfo(mWxContext, null,10);
        // Baseline for timing the read-timestamp request reported in event 65116.
        final long startTime = SystemClock.elapsedRealtime();
    	// Offline messages are requested only after this read-timestamp request completes, whether
    	// it succeeds or fails, so the two requests never overlap.
    	SocketChannel.getInstance().getMsgReadTimeStamp(mWxContext, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				long endTime = SystemClock.elapsedRealtime();
				// Success and failure report the same event id with opposite flags and "1" or "0",
				// plus the elapsed milliseconds.
				UTWrapper.commitCustomUTEvent("Page_SessionList", 65116, false, null, "1", String.valueOf(endTime-startTime), null);
				startGetOfflineMessages();
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errCode, String info) {
				long endTime = SystemClock.elapsedRealtime();
				UTWrapper.commitCustomUTEvent("Page_SessionList", 65116, true, null, "0", String.valueOf(endTime-startTime), null);
				startGetOfflineMessages();
			}
		}, 10);
    	// Only app id 1 also queries the service status.
    	if (IMChannel.getAppId() == 1) {
    		SocketChannel.getInstance().getEServicceStatus(mWxContext);
		}
	}
	private void startGetOfflineMessages(){
		// Baseline for the duration that both onFinishPushOfflineMsg variants report in event
		// 65120.
		mStartOffMsgTime = SystemClock.elapsedRealtime();
		SocketChannel.getInstance().getOfflineMessages(mWxContext,
			new IWxCallback() {
				
				@Override
				public void onSuccess(Object... result) {
				}
				
				@Override
				public void onProgress(int progress) {
					
				}
				
				@Override
				public void onError(int errCode, String info) {
					//p2p消息
					for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
						iMessageCallback.onPushMessages(new HashMap<String, List<MessageItem>>(), true);
					}
					//公众号消息
					for (IPublicMessageCallback iPublicCallback : mPublicCallbacks) {
						iPublicCallback.onPushPublicMessages(new HashMap<String, List<IWxCallback>>(), true);
					}
                    // An exception thrown while reporting is logged here instead of propagating
                    // into the socket channel's callback.
                    try {
						MessageDispatcher.this.onFinishPushOfflineMsg(errCode);
                    } catch (Exception e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
				}
			}, 0L, 50, 10);
	}
	@Override
	public void loginFail(String uid, int errcode, String user,
			String clientProtocol, String serverProtocol) {
		WxLog.d(TAG, "loginFail, uid=" + uid
				+ " errcode=" + errcode);
		AlarmReceiver.releaseLoginWakeLock();
		// For this set of error codes, the stored password and token are cleared unless the
		// password type is password or auth, so a later login attempt will not find them.
		if (errcode == 1 || errcode == 2 || errcode == 35 || errcode == 37
				|| errcode == 3 || errcode == 254 || errcode == 38
				|| errcode == 32 || errcode == -3 || errcode == 128) {
			if (mWxContext.getLoginParam().getPwdType() != WXType.WXPwdType.password
					&& mWxContext.getLoginParam().getPwdType() != WXType.WXPwdType.auth) {
				mWxContext.getLoginParam().setPassword(null);
				mWxContext.getLoginParam().setToken(null);
			}
		}
		
		// Callbacks hear the protocol versions before the failure code.
		for (final ILoginCallback callback : loginNotifys) {
			callback.onVersionNotify(clientProtocol, serverProtocol);
			callback.onFail(errcode);
			WxLog.d(TAG, "loginFail, " + callback
					+ " is notified.");
		}
		// The socket channel is logged out only after every callback has been told about the
		// failure.
		SocketChannel.getInstance().logout(mWxContext);
		//TBS info
		TBSWrapper.commitLoginInfoTBSEvent("WxLogin_INFO", "loginFail errcode=" + errcode);
		//Degrade strategy log
		DegradeStrategyMgr.getInstance().handleLoginFinish(errcode);
	}



	@Override
	public void logonKickedOff(byte otherType, String content, String otherTerminate) {
		WxLog.d(TAG, "logonKickedOff, type=" + otherType
				+ " remark=" + otherTerminate);
		for (ILoginCallback callback : loginNotifys) {
			callback.onForceDisconnect(otherType, content, otherTerminate);
			WxLog.d(TAG, "logonKickedOff, " + callback);
		}
	}

	
	public void addLoginNotify(ILoginCallback callback) {
		WxLog.d(TAG, "addLoginNotify " + callback);
		loginNotifys.add(callback);
	}
	@Override
	public void reconnLoginSuccess() {
		WxLog.d(TAG, "reconnLoginSuccess.");
		// A reconnect releases the wake lock and tells callbacks onReLoginSuccess instead of
		// sending address and version. It then runs the same initLoginSuccess chain, so offline
		// messages are fetched again after each reconnect.
		AlarmReceiver.releaseLoginWakeLock();

		for (ILoginCallback callback : loginNotifys) {
			callback.onReLoginSuccess();
			WxLog.d(TAG, "reconnLoginSuccess. " + callback
					+ " is notified.");
		}
		initLoginSuccess();
	}

	@Override
	public void doLogining() {
		WxLog.d(TAG, "doLogining.");
		// The wake lock taken here is released by loginSuccess, loginFail or reconnLoginSuccess.
		AlarmReceiver.acquireLoginWakeLock();
		for (ILoginCallback callback : loginNotifys) {
			callback.onLogining();
			WxLog.d(TAG, "doLogining, " + callback
					+ " is notified.");
		}
	}

	@Override
	public void logout() {
		WxLog.d(TAG, "logout notifyed.");
		for (ILoginCallback callback : loginNotifys) {
			callback.onLogout();
			WxLog.d(TAG, "logout " + callback
					+ " is notified.");
		}
		// The timeout thread is stopped only after every login callback has seen the logout.
		recycle();
	}

	public void addTribeMsgCallback(ITribeMessageCallback callback) {
		tribeMsgCallbacks.add(callback);
	}

	public void addRoomMsgCallback(IRoomMessageCallback callback) {
		roomMsgCallbacks.add(callback);
	}
	
	public void addContactCallback(IContactCallback callback) {
		contactCallbacks.add(callback);
	}

	public void addMessageCallback(IP2PMessageCallback callback) {
		WxLog.d(TAG, "addMessageCallback " + callback);
		messageCallbacks.add(callback);
	}
	
	public void addTradeInfoCallback(ITradeInfoCallback callback) {
		mTradeInfoCallbacks.add(callback);
	}
	
	public void addMessageReadCallback(IMessgaeReadedCallback callback){
		mMessageReadCallbacks.add(callback);
	}
	
	public void addPluginCallback(IPluginCallback callback) {
		pluginCallbacks.add(callback);
	}

	@Override
	public boolean onPushMessages(Map msgMapOnelongline, int msgCollectionType, String uuid,
			boolean dingdong) {
		// Starts as true. A non-empty map with a uuid therefore returns true on every path,
		// including a zero timeout with no P2P callbacks. A null or empty map, or an empty uuid,
		// returns false.
		boolean bHandled = true;
		if (msgMapOnelongline !=null
				&& !msgMapOnelongline.isEmpty() && !TextUtils.isEmpty(uuid)) {
			if (IMChannel.DEBUG) {
				String log = "onPushMessages offlineMsg uuid=" + uuid
						+ " dingdong=" + dingdong + " appid=" + IMChannel.sAppId;
				log += " msgCollectionType=" + msgCollectionType;
				WxLog.d(TAG, log);
			}
			if (TimeOutNegotiator.getTimeOut() == 0) {
				if (messageCallbacks != null && messageCallbacks.size() > 0) {
					final DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
					dispatchMsgWrapper.setMsgIdentify(uuid);
					this.broadCastMsgNotifyed(dispatchMsgWrapper);
					for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
						// Here the incoming dingdong passes through shouldDing, unlike
						// onPushMessage, which always starts from true.
						iMessageCallback.onPushMessages(new HashMap<String, List<MessageItem>>(msgMapOnelongline),
								shouldDing(dingdong));
						WxLog.d(TAG,
								"onPushMessages offlineMsg, IP2PMessageCallback " + iMessageCallback + " uuid:" + uuid
										+ " notified, dingdong=" + dingdong);
					}
					bHandled = true;
				}
			} else {
				final DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
				dispatchMsgWrapper.setDispatchMsgType(DispatchMsgType.P2P_Offline_Msg);
				dispatchMsgWrapper.setMsgIdentify(uuid);
				dispatchMsgWrapper.setTimeToNotify(TimeOutNegotiator.getTimeOut()
						+ System.currentTimeMillis());
				// Only the map is stored, not dingdong. On the delayed path, sound is decided
				// later by whether another instance announced the uuid first.
				dispatchMsgWrapper.addParam(msgMapOnelongline);
				if (hasNotifyed(dispatchMsgWrapper)) {
					if (IMChannel.DEBUG) {
						String log = "offlineMsg hasNotifyed uuid=" + uuid;
						WxLog.d(TAG, log);
					}
					removeMsgFromDispatchedQueue(dispatchMsgWrapper);
					for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
						iMessageCallback.onPushMessages(new HashMap<String, List<MessageItem>>(msgMapOnelongline),
								false);
						WxLog.d(
								TAG,
								"onPushMessages offlineMsg, IP2PMessageCallback " + iMessageCallback + " uuid:"
										+ uuid + " notified, dingdong=false");
					}
					bHandled = true;
				} else {
					if (IMChannel.DEBUG) {
						String log = "addMsgToDispatchingQueue offlineMsg uuid=" + uuid + " timeOut=" + TimeOutNegotiator.getTimeOut();
						WxLog.d(TAG, log);
					}
					addMsgToDispatchingQueue(dispatchMsgWrapper);
					startTimeOutCheck(TimeOutNegotiator.getTimeOut());
				}
			}

			WxLog.d(TAG, "onPushMessages bHandled" + bHandled);
		} else {
			bHandled = false;
		}
		return bHandled;
	}
	
	@Override
	public boolean onPushPublicMessage(String strLinkDataName, List<MessageItem> items,
			String uuid, boolean dingdong) {
		boolean bHandled = false;
		if (IMChannel.DEBUG) {
			String log = "onPushPublicMessage uuid=" + uuid
					+ " dingdong=" + dingdong + " appid=" + IMChannel.sAppId;
			WxLog.d(TAG, log);
		}
		// For public messages the choice is made on the dingdong flag, not on the timeout. Sounded
		// messages are announced and delivered at once. Silent ones go through the de-duplication
		// queue even when the timeout is 0, in which case the check is posted with no delay.
		if (dingdong) {
			if (mPublicCallbacks.size() > 0 && items != null && items.size() > 0) {
				final DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
				dispatchMsgWrapper.setMsgIdentify(uuid);
				this.broadCastMsgNotifyed(dispatchMsgWrapper);
			}
			for (IPublicMessageCallback publicMessageCallback : mPublicCallbacks) {
				final boolean bresult = publicMessageCallback.onPushPublicMessage(strLinkDataName, new ArrayList<MessageItem>(
						items), dingdong);
				bHandled = bHandled ? bHandled : bresult;
			}
			WxLog.d(TAG, "onPushPublicMessage, " + mPublicCallbacks + " is notified, dingdong=true.");
		} else {
			if (items != null && items.size() > 0) {
				DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
				dispatchMsgWrapper
						.setDispatchMsgType(DispatchMsgType.PubPrivate_Online_Msg);
				dispatchMsgWrapper.setMsgIdentify(uuid);
				dispatchMsgWrapper.setTimeToNotify(TimeOutNegotiator.getTimeOut()
						+ System.currentTimeMillis());
				dispatchMsgWrapper.addParam(strLinkDataName);
				dispatchMsgWrapper.addParam(items);
				if(hasNotifyed(dispatchMsgWrapper)){		
					if (IMChannel.DEBUG) {
						String log = "hasNotifyed uuid=" + uuid;
						WxLog.d(TAG, log);
					}
					removeMsgFromDispatchedQueue(dispatchMsgWrapper);
					bHandled = false;
					for (IPublicMessageCallback publicMessageCallback : mPublicCallbacks) {
						final boolean bresult = publicMessageCallback.onPushPublicMessage(strLinkDataName, new ArrayList<MessageItem>(
								items), false);
						bHandled = bHandled ? bHandled : bresult;
					}
					WxLog.d(TAG, "onPushPublicMessage, " + mPublicCallbacks + " is notified, dingdong=false.");
				} else  {
					if (IMChannel.DEBUG) {
						String log = "addMsgToDispatchingQueue pubMsg uuid=" + uuid + " timeOut=" + TimeOutNegotiator.getTimeOut();
						WxLog.d(TAG, log);
					}
					addMsgToDispatchingQueue(dispatchMsgWrapper);
					startTimeOutCheck(TimeOutNegotiator.getTimeOut());
					bHandled = true;
				}
			}
		}
		return bHandled;
	}

	@Override
	public boolean onPushPublicMessages(Map msgMapOnelongline, String uuid,
			boolean dingdong) {
		boolean bHandled = false;
		// Apps 2 and 3 report handled by default, but a null or empty map, or an empty uuid, still
		// overrides this to false below.
		if (IMChannel.sAppId == 2
				|| IMChannel.sAppId == 3) {
			bHandled = true;
		}
		if (msgMapOnelongline != null
				&& !msgMapOnelongline.isEmpty() && !TextUtils.isEmpty(uuid)) {
			if (IMChannel.DEBUG) {
				String log = "onPushPublicMessages offlineMsg uuid=" + uuid
						+ " dingdong=" + dingdong + " appid=" + IMChannel.sAppId;
				WxLog.d(TAG, log);
			}
			if (dingdong) {
				// The uuid is announced only when at least one public callback exists to receive
				// the messages.
				if (mPublicCallbacks.size() > 0) {
					final DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
					dispatchMsgWrapper.setMsgIdentify(uuid);
					this.broadCastMsgNotifyed(dispatchMsgWrapper);
				}
				for (IPublicMessageCallback publicMessageCallback : mPublicCallbacks) {
					final boolean bresult = publicMessageCallback.onPushPublicMessages(new HashMap<String, List<IWxCallback>>(msgMapOnelongline),
							dingdong);
					bHandled = bHandled ? bHandled : bresult;
				}
				WxLog.d(TAG,
						"onPushPublicMessages offlineMsg, mPublicCallbacks " + mPublicCallbacks + " uuid:" + uuid
								+ " notified, dingdong=" + dingdong);
			} else {
				DispatchMsgWrapper dispatchMsgWrapper = new DispatchMsgWrapper();
				dispatchMsgWrapper
						.setDispatchMsgType(IDispatchMsg.DispatchMsgType.PubPrivate_Offline_Msg);
				dispatchMsgWrapper.setMsgIdentify(uuid);
				dispatchMsgWrapper.setTimeToNotify(TimeOutNegotiator.getTimeOut()
						+ System.currentTimeMillis());
				dispatchMsgWrapper.addParam(msgMapOnelongline);
				if (hasNotifyed(dispatchMsgWrapper)) {
					if (IMChannel.DEBUG) {
						String log = "offlinePubMsg hasNotifyed uuid=" + uuid;
						WxLog.d(TAG, log);
					}
					removeMsgFromDispatchedQueue(dispatchMsgWrapper);
					for (IPublicMessageCallback publicMessageCallback : mPublicCallbacks) {
						final boolean bresult = publicMessageCallback.onPushPublicMessages(new HashMap<String, List<IWxCallback>>(msgMapOnelongline),
								false);
						bHandled = bHandled ? bHandled : bresult;
					}
					WxLog.d(
							TAG,
							"onPushPublicMessages offlineMsg, mPublicCallbacks " + mPublicCallbacks + " uuid:"
									+ uuid + " notified, dingdong=" + dingdong);
				} else {
					if (IMChannel.DEBUG) {
						String log = "addMsgToDispatchingQueue offlinePublicMsg uuid=" + uuid + " timeOut=" + TimeOutNegotiator.getTimeOut();
						WxLog.d(TAG, log);
					}
					addMsgToDispatchingQueue(dispatchMsgWrapper);
					startTimeOutCheck(TimeOutNegotiator.getTimeOut());
				}
			}

			WxLog.d(TAG, "onPushPublicMessages bHandled" + bHandled);
		} else {
			bHandled = false;
		}
		return bHandled;
	}
	
	public void addPublicCallback(IPublicMessageCallback callback) {
		mPublicCallbacks.add(callback);
	}

	@Override
	public void onMessageReadTimeNotify(ReadTimeItem item) {
		for(IMessgaeReadedCallback callback : mMessageReadCallbacks){
			if(null != callback){
				callback.onReadTimesNotify(item);
			}
		}
	}

	@Override
	public void onMessageReadTimeRsp(List<ReadTimeItem> items, int errorCode) {
		for(IMessgaeReadedCallback callback : mMessageReadCallbacks){
			if(null != callback){
				callback.onReadTimesRsp(items, errorCode);
			}
		}
	}
	/**
	 * The success counterpart of onFinishPushOfflineMsg(int): it notifies the same read callbacks,
	 * then reports event 65120 as success with the time since startGetOfflineMessages.
	 */
	@Override
	public void onFinishPushOfflineMsg() {
		for(IMessgaeReadedCallback callback : mMessageReadCallbacks){
			if(null != callback){
				callback.onFinishPushOfflineMsg();
			}
		}
		long endTime = SystemClock.elapsedRealtime();
		UTWrapper.commitCustomUTEvent("Page_SessionList", 65120, false, null, "1", String.valueOf(endTime-mStartOffMsgTime), null);
	}
	
	/**
	 * Called from the offline-fetch error path. It reports the same event as a failure and adds
	 * the error code under "code".
	 */
	public void onFinishPushOfflineMsg(int errorCode) {
		for(IMessgaeReadedCallback callback : mMessageReadCallbacks){
			if(null != callback){
				callback.onFinishPushOfflineMsg();
			}
		}
		long endTime = SystemClock.elapsedRealtime();
		long diff = endTime-mStartOffMsgTime;
		Map<String, String> argMap = new HashMap<String, String>();
		argMap.put("code", String.valueOf(errorCode));
		UTWrapper.commitCustomUTEvent("Page_SessionList", 65120, true, null, "0", String.valueOf(diff), argMap);
	}

	@Override
	public void onMessageReadTime(String userId, int messageTag) {
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			iMessageCallback.onReadTime(userId, messageTag);
		}
	}

	@Override
	public void onTribeMessageReadTime(long tribeID, int nTimeStamp) {
		for (ITribeMessageCallback iMessageCallback : tribeMsgCallbacks) {
			iMessageCallback.onTribeReadTime(tribeID, nTimeStamp);
		}
	}

	@Override
	public void onMessageReadTimes(List<ReadTimeItem> items, boolean bHead) {
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			iMessageCallback.onReadTimes(new ArrayList<ReadTimeItem>(items), bHead);
		}
	}

	@Override
	public void onTribeMessageReadTimes(List<ReadTimeItem> items, boolean bHead) {
		for (ITribeMessageCallback iMessageCallback : tribeMsgCallbacks) {
			iMessageCallback.onTribeReadTimes(new ArrayList<IReadedNotify>(items), bHead);
		}
	}

	@Override
	public void onPubMessageReadTime(String pubId, int nTimeStamp) {
		for (IPublicMessageCallback iMessageCallback : mPublicCallbacks) {
			iMessageCallback.onPublicReadTime(pubId, nTimeStamp);
		}
	}

	@Override
	public void onPubMessageReadTimes(List<ReadTimeItem> items, boolean bHead) {
		for (IPublicMessageCallback iMessageCallback : mPublicCallbacks) {
			iMessageCallback.onPublicReadTimes(new ArrayList<ReadTimeItem>(items), bHead);
		}
	}

	/**
	 * The inner lock on the list is the one timeOutCheck and handleReceiveBroadCast also take; the
	 * method-level lock alone would not exclude them.
	 */
	private synchronized void addMsgToDispatchingQueue(IDispatchMsg dispatchMsg) {
		if (dispatchMsg != null) {
			synchronized (mDispatchingMsgQueue) {
				mDispatchingMsgQueue.add(dispatchMsg);
			}
		}
	}

	/**
	 * Keyed by the message uuid, so a second announcement of the same uuid replaces the first.
	 */
	private void addMsgToDispatchedQueue(IDispatchMsg dispatchMsg) {
		if (dispatchMsg != null) {
			mDispatchedMsg.put(dispatchMsg.getMsgIdentify(), dispatchMsg);
		}
	}
	private void removeMsgFromDispatchedQueue(IDispatchMsg dispatchMsg) {
		if (dispatchMsg != null) {
			mDispatchedMsg.remove(dispatchMsg.getMsgIdentify());
		}
	}

	private void broadCastMsgNotifyed(IDispatchMsg dispatchMsg) {
		if (dispatchMsg != null) {
			if (IMChannel.DEBUG) {
				String log = "broadCastMsgNotifyed msgid=" + dispatchMsg.getMsgIdentify();
				log += " appid=" + IMChannel.sAppId;
				WxLog.d(TAG, log);
			}
			Intent intent = new Intent(ACTION_BROADCAST_NOTIFYED);
			intent.putExtra(PARAM_BROADCAST_MSGID, dispatchMsg.getMsgIdentify());
			// Lets this instance's own receiver recognise and ignore its own broadcast.
			intent.putExtra(PARAM_SENDER_HASH_CODE, hashCode());
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Each call posts another delayed check, so every queued message gets at least one check of
	 * its own. The thread and handler are built on first use or after recycle.
	 */
	private void startTimeOutCheck(long delayTime) {
		if (mCheckHandler == null){
			mThread = new HandlerThread("dispatchTimeOutCheckThread");
			mThread.start();
			mCheckHandler = new Handler(mThread.getLooper());
		}
		mCheckHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				timeOutCheck();
			}
		}, delayTime);
	}
	
	private boolean hasNotifyed(IDispatchMsg disptachMsg){
		if (disptachMsg == null) {
			return false;
		}
		return mDispatchedMsg.containsKey(disptachMsg.getMsgIdentify());
	}

	private void timeOutCheck() {
		boolean bOk = false;
		synchronized (mDispatchingMsgQueue) {
			// bOk starts true only for an empty queue and becomes true when anything expires. A
			// new check is therefore scheduled only when the queue had entries and none of them
			// were due. Example: one message due at 4000 and a check running at 3999 leads to
			// another check after the full timeout.
			if (mDispatchingMsgQueue.size() > 0) {
				bOk = false; // 需要再检测
			} else {
				bOk = true; // 不需要再检测
			}

			Iterator<IDispatchMsg> iterator = mDispatchingMsgQueue.iterator();
			while(iterator.hasNext()){
				IDispatchMsg dispatchMsg = iterator.next();
				if (dispatchMsg.getTimeToNotify() <= System
						.currentTimeMillis()) {
					// The broadcast comes first, so other instances waiting on the same uuid drop
					// it from their queues and deliver silently.
					this.broadCastMsgNotifyed(dispatchMsg);
					// The message rings only if no other instance announced the uuid before this
					// instance's timeout ran out.
					dispatchDelayedMsg(dispatchMsg,!hasNotifyed(dispatchMsg));
					// Clears any announcement so the uuid does not silence a later delivery.
					removeMsgFromDispatchedQueue(dispatchMsg);
					iterator.remove();
					bOk = true;
				}
			}
		}
		if (!bOk) {
			startTimeOutCheck(TimeOutNegotiator.getTimeOut());
		}
	}

	/**
	 * Replays a queued message from its stored parameters. The online types hold [id, items] and
	 * the offline types hold [map], matching the order in which the push methods added them.
	 */
	private void dispatchDelayedMsg(IDispatchMsg dispatchMsg,boolean dingdong) {
		if (dispatchMsg != null && messageCallbacks != null) {
			List<Object> params = dispatchMsg.getParamList();
			DispatchMsgType msgType = dispatchMsg.getMsgType();
			if (msgType == DispatchMsgType.P2P_Online_Msg) {
              // P2P deliveries pass through shouldDing, so a PC-online user who asked not to be
              // notified stays silent even if the caller asked for sound.
              for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
                final String userId = (String) params.get(0);
                final List<MessageItem> items=(List<MessageItem>) params.get(1);
                iMessageCallback.onPushMessage(userId, new ArrayList<MessageItem>(
                    items), shouldDing(dingdong));
                WxLog.d(TAG,
                    "dispatchDelayedMsg, " + iMessageCallback + " notified. dingdong=" + dingdong);
              }
            } else if (msgType == DispatchMsgType.P2P_Offline_Msg) {
					for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
						iMessageCallback.onPushMessages(new HashMap<String, List<MessageItem>>((Map) params.get(0)),
								shouldDing(dingdong));
						WxLog.d(
								TAG,
								"dispatchDelayedMsg offlineMsg, " + iMessageCallback + " notified. dingdong=" + dingdong);
					}
            }else if (msgType == DispatchMsgType.PubPrivate_Online_Msg) {
              final String linkDataName = (String) params.get(0);
              final List<MessageItem> items=(List<MessageItem>) params.get(1);
              // Public deliveries receive dingdong unchanged, matching the immediate public paths.
              for (IPublicMessageCallback publicMessageCallback : mPublicCallbacks) {
                publicMessageCallback.onPushPublicMessage(linkDataName, new ArrayList<MessageItem>(
                    items), dingdong);
                WxLog.d(TAG,
                    "dispatchDelayedMsg publicMsg, " + mPublicCallbacks + " notified. dingdong=" + dingdong);
              }
            }else if (msgType == DispatchMsgType.PubPrivate_Offline_Msg) {
					for (IPublicMessageCallback publicMessageCallback : mPublicCallbacks) {
						publicMessageCallback.onPushPublicMessages(new HashMap<String, List<IWxCallback>>((Map) params.get(0)),
								dingdong);
						WxLog.d(
								TAG,
								"dispatchDelayedMsg offlinePublicMsg, " + mPublicCallbacks + " notified. dingdong=" + dingdong);
					}

            }else{
                // A message type with no branch throws in debug builds and is skipped without
                // delivery otherwise.
                if (IMChannel.DEBUG) {
                    throw new RuntimeException("should deal with new msgType=" + msgType);
                }
            }
		}
	}

	/**
	 * 接收其他实例发出的消息已通知广播
	 */
	private BroadcastReceiver mNotifyedReceive = new BroadcastReceiver() {
		// Registered without a handler, so this runs on the main thread while timeOutCheck runs on
		// the timeout thread.
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			handleReceiveBroadCast(context, intent);
		}
	};

	/**
	 * Example: instance A with timeout 3000 queues uuid u1, and instance B with timeout 0 rings
	 * for u1 and broadcasts. A finds u1 here, removes it and delivers it silently. If A had not
	 * received u1 yet, it records the uuid instead, so its later push of u1 is silent.
	 */
	private void handleReceiveBroadCast(Context context, Intent intent) {
		if (context != null && intent != null) {
			int hashCode = intent.getIntExtra(PARAM_SENDER_HASH_CODE, 0);
			// Broadcasts carrying this instance's own hash code are ignored, so an instance never
			// silences itself.
			if (hashCode == 0 || (hashCode != hashCode())) {// 不处理本实例发出的广播
				String msgId = intent.getStringExtra(PARAM_BROADCAST_MSGID);
				if(TextUtils.isEmpty(msgId)){
					WxLog.e(TAG, "handleReceiveBroadCast msgId is null");
					return;
				}
				IDispatchMsg dispatchMsg = null;
				synchronized (mDispatchingMsgQueue) {
					// Linear search that removes the first queued message with the uuid.
					// dispatchMsg is reset on every miss, so it is non-null after the loop only on
					// a match.
					for (int i = 0; i < mDispatchingMsgQueue.size(); i++) {
						dispatchMsg = mDispatchingMsgQueue.get(i);
						if (msgId.equals(dispatchMsg.getMsgIdentify())) {
							mDispatchingMsgQueue.remove(i);
							break;
						} else {
							dispatchMsg = null;
						}
					}
				}
				
				if (null != dispatchMsg) { 
					// The other instance has already rung, so the queued copy is delivered without
					// sound.
					this.dispatchDelayedMsg(dispatchMsg, false);
					removeMsgFromDispatchedQueue(dispatchMsg);
				}else{
					// The uuid is not queued yet, so it is remembered; hasNotifyed then makes the
					// later push of this uuid deliver silently.
					dispatchMsg = new DispatchMsgWrapper();
					dispatchMsg.setMsgIdentify(msgId);
					addMsgToDispatchedQueue(dispatchMsg);
				}
			}
		}
	}
	
	/**
	 * PC旺旺在线且不要求提醒时不叮咚
	 */
	private boolean shouldDing(boolean dingdong) {
		// Returns false only when the PC client is online and the user did not ask for
		// notifications while it is online; otherwise dingdong passes through. Example:
		// notifyWhenPC false and pcOnline true gives false even for dingdong true.
		return !(!mWxContext.isNotifyMsgWhenPCWWOnline() && mWxContext.isPCWWOnline()) && dingdong;
	}

	private boolean shouldPluginDing(NotifyPlugin plugin, boolean dingdong) {
		// Only plugin id 2 is subject to the PC-online rule; every other plugin keeps the caller's
		// dingdong.
		if (plugin.getPluginid() == 2) {
			return shouldDing(dingdong);
		} else {
			return dingdong;
		}
	}

	/**
	 * The results are AND-ed, so once one plugin yields false the rest are evaluated with false
	 * and the result stays false. An empty list returns dingdong unchanged.
	 */
	private boolean shouldPluginDing(List<NotifyPlugin> plugins, boolean dingdong) {
		for (NotifyPlugin plugin : plugins) {
			dingdong &= shouldPluginDing(plugin, dingdong);
		}
		return dingdong;
	}

	@Override
	public void onMsgFilter(long msgId, String strUrl) {
		// When AccountUtils.isCnTaobaoUserId accepts the string, callbacks receive
		// AccountUtils.tbIdToHupanId's result instead of the raw value.
		if (AccountUtils.isCnTaobaoUserId(strUrl)) {
			strUrl = AccountUtils.tbIdToHupanId(strUrl);
		}
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			iMessageCallback.onMsgFilter(msgId, strUrl);
		}
	}

	@Override
	public void onMsgSecurity(long msgId, String strUrl, List<String> matchKeywordsList,int errorNum) {
		String longAccount = strUrl;
		if (AccountUtils.isCnTaobaoUserId(strUrl)) {
			longAccount = AccountUtils.tbIdToHupanId(strUrl);
		}
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			iMessageCallback.onMsgSecurity(msgId, longAccount, matchKeywordsList,errorNum);
		}
	}
	@Override
	public void onOrderStatusChange(long orderId, String itemId, int status) {
		for (ITradeInfoCallback tradeInfoCallback : mTradeInfoCallbacks) {
			// The raw int status is converted with WxOrderStatus.valueOf before it reaches the
			// trade callbacks.
			tradeInfoCallback.onOrderStatusChange(orderId, itemId,
					WxOrderStatus.valueOf(status));
		}

	}

	@Override
	public boolean onPushSyncContactMsg(String userId, MessageItem item,
			boolean dingdong) {
		// Always returns true, even with no P2P callbacks. dingdong is passed unfiltered, and the
		// log line prints dingdong=true whatever the actual value.
		boolean bHandled = false;
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			iMessageCallback.onPushSyncContactMsg(userId, item, dingdong);
			WxLog.d(TAG, "onPushSyncContactMsg, "
					+ iMessageCallback
					+ " is notified, dingdong=true.");
		}
		bHandled = true;
		return bHandled;
	}
	
	/**
	 * Callback for the request that blanks the device token. A response whose "data" is true ends
	 * the sequence; any other outcome triggers another request, up to MAXCHECKTIME retries.
	 */
	class MyClearTokenJson implements IWxCallback {
		private final static int MAXCHECKTIME = 3;
		private int checkTime = 0;

		private MyClearTokenJson() {
		}

		@Override
		public void onSuccess(Object... result) {
			WxLog.d(TAG, "clear deviceToken" + result);
			// Success requires exactly one result element, a string holding JSON with a boolean
			// "data" equal to true.
			if (result != null && result.length == 1) {
				try {
					JSONObject jsonObject = new JSONObject(
							(String) result[0]);
					boolean ret = jsonObject.getBoolean("data");
					if (ret) {
						return;
					}
				} catch (JSONException e) {
					WxLog.e("WxException", e.getMessage(), e);
				}

			}
			// Responses that are malformed, that are missing "data", or whose "data" is false are
			// treated like an error with code 6, which leads to a retry.
			onError(6, "");
		}

		@Override
		public void onError(int errCode, String info) {
			WxLog.d(TAG, "clear deviceToken onError"
					+ errCode);
			// checkTime counts retries, so the first request plus at most three retries gives four
			// requests in total.
			if (checkTime < MAXCHECKTIME) {
				checkTime++;
				clearToken();
			}
		}

		@Override
		public void onProgress(int progress) {

		}

		private void clearToken() {
			if (mWxContext != null) {
				StringBuilder url = new StringBuilder(128);
				// OpenIM apps post to the setdt endpoint; every other app posts to the
				// device_token endpoint on the wxapi domain.
				if (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM) {
					url.append(HttpChannel.getOpenImPrefixDomain());
					url.append("setdt?");
				} else {
					url.append(HttpChannel.getWxapiDomain());
					url.append("api/v2/account/device_token.json" + "?");
				}

				HashMap<String, String> reqmap = new HashMap<String, String>();
				reqmap.put("userId",
						Base64Util.fetchEcodeLongUserId(mWxContext
						.getEgoId()));
				reqmap.put(
						"wx_web_token",
						HttpTokenManager.getInstance().getWxWebToken(
								mWxContext));
				// The device token is sent as an empty value.
				reqmap.put("device_token", "");
				// HttpPostWebTokenCallback receives the url and parameters along with this object,
				// and this object's onSuccess or onError receives the outcome.
				HttpChannel.getInstance().asyncPostRequest(url.toString(),
						reqmap,
						new HttpPostWebTokenCallback(mWxContext,
								url.toString(), reqmap, this));
			}
		}
	}

    @Override
    public void onNeedAuthCheck(long msgId, String userId, String account) {
        for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
            iMessageCallback.onNeedAuthCheck(msgId, userId, account);
        }
    }


	@Override
	public void onUpdateData(String userId, String ext, String type, String value) {
		WxLog.v(TAG, "onUpdateData:" + type + " " + value);
		// An empty userId ignores the update entirely, whatever its type.
		if (!TextUtils.isEmpty(userId)) {
			if ("renewal_session".equals(type)) {
				WxLog.i(TAG, "onUpdateData");
				try {
					JSONObject object = new JSONObject(value);
					String sessionID = object.getString("id");
					String secret = object.getString("secret");
					// Keys are prefixed with ext, so each ext value keeps its own session id and
					// secret.
					WXSecurityStoreWrapper.putString(ext+"_sessionId", sessionID);
					WXSecurityStoreWrapper.putString(ext+"_secret", secret);
				} catch (JSONException e) {
					WxLog.w(TAG, e);
				}
			} else if("track".equals(type)){
				try {
					JSONObject object = new JSONObject(value);
					String name = object.optString("name");
					if ("login".equals(name)) {
						// The field is read as "comsume", spelled as the payload spells it; a
						// missing field reads as 0.
						int consume = object.optInt("comsume");
						int result = object.optInt("result");
						Map<String, String> argMap = new HashMap<String, String>();
						JSONArray stepsArray = object.optJSONArray("steps");
						if (stepsArray != null) {
							Map<String, Integer[]> stepsMap = new HashMap<String, Integer[]>();
							for (int i = 0; i < stepsArray.length(); i++) {
								JSONObject stepObject = stepsArray.optJSONObject(i);
								if (stepObject != null) {
									String stepName = stepObject.optString("name");
									int stepConsume = stepObject.optInt("comsume");
									int stepResult = stepObject.optInt("result");
									
									// Each step is stored as [result, consume]. A step name that
									// appears twice keeps its last occurrence.
									stepsMap.put(stepName, new Integer[]{stepResult, stepConsume});
								}
							}
							
							//为防止没有steps 的情况出现
							if (stepsMap.size() > 0) {
								Set<Entry<String, Integer[]>> entrySet = stepsMap.entrySet();
								for (Entry<String, Integer[]> entry : entrySet) {
									String key = entry.getKey();
									Integer[] value2 = entry.getValue();
									// Step names map onto the same report keys getTBSTimeArray
									// uses (dns, allot, ct, cv, login, renewal), with status 1 for
									// result 0 and 2 for anything else. Example:
									// {"name":"allot","comsume":80,"result":0} gives allot=80 and
									// allotStatus=1.
									if ("allot_dns".equals(key)) {
										argMap.put("dns", String.valueOf(value2[1]));
										if (value2[0] == 0) {
											argMap.put("dnsStatus", "1");
										}else{
											argMap.put("dnsStatus", "2");
										}
									}else if ("allot".equals(key)) {
										argMap.put("allot", String.valueOf(value2[1]));
										if (value2[0] == 0) {
											argMap.put("allotStatus", "1");
										}else{
											argMap.put("allotStatus", "2");
										}
									}else if ("connect2ims".equals(key)) {
										argMap.put("ct", String.valueOf(value2[1]));
										if (value2[0] == 0) {
											argMap.put("ctStatus", "1");
										}else{
											argMap.put("ctStatus", "2");
										}
									}else if ("exchangekey".equals(key)) {
										argMap.put("cv", String.valueOf(value2[1]));
										if (value2[0] == 0) {
											argMap.put("cvStatus", "1");
										}else{
											argMap.put("cvStatus", "2");
										}
									}else if ("loginstep".equals(key)) {
										argMap.put("login", String.valueOf(value2[1]));
										if (value2[0] == 0) {
											argMap.put("loginStatus", "1");
										}else{
											argMap.put("loginStatus", "2");
										}
									}else if ("renewal".equals(key)) {
										argMap.put("renewal", String.valueOf(value2[1]));
										if (value2[0] == 0) {
											argMap.put("renewalStatus", "1");
										}else{
											argMap.put("renewalStatus", "2");
										}
									}
								}
							}
							// The UT event is committed only when a steps array is present, even
							// if that array is empty.
							WxLog.d("onUpdateData", argMap.toString());
							// A result of 0 reports a successful login; any other value reports a
							// failure with the same step arguments.
							if (result == 0) {
								UTWrapper.commitCustomUTEvent("Page_Login", 65101, false, "1", "1", String.valueOf(consume), argMap);
							} else{
								UTWrapper.commitCustomUTEvent("Page_Login", 65101, true, "0", "0", String.valueOf(consume), argMap);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNtfEsSysMsg(int mode, Bundle extInfo) {
		 if(null == extInfo){
	            WxLog.e(TAG, "onNtfEsSysMsg bundle is null");
	            return;
	        }
	        // Mode 0 carries a service status plus timestamp; mode 2 carries a conversation
	        // account change; other modes are ignored.
	        if(0 == mode ){
	            String onService = extInfo.getString("onService");
	            String timeStamp = extInfo.getString("timestamp");
	            if(!TextUtils.isEmpty(onService) && !TextUtils.isEmpty(timeStamp)){
	            	try {
	                    byte oncareStatus = Byte.valueOf(onService);
	                    // The ERR status skips the timestamp check and is always forwarded without
	                    // updating the stored timestamp.
	                    if(oncareStatus != WXConstant.E_SERVICE_STATUS.E_SERVICE_STATUS_ERR ){
	                    	long newTimeStamp = Long.valueOf(timeStamp);
	                        //oncareStatus有值，则应该更新timestamp
	                        if(newTimeStamp <= eServiceStatusTimeStamp){
	                            WxLog.w(TAG, "eServiceStatusTimeStamp=" + eServiceStatusTimeStamp + " newTimeStamp=" + newTimeStamp);
	                            return;
	                        }else{
	                        	eServiceStatusTimeStamp = newTimeStamp;
	                        }
	                    }
	                    for(ILoginCallback  callback : loginNotifys){
	                        if( callback != null ){
	                            callback.onEServiceStatusUpdate(oncareStatus);
	                            WxLog.d(TAG, "onEServiceStatusUpdate "
	                                    + callback + " is notified.");
	                        }
	                    }
	                } catch (NumberFormatException e) {
	                }
	            }else{
	                WxLog.e(TAG, "onNtfEsSysMsg bundle value err onService="+onService + " timestamp=" + timeStamp);
	            }
	        }else if (2 == mode) {
	        	// The toId account is forwarded to every non-null P2P callback as a conversation
	        	// account change.
	        	String accountId = extInfo.getString("toId");
	        	if(TextUtils.isEmpty(accountId)){
	                WxLog.e(TAG, "onNtfEsSysMsg bundle value err toId is empty");
	                return;
	            }
	        	for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
	        		if (iMessageCallback != null) {
	        			iMessageCallback.onConversationAccountChanged(accountId);
	    			}
				}
			}
		
	}

	@Override
	public void onNtfGroupOperate(int mode, List<UserChggroup> userChggroups,
			long timestamp) {
		for (IContactCallback contactCallback : contactCallbacks) {
			contactCallback.onGroupInfoChanged(mode, userChggroups, timestamp);
		}
	}
	
	/**
	 * Returns the map itself rather than a copy, so entries callers add show up in the next
	 * getTBSTimeArray report.
	 */
	public Map<String, List<String>> getLoginTimeMap() {
		return this.mLoginTimeMap;
	}
	
	/**
	 * Set when the offline-message fetch starts and read by both onFinishPushOfflineMsg variants
	 * to compute the elapsed time.
	 */
	private long mStartOffMsgTime;
	/**
	 * The newest service-status timestamp accepted so far; onNtfEsSysMsg ignores updates that are
	 * not newer than this.
	 */
	private long eServiceStatusTimeStamp = 0;
	
	@Override
	public boolean onOtherTribeMsg(String uid, String nick, int count, int type, String msg, boolean dingdong) {
		for (ITribeMessageCallback tribeMsgCallback : tribeMsgCallbacks) {
			tribeMsgCallback.onOtherTribeMsg(uid, nick, count, type, msg, shouldDing(dingdong));
		}
		// As with the other tribe events, the return value only says whether any tribe callback is
		// registered.
		return tribeMsgCallbacks.size() > 0;
	}
	@Override
	public void onMsgReallyReaded(List<IMsg> items, String strReplyId) {
		for (IP2PMessageCallback iMessageCallback : messageCallbacks) {
			// The list is passed as is, not copied as most other paths do, so every callback sees
			// the same list instance.
			iMessageCallback.onMsgReallyReaded(items, strReplyId);
			WxLog.d(TAG, "onMsgReallyReaded, "+iMessageCallback);
		}
		
	}
}
