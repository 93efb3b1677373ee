/*
 * Wraps an existing IStrategyInstance and takes over only the gateway host matched by
 * isSourcingDomain. For that host it returns IPs from ConnStrategyCenter and the https scheme, and
 * it records connection events there and in the monitor. Every other host and call is passed to
 * the wrapped original, and the call logs the outcome. When there is no original, the delegated
 * calls do nothing and return null.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Application;
import android.text.TextUtils;

import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IHRStrategy;
import anet.channel.strategy.IStrategyInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.EventData;
import unnamed.SystemUtils;

public class IntlStrategyInstance implements IStrategyInstance {

	private final IStrategyInstance mOriginStrategy;
	private Application mApplication;
	private static final String HTTPS = "https";

	public IntlStrategyInstance(Application application, IStrategyInstance originStrategy) {
		mApplication = application;
		// Passing another IntlStrategyInstance as originStrategy leaves the original null. In that
		// case only the gateway host gets results.
		if(!(originStrategy instanceof IntlStrategyInstance)) {
            mOriginStrategy = originStrategy;
		} else {
			mOriginStrategy = null;
		}
	}

	@Override
	public void initialize() {
		AccsUtil.d("STI.initialize-->>");
		if(mOriginStrategy != null) {
			mOriginStrategy.initialize();
		}
	}
	@Override
	public void switchEnv() {
		AccsUtil.d("STI.switchEnv-->>");
		if(mOriginStrategy != null) {
			mOriginStrategy.switchEnv();
		}
	}

	@Override
	public void saveData() {
		AccsUtil.d("STI.saveData-->>");
		if(mOriginStrategy != null) {
			mOriginStrategy.saveData();
		}
	}
	
	@Override
	public String getFormalizeUrl(String rawUrlString) {
		String result = rawUrlString;
		if(mOriginStrategy != null) {
			result = mOriginStrategy.getFormalizeUrl(rawUrlString);
		}
		AccsUtil.d("STI.getFormalizeUrl-->>rawUrlString: ", rawUrlString, "formalizeUrl:", result);
		return result;
	}

	@Override
	public String getFormalizeUrl(String rawUrlString, String defaultScheme) {
		String result = rawUrlString;
		if(mOriginStrategy != null) {
			result = mOriginStrategy.getFormalizeUrl(rawUrlString, defaultScheme);
		}
		AccsUtil.d("STI.getFormalizeUrl-->>rawUrlString: ", rawUrlString, ", defaultScheme: ", defaultScheme, "formalizeUrl:", result);
		return result;
	}
	private boolean isSourcingDomain(String host) {
		return host != null && !TextUtils.isEmpty(host) &&( "gateway.example".equals(host)
				|| host.startsWith("https://gateway.example")
				|| host.startsWith("gateway.example")
		);
	}

	@Override
	public List<IConnStrategy> getConnStrategyListByHost(String host) {
		List<IConnStrategy> strategys = null;
		// For the gateway host the original is never asked. A missing IP list becomes an empty
		// list, not a fallback.
		if(isSourcingDomain(host)) {
			 List<IConnStrategy> l = ConnStrategyCenter.getInstance().getConnStrategyList("ByHost", host);
			 if(l == null) {
				 strategys = new ArrayList<IConnStrategy>(0);
			 } else {
				 // The result is a copy, so callers can change it without affecting
				 // ConnStrategyCenter.
				 strategys = new ArrayList<IConnStrategy>(l);
			 }
		} else {
			if(mOriginStrategy != null) {
				strategys = mOriginStrategy.getConnStrategyListByHost(host);
			}
		}
		AccsUtil.d("STI.getConnStrategyListByHost----->>>host: ", host, ", strategy list: ", "" + strategys);
		return strategys;
	}
	@Override
	public String getSchemeByHost(String host) {
		String s = null;
		if(isSourcingDomain(host)) {
			if(host.startsWith(HTTPS)) {
				return null;
			} else {
				s = HTTPS;
			}
		} else {
			if(mOriginStrategy != null) {
				s = mOriginStrategy.getSchemeByHost(host);
			}
		}
		AccsUtil.d("STI.getSchemeByHost-->>host: ", host, ", schema: ", s);
		return s;
	}
	
	@Override
	public Map<String, IHRStrategy> getHRStrategyMap() {
		Map<String, IHRStrategy> ret = null;
		if(mOriginStrategy != null) {
			ret = mOriginStrategy.getHRStrategyMap();
		}
		AccsUtil.d("STI.getHRStrategyMap-->>");
		return ret;
	}
	
	@Override
	public String getClientIp() {
		String ret = null;
		if(mOriginStrategy != null) {
			ret = mOriginStrategy.getClientIp();
		}
		AccsUtil.d("STI.getClientIp-->>clientIp:", ret);
		return ret;
	}

	@Override
	public String getCNameByHost(String host) {
		String s = null;
		if(mOriginStrategy != null) {
			s = mOriginStrategy.getCNameByHost(host);
		}
		AccsUtil.d("STI.getCNameByHost-->>cname:", s);
		return s;
	}
	
	/**
	 * The IP comes from the strategy and the error details from eventData. Either one may be null;
	 * then the related log and monitor fields stay null or take the default labels.
	 */
	@Override
	public void notifyConnEvent(String host, IConnStrategy strategy, EventType eventType, EventData eventData) {
		String ip = null;
		String errorCode = null;
		String errorMsg = null;
		if(strategy != null) {
			ip = strategy.getIp();
		}
		if(eventData != null) {
			errorCode = String.valueOf(eventData.code);
			errorMsg = eventData.message;
		}
		AccsUtil.d("STI.notifyConnEvent-->>ip: ", ip, ", host: ", host,
				", errorCode: ", errorCode, " ,errorMsg: ", errorMsg,
				" ,eventType: ", String.valueOf(eventType));

		// Two separate try blocks mean that an exception in this class's own bookkeeping does not
		// stop the event from reaching the original.
		try {
			if(isSourcingDomain(host)) {
				// Updates the available and unavailable server maps that hasAvailableStragyServer
				// reads.
				ConnStrategyCenter.getInstance().putAserverIp(ip, eventType);

				// Missing error fields are reported as "auth_fail" and "connect_fail" so that
				// monitor records always carry a value.
				if (eventType == EventType.AUTH_FAIL) {
					AliMonitorConfig.accsMonitor("accsAuthFail", ip, host,
							TextUtils.isEmpty(errorCode) ? "auth_fail" : errorCode,
							TextUtils.isEmpty(errorMsg) ? "auth_fail" : errorMsg);
				} else if (eventType == EventType.CONNECT_FAIL) {
					errorCode = TextUtils.isEmpty(errorCode) ? "connect_fail" : errorCode;
					errorMsg = TextUtils.isEmpty(errorMsg) ? "connect_fail" : errorMsg;
					// Connect failures are reported only while SystemUtils.isNetworkAvailable is
					// true, so failures that happen while the device is offline are not sent.
					if (SystemUtils.isNetworkAvailable(mApplication)) {
						AliMonitorConfig.accsMonitor("accsConnectFail", ip, host, errorCode, errorMsg);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		try {
			// Every host, gateway or not, also reaches the original.
			if(mOriginStrategy != null) {
				mOriginStrategy.notifyConnEvent(host, strategy, eventType, eventData);
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
	@Override
	public String getUnitPrefix(String userId, String utdid) {
		String ret = null;
		if(mOriginStrategy != null) {
			ret = mOriginStrategy.getUnitPrefix(userId, utdid);
		}
		AccsUtil.d("STI.getUnitPrefix-->>userId: ", userId, ", utdid: ", utdid);
		return ret;
	}
	@Override
	public void setUnitPrefix(String userId, String utdid, String unitPrefix) {
		if(mOriginStrategy != null) {
			mOriginStrategy.setUnitPrefix(userId, utdid, unitPrefix);
		}
		AccsUtil.d("STI.setUnitPrefix-->>userId: ", userId, ", utdid: ", utdid, ", unitPrefix: ", unitPrefix);
	}
	@Override
	public void forceRefreshStrategy(String host) {
		if(mOriginStrategy != null) {
			mOriginStrategy.forceRefreshStrategy(host);
		}
		AccsUtil.d("STI.forceRefreshStrategy-->>host: ", host);
	}
}
