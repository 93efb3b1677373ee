/*
 * Adapts a session service to the open-account interface that ChannelManager calls for the open
 * id, the session id and refresh. The service must be set first. Until then each getter returns an
 * empty string and refresh only logs.
 */
package unnamed;

import com.alibaba.mobileim.IOpenAccountAdapter;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.session.model.Session;

public class SessionOpenAccountAdapter implements IOpenAccountAdapter{
	private static final String TAG = "YWChannelAdapter";
	private static SessionOpenAccountAdapter INSTANCE = new SessionOpenAccountAdapter();
	private static boolean adapterEnabled = true;

	public void setAdapterEnabled(boolean enabled) {
		adapterEnabled = enabled;
	}

	public boolean isAdapterEnabled() {
		return adapterEnabled;
	}

	public static SessionOpenAccountAdapter getInstance() {
		return INSTANCE;
	}

	private SessionService sessionService;

	public void setSessionService(SessionService service) {
		sessionService = service;
	}

	@Override
	public String getOpenId() {
		String result = "";
		if (sessionService == null) {
			WxLog.d(TAG, "getOpenId mSessionService is null");
		} else {
			// Expects getSession to return a non-null result whose data is a Session.
			result = ((Session) sessionService.getSession().data).getUserId();
		}
		return result;
	}

	@Override
	public String getSessionId() {
		String result = "";
		if (sessionService == null) {
			WxLog.d(TAG, "getSessionId mSessionService is null");
		} else {
			Result res = sessionService.getSId();
			if (res != null) {
				// Casts the result data to String. A null Result yields an empty string.
				result = (String) res.data;
			} else {
				WxLog.d(TAG, "getSessionId result is null");
			}
		}
		return result;
	}

	@Override
	public void refresh() {
		if (sessionService != null) {
			sessionService.refreshSId();
		} else {
			WxLog.d(TAG, "refresh mSessionService is null");
		}
	}

}
