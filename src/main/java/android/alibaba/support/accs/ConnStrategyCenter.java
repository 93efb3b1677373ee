/*
 * Holds the shared ACCS state for one singleton: the current gateway IP list, per-IP connection
 * results and a service-enabled flag. notifyIPChanged stores a copy of the list and forces the
 * session to be recreated. The session callback reports one session keyed by ACCS_DOMAIN.
 * getConnStrategyList then turns each stored IP into an InternalConnStrategy. Mutable state is
 * read and written under the instance lock.
 */
package android.alibaba.support.accs;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import anet.channel.AccsSessionManager;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ACCS IP地址管理配置类.
 *
 */
public class ConnStrategyCenter {

	private static ConnStrategyCenter sInstance = new ConnStrategyCenter();
	public static final String ACCS_DOMAIN = "https://accs-gateway.example";
	public static final String ACCS_DOMAIN_HTTP = "http://accs-gateway.example";
	public static final int ACCS_SESSION_COUNT = 1;
	private AccsSessionManager.Callback mCallback = null;

	/**
	 * Never changed in place once published: each update installs a new list. Readers can
	 * therefore take the reference under the lock and iterate outside it.
	 */
	private List<String> mIpList = null;

	private boolean isAccsServiceEnable = false;

	private final HashMap<String, EventType> mAvailableAserver = new HashMap<String, EventType>();

	private final HashMap<String, EventType> mUnavailableAserver = new HashMap<String, EventType>();

	private ConnStrategyCenter() {

	}

	public static ConnStrategyCenter getInstance() {
		return sInstance;
	}

	/**
	 * The tag is passed to each strategy for its log lines; the domain argument is not used.
	 */
	public List<IConnStrategy> getConnStrategyList(String tag, String domain) {

		ArrayList<IConnStrategy> strategys = null;
		List<String> ips = null;
		synchronized (this) {
			ips = mIpList;
		}
		// Returns null rather than an empty list when no IPs are known.
		if (ips == null || ips.size() == 0) {
			return null;
		}
		final int size = ips.size();
		// One strategy per IP, in stored (shuffled) order; three IPs give three strategies.
		strategys = new ArrayList<IConnStrategy>(size);
		for (int i = 0; i < size; ++i) {
			strategys.add(new InternalConnStrategy(tag, ips.get(i)));
		}
		return strategys;
	}

	public synchronized boolean isAccsServiceAvailable() {
		return isAccsServiceEnable;
	}

	public synchronized void enableAccsServiceAvailable(boolean isAccsServiceAvailable) {
		isAccsServiceEnable = isAccsServiceAvailable;
	}

	/**
	 * True once any IP has reported CONNECTED or AUTH_SUCC and has not failed since.
	 */
	public synchronized boolean hasAvailableStragyServer() {
		return mAvailableAserver.size() > 0 ? true : false;
	}
	
	public synchronized void putAserverIp(String ip, EventType ev) {
		if (TextUtils.isEmpty(ip)) {
			return;
		}
		// Moves an IP between the two maps, so it sits in at most one of them. CONNECT_FAIL,
		// AUTH_FAIL and DISCONNECTED mark it unavailable; AUTH_SUCC and CONNECTED mark it
		// available.
		switch (ev) {
		case CONNECT_FAIL:
		case AUTH_FAIL:
		case DISCONNECTED:
			mAvailableAserver.remove(ip);
			mUnavailableAserver.put(ip, ev);
			break;
		case AUTH_SUCC:
		case CONNECTED:
			mUnavailableAserver.remove(ip);
			mAvailableAserver.put(ip, ev);
			break;
		// Other event types leave both maps unchanged.
		default:
			
		}
	}

	public boolean hasAvailableStrategyIps() {
		List<String> iplist = null;
		synchronized (this) {
			iplist = mIpList;
		}
		if (iplist != null && iplist.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将解析的结果通知给网络层.
	 * 
	 * @param ipList
	 *            ip列表
	 */
	public void notifyIPChanged(List<String> ipList) {
		AccsUtil.d("notifyIPChanged--->>", ipList == null ? " NO IP!" : ipList.toString());

		// A null list keeps the previous IPs but still recreates the session.
		if (ipList != null) {
			synchronized (this) {
				// Copied so that later changes to the caller's list cannot reach readers.
				mIpList = new ArrayList<String>(ipList.size());
				mIpList.addAll(ipList);
			}
		}

		forceReCreateSession();
	}

	/**
	 * 将ACCS SESSION创建回调管理者，返回注册的域名和ID相关信息.
	 * 
	 * @return AccsSessionManager.Callback
	 */
	public AccsSessionManager.Callback getAccsSessionCallback() {
		// Built on first use and the same instance is returned after that.
		if (mCallback == null) {
			mCallback = new AccsSessionManager.Callback() {

				@Override
				public int getSessionCount() {
					AccsUtil.d("getSessionCount--->>");
					return ACCS_SESSION_COUNT;
				}

				@Override
				public String getSessionKey(int index) {
					AccsUtil.d("getSessionKey--->>index: ", String.valueOf(index));
					return ACCS_DOMAIN;
				}
			};
		}
		return mCallback;
	}

	/**
	 * 强制ACCS信息发生变化，重新创建.
	 */
	public void forceReCreateSession() {
		AccsSessionManager sa = AccsSessionManager.a();
		// With no session manager available, nothing is recreated; the IP list update still
		// stands.
		if (sa != null) {
			LogUtil.d(AccsUtil.TAG, "begin forceReCreateSession");
			sa.a(ConnStrategyCenter.getInstance().getAccsSessionCallback());
			sa.c();
			LogUtil.d(AccsUtil.TAG, "end forceReCreateSession");
		}
	}
}
