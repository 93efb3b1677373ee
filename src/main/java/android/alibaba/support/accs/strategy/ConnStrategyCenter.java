/*
 * Keeps the server IP list and the state of each server connection, shared by the strategy classes
 * through one instance. notifyIPChanged replaces the IP list and then calls
 * AccsInitializer.setAccsSessionManagerCallBack(true). getConnStrategyList turns the current list
 * into one InternalConnStrategy per IP. putAserverIp moves an IP between the available and
 * unavailable maps as connection events arrive. IntlAppReceiver sets the bind-app flag. All fields
 * are read and written while holding the instance's monitor.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.accs.AccsInitializer;
import android.alibaba.support.accs.AccsUtil;
import android.text.TextUtils;

import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnStrategyCenter {

    /**
     * Only notifyIPChanged assigns this field, always to a freshly built list. Readers may keep
     * the reference and use it after leaving the lock.
     */
    private List<String> mIpList = null;

	private boolean isAccsBindAppSuccess = false;
    private final HashMap<String/*IP*/, EventType> mAvailableAserver = new HashMap<String, EventType>();
    private final HashMap<String/*IP*/, EventType> mUnavailableAserver = new HashMap<String, EventType>();
    
    private ConnStrategyCenter(){}
    
    /**
     * The JVM creates sInstance once, when getInstance first touches the holder class.
     */
    static class InstanceHolder{
    	static ConnStrategyCenter sInstance = new ConnStrategyCenter();

    	private InstanceHolder(){}
    }
    
    public static ConnStrategyCenter getInstance() {
        return InstanceHolder.sInstance;
    }
    
    /**
     *
     * @param tag log tag
     * @param host 接口域名
     */
    public List<IConnStrategy> getConnStrategyList(String tag, String host) {
    	// Returns null, not an empty list, when there are no IPs. For example, with mIpList [a, b]
    	// and environment type 0 you get two strategies, for a and b.
    	List<String> l;
        synchronized (this) {
        	l = mIpList;
			int environmentType = AccsEnvironment.getAccsEnvironment().environmentType;
			// Environment types 2 and 1 ignore mIpList and give a single fixed address. Any other
			// type uses the list from notifyIPChanged.
			if(environmentType == 2) {
				l = new ArrayList<String>();
				l.add("203.0.113.10");
			} else if(environmentType == 1) {
				l = new ArrayList<String>();
				l.add("203.0.113.20");
			}
        }
        List<IConnStrategy> strategies = null;
        if(l != null && l.size() != 0) {
        	strategies = new ArrayList<IConnStrategy>(l.size());
        	// Iterating outside the lock still works because notifyIPChanged replaces the list
        	// instead of changing it.
        	for(String aServerIP : l) {
        		strategies.add(new InternalConnStrategy(tag, aServerIP));
        	}
        } 
        return strategies;
    }

    public synchronized boolean isAccsBindAppSuccess(){
		return isAccsBindAppSuccess;
	}
	public synchronized void setAccsBindAppSuccess(boolean success) {
		isAccsBindAppSuccess = success;
	}
    
    public synchronized boolean hasAvailableStragyServer() {
    	return mAvailableAserver.size() > 0;
    }
    


    /**
     * A null or empty IP is ignored. Event types other than the five listed leave both maps
     * unchanged.
     */
    public void putAserverIp(String iP, EventType eventType) {
        synchronized (this) {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("putAserverIp---------->>>iP: ", iP, ", eventType: ", "" + eventType);
            }
            if (TextUtils.isEmpty(iP)) {
                return;
            }
            switch (eventType) {
                // Failure events take the IP out of the available map. That is what
                // hasAvailableStragyServer checks.
                case DISCONNECTED :
                case AUTH_FAIL :
                case CONNECT_FAIL : {
                    mAvailableAserver.remove(iP);
                    mUnavailableAserver.put(iP, eventType);
                    break;
                }
                case AUTH_SUCC :
                case CONNECTED : {
                    mUnavailableAserver.remove(iP);
                    mAvailableAserver.put(iP, eventType);
                    break;
                }
                default :
                    break;
            }
        }
    }
    
    public boolean hasAvailableStrategyIps() {
    	List<String> ips;
    	synchronized (this) {
      	  ips = mIpList;
		}
    	return ips != null && ips.size() > 0;
    }
    
    /**
     * A null or empty list keeps the old IPs and skips the session callback.
     */
    public void notifyIPChanged(List<String> ipList) {
    	boolean debug = AccsUtil.isDebug();
    	if(debug) {
			synchronized (this) {
				AccsUtil.d("notifyIPChanged--->>", " NO NEW IP! Is there old ipList", mIpList == null? " NO": mIpList.toString());
			}
		}
    	if(ipList == null || ipList.size() == 0) {
			return;
		}
    	if(debug) {
			AccsUtil.d("notifyIPChanged--->>", ipList.toString());
		}
        if(ipList != null) {
            synchronized (this) {
          	  // Copies the caller's list, so later changes the caller makes to it do not reach the
          	  // stored IPs.
          	  mIpList = new ArrayList<String>(ipList.size());
          	  mIpList.addAll(ipList);
            }
        }

    	AccsInitializer.setAccsSessionManagerCallBack(true);
    }
    
}
