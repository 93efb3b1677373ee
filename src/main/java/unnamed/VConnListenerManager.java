/*
 * Process-wide registry of channel-connection and app-install listeners, keyed by each listener's
 * class name, so a second listener of the same class replaces the first. Both maps are
 * ConcurrentHashMaps, so adding and iterating may overlap across threads without
 * ConcurrentModificationException. Callers read the live maps rather than copies.
 */
package unnamed;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.pnf.dex2jar0;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 此类用于管理 ChannelConnectionListener AppInstallListener
 */
public class VConnListenerManager {
	private static final String TAG = "VConnListenerManager";

	private static VConnListenerManager instance = new VConnListenerManager();

	private Map<String, ChannelConnectionListener> channelListeners = new ConcurrentHashMap<String, ChannelConnectionListener>();
	private Map<String, AppInstallListener> appInstallListeners = new ConcurrentHashMap<String, AppInstallListener>();

	public static VConnListenerManager getInstance() {
		return instance;
	}

	public void addChannelListener(ChannelConnectionListener connListener) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Null channel listeners are ignored; each accepted one triggers a log of the whole map.
		if (connListener != null) {
			channelListeners.put(connListener.getClass().getName(),
					connListener);
			logChannelListeners();
		}
	}

	/**
	 * Returns the live map, so changes made through it alter the registry itself.
	 */
	public Map<String, ChannelConnectionListener> getChannelListeners() {
		return channelListeners;
	}

	public void addAppInstallListener(AppInstallListener appListener) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// A null listener here throws NullPointerException from getClass.
		appInstallListeners.put(appListener.getClass().getName(), appListener);
	}

	public Collection<AppInstallListener> getAppInstallListeners() {
		// A live view that reflects listeners added later.
		return appInstallListeners.values();
	}

	private void logChannelListeners() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Writes one log line per registered listener, with its class-name key.
		for (Map.Entry<String, ChannelConnectionListener> entry : channelListeners
				.entrySet()) {
			PushLog.i(TAG, "key:" + entry.getKey() + "---value:"
					+ entry.getValue());
		}
	}
}
